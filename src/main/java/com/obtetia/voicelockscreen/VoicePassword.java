/*
 * Records a spoken password with the platform SpeechRecognizer and, on Save, stores the first
 * recognition result. The mic button toggles listening: MicClickListener starts or cancels
 * recognition and the mic animation. SpeechResultsListener resets the listening flag and mic image
 * at end of speech, on error or with results; it also stores the results in recognizedResults and
 * shows the first one in the text field. SaveClickListener writes that first entry to the "prefs"
 * file under "voicepassword" and opens PasswordSettings. Network state and platform version are
 * sampled once in onCreate and only decide whether a warning toast appears.
 */
package com.obtetia.voicelockscreen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class VoicePassword extends Activity {

	/**
	 * Replaced on each mic click. The recognition callbacks stop whichever drawable this field
	 * holds at that moment.
	 */
	AnimationDrawable micAnimation;

	ImageView micButton;
	Button saveButton;
	RelativeLayout layout1;
	RelativeLayout layout2;
	EditText passwordField;
	TextView statusText;
	/**
	 * Sampled once in onCreate, so a connection made later is not seen.
	 */
	Boolean hasInternet;
	double androidVersion;
	private SpeechRecognizer speechRecognizer;
	private Intent recognizerIntent;
	/**
	 * Filled by onResults and read by the save listener. It stays null until the first result
	 * arrives.
	 */
	ArrayList<String> recognizedResults;
	private boolean speechUnsupported;
	/**
	 * True from a mic click that starts recognition until end of speech, an error, a result or a
	 * second click.
	 */
	Boolean listening = false;
	public static final String NO_TAG = null;
	private final String logTag = "SpeechRepeatActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.voice_password);

		passwordField = (EditText) findViewById(R.id.editText1);
		layout1 = (RelativeLayout) findViewById(R.id.rellay);
		layout2 = (RelativeLayout) findViewById(R.id.rellay2);
		statusText = (TextView) findViewById(R.id.txt);

		try {
			// Takes at most the first three characters of the release string after removing any
			// "v" or "V", so "4.4.2" gives 4.4 and "15" gives 15. A release that is not numeric
			// leaves androidVersion at 0.
			String release = Build.VERSION.RELEASE.replace("v", "").replace("V", "");
			androidVersion = Double.parseDouble(release.substring(0,
					Math.min(3, release.length())));
		} catch (Exception e) {
		}
		hasInternet = isNetworkAvailable();
		try {
			// With no speech recognition activity, or no recognizer, speech counts as unsupported:
			// a mic tap then shows a message and disables the mic.
			speechUnsupported = getPackageManager().queryIntentActivities(
					new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0).isEmpty();
			speechRecognizer = SpeechRecognizer
					.createSpeechRecognizer(VoicePassword.this);
			// Uses the free-form language model with this package as the caller. The same intent
			// is reused for every listening session.
			recognizerIntent = new Intent(
					RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
			recognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
					RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
			recognizerIntent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE,
					VoicePassword.this.getPackageName());
		} catch (Exception e) {
			speechUnsupported = true;
		}

		micButton = (ImageView) findViewById(R.id.setpassword);

		try {
			micButton.setOnClickListener(new MicClickListener(this));
		} catch (Exception e) {
		}
		saveButton = (Button) findViewById(R.id.save);

		try {
			saveButton.setOnClickListener(new SaveClickListener(this));
		} catch (Exception e) {
		}

	}

	@Override
	protected void onDestroy() {
		// Releases the recognizer. If it was never created, the failure is swallowed.
		super.onDestroy();
		try {
			speechRecognizer.destroy();
		} catch (Exception e) {
		}
	}

	/**
	 * Returns true for the first network reported CONNECTED. A missing manager, a null list or an
	 * exception all give false.
	 */
	public boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) getApplicationContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		try {
			// test for connection
			if (cm != null) {
				NetworkInfo[] info = cm.getAllNetworkInfo();
				if (info != null) {
					for (int i = 0; i < info.length; i++) {
						if (info[i].getState() == NetworkInfo.State.CONNECTED) {
							return true;
						}
					}
				}
			}
		} catch (Exception e) {

		}
		return false;

	}

	class MicClickListener implements View.OnClickListener {

		private final VoicePassword activity;

		MicClickListener(VoicePassword activity) {
			this.activity = activity;
		}

		public void onClick(View v) {
			try {

				// A new AnimationDrawable is created on every click, including the stop branch.
				// That stop() call therefore acts on the fresh, unstarted drawable; replacing the
				// background stops the running one.
				micAnimation = new AnimationDrawable();
				// The mic toggles. A click while listening resets the UI and cancels the
				// recognizer, so no later result arrives.
				if (VoicePassword.this.listening) {

					VoicePassword.this.listening = false;
					VoicePassword.this.micAnimation.stop();
					VoicePassword.this.statusText.setText("Click on Mic to Speak");
					VoicePassword.this.micButton
							.setBackgroundResource(R.drawable.micone);
					VoicePassword.this.speechRecognizer.cancel();
				} else {

					BitmapDrawable secondFrame = (BitmapDrawable) VoicePassword.this
							.getResources().getDrawable(R.drawable.micthree);
					BitmapDrawable thirdFrame = (BitmapDrawable) VoicePassword.this
							.getResources().getDrawable(R.drawable.micfour);
					BitmapDrawable fourthFrame = (BitmapDrawable) VoicePassword.this
							.getResources().getDrawable(R.drawable.micfive);

					// Four frames of 200 ms each, looped because one-shot is off, make an 800 ms
					// cycle while listening.
					VoicePassword.this.micAnimation.addFrame(
							VoicePassword.this.getResources()
									.getDrawable(R.drawable.mictwo), 200);
					VoicePassword.this.micAnimation.addFrame(secondFrame, 200);
					VoicePassword.this.micAnimation.addFrame(thirdFrame, 200);
					VoicePassword.this.micAnimation.addFrame(fourthFrame, 200);
					VoicePassword.this.micAnimation.setOneShot(false);

					VoicePassword.this.micButton
							.setBackgroundDrawable(VoicePassword.this.micAnimation);
					VoicePassword.this.micAnimation.start();
					VoicePassword.this.statusText.setText("Speak Password now");
					VoicePassword.this.listening = true;

					try {
						if (VoicePassword.this.speechUnsupported) {
							// A disabled view no longer delivers clicks, so after this branch the
							// mic cannot start or stop listening again.
							VoicePassword.this.micButton.setEnabled(false);
							Toast.makeText(
									VoicePassword.this.getApplicationContext(),
									"sorry, your device doesn't support speech to text feature",
									Toast.LENGTH_LONG).show();
						} else {
							// This toast only warns. Recognition still starts on the next lines
							// whatever the network state.
							if (!VoicePassword.this.hasInternet
									&& VoicePassword.this.androidVersion < 4.0) {

								Toast.makeText(
										VoicePassword.this
												.getApplicationContext(),
										"Text to speech needs internet connection.\n Please connect to Internet to set your voice password.",
										Toast.LENGTH_LONG).show();
							}
							// A new listener object is set each time listening starts.
							speechRecognizer
									.setRecognitionListener(new SpeechResultsListener(activity));
							VoicePassword.this.speechRecognizer
									.startListening(VoicePassword.this.recognizerIntent);
						}
					} catch (Exception e) {
					}

				}
			} catch (Exception e) {
			}

		}
	}

	/**
	 * Receives the recognizer's callbacks. Only end of speech, errors and results change state;
	 * the other callbacks are empty or only log.
	 */
	protected class SpeechResultsListener implements RecognitionListener {
		private final VoicePassword activity;

		protected SpeechResultsListener(VoicePassword activity) {
			this.activity = activity;
		}

		public void onBeginningOfSpeech() {

		}

		public void onBufferReceived(byte[] audio) {

		}

		/**
		 * Resets the mic once the speaker stops. Results can still arrive afterwards through
		 * onResults.
		 */
		public void onEndOfSpeech() {
			try {
				VoicePassword.this.listening = false;
				VoicePassword.this.micAnimation.stop();
				VoicePassword.this.statusText.setText("Click on Mic to Speak");
				VoicePassword.this.micButton
						.setBackgroundResource(R.drawable.micone);
			} catch (Exception e) {
			}

		}

		/**
		 * Does the same reset as onEndOfSpeech and adds a toast. recognizedResults keeps any
		 * earlier result.
		 */
		public void onError(int error) {
			try {
				VoicePassword.this.listening = false;
				VoicePassword.this.micAnimation.stop();
				VoicePassword.this.statusText.setText("Click on Mic to Speak");
				Toast.makeText(
						VoicePassword.this.getApplicationContext(),
						"Error occured on Mic.\nPlease Try again.",
						Toast.LENGTH_LONG).show();
				VoicePassword.this.micButton
						.setBackgroundResource(R.drawable.micone);
			} catch (Exception e) {
			}

		}

		public void onEvent(int eventType, Bundle params) {

		}

		public void onPartialResults(Bundle partialResults) {

		}

		public void onReadyForSpeech(Bundle params) {
			Log.d("Speech", "onReadyForSpeech");
		}

		/**
		 * Keeps the whole result list but shows only its first entry after a fixed prefix. A
		 * missing or empty list throws inside the try, and every step after it is skipped.
		 */
		public void onResults(Bundle results) {
			try {

				VoicePassword.this.recognizedResults = results
						.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);

				VoicePassword.this.passwordField
						.setText("Your Voice Password Is:"
								+ VoicePassword.this.recognizedResults.get(0));
				VoicePassword.this.listening = false;
				VoicePassword.this.micAnimation.stop();
				VoicePassword.this.statusText.setText("Click on Mic to Speak");
				VoicePassword.this.micButton
						.setBackgroundResource(R.drawable.micone);
			} catch (Exception e) {
			}

		}

		public void onRmsChanged(float rmsdB) {

		}

	}

	class SaveClickListener implements View.OnClickListener {

		private final VoicePassword activity;

		SaveClickListener(VoicePassword activity) {
			this.activity = activity;
		}

		public void onClick(View v) {
			try {
				// Saving needs non-blank text and a recognition result. Text typed by hand with no
				// recognition run saves nothing and asks for the spoken password.
				String correctStatus = VoicePassword.this.passwordField
						.getText().toString().trim();
				if (correctStatus != null && correctStatus.length() > 0
						&& VoicePassword.this.recognizedResults != null) {
					// Stores the first recognition result, not the field text, so editing the
					// field only decides whether saving is allowed.
					String vpass = VoicePassword.this.recognizedResults.get(0);
					SharedPreferences preferences = VoicePassword.this
							.getSharedPreferences("prefs",
									Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = preferences.edit();
					editor.putString("voicepassword", vpass);
					// commit writes the entry synchronously before the next screen is opened.
					editor.commit();
					// Opens PasswordSettings and finishes this screen so it does not stay behind
					// it.
					VoicePassword.this
							.startActivity(new Intent(
									VoicePassword.this.getApplicationContext(),
									PasswordSettings.class));
					VoicePassword.this.finish();
				} else {
					Toast.makeText(VoicePassword.this.getApplicationContext(),
							"Please speak voicepassword", Toast.LENGTH_LONG)
							.show();
				}
			} catch (Exception e) {
			}

		}
	}
}
