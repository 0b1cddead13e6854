package com.velvivik.junaidJamshed;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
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

		for (int i = 0; i < 1000 && ShadowToast.shownToastCount() == 0; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		for (CharSequence title : shownDialogTitles()) {
			System.out.println("dialog: " + title);
		}
		System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		System.out.println("database: " + appDatabase + (appDatabase.toFile().exists() ? " (downloaded)" : " (missing)"));
	}
}
