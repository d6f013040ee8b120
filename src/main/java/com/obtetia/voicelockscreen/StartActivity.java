package com.obtetia.voicelockscreen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * The launcher. Its button opens the menu, MainActivity2. Opened by the menu's back
 * (MainActivity2.fromBackPress set), it clears the flag and closes the app instead.
 */
public class StartActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (MainActivity2.fromBackPress) {
			// Cleared before closing, so the next launch of the app shows the launcher instead of
			// closing at once.
			MainActivity2.fromBackPress = false;
			finishAffinity();
			return;
		}
		setContentView(R.layout.start);
		findViewById(R.id.start).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(StartActivity.this, MainActivity2.class));
			}
		});
	}
}
