/*
 * Logs the widget lifecycle callbacks and, on each update, starts UpdateService to do the work. It
 * keeps no state.
 */
package it.ixlera.android.settingMobileNetwork;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public  class MobileNetworkWidgetProvider extends AppWidgetProvider {
	
	public static final String TAG = "MobileNetworkWidgetProvider";

	@Override
	public void onEnabled(Context context) {
		Log.d(TAG, "++onEnabled()");
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		Log.d(TAG, "+onUpdate()");
		
		// start the service that updates the widget
		Intent myIntent = new Intent(context, UpdateService.class);
		// The widget ids are not passed on; the intent names only the service class.
		context.startService(myIntent);
	}

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		Log.d(TAG, "-onDeleted()");
	}

	@Override
	public void onDisabled(Context context) {
		Log.d(TAG, "--onDisabled()");
	}
}
