/*
 * Keeps a launch count, the first launch time and an opt-out flag in private shared preferences.
 * Each app_launched call updates them and calls showRateDialog once both thresholds are met.
 */
package com.velvivik.junaidJamshed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

// Asks the user to rate the app once it has been launched often enough over enough days
public class AppRater {

	private final static int DAYS_UNTIL_PROMPT = 3;
	private final static int LAUNCHES_UNTIL_PROMPT = 5;

	/**
	 * Package-visible so tests can seed the same preferences and keys.
	 */
	static final String PREFERENCES = "apprater";
	static final String DONT_SHOW_AGAIN = "dontshowagain";
	static final String LAUNCH_COUNT = "launch_count";
	static final String DATE_FIRST_LAUNCH = "date_firstlaunch";

	public static void app_launched(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
		// After "No, thanks" launches are no longer counted and no prompt is shown.
		if (prefs.getBoolean(DONT_SHOW_AGAIN, false)) {
			return;
		}

		// The count includes this launch, so the fifth call sees 5.
		long launchCount = prefs.getLong(LAUNCH_COUNT, 0) + 1;
		long dateFirstLaunch = prefs.getLong(DATE_FIRST_LAUNCH, 0);
		// A stored 0 means no time was saved yet, so the first call stores now and later calls
		// keep that value.
		if (dateFirstLaunch == 0) {
			dateFirstLaunch = System.currentTimeMillis();
		}
		// Saved before the check, so a launch that shows the dialog is still counted.
		prefs.edit().putLong(LAUNCH_COUNT, launchCount).putLong(DATE_FIRST_LAUNCH, dateFirstLaunch).commit();

		// Three days is 259,200,000 ms. With a seeded count of 3 and a first launch dated now, the
		// fifth launch reaches count 5 but still fails this test until three days have passed.
		if (launchCount >= LAUNCHES_UNTIL_PROMPT
				&& System.currentTimeMillis() >= dateFirstLaunch + DAYS_UNTIL_PROMPT * 24L * 60 * 60 * 1000) {
			showRateDialog(context, prefs);
		}
	}

	private static void showRateDialog(final Context context, final SharedPreferences prefs) {
		String appName = context.getString(R.string.app_name);
		new AlertDialog.Builder(context)
				.setTitle("Rate " + appName)
				.setMessage("If you enjoy " + appName + ", please take a moment to rate it. Thanks for your support!")
				.setPositiveButton("Rate " + appName, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Opens the store page for the package but sets no flag, so the prompt
						// comes back on the next launch.
						context.startActivity(new Intent(Intent.ACTION_VIEW,
								Uri.parse("market://details?id=" + MainActivity.APP_PACKAGE_NAME)));
					}
				})
				.setNeutralButton("Remind me later", null)
				.setNegativeButton("No, thanks", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Only this button stops future prompts; "Remind me later" just closes the
						// dialog.
						prefs.edit().putBoolean(DONT_SHOW_AGAIN, true).commit();
					}
				})
				.show();
	}
}
