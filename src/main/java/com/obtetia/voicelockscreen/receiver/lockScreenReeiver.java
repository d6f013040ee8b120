/*
 * Reacts to screen-off and boot broadcasts by disabling the system keyguard and starting
 * LockScreenAppActivity, but only when voice unlock is on and both stored passwords exist. Each
 * broadcast rereads preferences from three stores. State shared across broadcasts sits in statics:
 * one keyguard lock created on first use, and a keyguardDisabled flag that blocks further launches
 * once set, which this receiver never resets.
 */
package com.obtetia.voicelockscreen.receiver;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.obtetia.voicelockscreen.LockScreenAppActivity;

public class lockScreenReeiver extends BroadcastReceiver {
    static String voicePassword, noPassword;
    public static boolean keyguardDisabled = false;
    SharedPreferences prefs;
    public boolean voiceUnlockEnabled;
    public Context context;
    /**
     * Static, so the lock that disabled the keyguard is the one that re-enables it: the system
     * re-enables only for the lock object that disabled it.
     */
    static KeyguardManager.KeyguardLock keyguardLock;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;


        prefs = PreferenceManager.getDefaultSharedPreferences(this.context);

        SharedPreferences prefe = this.context.getSharedPreferences("numprefs", Context.MODE_PRIVATE);
        // Both password reads default to null, which the check below treats as not set.
        noPassword = prefe.getString("nopassword", null);

        SharedPreferences prefe2 = this.context.getSharedPreferences(
                "prefs", Context.MODE_PRIVATE);
        voicePassword = prefe2.getString("voicepassword", null);

        // Voice unlock counts as enabled when the key is absent.
        voiceUnlockEnabled = prefs.getBoolean("voiceunlock", true);

        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        if (keyguardLock == null) {
            keyguardLock = keyguardManager.newKeyguardLock("IN");
        }


        if (!voiceUnlockEnabled) {
            try {
                // Turning voice unlock off restores the system keyguard; any exception is
                // swallowed so the receiver just returns.
                keyguardLock.reenableKeyguard();
            } catch (Exception ignored) {

            }
            return;
        }

        // The lock screen is shown only once both passwords are set and it is not already active
        if (voicePassword == null || noPassword == null || keyguardDisabled) {
            return;
        }

        if (intent.getAction().equals(
                "android.intent.action.SCREEN_OFF")) {
            try {
                keyguardLock.disableKeyguard();
                // The flag is set only after disableKeyguard returns, so a throw there leaves it
                // false and a later screen-off tries again.
                keyguardDisabled = true;
                Intent lockScreen = new Intent(context, LockScreenAppActivity.class);
                // NEW_TASK is needed because the receiver's context is not an activity.
                lockScreen.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(lockScreen);

            } catch (Exception ex) {
            }

        } else if (intent.getAction().equals(
                "android.intent.action.SCREEN_ON")) {
            // Nothing to do when the screen turns on
        } else if (intent.getAction().equals(
                "android.intent.action.BOOT_COMPLETED")) {
            try {

                // Boot follows the same steps as screen-off, so the lock screen appears after a
                // restart.
                keyguardLock.disableKeyguard();

                keyguardDisabled = true;
                Intent lockScreen = new Intent(context, LockScreenAppActivity.class);
                lockScreen.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(lockScreen);
            } catch (Exception ignored) {

            }

        }

    }

}
