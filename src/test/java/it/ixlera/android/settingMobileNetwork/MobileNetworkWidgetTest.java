/*
 * Tests for the home-screen widget, its update service and the click receiver. widget() sets the
 * telephony data state, creates UpdateService and has it build its RemoteViews. It then inflates
 * them into a real view so text, icon, background and visibility can be checked. Other tests send
 * broadcasts and check which service or activity was started in response.
 */
package it.ixlera.android.settingMobileNetwork;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

// the widget on the home screen and the receiver behind it
@RunWith(RobolectricTestRunner.class)
public class MobileNetworkWidgetTest {

	private final Application app = RuntimeEnvironment.getApplication();

	private void assertUpdateServiceStarted() {
		// Broadcasts and posted work run only when the main looper idles, so this must come before
		// reading the next started service.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(UpdateService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	private View widget(int dataState) {
		// The data state is set before buildUpdate, so the built views reflect it; for example,
		// DATA_CONNECTED yields "3G ON".
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDataState(dataState);
		UpdateService service = Robolectric.setupService(UpdateService.class);
		RemoteViews rv = service.buildUpdate(service);
		// apply() inflates the remote layout under a throwaway parent, giving ordinary views to
		// search with findViewById.
		return rv.apply(app, new FrameLayout(app));
	}

	@Test
	public void placingTheWidgetOrAConnectivityChangeStartsTheUpdate() {
		// Placing a widget triggers the provider's update, which must start UpdateService.
		shadowOf(AppWidgetManager.getInstance(app)).createWidget(MobileNetworkWidgetProvider.class, R.layout.widget);
		assertUpdateServiceStarted();

		app.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
		assertUpdateServiceStarted();
	}

	@Test
	public void widgetShowsTheDataState() {
		View on = widget(TelephonyManager.DATA_CONNECTED);
		assertEquals("3G ON", ((TextView) on.findViewById(R.id.tvStato)).getText().toString());
		// The icon is checked by the resource it was created from: icon_on for a connected state,
		// icon_off for a disconnected one.
		assertEquals(R.drawable.icon_on, shadowOf(((ImageView) on.findViewById(R.id.btnWidget)).getDrawable()).getCreatedFromResId());

		View off = widget(TelephonyManager.DATA_DISCONNECTED);
		assertEquals("3G OFF", ((TextView) off.findViewById(R.id.tvStato)).getText().toString());
		assertEquals(R.drawable.icon_off, shadowOf(((ImageView) off.findViewById(R.id.btnWidget)).getDrawable()).getCreatedFromResId());
		// With default settings, the status text stays visible even when data is off.
		assertEquals(View.VISIBLE, off.findViewById(R.id.tvStato).getVisibility());
	}

	@Test
	public void settingsHideTextAndBackground() {
		// With no stored settings, the background is present; storing false for "showSfondo"
		// removes it.
		assertNotNull(widget(TelephonyManager.DATA_CONNECTED).getBackground());

		PreferenceManager.getDefaultSharedPreferences(app).edit()
				.putBoolean("showSfondo", false).putBoolean("showTesto", false).commit();
		View widget = widget(TelephonyManager.DATA_CONNECTED);
		assertNull(widget.getBackground());
		assertEquals(View.GONE, widget.findViewById(R.id.tvStato).getVisibility());
	}

	@Test
	public void tapSendsTheClick() {
		// The tap fires the widget's pending intent, and the first recorded broadcast must carry
		// CLICK_INTENT.
		widget(TelephonyManager.DATA_CONNECTED).findViewById(R.id.frameLayout1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(MobileNetworkBroadcastReceiver.CLICK_INTENT, shadowOf(app).getBroadcastIntents().get(0).getAction());
	}

	@Test
	public void clickOpensMobileNetworkSettings() {
		app.sendBroadcast(new Intent(MobileNetworkBroadcastReceiver.CLICK_INTENT));
		shadowOf(Looper.getMainLooper()).idle();
		Intent settings = shadowOf(app).getNextStartedActivity();
		assertEquals("android.settings.DATA_ROAMING_SETTINGS", settings.getAction());
		// Strict equality means NEW_TASK is the only flag. Android requires that flag when an
		// activity is started from a non-activity context such as a receiver.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, settings.getFlags());

		// Once no activity can resolve the settings intent, the receiver must show the
		// not_supported text instead.
		shadowOf(app).checkActivities(true);
		app.sendBroadcast(new Intent(MobileNetworkBroadcastReceiver.CLICK_INTENT));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(app.getString(R.string.not_supported), ShadowToast.getTextOfLatestToast());
	}
}
