/*
 * Changes settings through the Setting screen's widgets and checks the results in three places:
 * the default shared preferences, both lock screens and a freshly opened Setting. Unchecking a box
 * stores false under its key, which hides that text on the lock screens. The spinner position
 * picks the background drawable for both lock screens.
 */
package com.obtetia.voicelockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Job 9: the settings, read back by the lock screens and the receiver. */
public class SettingTest extends AppTestBase {

    /**
     * Read with a default of true, so assertFalse passes only when false was really stored, while
     * assertTrue also passes when the key is absent.
     */
    private final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    private Setting open() {
        return Robolectric.buildActivity(Setting.class).setup().get();
    }

    @Test
    public void dateBoxAndBackgroundShowOnBothLockScreensAndStay() {
        Setting setting = open();
        // One tap on shdate stores false; shtime is never touched and reads checked on reopening.
        tap(setting, R.id.shdate);
        ((Spinner) setting.findViewById(R.id.infoPos)).setSelection(2);
        // Lets any posted selection callback run before the preferences are read.
        idle();
        assertFalse(settings.getBoolean("dateon", true));
        assertTrue(settings.getBoolean("timeon", true));

        LockScreenAppActivity lock = Robolectric.buildActivity(LockScreenAppActivity.class).setup().get();
        assertEquals(View.GONE, lock.findViewById(R.id.txtDate).getVisibility());
        assertEquals(View.VISIBLE, lock.findViewById(R.id.txtTime).getVisibility());
        // Position 2 gives themec on both lock screens, while VoiceUnlockTest shows bg1 with no
        // setting changed.
        assertEquals(R.drawable.themec, backgroundOf(lock.findViewById(R.id.mainlay)));
        UnlockbyPswd keypad = Robolectric.buildActivity(UnlockbyPswd.class).setup().get();
        assertEquals(View.GONE, keypad.findViewById(R.id.txtDate).getVisibility());
        assertEquals(R.drawable.themec, backgroundOf(keypad.findViewById(R.id.mainlay1)));

        // A new Setting shows the spinner and boxes as they were saved.
        Setting reopened = open();
        assertEquals(2, ((Spinner) reopened.findViewById(R.id.infoPos)).getSelectedItemPosition());
        assertFalse(((CheckBox) reopened.findViewById(R.id.shdate)).isChecked());
        assertTrue(((CheckBox) reopened.findViewById(R.id.shtime)).isChecked());
    }

    @Test
    public void timeAndVoiceUnlockBoxes() {
        Setting setting = open();
        // shtime turns off timeon and screen turns off voiceunlock; dateon was not touched and
        // still reads true.
        tap(setting, R.id.shtime, R.id.screen);
        assertFalse(settings.getBoolean("timeon", true));
        assertTrue(settings.getBoolean("dateon", true));
        assertFalse(settings.getBoolean("voiceunlock", true));

        // Only the keypad's time and date views are checked here.
        UnlockbyPswd keypad = Robolectric.buildActivity(UnlockbyPswd.class).setup().get();
        assertEquals(View.GONE, keypad.findViewById(R.id.txtTime).getVisibility());
        assertEquals(View.VISIBLE, keypad.findViewById(R.id.txtDate).getVisibility());
    }
}
