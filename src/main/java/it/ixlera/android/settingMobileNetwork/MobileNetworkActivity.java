/*
 * Shows a settings screen with two check boxes, a rate link, an email link and a banner ad. Each
 * box's state lives in the default shared preferences under "showSfondo" or "showTesto"; every
 * change is committed and then broadcast as the update action, which
 * MobileNetworkBroadcastReceiver turns into a start of UpdateService. A separate private
 * preferences file, "localPreferences", holds only the first-run flag for the privacy dialog shown
 * from onStart.
 */
package it.ixlera.android.settingMobileNetwork;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

// this is the main activity, it shows just
// a very simple UI with switch, hyperlinks and info
public class MobileNetworkActivity extends Activity {

	public static final String TAG = "MobileNetworkActivity";

	private AdView mAdViewTop;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set first; the findViewById calls below look up views inside it.
		setContentView(R.layout.main);

		// my intent to update the widget
		final Intent intent = new Intent(MobileNetworkBroadcastReceiver.UPDATE_INTENT);

		// Both listeners capture this one preferences object, so reads and writes go to the same
		// store.
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

		// Look up the AdView as a resource and load a request.
		mAdViewTop = (AdView) findViewById(R.id.adTop);
		// The null check lets a layout without the ad view work without crashing.
		if (mAdViewTop != null) {
			AdRequest adRequest = new AdRequest.Builder().build();
			mAdViewTop.loadAd(adRequest);
		}

		final CheckBox cbSfondo = (CheckBox) findViewById(R.id.cbSfondo);
		// The default of true means that on a fresh install both options start checked.
		boolean viewSfondo = prefs.getBoolean("showSfondo", true);
		// The state is restored before the listener is attached, so this setChecked neither writes
		// the preference nor sends a broadcast.
		cbSfondo.setChecked(viewSfondo);

		final CheckBox cbTesto = (CheckBox) findViewById(R.id.cbTesto);
		boolean viewTesto = prefs.getBoolean("showTesto", true);
		cbTesto.setChecked(viewTesto);

		final TextView tvRate = (TextView) findViewById(R.id.tvRate);
		final TextView tvEmail = (TextView) findViewById(R.id.tvEmail);

		// the switches have an action
		cbSfondo.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				Log.d(TAG, "cbSfondo.onCheckedChanged() " + isChecked);
				SharedPreferences.Editor editor = prefs.edit();
				editor.putBoolean("showSfondo", isChecked);
				// commit is synchronous, so the value is stored before the broadcast goes out.
				editor.commit();
				// The update action is handled in MobileNetworkBroadcastReceiver by starting
				// UpdateService.
				sendBroadcast(intent);
			}
		});

		// Same flow as the background box, for the "showTesto" key.
		cbTesto.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				Log.d(TAG, "cbTesto.onCheckedChanged() " + isChecked);
				SharedPreferences.Editor editor = prefs.edit();
				editor.putBoolean("showTesto", isChecked);
				editor.commit();
				sendBroadcast(intent);
			}
		});

		// link to play store
		tvRate.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse("market://details?id=" + MobileNetworkActivity.this.getPackageName()));
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					// When no app handles the market scheme, a toast is shown instead of the
					// activity crashing.
					String msg = "Rate not supported.";
					Toast.makeText(MobileNetworkActivity.this, msg, Toast.LENGTH_SHORT).show();
				}
			}
		});

		// open mailto link
		tvEmail.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String appName = getString(R.string.app_name);

				// SENDTO with a mailto address limits the chooser to email apps; the app name
				// becomes the subject.
				Intent intent = new Intent(Intent.ACTION_SENDTO);
				intent.putExtra(Intent.EXTRA_SUBJECT, appName);
				intent.setData(Uri.parse("mailto:apps@mail.example"));

				try {
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					String msg = "Email not supported.";
					Toast.makeText(MobileNetworkActivity.this, msg, Toast.LENGTH_SHORT).show();
				}
			}
		});
	} 

	// first time only: the privacy dialog
	@Override
	public void onStart() {
		super.onStart();

		// Restore preferences
		final SharedPreferences settings = getSharedPreferences("localPreferences", MODE_PRIVATE);
		// A missing key reads as true, so the dialog appears until the flag is written.
		boolean isFirstRun = settings.getBoolean("isFirstRun", true);

		// onStart runs each time the activity becomes visible, so this check repeats until the
		// flag is cleared.
		if (isFirstRun) {
			AlertDialog.Builder builder = new AlertDialog.Builder(MobileNetworkActivity.this, AlertDialog.THEME_HOLO_DARK);

			builder.setTitle(getString(R.string.privacy_title))
					.setMessage(getString(R.string.privacy_short))
					.setNeutralButton(getString(R.string.close), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// The flag is cleared only through this button; dismissing the dialog
							// another way leaves it true, and the dialog returns on the next
							// start.
							settings.edit().putBoolean("isFirstRun", false).commit();
						}
					})
					.show();
		}
	}
}
