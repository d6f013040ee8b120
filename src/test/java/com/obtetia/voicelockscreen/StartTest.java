/*
 * Walks from the launcher to the menu and back, twice. The home button opens a launcher that
 * stays. The back key sets fromBackPress, so the next launcher finishes at once and clears the
 * flag.
 */
package com.obtetia.voicelockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Job 1: the launcher, the menu, and the ways back. */
public class StartTest extends AppTestBase {

    @Test
    public void launcherOpensTheMenuWhoseHomeReturnsAndWhoseBackClosesTheApp() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        tap(start, R.id.start);
        Intent toMenu = shadowOf(start).getNextStartedActivity();
        assertEquals(MainActivity2.class.getName(), toMenu.getComponent().getClassName());

        MainActivity2 menu = Robolectric.buildActivity(MainActivity2.class, toMenu).setup().get();
        tap(menu, R.id.button1);
        Intent home = shadowOf(menu).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), home.getComponent().getClassName());
        // fromBackPress is still false here, so this launcher shows its layout instead of closing.
        StartActivity shown = Robolectric.buildActivity(StartActivity.class, home).setup().get();
        assertFalse(shown.isFinishing());

        // onBackPressed is called directly, and the intent it queues is replayed to reach the
        // launcher's closing branch.
        menu.onBackPressed();
        Intent back = shadowOf(menu).getNextStartedActivity();
        assertTrue(MainActivity2.fromBackPress);
        StartActivity closing = Robolectric.buildActivity(StartActivity.class, back).setup().get();
        assertTrue(closing.isFinishing());
        assertFalse(MainActivity2.fromBackPress);
    }
}
