/*
 * Sends broadcasts through the application and reads which activity each one starts, to check when
 * the lock screen appears. Screen off starts the voice lock screen only when three things hold:
 * the service has registered its receiver, no password is missing, and voice unlock is not turned
 * off. Boot starts it through the manifest without the service. The static flag set on the first
 * lock blocks repeat starts until an unlock clears it.
 */
package com.obtetia.voicelockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.obtetia.voicelockscreen.receiver.lockScreenReeiver;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Job 6: the receiver that MyService registers, and the manifest's boot receiver. */
public class LockOnScreenOffTest extends AppTestBase {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Delivers the intent, drains the looper so the receiver runs, and returns the class of the
     * next activity started from the application, or null.
     */
    private String broadcast(String action) {
        app.sendBroadcast(new Intent(action));
        idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        return started == null ? null : started.getComponent().getClassName();
    }

    @Test
    public void screenOffShowsTheLockScreenOnceUntilAnUnlock() {
        savePasswords("open sesame", "2580");
        Robolectric.buildService(MyService.class).create();
        // Screen on is in the receiver's filter too, but it starts nothing.
        assertNull(broadcast(Intent.ACTION_SCREEN_ON));
        assertEquals(LockScreenAppActivity.class.getName(), broadcast(Intent.ACTION_SCREEN_OFF));
        assertTrue(lockScreenReeiver.keyguardDisabled);
        // A second screen off while still locked starts nothing, because keyguardDisabled is
        // already true.
        assertNull(broadcast(Intent.ACTION_SCREEN_OFF));

        UnlockbyPswd unlock = Robolectric.buildActivity(UnlockbyPswd.class).setup().get();
        // Unlocking with the saved code clears the flag, after which the next screen off locks
        // again.
        tap(unlock, R.id.button2, R.id.button5, R.id.button8, R.id.button0);
        assertFalse(lockScreenReeiver.keyguardDisabled);
        assertEquals(LockScreenAppActivity.class.getName(), broadcast(Intent.ACTION_SCREEN_OFF));
    }

    @Test
    public void bootShowsTheLockScreenThroughTheManifest() {
        savePasswords("open sesame", "2580");
        // No service is created here, so the boot broadcast can only reach a receiver declared in
        // the manifest.
        assertEquals(LockScreenAppActivity.class.getName(), broadcast(Intent.ACTION_BOOT_COMPLETED));
    }

    @Test
    public void nothingStartsWithAPasswordMissing() {
        savePasswords("open sesame", null);
        Robolectric.buildService(MyService.class).create();
        assertNull(broadcast(Intent.ACTION_SCREEN_OFF));
        assertFalse(lockScreenReeiver.keyguardDisabled);
    }

    @Test
    public void nothingStartsWithVoiceUnlockOff() {
        savePasswords("open sesame", "2580");
        // voiceunlock lives in the default preferences, the same file the Setting screen writes.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("voiceunlock", false).commit();
        Robolectric.buildService(MyService.class).create();
        assertNull(broadcast(Intent.ACTION_SCREEN_OFF));
        assertFalse(lockScreenReeiver.keyguardDisabled);
    }

    @Test
    public void stoppedServiceNoLongerLocks() {
        savePasswords("open sesame", "2580");
        // destroy unregisters the receiver, so screen off reaches nothing.
        Robolectric.buildService(MyService.class).create().destroy();
        assertNull(broadcast(Intent.ACTION_SCREEN_OFF));
    }
}
