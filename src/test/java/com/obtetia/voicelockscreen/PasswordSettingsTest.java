/*
 * Drives the keypad for choosing the code. The code is saved only on the fourth digit, after which
 * the keypad finishes and starts StartLockScreen. StartLockScreen in turn starts MyService and
 * finishes. Before saving, the dot button deletes the last digit and C clears the field.
 */
package com.obtetia.voicelockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Job 4: choosing the numeric code. */
public class PasswordSettingsTest extends AppTestBase {

    @Test
    public void fourthDigitSavesTheCodeAndStartsTheLockService() {
        PasswordSettings keypad = Robolectric.buildActivity(PasswordSettings.class).setup().get();
        tap(keypad, R.id.button1, R.id.button2, R.id.button3);
        // Three digits are not enough, so numprefs still holds no code.
        assertNull(prefs("numprefs").getString("nopassword", null));
        tap(keypad, R.id.button4);
        assertEquals("1234", prefs("numprefs").getString("nopassword", null));
        assertTrue(keypad.isFinishing());

        Intent next = shadowOf(keypad).getNextStartedActivity();
        assertEquals(StartLockScreen.class.getName(), next.getComponent().getClassName());
        // The recorded intent is replayed into a new StartLockScreen, because Robolectric does not
        // launch started activities on its own.
        StartLockScreen starter = Robolectric.buildActivity(StartLockScreen.class, next).setup().get();
        assertTrue(starter.isFinishing());
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(MyService.class.getName(), service.getComponent().getClassName());
    }

    @Test
    public void deleteAndClearChangeTheCodeBeforeItIsSaved() {
        PasswordSettings keypad = Robolectric.buildActivity(PasswordSettings.class).setup().get();
        // buttonDot removes the last digit: 1, 2, 3 then delete leaves 12.
        tap(keypad, R.id.button1, R.id.button2, R.id.button3, R.id.buttonDot);
        assertEquals("12", text(keypad, R.id.et));
        tap(keypad, R.id.buttonC);
        assertEquals("", text(keypad, R.id.et));
        assertNull(prefs("numprefs").getString("nopassword", null));

        // Deleted digits don't count toward four: 5, 6, 7, delete, 8, 9 leaves 5689, which is
        // saved once four digits remain.
        tap(keypad, R.id.button5, R.id.button6, R.id.button7, R.id.buttonDot, R.id.button8, R.id.button9);
        assertEquals("5689", prefs("numprefs").getString("nopassword", null));
    }
}
