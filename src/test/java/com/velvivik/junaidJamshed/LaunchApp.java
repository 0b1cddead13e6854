package com.velvivik.junaidJamshed;

import android.view.View;
import android.widget.Button;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

// The app's start, not a test: launches MainActivity under Robolectric against the files-host stand-in,
// as the system launcher would, and prints what a person sees until the first-run download has ended.
// Run: mvn -q test -Dtest=LaunchApp
public class LaunchApp extends FilesHostTestCase {

	@Test
	public void startApp() throws Exception {
		MainActivity activity = launch();
		ArrayList<View> buttons = new ArrayList<View>();
		activity.getWindow().getDecorView().addTouchables(buttons);
		for (View button : buttons) {
			if (button instanceof Button) {
				System.out.println("button: " + ((Button) button).getText());
			}
		}

		runUntil(() -> ShadowToast.shownToastCount() > 0);
		for (CharSequence title : shownDialogTitles()) {
			System.out.println("dialog: " + title);
		}
		System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		System.out.println("database: " + appDatabase + (appDatabase.toFile().exists() ? " (downloaded)" : " (missing)"));
	}
}
