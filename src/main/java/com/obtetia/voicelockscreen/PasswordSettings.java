/*
 * Lets the user set a numeric unlock code on an on-screen keypad and stores it as soon as the
 * field holds four characters. Every digit button calls appendDigit, which rewrites the whole
 * EditText. Because of that, PasswordTextWatcher sees the full new length as its count. At four it
 * writes the text to key "nopassword" in the private "numprefs" file, starts StartLockScreen and
 * finishes this screen. The dot key deletes the last character and the C key empties the field,
 * and since both use setText, they also pass through the watcher.
 */
package com.obtetia.voicelockscreen;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

public class PasswordSettings extends Activity {
    /**
     * Created with the instance. It reads passwordField, which onCreate assigns before
     * attaching this watcher.
     */
    TextWatcher textWatcher=new PasswordTextWatcher(this);
    /**
     * An instance is kept in the textWatcher field and added to passwordField in onCreate.
     */
    class PasswordTextWatcher implements TextWatcher{
        final PasswordSettings activity;
        PasswordTextWatcher(PasswordSettings passwordSettings){
            super();
            activity=passwordSettings;
        }
        // Saves the password once four characters have been set
        @Override
        public void onTextChanged(CharSequence text,int start,int before,int count){
            // count is the number of characters the change inserted, and because every edit here
            // replaces the full text, it equals the new length. Typing 1, 2 and 3 gives counts 1,
            // 2 and 3; pressing 4 gives "1234" with count 4 and triggers the save. Any edit that
            // leaves exactly four characters, such as a backspace from five, saves as well.
            if(count==4){
                try{
                    // The code is read from the field rather than from typedPassword, so the saved
                    // code is exactly what is shown, after any backspace or clear.
                    String code = passwordField.getText().toString();
                    SharedPreferences prefs = activity.getSharedPreferences ("numprefs", MODE_PRIVATE);
                    SharedPreferences.Editor edit = prefs.edit();
                    edit.putString ("nopassword", code);
                    // commit writes synchronously, so the code is stored before StartLockScreen
                    // starts, and MainActivity2 can read it from the same key.
                    edit.commit();
                    // StartLockScreen starts the lock service and closes at once, and finishing
                    // here removes this keypad from the back stack.
                    activity.startActivity(new Intent(activity.getApplicationContext(), StartLockScreen.class));
                    activity.finish();
                }catch(Exception e){}}}
                @Override
                public void beforeTextChanged(CharSequence text,int start,int count, int after){}
                @Override
            public void afterTextChanged(Editable editable){}
    }
    TextView promptView;
    EditText passwordField;
    Button digit1Button;
    Button digit2Button;
    Button digit3Button;
    Button digit4Button;
    Button digit5Button;
    Button digit6Button;
    Button digit7Button;
    Button digit8Button;
    Button digit9Button;
    Button digit0Button;
    Button clearButton;
    Button dotButton;
    /**
     * This grows with every appendDigit call and is emptied only in onCreate; backspace and clear
     * change only the field.
     */
    private String typedPassword="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.password_settings);
        promptView=(TextView)findViewById(R.id.promptText);
        passwordField=(EditText)findViewById(R.id.et);
        typedPassword="";
        // The watcher is attached only later, so this reset cannot trigger a save.
        passwordField.setText("");
        digit1Button=(Button)findViewById(R.id.button1);
        digit2Button=(Button)findViewById(R.id.button2);
        digit3Button=(Button)findViewById(R.id.button3);
        digit4Button=(Button)findViewById(R.id.button4);
        digit5Button=(Button)findViewById(R.id.button5);
        digit6Button=(Button)findViewById(R.id.button6);
        digit7Button=(Button)findViewById(R.id.button7);
        digit8Button=(Button)findViewById(R.id.button8);
        digit9Button=(Button)findViewById(R.id.button9);
        digit0Button=(Button)findViewById(R.id.button0);
        clearButton=(Button)findViewById(R.id.buttonC);
        dotButton=(Button)findViewById(R.id.buttonDot);
        // From here on, every setText on the field runs the watcher, including the ones from
        // backspace and clear.
        passwordField.addTextChangedListener(textWatcher);
        clearButton.setOnClickListener(new ClearListener(this));
        digit1Button.setOnClickListener(new Digit1Listener(this));
        digit2Button.setOnClickListener(new Digit2Listener(this));
        digit3Button.setOnClickListener(new Digit3Listener(this));
        digit4Button.setOnClickListener(new Digit4Listener(this));
        // Digits 5 to 8 use anonymous listeners that act exactly like the named ones, and each
        // appends its own digit.
        digit5Button.setOnClickListener(new View.OnClickListener(){
            final PasswordSettings activity=PasswordSettings.this;
                    @Override
                    public void onClick(View view){
                        activity.appendDigit("5");
                    }
                });
        digit6Button.setOnClickListener(new View.OnClickListener(){
            final PasswordSettings activity=PasswordSettings.this;
                    @Override
                    public void onClick(View view){
                        activity.appendDigit("6");
                    }
                });
        digit7Button.setOnClickListener(new View.OnClickListener(){
            final PasswordSettings activity=PasswordSettings.this;
                    @Override
                    public void onClick(View view){
                        activity.appendDigit("7");
                    }
                });
        digit8Button.setOnClickListener(new View.OnClickListener(){
            final PasswordSettings activity=PasswordSettings.this;
                    @Override
                    public void onClick(View view){
                        activity.appendDigit("8");
                    }
                });
        digit9Button.setOnClickListener(new Digit9Listener(this));
        digit0Button.setOnClickListener(new Digit0Listener(this));
        // The dot key acts as a backspace, not as a decimal point.
        dotButton.setOnClickListener(new BackspaceListener(this));
    }
    /**
     * Appends to both the running string and the field. The field is replaced as a whole by its
     * old text plus the digit, so "12" plus "3" becomes "123", which the watcher sees as count 3.
     */
    void appendDigit(String digit){
        typedPassword=typedPassword+digit;
        passwordField.setText(passwordField.getText()+digit);
    }
    class Digit1Listener implements View.OnClickListener{
        final PasswordSettings activity;
        Digit1Listener(PasswordSettings passwordSettings){
            super();
            activity=passwordSettings;
        }
                @Override
                public void onClick(View view){
                    activity.appendDigit("1");
                }
    }
    class Digit2Listener implements View.OnClickListener{
        final PasswordSettings activity;
        Digit2Listener(PasswordSettings passwordSettings){
            super();
            activity=passwordSettings;
        }
                @Override
                public void onClick(View view){
                    activity.appendDigit("2");
                }
    }
    class Digit3Listener implements View.OnClickListener{
        final PasswordSettings activity;
        Digit3Listener(PasswordSettings passwordSettings){
            super();
            activity=passwordSettings;
        }
                @Override
                public void onClick(View view){
                    activity.appendDigit("3");
                }
    }
    class Digit4Listener implements View.OnClickListener{
        final PasswordSettings activity;
        Digit4Listener(PasswordSettings passwordSettings){
            super();
            activity=passwordSettings;
        }
                @Override
                public void onClick(View view){
                    activity.appendDigit("4");
                }
    }
    class Digit9Listener implements View.OnClickListener{
        final PasswordSettings activity;
        Digit9Listener(PasswordSettings passwordSettings){
            super();
            activity=passwordSettings;
        }
        @Override
        public void onClick(View view){
            activity.appendDigit("9");
        }
    }
    class Digit0Listener implements View.OnClickListener{
        final PasswordSettings activity;
        Digit0Listener(PasswordSettings passwordSettings){
            super();
            activity=passwordSettings;
        }
        @Override
        public void onClick(View view){
            activity.appendDigit("0");
        }
    }
    class BackspaceListener implements View.OnClickListener{
        final PasswordSettings activity;
        BackspaceListener(PasswordSettings passwordSettings){
            super();
            activity=passwordSettings;
        }
        @Override
        public void onClick(View view) {
            String str;
            try{
                    // Rewrites the field with all but its last character, so "1234" becomes "123".
                    // On an empty field nothing changes and the watcher does not run.
                    str = passwordField.getText().toString();
                    if (str.length() > 0) {
                        passwordField.setText(str.substring(0, str.length() - 1));
                    }
                }catch(Exception e){}
            }
        }
    class ClearListener implements View.OnClickListener{
        final PasswordSettings activity;
        ClearListener(PasswordSettings passwordSettings){
            super();
            activity=passwordSettings;
        }
        @Override
        public void onClick(View view) {
         // A null text shows as empty, and the watcher sees count 0, so nothing is saved.
         passwordField.setText(null);
        }
    }
}
