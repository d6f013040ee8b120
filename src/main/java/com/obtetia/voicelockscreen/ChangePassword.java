/*
 * Handles the first step of changing the voice password. The user types the stored number password
 * on an on-screen keypad, and the voice password screen opens only if it matches. Keypad listeners
 * either call appendDigit or edit passwordField directly. Every change to the field reaches
 * PasswordWatcher, which checks once the field's new text is four characters long: it compares
 * that text with "nopassword" in the "numprefs" preferences, then either opens VoicePassword and
 * finishes or shows a toast. CallStateListener is registered in onCreate and removed in onDestroy,
 * and it closes the screen when a call rings or is answered.
 */
package com.obtetia.voicelockscreen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DigitalClock;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

public class ChangePassword extends Activity {
	/**
	 * Built up only by appendDigit; backspace and clear change passwordField alone, so the two can
	 * hold different text.
	 */
	private String enteredPassword = "";

	/**
	 * Created at field initialisation with this activity as owner, and attached to passwordField
	 * near the end of onCreate.
	 */
	TextWatcher textWatcher = new PasswordWatcher(this);
	TextView promptText;
	EditText passwordField;
	Button clearButton, dotButton, button1, button2, button3, button4, button5, button6, button7, button8, button9, button0;
	DigitalClock clockView;
	CallStateListener callListener;

	RelativeLayout rel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.unlockby_pswd);

		promptText = (TextView) findViewById(R.id.promptText);
		passwordField = (EditText) findViewById(R.id.et);

		enteredPassword = "";
		passwordField.setText("");
		clockView = (DigitalClock) findViewById(R.id.txtTime);
		button1 = (Button) findViewById(R.id.button1);
		button2 = (Button) findViewById(R.id.button2);
		button3 = (Button) findViewById(R.id.button3);
		button4 = (Button) findViewById(R.id.button4);
		button5 = (Button) findViewById(R.id.button5);
		button6 = (Button) findViewById(R.id.button6);
		button7 = (Button) findViewById(R.id.button7);
		button8 = (Button) findViewById(R.id.button8);
		button9 = (Button) findViewById(R.id.button9);
		button0 = (Button) findViewById(R.id.button0);

		clearButton = (Button) findViewById(R.id.buttonC);
		dotButton = (Button) findViewById(R.id.buttonDot);
		rel = (RelativeLayout) findViewById(R.id.rel);

		// Hides the rel layout and the clock and shows an old-password prompt on the
		// unlock-by-password layout.
		rel.setVisibility(View.GONE);
		promptText.setText("Enter Old Password");

		clockView.setVisibility(View.GONE);

		// Shows the screen over the keyguard in fullscreen. A "kill" extra of 1 finishes the
		// activity, but finish only schedules teardown, so the rest of onCreate still runs and
		// registers its listeners. Any exception here is dropped.
		try {
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
							| WindowManager.LayoutParams.FLAG_FULLSCREEN);

			if (getIntent() != null) {
				if (getIntent().hasExtra("kill")) {
					if (getIntent().getExtras().getInt("kill") == 1) {
						finish();
					}
				}
			}

		} catch (Exception e) {
		}

		// Registered for call-state changes here and unregistered in onDestroy; the listener
		// closes the screen on an incoming or answered call.
		TelephonyManager telephonyManager = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);
		callListener = new CallStateListener(this);
		telephonyManager.listen(callListener,
				PhoneStateListener.LISTEN_CALL_STATE);

		passwordField.addTextChangedListener(textWatcher);

		clearButton.setOnClickListener(new ClearListener(this));
		button1.setOnClickListener(new Digit1Listener(this));
		button2.setOnClickListener(new Digit2Listener(this));
		button3.setOnClickListener(new Digit3Listener(this));
		button4.setOnClickListener(new Digit4Listener(this));
		// Digits 5 to 8 use anonymous listeners that have the same effect as the named digit
		// listener classes.
		button5.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				appendDigit("5");

			}
		});
		button6.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				appendDigit("6");

			}
		});
		button7.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				appendDigit("7");

			}
		});
		button8.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				appendDigit("8");

			}
		});

		button9.setOnClickListener(new Digit9Listener(this));
		button0.setOnClickListener(new Digit0Listener(this));
		// The dot key is wired to the backspace listener, not to a dot.
		dotButton.setOnClickListener(new BackspaceListener(this));

	}

	/**
	 * LISTEN_NONE detaches callListener so telephony stops delivering call states to this finished
	 * activity.
	 */
	@Override
	protected void onDestroy() {
		((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE))
				.listen(callListener, PhoneStateListener.LISTEN_NONE);
		super.onDestroy();
	}

	/**
	 * Each digit listener keeps its owning activity and appends a single fixed digit through
	 * appendDigit.
	 */
	class Digit1Listener implements OnClickListener {
		final ChangePassword owner;

		Digit1Listener(ChangePassword p) {
			owner = p;
		}

		@Override
		public void onClick(View v) {
			owner.appendDigit("1");
		}

	}

	class Digit2Listener implements OnClickListener {
		final ChangePassword owner;

		Digit2Listener(ChangePassword p) {
			owner = p;
		}

		@Override
		public void onClick(View v) {
			owner.appendDigit("2");
		}

	}

	class Digit3Listener implements OnClickListener {
		final ChangePassword owner;

		Digit3Listener(ChangePassword p) {
			owner = p;
		}

		@Override
		public void onClick(View v) {
			owner.appendDigit("3");
		}

	}

	class Digit4Listener implements OnClickListener {
		final ChangePassword owner;

		Digit4Listener(ChangePassword p) {
			owner = p;
		}

		@Override
		public void onClick(View v) {
			owner.appendDigit("4");
		}
	}

	class Digit9Listener implements OnClickListener {
		final ChangePassword owner;

		Digit9Listener(ChangePassword p) {
			owner = p;
		}

		@Override
		public void onClick(View v) {
			owner.appendDigit("9");
		}
	}

	class Digit0Listener implements OnClickListener {
		final ChangePassword owner;

		Digit0Listener(ChangePassword p) {
			owner = p;
		}

		@Override
		public void onClick(View v) {
			owner.appendDigit("0");
		}
	}

	/**
	 * Removes the last character and does nothing on empty text. Because setText replaces the
	 * whole text, the watcher sees the new length as count: going from "12345" to "1234" gives
	 * count 4 and triggers the check again.
	 */
	class BackspaceListener implements OnClickListener {
		final ChangePassword owner;

		BackspaceListener(ChangePassword p) {
			owner = p;
		}

		@Override
		public void onClick(View v) {
			String s = passwordField.getText().toString();
			if (s.length() > 0) {
				passwordField.setText(s.substring(0, s.length() - 1));
			}
		}
	}

	/**
	 * Empties the field; the watcher then sees count 0 and makes no check. enteredPassword is not
	 * reset here.
	 */
	class ClearListener implements OnClickListener {
		final ChangePassword owner;

		ClearListener(ChangePassword p) {
			owner = p;
		}

		@Override
		public void onClick(View v) {
			passwordField.setText(null);
		}
	}

	/**
	 * Finishes the owning screen when a call starts ringing or goes off hook; the idle state and
	 * any other state are ignored.
	 */
	class CallStateListener extends PhoneStateListener {
		final ChangePassword owner;

		CallStateListener(ChangePassword p) {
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
				} catch (Exception e) {
				}
				break;
			case TelephonyManager.CALL_STATE_RINGING:
				owner.finish();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Sets the old text plus the digit as one whole new text rather than inserting a character, so
	 * the watcher's count equals the full length: "123" plus "4" becomes setText("1234") with
	 * count 4.
	 */
	void appendDigit(String inputDigit) {
		enteredPassword += inputDigit;
		passwordField.setText(passwordField.getText() + inputDigit);
	}

	class PasswordWatcher implements TextWatcher {

		final ChangePassword owner;

		PasswordWatcher(ChangePassword p) {
			owner = p;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// count is the number of characters this change inserted. Every keypad path replaces
			// the whole text, so here it equals the new length. A fifth digit gives count 5 and no
			// check, so only a backspace down to four digits checks again.
			if (count == 4) {

				try {
					SharedPreferences settings = owner.getSharedPreferences(
							"numprefs", MODE_PRIVATE);

					// The fallback string is what gets compared when no number password has been
					// saved.
					String savedPassword = settings.getString("nopassword",
							"no number found");

					// Exact string match. On success VoicePassword is started and this screen
					// finishes, so Back does not return to it.
					if (passwordField.getText().toString().equals(savedPassword)) {
						Intent voicePage = new Intent(owner, VoicePassword.class);
						owner.startActivity(voicePage);
						owner.finish();

					}

					else {
						Toast.makeText(owner.getApplicationContext(),
								"Wrong Password try again", Toast.LENGTH_LONG)
								.show();
					}
				}

				catch (Exception e) {
					// Any failure while reading preferences or starting the next screen only shows
					// a generic toast.
					Toast.makeText(owner.getApplicationContext(), "EXCEPTION",
							Toast.LENGTH_LONG).show();
				}

			}
		}

		@Override
		public void afterTextChanged(Editable s) {

		}

	}

}
