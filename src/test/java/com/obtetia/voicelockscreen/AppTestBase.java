/*
 * Gives every test class a Robolectric setup with a few shared pieces: the package manager
 * resolves a speech recognition intent, and the app's static lock flags start false. Helpers then
 * drive the UI, running the main looper after each action so posted work finishes before
 * assertions read state. Passwords are written straight into the shared preferences files that the
 * app reads. Started activities are read back as class names from the shadow's queue.
 */
package com.obtetia.voicelockscreen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.view.View;
import android.widget.TextView;

import com.obtetia.voicelockscreen.receiver.lockScreenReeiver;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSpeechRecognizer;

import java.util.ArrayList;
import java.util.Collections;

/**
 * What the tests share: a device with speech recognition, the app's static flags reset, taps,
 * speech and the saved passwords.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * Both flags are static, so their values can outlive one test and leak into the next; without
     * this reset, a test that locked the screen could make the following one start locked.
     */
    @Before
    public void resetStaticFlags() {
        lockScreenReeiver.keyguardDisabled = false;
        MainActivity2.fromBackPress = false;
    }

    @Before
    public void addSpeechRecognition() {
        // Registers one activity for ACTION_RECOGNIZE_SPEECH, so a package manager query for that
        // intent finds a match; the package and class names only need to form a component.
        ResolveInfo speech = new ResolveInfo();
        speech.activityInfo = new ActivityInfo();
        speech.activityInfo.packageName = "com.example.speech";
        speech.activityInfo.name = "com.example.speech.Recognize";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), speech);
    }

    /**
     * Runs every task queued on the main looper, so work that handlers posted is done before a
     * test checks results.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Clicks the views in the given order and idles after each one, so one click's effects are in
     * place before the next; tap(a, button1, button2) acts like two separate key presses.
     */
    static void tap(Activity activity, int... ids) {
        for (int id : ids) {
            activity.findViewById(id).performClick();
            idle();
        }
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Gives the drawable resource id that the view's background was created from, so tests can
     * compare it with R.drawable values.
     */
    static int backgroundOf(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    /**
     * Mode 0 is MODE_PRIVATE.
     */
    static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, 0);
    }

    /**
     * A null argument leaves that password unsaved, which lets a test set up only one of the two;
     * commit writes synchronously, so the app sees the value at once.
     */
    static void savePasswords(String voice, String code) {
        if (voice != null) prefs("prefs").edit().putString("voicepassword", voice).commit();
        if (code != null) prefs("numprefs").edit().putString("nopassword", code).commit();
    }

    /** The recognizer that the last mic tap started hears these words. */
    static void hear(String words) {
        // Wraps the words as the only recognition result and delivers them to the most recently
        // created recognizer, then idles so the app's callback has run.
        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Collections.singletonList(words)));
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(results);
        idle();
    }

    /**
     * Takes the next activity start recorded for this activity and returns its class name, or null
     * when nothing was started; each call consumes one entry.
     */
    static String nextStarted(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }
}
