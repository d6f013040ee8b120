/*
 * Shows the lock screen, which unlocks when a spoken phrase matches the stored voice password or
 * hands off to a number-password screen. onCreate reads the OS version and connectivity once and
 * sets window flags to show over and dismiss the keyguard. It also starts MyService, fills in the
 * date, clock and background from default shared preferences, registers PhoneCallListener, shows a
 * TouchBlocker overlay and prepares a SpeechRecognizer. MicClickListener switches listening and
 * the animated mic on and off; SpeechResultListener gets the outcome, and onResults finishes the
 * activity on a match. The unlock, call and "kill" paths each clear
 * lockScreenReeiver.keyguardDisabled as they finish, and onDestroy undoes the listener, overlay
 * and recognizer.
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
import android.preference.PreferenceManager;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DigitalClock;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obtetia.voicelockscreen.receiver.lockScreenReeiver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class LockScreenAppActivity extends Activity {

	private SpeechRecognizer recognizer;
	private Intent recognizerIntent;
	EditText passwordField;
	/**
	 * Static, so all instances share it, and it keeps pointing at the most recently created
	 * layout.
	 */
	static RelativeLayout mainLayout;
	Button passwordButton;
	/**
	 * Set by a mic click that starts listening and cleared by a second click or by the speech
	 * callbacks that end a session, so the next click starts listening again.
	 */
	Boolean listening = false;

	/**
	 * True when no activity answers ACTION_RECOGNIZE_SPEECH; set once in onCreate.
	 */
	private boolean speechUnsupported;
	private final String logTag = "SpeechRepeatActivity";

	private TouchBlocker overlay;
	private PhoneCallListener callListener;
	ImageView mic;
	AnimationDrawable micAnimation;
	TextView statusText;
	public static final String emptyValue = null;

	TextView dateText;
	DigitalClock clockView;

	SharedPreferences preferences;

	public boolean dateOn;
	public boolean timeOn;
	/**
	 * Background index from the "pos" preference: 1, 2 and 3 choose bg3, themec and themea, and
	 * any other value chooses bg1.
	 */
	int pos = 0;
	public Context context;
	/**
	 * Filled once in onCreate, so connectivity changes after that are not seen by the mic warning.
	 */
	Boolean isNetworkConnected;
	/**
	 * Major and minor release number; stays 0.0 when parsing fails.
	 */
	double osVersion;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		try {
			// Strips v or V, keeps up to three characters and parses them: "4.4.2" becomes "4.4"
			// and then 4.4, "10" becomes 10.0, and "v4.1" becomes 4.1. A release that still fails
			// to parse leaves 0.0, which counts as below 4.0 in the mic warning.
			String release = Build.VERSION.RELEASE;
			release = release.replace("v", "");
			release = release.replace("V", "");
			release = release.substring(0, Math.min(3, release.length()));
			osVersion = Double.parseDouble(release);
		} catch (Exception e) {
		}
		isNetworkConnected = isNetworkConnected();
		try {

			getWindow()
					.addFlags(
							WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
									| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
									| WindowManager.LayoutParams.FLAG_FULLSCREEN);

		} catch (Exception e) {
		}
		// The "kill" extra finishes the activity and clears the receiver flag, but the rest of
		// onCreate still runs.
		try {
			if (getIntent() != null) {
				if (getIntent().hasExtra("kill")) {
					if (getIntent().getExtras().getInt("kill") == 1) {
						finish();
						lockScreenReeiver.keyguardDisabled = false;
					}
				}
			}

		} catch (Exception e) {

		}

		// One outer try covers the whole setup, so an exception in any step silently skips every
		// later step, such as the mic and password button listeners.
		try {

			startService(new Intent(LockScreenAppActivity.this,
					MyService.class));

			Calendar calendar;
			SimpleDateFormat timeFormat;
			String now;

			try {
				calendar = Calendar.getInstance();
				// Together with the "EEEE" formatter this builds the weekday name, a comma, then
				// the two-digit day and full month name in the default locale.
				timeFormat = new SimpleDateFormat("dd MMMM");

				now = timeFormat.format(calendar.getTime());

				SimpleDateFormat formatter = new SimpleDateFormat("EEEE");
				Date today = new Date();

				String name = formatter.format(today);
				statusText = (TextView) findViewById(R.id.txt);
				mainLayout = (RelativeLayout) findViewById(R.id.mainlay);
				clockView = (DigitalClock) findViewById(R.id.txtTime);

				dateText = (TextView) findViewById(R.id.txtDate);
				context = getApplicationContext();
				preferences = PreferenceManager.getDefaultSharedPreferences(context);
				// "pos" is stored as a string. A non-numeric value throws into the catch before
				// dateon and timeon are read, so both stay false and neither view is hidden.
				pos = Integer.parseInt(preferences.getString("pos", "0"));
				dateOn = preferences.getBoolean("dateon", true);
				timeOn = preferences.getBoolean("timeon", true);
				if (dateOn) {
					dateText.setText(name + ", " + now);
				}

				else {
					dateText.setVisibility(View.GONE);
				}

				if (!timeOn) {

					clockView.setVisibility(View.GONE);

				}

			} catch (Exception e) {

			}

			try {

				if (pos == 1) {
					mainLayout.setBackgroundResource(R.drawable.bg3);
				}

				else if (pos == 2) {
					mainLayout.setBackgroundResource(R.drawable.themec);
				}
				 else if (pos ==3) {
						mainLayout.setBackgroundResource(R.drawable.themea);
					}

				else {

					mainLayout.setBackgroundResource(R.drawable.bg1);
				}

			} catch (Exception e) {

			}

			TelephonyManager telephonyManager = (TelephonyManager) this
					.getSystemService(Context.TELEPHONY_SERVICE);
			callListener = new PhoneCallListener(this);
			telephonyManager.listen(callListener,
					PhoneStateListener.LISTEN_CALL_STATE);

			try {

				// Failures are ignored, and the overlay then stays unshown.
				overlay = new TouchBlocker();

				overlay.showOverlay(this);

			} catch (Exception e) {
			}
			try {
				passwordField = (EditText) findViewById(R.id.display);

				// An empty query result marks speech as unsupported; the recognizer is still
				// created.
				speechUnsupported = getPackageManager().queryIntentActivities(
						new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH),
						0).isEmpty();

				this.recognizer = SpeechRecognizer
						.createSpeechRecognizer(this);

				this.recognizerIntent = new Intent(
						RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
				// Asks for free-form recognition and names this package as the caller.
				this.recognizerIntent.putExtra(
						RecognizerIntent.EXTRA_LANGUAGE_MODEL,
						RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
				this.recognizerIntent.putExtra(
						RecognizerIntent.EXTRA_CALLING_PACKAGE, this
								.getPackageName());

				mic = (ImageView) findViewById(R.id.unlock);

			} catch (Exception e) {

			}
			// Taps on the mic switch listening on and off.
			mic.setOnClickListener(new MicClickListener(this));

			passwordButton = (Button) findViewById(R.id.pswd);
			// Opens UnlockbyPswd in a new, cleared task; this activity is not finished here.
			passwordButton.setOnClickListener(new OpenPasswordListener(this));

		} catch (Exception e) {
		}

	}

	@Override
	public void onDestroy() {
		// A single try covers all three calls, so an exception from an earlier call skips the
		// later ones.
		try {
			((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE))
					.listen(callListener, PhoneStateListener.LISTEN_NONE);
			overlay.removeOverlay();
			recognizer.destroy();
		} catch (Exception e) {
		}
		super.onDestroy();

	}

	/**
	 * Back is ignored while the lock screen is shown.
	 */
	@Override
	public void onBackPressed() {
		return;
	}

	class OpenPasswordListener implements OnClickListener {

		final LockScreenAppActivity owner;

		OpenPasswordListener(LockScreenAppActivity p) {
			owner = p;
		}

		@Override
		public void onClick(View view) // View argument is not used
		{
			try {

				Intent passwordPage = new Intent(owner.getApplicationContext(),
						UnlockbyPswd.class);
				passwordPage.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TASK);
				owner.startActivity(passwordPage);

			} catch (Exception e) {
			}
		}
	}

	class MicClickListener implements OnClickListener {

		final LockScreenAppActivity owner;

		MicClickListener(LockScreenAppActivity p) {
			owner = p;
		}

		@Override
		public void onClick(View view) // View argument is not used
		{

			try {

				// A fresh animation replaces the field on every click; the speech callbacks stop
				// whichever one the field holds.
				micAnimation = new AnimationDrawable();

				if (!listening) {

					BitmapDrawable frame1 = (BitmapDrawable) owner
							.getResources().getDrawable(R.drawable.mictwo);
					BitmapDrawable frame2 = (BitmapDrawable) owner
							.getResources().getDrawable(R.drawable.micthree);
					BitmapDrawable frame3 = (BitmapDrawable) owner
							.getResources().getDrawable(R.drawable.micfour);
					BitmapDrawable frame4 = (BitmapDrawable) owner
							.getResources().getDrawable(R.drawable.micfive);

					// Add each frame to the animation drawable
					micAnimation.addFrame(frame1, 200);
					micAnimation.addFrame(frame2, 200);
					micAnimation.addFrame(frame3, 200);
					micAnimation.addFrame(frame4, 200);

					// Four frames of 200 ms each loop on an 800 ms cycle.
					micAnimation.setOneShot(false);

					// Assign the View's background to our AnimatioDrawable
					mic.setBackgroundDrawable(micAnimation);
					// Start the animation!
					micAnimation.start();
					statusText.setText("Speak Password now");
					listening = true;

					try {
						// The mic is disabled on unsupported devices, but the animation has
						// already started and listening is already true.
						if (speechUnsupported) {
							mic.setEnabled(false);
							Toast.makeText(
									owner.getApplicationContext(),
									"sorry, your device doesn't support speech to text feature",
									Toast.LENGTH_LONG).show();
						} else {
							// Warns only when offline and osVersion is below 4.0, which includes
							// an unparsed 0.0. Listening starts either way.
							if (isNetworkConnected == false
									&& osVersion < 4.0) {
								Toast.makeText(
										owner.getApplicationContext(),
										"Text to speech needs internet connection.\n Please connect to Internet or Try with Number password to Unlock your device ",
										Toast.LENGTH_LONG).show();
							}
							// A new result listener is attached for each listening session.
							recognizer
									.setRecognitionListener(new SpeechResultListener(
											owner));
							recognizer.startListening(recognizerIntent);
						}
					} catch (Exception e) {

					}

				}

				else {

					// Second click: cancels recognition and restores the idle mic and prompt.
					listening = false;
					micAnimation.stop();
					statusText.setText("Click on Mic to Speak");
					mic.setBackgroundResource(R.drawable.micone);
					recognizer.cancel();
				}

			} catch (Exception e) {

			}
		}
	}

	/**
	 * Reads dateon and timeon again using the context saved in onCreate. Views are only ever
	 * hidden here, never shown, so a view hidden earlier stays hidden.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		try {
			Calendar calendar;
			SimpleDateFormat timeFormat;
			String now;

			calendar = Calendar.getInstance();
			timeFormat = new SimpleDateFormat("dd MMMM");

			now = timeFormat.format(calendar.getTime());

			SimpleDateFormat formatter = new SimpleDateFormat("EEEE");
			Date today = new Date();

			String name = formatter.format(today);

			preferences = PreferenceManager.getDefaultSharedPreferences(context);

			dateOn = preferences.getBoolean("dateon", true);
			timeOn = preferences.getBoolean("timeon", true);

			if (dateOn) {
				dateText.setText(name + ", " + now);
			}

			else {
				dateText.setVisibility(View.GONE);
			}

			if (!timeOn) {

				clockView.setVisibility(View.GONE);

			}

		} catch (Exception e) {

		}

	}

	@Override
	protected void onStop() {
		super.onStop();

	}

	/**
	 * On ringing or off hook it finishes the lock screen and clears the receiver flag; idle and
	 * other states change nothing.
	 */
	class PhoneCallListener extends PhoneStateListener {
		final LockScreenAppActivity owner;

		PhoneCallListener(LockScreenAppActivity p) {
			owner = p;
		}

		@Override
		public void onCallStateChanged(int state,
				String incomingNumber) {
			super.onCallStateChanged(state, incomingNumber);
			switch (state) {
			case TelephonyManager.CALL_STATE_IDLE:
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK:
				System.out.println("call Activity off hook");
				try {
					owner.finish();
					lockScreenReeiver.keyguardDisabled = false;
				} catch (Exception e) {

				}
				break;
			case TelephonyManager.CALL_STATE_RINGING:
				owner.finish();
				lockScreenReeiver.keyguardDisabled = false;
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Returns true for volume, power, camera and home so the default handling for those keys does
	 * not run; every other key returns false.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
				|| keyCode == KeyEvent.KEYCODE_POWER
				|| keyCode == KeyEvent.KEYCODE_VOLUME_UP
				|| keyCode == KeyEvent.KEYCODE_CAMERA
				|| keyCode == KeyEvent.KEYCODE_HOME) {

			return true; // because I handled the event
		}

		return false;

	}

	/**
	 * Power and volume return false without calling super, so they never reach onKeyDown here.
	 * Home is consumed by returning true, and all other keys go through super, which calls
	 * onKeyDown.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if ((event.getKeyCode() == KeyEvent.KEYCODE_POWER)
				|| (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN)
				|| (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP)) {
			return false;
		}

		if ((event.getKeyCode() == KeyEvent.KEYCODE_HOME)) {
			return true;
		}
		return super.dispatchKeyEvent(event);

	}

	/**
	 * Only end of speech, error and results do anything; each of them resets listening and the mic
	 * display.
	 */
	protected class SpeechResultListener implements RecognitionListener {
		final LockScreenAppActivity owner;

		protected SpeechResultListener(LockScreenAppActivity p) {
			owner = p;
		}

		@Override
		public void onReadyForSpeech(Bundle params) {
			Log.d("Speech", "onReadyForSpeech");

		}

		@Override
		public void onBeginningOfSpeech() {

		}

		@Override
		public void onRmsChanged(float rmsdB) {

		}

		@Override
		public void onBufferReceived(byte[] buffer) {

		}

		/**
		 * Resets the display as soon as speech ends, before results arrive; onResults then does
		 * the comparison.
		 */
		@Override
		public void onEndOfSpeech() {
			try {
				listening = false;
				micAnimation.stop();
				statusText.setText("Click on Mic to Speak");
				mic.setBackgroundResource(R.drawable.micone);

			} catch (Exception e) {

			}
		}

		/**
		 * Resets the mic and asks the user to tap again, whatever the error code.
		 */
		@Override
		public void onError(int error) {
			try {
				listening = false;
				micAnimation.stop();
				statusText.setText("Click on Mic to Speak");
				Toast.makeText(owner.getApplicationContext(),
						"Error occured on Mic.\nPlease Click on mic to Speak.",
						Toast.LENGTH_LONG).show();
				mic.setBackgroundResource(R.drawable.micone);
			} catch (Exception e) {

			}

		}

		@Override
		public void onResults(Bundle results) {
			try {
				// Index 0 is the top-ranked match. A missing or empty list throws, and the
				// exception is swallowed.
				ArrayList<String> matches = results
						.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);

				passwordField.setText(matches.get(0));

				// The voice password lives in the "prefs" file under "voicepassword"; with none
				// saved it is null, and the wrong-password branch runs.
				SharedPreferences prefs = owner.getSharedPreferences("prefs", MODE_PRIVATE);
				String restoredText = prefs.getString("voicepassword", null);

				// Exact, case-sensitive match: "open door" does not match "Open door".
				if (restoredText != null
						&& passwordField.getText().toString().equals(restoredText)) {
					{

						listening = false;
						micAnimation.stop();
						statusText.setText("Click on Mic to Speak");
						mic.setBackgroundResource(R.drawable.micone);
						owner.finish();
						lockScreenReeiver.keyguardDisabled = false;

					}

				} else {
					Toast.makeText(owner.getApplicationContext(),
							"Wrong Password try again", Toast.LENGTH_LONG)
							.show();
					listening = false;
					micAnimation.stop();
					statusText.setText("Click on Mic to Speak");
					mic.setBackgroundResource(R.drawable.micone);
				}
			} catch (Exception e) {

			}
		}

		@Override
		public void onPartialResults(Bundle partialResults) {

		}

		@Override
		public void onEvent(int eventType, Bundle params) {

		}

	}

	/**
	 * Returns true if any network reports CONNECTED. It returns false for a null manager, a null
	 * list or any exception.
	 */
	public boolean isNetworkConnected() {

		ConnectivityManager cm = (ConnectivityManager) getApplicationContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		if (cm == null) {
			return false;

		}

		try {
			NetworkInfo[] info = cm.getAllNetworkInfo();

			if (info == null)
				return false;
			for (NetworkInfo networkInfo : info) {
				if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
					return true;
				}
			}

		} catch (Exception e) {

		}
		return false;

	}
}
