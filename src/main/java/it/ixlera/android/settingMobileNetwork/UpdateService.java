/*
 * Refreshes a home-screen widget that shows whether mobile data is connected. Each start spawns a
 * background thread that builds RemoteViews from the default shared preferences and the telephony
 * data state. It then pushes those views to the MobileNetworkWidgetProvider widgets and stops the
 * service. Tapping the widget sends a MobileNetworkBroadcastReceiver.CLICK_INTENT broadcast.
 */
package it.ixlera.android.settingMobileNetwork;

import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

public class UpdateService extends Service implements Runnable
{
	public static final String TAG = "UpdateService";
	
	@Override
	public void onCreate() 
	{
		super.onCreate();
		Log.d(TAG, "+++onCreate()");
	}
	
	@Override
	public void onDestroy() 
	{
		super.onDestroy();
		Log.d(TAG, "---onDestroy()");
	}
	
	@Override
	public IBinder onBind(Intent intent) 
	{
		// Returning null means the service cannot be bound; it is only started.
		return null;
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) 
	{
		Log.d(TAG, "onStartCommand()");
		
		// Each start request gets its own thread, so overlapping starts each perform a full
		// update.
		new Thread(this).start();

		// If the process is killed before run() finishes, the system does not restart the service
		// until a new start request arrives.
		return Service.START_NOT_STICKY;
	}

	@Override
	public void run()
	{
		Log.d(TAG, "run()");

		//Get instances of widgets and views, and update their states
		RemoteViews updateViews = buildUpdate(this);
		
		ComponentName thisWidget = new ComponentName(this, MobileNetworkWidgetProvider.class);
		
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
		// Updating by ComponentName applies the same views to every instance of this provider.
		appWidgetManager.updateAppWidget(thisWidget, updateViews);
		
		stopSelf();
	}
	
	public RemoteViews buildUpdate(Context context)
	{
		Log.d(TAG, "buildUpdate()");

		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
		
		// Both flags default to true when the keys have never been saved.
		boolean showSfondo = settings.getBoolean("showSfondo", true);
    	boolean showTesto = settings.getBoolean("showTesto", true);
		
		Log.d(TAG, "showSfondo = " + showSfondo);
		Log.d(TAG, "showTesto = " + showTesto);


		Intent intent = new Intent(MobileNetworkBroadcastReceiver.CLICK_INTENT);
		// With request code 0 and no flags, repeated builds reuse the same broadcast
		// PendingIntent.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
		
		RemoteViews remoteViews;
		
		remoteViews = new RemoteViews(context.getPackageName(),R.layout.widget);
		
		// Se necessario rimuove lo sfondo ...
		if(!showSfondo)
		{
			// The layout is replaced before any setup, so all later calls apply to the chosen
			// layout.
			remoteViews = new RemoteViews(context.getPackageName(),R.layout.widget_noback);
		}
		
		remoteViews.setOnClickPendingIntent(R.id.frameLayout1, pendingIntent);

		
		
		TelephonyManager tManager = (TelephonyManager) getSystemService (Context.TELEPHONY_SERVICE);
		
		int stato = tManager.getDataState();

		Log.d(TAG, "dataState = " + stato);

		// Any other state, such as connecting or suspended, shows the off icon and text.
		if(stato == TelephonyManager.DATA_CONNECTED)
		{
			remoteViews.setImageViewResource(R.id.btnWidget, R.drawable.icon_on);

			remoteViews.setTextViewText(R.id.tvStato, "3G ON");
		}
		else
		{
			remoteViews.setImageViewResource(R.id.btnWidget, R.drawable.icon_off);

			remoteViews.setTextViewText(R.id.tvStato, "3G OFF");
		}
		

    	if(showTesto)
    	{
    		remoteViews.setViewVisibility(R.id.tvStato, View.VISIBLE);
    	}
    	else
    	{
    		// GONE also frees the label's space; its text was still set above.
    		remoteViews.setViewVisibility(R.id.tvStato, View.GONE);
    	}
		

		return remoteViews;
	}
}
