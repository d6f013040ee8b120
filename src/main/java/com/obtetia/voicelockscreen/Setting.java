/*
 * Shows the lock-screen settings: a background picker and checkboxes for voice unlock, date and
 * time. onCreate loads the stored values into the widgets and attaches listeners, and each
 * listener writes its choice back at once with commit. Picking a background also tries to repaint
 * the static main layouts of LockScreenAppActivity and UnlockbyPswd, and any exception from that
 * is swallowed. defaultPrefs and settingsPrefs both come from this context's default preferences,
 * so all keys share one store.
 */
package com.obtetia.voicelockscreen;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

public class Setting extends ActionBarActivity {
    /**
     * These are the spinner's item labels, and onItemSelected maps them in this order to the
     * drawables bg1, bg3, themec and themea.
     */
    String[]backgroundNames={
            "Background1",
            "Background2",
            "Background3",
            "Background4"
    };
    SharedPreferences defaultPrefs;
    SharedPreferences settingsPrefs;
    SharedPreferences.Editor settingsEditor;
    SharedPreferences.Editor defaultEditor;
    Spinner backgroundSpinner;
    CheckBox voiceUnlockBox;
    CheckBox dateBox;
    CheckBox timeBox;
    private TextView findTextView;
    private boolean voiceUnlockOn;
    int spinnerPosition;
    private boolean dateOn;
    private boolean timeOn;
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting);
        // A single try covers all setup, so an exception at any step leaves the remaining widgets
        // without values or listeners.
        try{
            defaultPrefs= PreferenceManager.getDefaultSharedPreferences(this);
            settingsPrefs= PreferenceManager.getDefaultSharedPreferences(this);
            defaultEditor=defaultPrefs.edit();
            settingsEditor=settingsPrefs.edit();
            backgroundSpinner=(Spinner)findViewById(R.id.infoPos);
            findTextView=(TextView)findViewById(R.id.findtv);
            voiceUnlockBox=(CheckBox)findViewById(R.id.screen);
            dateBox=(CheckBox)findViewById(R.id.shdate);
            timeBox=(CheckBox)findViewById(R.id.shtime);
            // Date, time and voice unlock all default to on when nothing has been stored yet.
            dateOn=defaultPrefs.getBoolean("dateon",true);
            timeOn=defaultPrefs.getBoolean("timeon",true);
            registerForContextMenu(findTextView);
            voiceUnlockOn =settingsPrefs.getBoolean("voiceunlock", true);
            voiceUnlockBox.setChecked(voiceUnlockOn);
            dateBox.setChecked(dateOn);
            timeBox.setChecked(timeOn);
            backgroundSpinner.setAdapter(new ThemeSpinnerAdapter().buildAdapter(backgroundNames, getApplicationContext()));
            backgroundSpinner.setOnItemSelectedListener(new BackgroundSelectListener(this));
            // The spinner starts at the stored choice, "pos", the first background by default.
            spinnerPosition=Integer.parseInt(defaultPrefs.getString("pos","0"));
            backgroundSpinner.setSelection(spinnerPosition);
            // The checkbox listeners are attached last, so a stored "pos" that is not a number
            // makes parseInt throw and leaves these three boxes without listeners.
            voiceUnlockBox.setOnClickListener(new VoiceUnlockToggleListener(this));
            dateBox.setOnClickListener(new DateOnToggleListener(this));
            timeBox.setOnClickListener(new TimeOnToggleListener(this));
        }catch(Exception e){}
    }
    class BackgroundSelectListener implements AdapterView.OnItemSelectedListener{
        final Setting activity;
        BackgroundSelectListener(Setting setting){
            super();
            activity=setting;
        }
        @Override
        public void onItemSelected(AdapterView<?> adapterView,View view,int position,long id) {
            // The label is used only to choose a drawable, and the position itself is what gets
            // stored.
            String selectedName = adapterView.getItemAtPosition(position).toString();
            // The lock screens read the choice back as "pos" when they are created.
            activity.defaultEditor.putString("pos", String.valueOf(position));
            activity.defaultEditor.commit();
            if (selectedName == "Background1") {
                try{
                    // These are static layouts owned by other screens. If the first one is null,
                    // the exception skips the second, which shows the stored "pos" when created.
                    LockScreenAppActivity.mainLayout.setBackgroundResource(R.drawable.bg1);
                    UnlockbyPswd.mainLayout.setBackgroundResource(R.drawable.bg1);
                }catch(Exception e){}
            } else if (selectedName == "Background2") {
                try{
                    // Background2 uses bg3, so the label numbers and the drawable names do not
                    // line up.
                    LockScreenAppActivity.mainLayout.setBackgroundResource(R.drawable.bg3);
                    UnlockbyPswd.mainLayout.setBackgroundResource(R.drawable.bg3);
                }catch(Exception e){}
            }
            else if(selectedName=="Background3"){
                try{
                    LockScreenAppActivity.mainLayout.setBackgroundResource(R.drawable.themec);
                    UnlockbyPswd.mainLayout.setBackgroundResource(R.drawable.themec);
                }catch(Exception e){}
            }else if(selectedName=="Background4"){
                try{
                    LockScreenAppActivity.mainLayout.setBackgroundResource(R.drawable.themea);
                    UnlockbyPswd.mainLayout.setBackgroundResource(R.drawable.themea);
                }catch(Exception e){}
            }
        }
        /**
         * The stored choice is left untouched.
         */
        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {
        }
    }
    class VoiceUnlockToggleListener implements View.OnClickListener {
        final Setting activity;
        VoiceUnlockToggleListener(Setting setting) {
            super();
            activity=setting;
        }
        @Override
        public void onClick(View view) {
            try {
                // The box is read after the click has toggled it, so the stored flag matches the
                // tick now shown.
                if (activity.voiceUnlockBox.isChecked()) {
                    // This goes through settingsEditor, which writes to the same store as
                    // defaultEditor.
                    activity.settingsEditor.putBoolean("voiceunlock", true);
                    activity.settingsEditor.commit();
                } else {
                    activity.settingsEditor.putBoolean("voiceunlock", false);
                    activity.settingsEditor.commit();
                }
            } catch (Exception e) {
            }
        }
    }
    class DateOnToggleListener implements View.OnClickListener {
        final Setting activity;
        DateOnToggleListener(Setting setting) {
            super();
            activity=setting;
        }
        @Override
        public void onClick(View view){
            try {
                // Follows the same pattern for "dateon", which the next onCreate of this screen
                // reads back with a default of true.
                if (activity.dateBox.isChecked()) {
                    activity.defaultEditor.putBoolean("dateon", true);
                    activity.defaultEditor.commit();
                } else {
                    activity.defaultEditor.putBoolean("dateon", false);
                    activity.defaultEditor.commit();
                }
                }catch(Exception e){}
            }
    }
    class TimeOnToggleListener implements View.OnClickListener {
        final Setting activity;
        TimeOnToggleListener(Setting setting) {
            super();
            activity=setting;
        }
        @Override
        public void onClick(View view){
            try {
                // Follows the same pattern for "timeon", which the next onCreate of this screen
                // reads back with a default of true.
                if (activity.timeBox.isChecked()) {
                    activity.defaultEditor.putBoolean("timeon", true);
                    activity.defaultEditor.commit();
                } else {
                    activity.defaultEditor.putBoolean("timeon", false);
                    activity.defaultEditor.commit();
                }
            }catch(Exception e){}
        }
    }
}
