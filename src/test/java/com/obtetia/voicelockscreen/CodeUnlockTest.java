/*
 * Exercises the keypad lock screen with the keyguard flag set, as if the receiver had just locked
 * the screen. A correct code finishes the keypad and clears the flag; when no code is saved, 1234
 * does the same. A wrong code toasts and keeps both the screen and the flag. A call going off hook
 * closes the keypad, but once the keypad is destroyed, call changes leave the flag alone.
 */
package com.obtetia.voicelockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.obtetia.voicelockscreen.receiver.lockScreenReeiver;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Job 8: the code keypad of the lock screen. */
public class CodeUnlockTest extends AppTestBase {

    @Before
    public void locked() {
        lockScreenReeiver.keyguardDisabled = true;
    }

    private UnlockbyPswd keypad() {
        return Robolectric.buildActivity(UnlockbyPswd.class).setup().get();
    }

    @Test
    public void savedCodeUnlocks() {
        savePasswords("open sesame", "2580");
        UnlockbyPswd keypad = keypad();
        tap(keypad, R.id.button2, R.id.button5, R.id.button8, R.id.button0);
        assertTrue(keypad.isFinishing());
        // The flag going false shows that the unlock also releases the lock, not only closes the
        // screen.
        assertFalse(lockScreenReeiver.keyguardDisabled);
    }

    @Test
    public void wrongCodeIsRefusedAndVoiceButtonGoesBack() {
        savePasswords("open sesame", "2580");
        UnlockbyPswd keypad = keypad();
        tap(keypad, R.id.button1, R.id.button2, R.id.button3, R.id.button4);
        assertEquals("Wrong Password try again", ShadowToast.getTextOfLatestToast());
        assertFalse(keypad.isFinishing());
        assertTrue(lockScreenReeiver.keyguardDisabled);

        // The voice button starts the voice lock screen and finishes the keypad, rather than
        // leaving the keypad underneath.
        tap(keypad, R.id.voicepage);
        assertEquals(LockScreenAppActivity.class.getName(), nextStarted(keypad));
        assertTrue(keypad.isFinishing());
    }

    @Test
    public void code1234UnlocksWhileNoneIsSaved() {
        // No savePasswords call here, so numprefs holds no code and the keypad accepts 1234.
        UnlockbyPswd keypad = keypad();
        tap(keypad, R.id.button1, R.id.button2, R.id.button3, R.id.button4);
        assertTrue(keypad.isFinishing());
        assertFalse(lockScreenReeiver.keyguardDisabled);
    }

    @Test
    public void offHookCallClosesIt() {
        UnlockbyPswd keypad = keypad();
        TelephonyManager telephony = (TelephonyManager) keypad.getSystemService(Context.TELEPHONY_SERVICE);
        // Changing the shadow's call state notifies phone state listeners, and idle runs any work
        // they posted.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        idle();
        assertTrue(keypad.isFinishing());
        assertFalse(lockScreenReeiver.keyguardDisabled);
    }

    @Test
    public void closedKeypadNoLongerHearsCalls() {
        ActivityController<UnlockbyPswd> keypad = Robolectric.buildActivity(UnlockbyPswd.class).setup();
        TelephonyManager telephony = (TelephonyManager) keypad.get().getSystemService(Context.TELEPHONY_SERVICE);
        // After destroy, the ringing state reaches no keypad listener, so the flag stays true.
        keypad.pause().stop().destroy();
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
        idle();
        assertTrue(lockScreenReeiver.keyguardDisabled);
    }
}
