/*
 * Shows the app's main menu and sends each button to another screen, showing a Facebook
 * interstitial after the password and settings buttons when one is loaded. onCreate starts loading
 * the first ad, binds the views, and reads the stored code from the "numprefs" file to choose the
 * password button's label and where it leads. It then attaches the listeners. Each shown ad is
 * replaced at once by a newly loading one in the interstitialAd field. The back arrow, the system
 * back key and the home button all open StartActivity, and they differ only in the value they
 * leave in the static fromBackPress flag.
 */
package com.obtetia.voicelockscreen;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

public class MainActivity2 extends ActionBarActivity {
    /**
     * These are static, so each onCreate overwrites them with the views of the newest instance of
     * this screen.
     */
    static Button passwordButton;
    static Button rateButton;
    static Button preferencesButton;
    static Button homeButton;
    /**
     * onBackPressed sets this true and the home button sets it false, each just before starting
     * StartActivity, so it records which of the two paths ran last.
     */
    public static boolean fromBackPress=false;
    SharedPreferences defaultPrefs;
    SharedPreferences appPrefs;
    SharedPreferences.Editor prefsEditor;

    InterstitialAd interstitialAd;
    ImageView ivBack;
    /**
     * Creates a new interstitial for the ad unit in R.string.interstitial_fb, attaches callbacks
     * that do nothing, and starts an asynchronous load. showFBInterestial checks isAdLoaded before
     * it uses the ad.
     */
    private void LoadFBInterestial() {
        // Instantiate an InterstitialAd object.
        interstitialAd = new InterstitialAd(this, getString(R.string.interstitial_fb));

// Set listeners for the Interstitial Ad
        interstitialAd.setAdListener(new InterstitialAdListener() {

            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial displayed callback
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        });

        interstitialAd.loadAd();
    }
    // Show Facebook Interestial
    private void showFBInterestial() {
        // An ad that is missing or still loading is skipped without notice, so the click shows
        // nothing instead of waiting.
        if (interstitialAd == null || !interstitialAd.isAdLoaded()) {
            // Ad not ready to show.
        } else {
            // Show the ad.
            interstitialAd.show();
            // Reloading right after show replaces the field, so a later click can show a fresh ad
            // once that one finishes loading.
            LoadFBInterestial();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
          // Loading starts before any button is bound, which gives the ad the whole time the menu
          // is open to become ready.
          LoadFBInterestial();
        passwordButton=(Button)findViewById(R.id.button2);
        rateButton=(Button)findViewById(R.id.button3);
        preferencesButton=(Button)findViewById(R.id.button4);
        homeButton=(Button)findViewById(R.id.button1);
        ivBack=(ImageView) findViewById(R.id.ivBack);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs the same path as the system back key.
                onBackPressed();
            }
        });
        try{
            // appPrefs here and defaultPrefs below both come from the same default preferences of
            // the app.
            appPrefs=PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        }catch(Exception e){}
        try {
            new DelayTask(MainActivity2.this).execute();
        }catch(Exception e){}
        // This is the same private file and key that PasswordSettings writes the four-digit code
        // to, and null means no code has been saved yet.
        SharedPreferences prefs = getSharedPreferences ("numprefs", MODE_PRIVATE);
        String noPassword = prefs.getString ("nopassword", null);
        if(noPassword!=null){
            try {
                // An empty stored value keeps the default label, yet the click below still goes to
                // ChangePassword, because that check tests only for null.
                if (noPassword.length() > 0) {
                    passwordButton.setText("Change Password");
                }
            }catch(Exception e){}
        }
        try {
            defaultPrefs = PreferenceManager.getDefaultSharedPreferences(this);
            prefsEditor = defaultPrefs.edit();
        }catch(Exception e){}
        homeButton.setOnClickListener(new HomeButtonListener(this));
        passwordButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                try{
                    // noPassword is captured once in onCreate, so a code saved while this screen
                    // stays alive does not change where this button leads until the screen is
                    // created again.
                    if(noPassword!=null){
                        // The next screen starts first, and the ad, if one is loaded, is shown
                        // after it.
                        startActivity(new Intent(getApplicationContext(),ChangePassword.class));
                        showFBInterestial();
                        adPending=true;
                        if(adEnabled)
                        {
                        }
                    }

                    else{
                        startActivity(new Intent(getApplicationContext(),VoicePassword.class));
                        showFBInterestial();
                        adPending=true;
                        if(adEnabled)
                        {
                        }
                    }
                }catch(Exception e){}
            }});
        rateButton.setOnClickListener(new RateAppListener(this));
        preferencesButton.setOnClickListener(new OpenPreferenceListener(this));
        loadZoomAnimation();
    }
    boolean adPending=false;
    boolean adEnabled=false;
    @Override
    protected void onDestroy(){
        // Only the latest interstitial is held here; it is released with the screen.
        interstitialAd.destroy();
        super.onDestroy();
    }
    @Override
    public void onBackPressed(){
        fromBackPress=true;
        startActivity(new Intent(this,StartActivity.class));
    }

    public void loadZoomAnimation(){
        AnimationUtils.loadAnimation(this, R.anim.zoomin);
    }
    class HomeButtonListener implements View.OnClickListener{
        final MainActivity2 activity;
        HomeButtonListener(MainActivity2 mainActivity2){
            super();
            activity=mainActivity2;
        }
        @Override
        public void onClick(View view){
            try{
                // Clearing the flag means it no longer reports the back-key path once this button
                // has opened StartActivity.
                fromBackPress=false;
                activity.startActivity(new Intent(activity,StartActivity.class));
            }catch(Exception e){}
        }
    }
    class RateAppListener implements View.OnClickListener{
        final MainActivity2 activity;
        RateAppListener(MainActivity2 mainActivity2){
            super();
            activity=mainActivity2;
        }
        @Override
        public void onClick(View view){
            try{
                // Opens the store search for the publisher's apps. If no app handles the market
                // scheme, the exception is swallowed and nothing happens.
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:Example+Publisher")));
            }
            catch(Exception e){}
        }
    }
    class OpenPreferenceListener implements View.OnClickListener{
        final MainActivity2 activity;
        OpenPreferenceListener(MainActivity2 mainActivity2){
            super();
            activity=mainActivity2;
        }
        @Override
        public void onClick(View view){
            // Opens Setting and then shows a loaded interstitial, in the same order as the
            // password button.
            activity.startActivity(new Intent(activity.getApplicationContext(),Setting.class));
            showFBInterestial();
            activity.adPending=true;
            if(activity.adEnabled)
            {
            }
        }
    }

    private class DelayTask extends AsyncTask<Void, Void, Void>{
        final MainActivity2 activity;
        private DelayTask(MainActivity2 main2Activity){
            super();
            activity = main2Activity;
        }

        @Override
        protected void onPreExecute(){
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... arg0){
            try{
                // Sleeps one second off the main thread and returns null, and the pre and post
                // steps only call the superclass.
                Thread.sleep(1000);
            }catch(InterruptedException e){
                // An interrupted sleep only prints the trace, and the task still completes
                // normally.
                e.printStackTrace();
            }
            return null;
        }
        @Override
        protected void onPostExecute(Void result){
            super.onPostExecute(result);
        }
    }
}
