/*
 * Opens the FullscreenActivity once the device finishes booting; any other broadcast delivered to
 * this receiver is only logged at error level.
 */
package com.lorverio.runAlIniciar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.lorverio.paradainteligente.FullscreenActivity;

public class LocationLoggerServiceManager extends BroadcastReceiver {
	public static final String TAG = "LocationLoggerServiceManager";

	Context mContext;

	@Override
	public void onReceive(Context context, Intent intent) {
		if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
			Log.e(TAG, "Incio de la Activity ");

			Intent i = new Intent(context, FullscreenActivity.class);
			// The receiver's Context is not an Activity, so starting an activity from it needs
			// FLAG_ACTIVITY_NEW_TASK.
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(i);
		} else {
			Log.e(TAG, "Se recibio un Intent inesparado " + intent.toString());
		}

	}
}
