/*
 * Checks that the change-password screen compares four typed digits with the saved code. A match
 * opens voice setup and finishes the screen, while a mismatch toasts and leaves the screen
 * running.
 */
package com.obtetia.voicelockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Job 5: changing the password starts with the old code. */
public class ChangePasswordTest extends AppTestBase {

    @Test
    public void rightOldCodeOpensVoiceSetup() {
        savePasswords("open sesame", "2580");
        ChangePassword activity = Robolectric.buildActivity(ChangePassword.class).setup().get();
        // These four taps spell 2580, the saved code.
        tap(activity, R.id.button2, R.id.button5, R.id.button8, R.id.button0);
        assertEquals(VoicePassword.class.getName(), nextStarted(activity));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void wrongOldCodeIsRefused() {
        savePasswords("open sesame", "2580");
        ChangePassword activity = Robolectric.buildActivity(ChangePassword.class).setup().get();
        // 1234 differs from the saved 2580, so no activity is queued and the screen keeps running.
        tap(activity, R.id.button1, R.id.button2, R.id.button3, R.id.button4);
        assertEquals("Wrong Password try again", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted(activity));
        assertFalse(activity.isFinishing());
    }
}
