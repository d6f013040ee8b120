package com.obtetia.voicelockscreen;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.obtetia.voicelockscreen.receiver.lockScreenReeiver;

/**
 * Keeps lockScreenReeiver registered for screen off and on while it runs: these two broadcasts
 * reach only receivers registered in code, not through the manifest.
 */
public class MyService extends Service {

	private lockScreenReeiver receiver;

	@Override
	public void onCreate() {
		super.onCreate();
		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_SCREEN_ON);
		// Kept in a field so that onDestroy unregisters this same instance.
		receiver = new lockScreenReeiver();
		registerReceiver(receiver, filter);
	}

	@Override
	public void onDestroy() {
		// Without this, the receiver outlives the service and still locks on screen off, which
		// stoppedServiceNoLongerLocks checks.
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
