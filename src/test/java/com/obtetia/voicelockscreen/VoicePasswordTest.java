/*
 * Covers recording the voice password. The mic button starts a recognizer and shows a prompt, and
 * the heard words appear in the field. Save stores them in prefs under voicepassword, then opens
 * the code keypad. Save stores nothing when no words were heard, even with text typed into the
 * field. A recognizer error resets the prompt and the mic image, and destroying the activity
 * destroys its recognizer.
 */
package com.obtetia.voicelockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.speech.SpeechRecognizer;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowToast;

/** Job 3: recording the voice password. */
public class VoicePasswordTest extends AppTestBase {

    @Test
    public void spokenPasswordIsSavedAndOpensTheKeypad() {
        VoicePassword activity = Robolectric.buildActivity(VoicePassword.class).setup().get();
        tap(activity, R.id.setpassword);
        // A non-null intent shows that the mic tap really started listening on the latest
        // recognizer.
        assertNotNull(shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).getLastRecognizerIntent());
        assertEquals("Speak Password now", text(activity, R.id.txt));

        hear("open sesame");
        // The field shows a prefix plus the words, yet only the words are stored.
        assertEquals("Your Voice Password Is:open sesame", text(activity, R.id.editText1));
        tap(activity, R.id.save);
        assertEquals("open sesame", prefs("prefs").getString("voicepassword", null));
        assertEquals(PasswordSettings.class.getName(), nextStarted(activity));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void saveStoresNothingWithoutASpokenResult() {
        VoicePassword activity = Robolectric.buildActivity(VoicePassword.class).setup().get();
        tap(activity, R.id.save);
        assertEquals("Please speak voicepassword", ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.editText1)).setText("typed by hand");
        tap(activity, R.id.save);
        assertNull(prefs("prefs").getString("voicepassword", null));
        assertNull(nextStarted(activity));
    }

    @Test
    public void recognizerErrorResetsTheMic() {
        VoicePassword activity = Robolectric.buildActivity(VoicePassword.class).setup().get();
        tap(activity, R.id.setpassword);
        // Delivers a no-match error through the recognizer's callback.
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnError(SpeechRecognizer.ERROR_NO_MATCH);
        idle();
        assertEquals("Error occured on Mic.\nPlease Try again.", ShadowToast.getTextOfLatestToast());
        assertEquals("Click on Mic to Speak", text(activity, R.id.txt));
        assertEquals(R.drawable.micone, backgroundOf(activity.findViewById(R.id.setpassword)));
    }

    @Test
    public void closingReleasesTheRecognizer() {
        // setup alone creates a recognizer without any mic tap, so one exists to check after
        // destroy.
        Robolectric.buildActivity(VoicePassword.class).setup().destroy();
        assertTrue(shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).isDestroyed());
    }
}
