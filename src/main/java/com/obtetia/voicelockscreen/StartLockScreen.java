/*
 * Starts MyService and closes at once, so it never shows a screen of its own.
 */
package com.obtetia.voicelockscreen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class StartLockScreen extends Activity {
	@Override
		protected void onCreate(Bundle savedInstanceState){
			super.onCreate(savedInstanceState);
			startService(new Intent(this, MyService.class));
			finish();
	}	
}
