/*
 * Dispatches three broadcast actions. The click action opens the system data roaming settings
 * screen, and the update action and connectivity changes both start UpdateService. The checks are
 * independent ifs, so each action is tested against all three.
 */
package it.ixlera.android.settingMobileNetwork;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

public class MobileNetworkBroadcastReceiver extends BroadcastReceiver {
	
	public static final String CLICK_INTENT = "it.ixlera.android.settingMobileNetwork.CLICK";
	public static final String UPDATE_INTENT = "it.ixlera.android.settingMobileNetwork.UPDATE";
	public final static String TAG = "MobileNetworkBroadcastReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {

		String action = intent.getAction();

		Log.d(TAG, "onReceive() - " + action);

		// received a click action on the widget
		if (action.equals(CLICK_INTENT)) {
			try {
				// Up to API 13 the intent also names an explicit component in the phone app; later
				// versions use the action alone.
				if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB_MR2) { // up to 3.2 (Honeycomb)
					Intent myIntent = new Intent("android.settings.DATA_ROAMING_SETTINGS");
					ComponentName cName = new ComponentName("com.android.phone",
							"com.android.phone.MobileNetworkSettings");
					myIntent.setComponent(cName);
					// A receiver's context is not an activity, so starting an activity needs a new
					// task.
					myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(myIntent);
				} else {
					Intent myIntent = new Intent("android.settings.DATA_ROAMING_SETTINGS");
					myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(myIntent);
				}
			} catch (ActivityNotFoundException e) {
				// the setting screen is missing: show a message
				String msg = context.getString(R.string.not_supported);
				// If no settings screen matches the intent, the not_supported string is shown
				// rather than crashing.
				Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
			}
		}

		// received the update action
		if (action.equals(UPDATE_INTENT)) {

			// Starting the service again while it runs delivers another start request to the same
			// service.
			Intent myIntent = new Intent(context, UpdateService.class);
			context.startService(myIntent);
		}

		// connectivity changes also start the update service
		if (action.equals("android.net.conn.CONNECTIVITY_CHANGE")) {

			Intent myIntent = new Intent(context, UpdateService.class);
			context.startService(myIntent);
		}
	}
}
