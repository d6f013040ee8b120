/*
 * Shows a full-screen numeric keypad over the system lock screen, with a touch-blocking overlay,
 * and unlocks when the typed code matches a stored one. Digit buttons add a digit through
 * appendDigit, one button clears the field and one deletes its last character. Every change to the
 * field reaches PasswordTextWatcher, which compares the text once it is four characters long. A
 * match, a "kill" intent extra, or a ringing or off-hook call finishes the activity and clears the
 * static keyguardDisabled flag of the receiver. The widgets live in static fields, so the
 * listeners reach the field through the class and each onCreate overwrites them.
 */
package com.obtetia.voicelockscreen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DigitalClock;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obtetia.voicelockscreen.receiver.lockScreenReeiver;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class UnlockbyPswd extends Activity {

	/**
	 * Index of the chosen background, read from the "pos" preference. Values 1, 2 and 3 pick a
	 * theme. Any other value, including the 0 left by a failed parse, falls through to the default
	 * background.
	 */
	int backgroundTheme = 0;
	/**
	 * Static, so these widget fields are shared by every instance of this activity and hold
	 * whatever the latest onCreate found.
	 */
	static LinearLayout mainLayout;
	static TextView promptText;
	static TextView dateText;
	static EditText passwordField;
	static Button button1;
	static Button button2;
	static Button button3;
	static Button button4;
	static Button button5;
	static Button button6;
	static Button button7;
	static Button button8;
	static Button button9;
	static Button button0;
	static Button clearButton;
	static Button dotButton;
	Button voicePageButton;
	DigitalClock clockView;
	SharedPreferences preferences;
	public Context appContext;
	public boolean showTime;
	public boolean showDate;

	/**
	 * Built when the field is initialized, so it exists before onCreate attaches it to
	 * passwordField.
	 */
	TextWatcher textWatcher = new PasswordTextWatcher(this);
	private String enteredPassword = "";
	/**
	 * Shown in onCreate and removed in onDestroy. A failure while showing it is swallowed and the
	 * keypad still appears.
	 */
	private TouchBlocker overlay;
	/**
	 * Kept so onDestroy can unregister the same listener object it registered.
	 */
	private PhoneCallListener callListener;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.unlockby_pswd);

		UnlockbyPswd.promptText = (TextView) this.findViewById(R.id.promptText);
		UnlockbyPswd.passwordField = (EditText) this.findViewById(R.id.et);
		
		try {
			overlay = new TouchBlocker();
			overlay.showOverlay(this);
		} catch (Exception e) {
		}

		// The field is emptied before the watcher is attached, so this setText triggers no code
		// check.
		enteredPassword = "";
		UnlockbyPswd.passwordField.setText("");

		// read the keypad buttons
		UnlockbyPswd.button1 = (Button) this.findViewById(R.id.button1);
		UnlockbyPswd.button2 = (Button) this.findViewById(R.id.button2);
		UnlockbyPswd.button3 = (Button) this.findViewById(R.id.button3);
		UnlockbyPswd.button4 = (Button) this.findViewById(R.id.button4);
		UnlockbyPswd.button5 = (Button) this.findViewById(R.id.button5);
		UnlockbyPswd.button6 = (Button) this.findViewById(R.id.button6);
		UnlockbyPswd.button7 = (Button) this.findViewById(R.id.button7);
		UnlockbyPswd.button8 = (Button) this.findViewById(R.id.button8);
		UnlockbyPswd.button9 = (Button) this.findViewById(R.id.button9);
		UnlockbyPswd.button0 = (Button) this.findViewById(R.id.button0);
		UnlockbyPswd.clearButton = (Button) this.findViewById(R.id.buttonC);
		UnlockbyPswd.dotButton = (Button) this.findViewById(R.id.buttonDot);
		voicePageButton = (Button) this.findViewById(R.id.voicepage);

		// FLAG_SHOW_WHEN_LOCKED lets this window appear above the system keyguard, and
		// FLAG_FULLSCREEN hides the status bar.
		Window window = this.getWindow();
		window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
				| WindowManager.LayoutParams.FLAG_FULLSCREEN);
		if (getIntent() != null) {
			if (getIntent().hasExtra("kill")) { // just check if the extra is
												// available
				if (getIntent().getExtras().getInt("kill") == 1) {
					// A "kill" value of 1 closes the screen at once. finish only schedules the
					// close, so the rest of onCreate still runs.
					finish();
					lockScreenReeiver.keyguardDisabled = false;
				}
			}
		}
		TelephonyManager telephony = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);
		// A call that rings or goes off hook dismisses this screen so the phone UI can be reached.
		// onDestroy unregisters the listener.
		callListener = new PhoneCallListener(this);
		telephony.listen(callListener, PhoneStateListener.LISTEN_CALL_STATE);
		// Attached only after the field is empty, so keypad input is the first text the watcher
		// sees.
		UnlockbyPswd.passwordField.addTextChangedListener(textWatcher);
		Calendar cal1 = null;
		SimpleDateFormat simpleDateFormat = null;

		String currentDate = null;
		String Day;
		try {
			cal1 = Calendar.getInstance();
			// The "EEEE" and "dd MMMM" formats give the weekday name and the two-digit day with
			// the full month name, later joined as "Weekday, dd Month".
			simpleDateFormat = new SimpleDateFormat("dd MMMM");
			currentDate = simpleDateFormat.format(cal1.getTime());
			SimpleDateFormat days = new SimpleDateFormat("EEEE");
			Day = days.format(new Date());

			UnlockbyPswd.mainLayout = (LinearLayout) this
					.findViewById(R.id.mainlay1);
			clockView = (DigitalClock) findViewById(R.id.txtTime);
			dateText = (TextView) findViewById(R.id.txtDate);
			appContext = getApplicationContext();
			preferences = PreferenceManager
					.getDefaultSharedPreferences(appContext);
			// The preference is stored as a string and parsed here. A non-numeric value throws,
			// and the rest of this block, including the date and time visibility, is skipped.
			backgroundTheme = Integer.parseInt(preferences.getString("pos",
					"0"));
			showDate = preferences.getBoolean("dateon", true);
			showTime = preferences.getBoolean("timeon", true);
			
			if (showDate) {
				dateText.setText(Day + ", " + currentDate);
			} else {
				dateText.setVisibility(View.GONE);
			}

			if (!showTime) {
				clockView.setVisibility(View.GONE);
			}
		} catch (Exception e) {
		}

		if (backgroundTheme == 1) {
			mainLayout.setBackgroundResource(R.drawable.bg3);
		} else if (backgroundTheme == 2) {
			mainLayout.setBackgroundResource(R.drawable.themec);
		} else if (backgroundTheme == 3) {
			mainLayout.setBackgroundResource(R.drawable.themea);
		} else {
			mainLayout.setBackgroundResource(R.drawable.bg1);
		}
		voicePageButton.setOnClickListener(new VoicePageClickListener(this));

		UnlockbyPswd.clearButton.setOnClickListener(new ClearClickListener(this));

		// make digit buttons clickable
		UnlockbyPswd.button1.setOnClickListener(new Digit1ClickListener(this));

		UnlockbyPswd.button2.setOnClickListener(new Digit2ClickListener(this));

		// Digits 3 to 7 use anonymous listeners that behave like the named digit classes: each
		// passes its own digit to appendDigit.
		UnlockbyPswd.button3.setOnClickListener(new View.OnClickListener() {
			private final UnlockbyPswd activity = UnlockbyPswd.this;

			public void onClick(View v) {
				activity.appendDigit("3");
			}
		});

		UnlockbyPswd.button4.setOnClickListener(new View.OnClickListener() {
			private final UnlockbyPswd activity = UnlockbyPswd.this;

			public void onClick(View v) {
				activity.appendDigit("4");
			}
		});

		UnlockbyPswd.button5.setOnClickListener(new View.OnClickListener() {
			private final UnlockbyPswd activity = UnlockbyPswd.this;

			public void onClick(View v) {
				activity.appendDigit("5");
			}
		});

		UnlockbyPswd.button6.setOnClickListener(new View.OnClickListener() {
			private final UnlockbyPswd activity = UnlockbyPswd.this;

			public void onClick(View v) {
				activity.appendDigit("6");
			}
		});

		UnlockbyPswd.button7.setOnClickListener(new View.OnClickListener() {
			private final UnlockbyPswd activity = UnlockbyPswd.this;

			public void onClick(View v) {
				activity.appendDigit("7");
			}
		});

		UnlockbyPswd.button8.setOnClickListener(new Digit8ClickListener(this));

		UnlockbyPswd.button9.setOnClickListener(new Digit9ClickListener(this));

		UnlockbyPswd.button0.setOnClickListener(new Digit0ClickListener(this));

		// dotButton gets the backspace listener, so that key removes the last character instead of
		// adding one.
		UnlockbyPswd.dotButton.setOnClickListener(new BackspaceClickListener(this));
	}

	/**
	 * Rebuilds the whole field text with the digit added. Because setText replaces all the text,
	 * the watcher receives a count equal to the new length. Example: with "123" in the field,
	 * tapping 4 calls setText("1234"), which reports start 0, before 3 and count 4, so the code
	 * check runs.
	 */
	void appendDigit(String digit) {
		this.enteredPassword += digit;
		UnlockbyPswd.passwordField.setText(UnlockbyPswd.passwordField.getText()
				+ digit);
	}

	/**
	 * is called just before the activity disappears
	 */
	public void onDestroy() {
		((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(
				callListener, PhoneStateListener.LISTEN_NONE);
		// Call-state updates have just been switched off with LISTEN_NONE, and the overlay from
		// onCreate comes down before the superclass teardown.
		overlay.removeOverlay();
		super.onDestroy();
	}

	/**
	 * Left empty so the back key does not close the keypad.
	 */
	public void onBackPressed() {
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		// Refreshes the date text and reapplies the show-date and show-time preferences each time
		// the screen returns, using the appContext saved in onCreate. Any failure is swallowed,
		// and the superclass still resumes.
		try {
			Calendar cal1 = null;
			SimpleDateFormat simpleDateFormat = null;

			String currentDate = null;
			String Day;

			cal1 = Calendar.getInstance();
			simpleDateFormat = new SimpleDateFormat("dd MMMM");
			currentDate = simpleDateFormat.format(cal1.getTime());
			SimpleDateFormat days = new SimpleDateFormat("EEEE");
			Day = days.format(new Date());
			
			preferences = PreferenceManager
					.getDefaultSharedPreferences(appContext);
			showDate = preferences.getBoolean("dateon", true);
			showTime = preferences.getBoolean("timeon", true);
			if (showDate) {
				dateText.setText(Day + ", " + currentDate);
			} else {
				dateText.setVisibility(View.GONE);
			}

			if (!showTime) {
				clockView.setVisibility(View.GONE);
			}
		} catch (Exception e) {
		}
		super.onResume();
	}

	/**
	 * called when the activity will be no longer visible to the user
	 */
	protected void onStop() {

		super.onStop();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Consumes these keys whenever they reach this method, so no default action runs for them.
		// Every other key returns false without calling the superclass handler.
		if ((keyCode == KeyEvent.KEYCODE_POWER)
				|| (keyCode == KeyEvent.KEYCODE_VOLUME_UP)
				|| (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)
				|| (keyCode == KeyEvent.KEYCODE_CAMERA)
				|| (keyCode == KeyEvent.KEYCODE_HOME)) {
			return true;
		}
		return false;
	}

	public boolean dispatchKeyEvent(KeyEvent event) {
		// POWER and the volume keys return false and HOME returns true. Every other key goes on to
		// the activity's own key routing, including onKeyDown.
		if ((event.getKeyCode() == KeyEvent.KEYCODE_POWER)
				|| (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN)
				|| (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP)) {
			return false;
		}
		return event.getKeyCode() == KeyEvent.KEYCODE_HOME || super.dispatchKeyEvent(event);
	}

	/**
	 * Receives the call states from the TelephonyManager registration in onCreate. CALL_STATE_IDLE
	 * has no case and is ignored.
	 */
	class PhoneCallListener extends PhoneStateListener {
		private final UnlockbyPswd activity;

		PhoneCallListener(UnlockbyPswd activity) {
			this.activity = activity;
		}

		public void onCallStateChanged(int state, String incomingNumber) {
			super.onCallStateChanged(state, incomingNumber);
			switch (state) {

			case TelephonyManager.CALL_STATE_RINGING:
				// Closes the keypad and clears the static flag, the same two steps a correct code
				// performs.
				activity.finish();
				lockScreenReeiver.keyguardDisabled = false;

				break;

			case TelephonyManager.CALL_STATE_OFFHOOK: // A call is dialing,
														// active or on hold
				System.out.println("call Activity off hook");
				try {
					activity.finish();
					lockScreenReeiver.keyguardDisabled = false;
				} catch (Exception e) {

				}

				break;
			}
		}
	};

	class Digit2ClickListener implements View.OnClickListener {
		private final UnlockbyPswd activity;

		Digit2ClickListener(UnlockbyPswd activity) {
			this.activity = activity;
		}

		public void onClick(View v) {
			activity.appendDigit("2");
		}
	}

	class Digit1ClickListener implements View.OnClickListener {
		private final UnlockbyPswd activity;

		Digit1ClickListener(UnlockbyPswd activity) {
			this.activity = activity;
		}

		public void onClick(View v) {
			activity.appendDigit("1");
		}
	}

	class ClearClickListener implements View.OnClickListener {
		private final UnlockbyPswd activity;

		ClearClickListener(UnlockbyPswd activity) {
			this.activity = activity;
		}

		public void onClick(View v) {
			// Setting null empties the field, which the watcher sees as count 0, so no check runs.
			UnlockbyPswd.passwordField.setText(null);
		}
	}

	/**
	 * Only onTextChanged does work here; the before and after hooks are empty.
	 */
	class PasswordTextWatcher implements TextWatcher {
		private final UnlockbyPswd activity;

		PasswordTextWatcher(UnlockbyPswd activity) {
			this.activity = activity;
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			try {
			// count is the length of the text that replaced the old text. With setText that is the
			// whole new length, so the check runs whenever the field becomes exactly four
			// characters long, including after a backspace from five. Only a four-character stored
			// code can match.
			if (count == 4) {
				// The stored code is read from the "numprefs" file on every check, with a built-in
				// default when no "nopassword" entry exists.
				SharedPreferences settings = this.activity
						.getSharedPreferences("numprefs", MODE_PRIVATE);
				String password = settings.getString("nopassword", "1234");
				if (UnlockbyPswd.passwordField.getText().toString()
						.equals(password)) {
					this.activity.finish();
					lockScreenReeiver.keyguardDisabled = false;
				} else {
					// A wrong code stays in the field, so the user must clear it or delete
					// characters to try again.
					Toast.makeText(this.activity.getApplicationContext(),
							"Wrong Password try again", Toast.LENGTH_LONG)
							.show();
				}
			}
			}catch (Exception e) {
			}			
		}

		public void afterTextChanged(Editable s) {

		}
	}

	class BackspaceClickListener implements View.OnClickListener {
		private final UnlockbyPswd activity;

		BackspaceClickListener(UnlockbyPswd activity) {
			this.activity = activity;
		}

		/**
		 * Removes the last character and does nothing on an empty field. Example: "12" becomes
		 * "1", and the watcher sees count 1.
		 */
		public void onClick(View v) {
			try {
			String newText = UnlockbyPswd.passwordField.getText().toString();
			if (newText.length() > 0) {
				newText = newText.substring(0, newText.length() - 1);
				UnlockbyPswd.passwordField.setText(newText);
			}
			}catch (Exception e) {
			}			
		}
	}

	class Digit0ClickListener implements View.OnClickListener {
		private final UnlockbyPswd activity;

		Digit0ClickListener(UnlockbyPswd activity) {
			this.activity = activity;
		}

		public void onClick(View v) {
			activity.appendDigit("0");
		}
	}

	class Digit9ClickListener implements View.OnClickListener {
		private final UnlockbyPswd activity;

		Digit9ClickListener(UnlockbyPswd activity) {
			this.activity = activity;
		}

		public void onClick(View v) {
			activity.appendDigit("9");
		}
	}

	class Digit8ClickListener implements View.OnClickListener {
		private final UnlockbyPswd activity;

		Digit8ClickListener(UnlockbyPswd activity) {
			this.activity = activity;
		}

		public void onClick(View v) {
			activity.appendDigit("8");
		}
	}

	/**
	 * Switches to LockScreenAppActivity and finishes this activity without clearing
	 * keyguardDisabled, unlike the unlock paths.
	 */
	class VoicePageClickListener implements View.OnClickListener {
		private final UnlockbyPswd activity;

		VoicePageClickListener(UnlockbyPswd activity) {
			this.activity = activity;
		}

		public void onClick(View v) {
			Intent voicePage = new Intent(activity.getApplicationContext(),
					LockScreenAppActivity.class);
			this.activity.startActivity(voicePage);
			this.activity.finish();
		}
	}
}
