/*
 * Robolectric tests for the settings screen, each opening it through launch() the way the home
 * launcher does. They flip its two checkboxes, answer the first-run privacy dialog and tap the
 * rate and email links. Each result is read back from the default shared preferences, the
 * "localPreferences" file, the recorded started services and activities, and the latest toast.
 */
package it.ixlera.android.settingMobileNetwork;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.CheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

// the settings screen, started as the launcher starts it
@RunWith(RobolectricTestRunner.class)
public class MobileNetworkActivityTest {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * This is the same default preferences file the activity reads. A commit here before launch()
	 * changes what the next launch shows.
	 */
	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

	private MobileNetworkActivity launch() {
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The test fails if the manifest's launcher entry resolves to any other class, so every
		// test opens the screen exactly as a user would.
		assertEquals(MobileNetworkActivity.class.getName(), launcher.getComponent().getClassName());
		// setup() runs create, start, resume and visible, so the views and any first-run dialog
		// already exist when this returns.
		return Robolectric.buildActivity(MobileNetworkActivity.class, launcher).setup().get();
	}

	@Test
	public void checkboxesShowTheStoredSettings() {
		MobileNetworkActivity activity = launch();
		// With nothing stored, both boxes come up checked, so a missing key must count as true.
		assertTrue(((CheckBox) activity.findViewById(R.id.cbSfondo)).isChecked());
		assertTrue(((CheckBox) activity.findViewById(R.id.cbTesto)).isChecked());

		// commit() writes synchronously, so the second launch is certain to read false for both
		// keys.
		prefs.edit().putBoolean("showSfondo", false).putBoolean("showTesto", false).commit();
		activity = launch();
		assertFalse(((CheckBox) activity.findViewById(R.id.cbSfondo)).isChecked());
		assertFalse(((CheckBox) activity.findViewById(R.id.cbTesto)).isChecked());
	}

	@Test
	public void privacyDialogOnFirstStartOnly() {
		launch();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.privacy_title), shadowOf(dialog).getTitle().toString());
		dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		// Running the main looper lets the work queued by the click finish before the flag is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		// The fallback here is true, so this check passes only if the activity actually wrote
		// false.
		assertFalse(app.getSharedPreferences("localPreferences", 0).getBoolean("isFirstRun", true));

		// Clearing the recorded dialog means a null on the next check proves the second launch
		// showed none.
		ShadowAlertDialog.reset();
		launch();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void uncheckingStoresAndUpdatesTheWidget() {
		MobileNetworkActivity activity = launch();
		for (int id : new int[] { R.id.cbSfondo, R.id.cbTesto }) {
			((CheckBox) activity.findViewById(id)).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			// The next recorded service start is taken once per box, so a single start cannot
			// satisfy both clicks.
			Intent started = shadowOf(app).getNextStartedService();
			assertEquals(UpdateService.class.getName(), started.getComponent().getClassName());
		}
		assertFalse(prefs.getBoolean("showSfondo", true));
		assertFalse(prefs.getBoolean("showTesto", true));
	}

	@Test
	public void rateOpensTheStore() {
		MobileNetworkActivity activity = launch();
		activity.findViewById(R.id.tvRate).performClick();
		assertEquals("market://details?id=it.ixlera.android.settingMobileNetwork",
				shadowOf(app).getNextStartedActivity().getDataString());

		// With this on, startActivity throws when nothing resolves the intent, which is the branch
		// that shows the toast.
		shadowOf(app).checkActivities(true);
		activity.findViewById(R.id.tvRate).performClick();
		assertEquals("Rate not supported.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void emailOpensTheMailApp() {
		MobileNetworkActivity activity = launch();
		activity.findViewById(R.id.tvEmail).performClick();
		Intent mail = shadowOf(app).getNextStartedActivity();
		assertEquals("mailto:apps@mail.example", mail.getDataString());
		assertEquals(app.getString(R.string.app_name), mail.getStringExtra(Intent.EXTRA_SUBJECT));

		// Again no activity resolves the intent, so the click must fall back to the toast.
		shadowOf(app).checkActivities(true);
		activity.findViewById(R.id.tvEmail).performClick();
		assertEquals("Email not supported.", ShadowToast.getTextOfLatestToast());
	}
}
