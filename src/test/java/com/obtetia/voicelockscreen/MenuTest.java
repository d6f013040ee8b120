/*
 * Checks where each menu button leads. The password button's label and target depend on whether a
 * code is saved. The other buttons open preferences, a store search and the launcher.
 */
package com.obtetia.voicelockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Job 2: the menu's buttons, with the ad stand-in behind them. */
public class MenuTest extends AppTestBase {

    @Test
    public void passwordButtonOpensVoiceSetupWhileNoCodeIsSaved() {
        MainActivity2 menu = Robolectric.buildActivity(MainActivity2.class).setup().get();
        assertEquals("Set Password", text(menu, R.id.button2));
        tap(menu, R.id.button2);
        assertEquals(VoicePassword.class.getName(), nextStarted(menu));
    }

    @Test
    public void passwordButtonOpensChangePasswordOnceACodeIsSaved() {
        // Only a code is saved; no voice password is needed for the button to read Change
        // Password.
        savePasswords(null, "1234");
        MainActivity2 menu = Robolectric.buildActivity(MainActivity2.class).setup().get();
        assertEquals("Change Password", text(menu, R.id.button2));
        tap(menu, R.id.button2);
        assertEquals(ChangePassword.class.getName(), nextStarted(menu));
    }

    @Test
    public void preferencesRateAndBackButtons() {
        MainActivity2 menu = Robolectric.buildActivity(MainActivity2.class).setup().get();
        tap(menu, R.id.button4);
        assertEquals(Setting.class.getName(), nextStarted(menu));

        tap(menu, R.id.button3);
        Intent rate = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market", rate.getData().getScheme());
        assertEquals("search", rate.getData().getHost());

        // The back arrow sets fromBackPress and opens the launcher, which reads that flag to close
        // the app.
        tap(menu, R.id.ivBack);
        assertEquals(StartActivity.class.getName(), nextStarted(menu));
        assertTrue(MainActivity2.fromBackPress);
    }
}
