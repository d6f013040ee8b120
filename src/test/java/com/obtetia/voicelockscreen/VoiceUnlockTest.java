/*
 * Runs the voice lock screen as the receiver would leave it, with both passwords saved and the
 * static flag set. The right spoken words finish it and clear the flag; wrong words toast and
 * reset the mic image, and back does nothing. Its password button opens the keypad. A ringing call
 * closes it while it is alive, but not once it is destroyed.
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

/** Job 7: the voice lock screen. */
public class VoiceUnlockTest extends AppTestBase {

    /**
     * Kept so a test can drive the lifecycle further, as the last test does with destroy.
     */
    private ActivityController<LockScreenAppActivity> controller;
    private LockScreenAppActivity lock;

    @Before
    public void showLockScreen() {
        savePasswords("open sesame", "2580");
        lockScreenReeiver.keyguardDisabled = true;
        controller = Robolectric.buildActivity(LockScreenAppActivity.class).setup();
        lock = controller.get();
    }

    @Test
    public void savedSpokenPasswordUnlocks() {
        // With no setting changed, the date text is filled in and the background is bg1.
        assertFalse(text(lock, R.id.txtDate).isEmpty());
        assertEquals(R.drawable.bg1, backgroundOf(lock.findViewById(R.id.mainlay)));
        tap(lock, R.id.unlock);
        assertEquals("Speak Password now", text(lock, R.id.txt));
        hear("open sesame");
        assertTrue(lock.isFinishing());
        assertFalse(lockScreenReeiver.keyguardDisabled);
    }

    @Test
    public void wrongSpokenPasswordAndBackLeaveItLocked() {
        tap(lock, R.id.unlock);
        // Differs from the saved open sesame by one word.
        hear("open barley");
        assertEquals("Wrong Password try again", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.micone, backgroundOf(lock.findViewById(R.id.unlock)));
        // Back leaves the lock screen running and the flag set.
        lock.onBackPressed();
        assertFalse(lock.isFinishing());
        assertTrue(lockScreenReeiver.keyguardDisabled);
    }

    @Test
    public void passwordButtonOpensTheKeypad() {
        tap(lock, R.id.pswd);
        assertEquals(UnlockbyPswd.class.getName(), nextStarted(lock));
    }

    @Test
    public void ringingCallClosesIt() {
        TelephonyManager telephony = (TelephonyManager) lock.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
        idle();
        assertTrue(lock.isFinishing());
        assertFalse(lockScreenReeiver.keyguardDisabled);
    }

    @Test
    public void closedLockScreenNoLongerHearsCalls() {
        TelephonyManager telephony = (TelephonyManager) lock.getSystemService(Context.TELEPHONY_SERVICE);
        // After destroy, a ringing call no longer clears the flag.
        controller.pause().stop().destroy();
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
        idle();
        assertTrue(lockScreenReeiver.keyguardDisabled);
    }
}
