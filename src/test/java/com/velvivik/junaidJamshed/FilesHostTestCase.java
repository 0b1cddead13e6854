/*
 * Base for the Robolectric tests. Before each test it starts a new FilesHost, routes the JVM's
 * HTTP traffic to it, and resolves where the host keeps the database and where the app expects its
 * copy; after each test it stops the server. The static helpers run the main looper while
 * background work finishes, launch MainActivity, seed the installed database and version, click
 * views by text and collect dialog titles.
 */
package com.velvivik.junaidJamshed;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;

import example.files.FilesHost;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

// Each test gets its own files-host stand-in, reached as the JVM's HTTP proxy
@RunWith(RobolectricTestRunner.class)
public abstract class FilesHostTestCase {

	FilesHost host;
	Path hostDatabase;
	Path appDatabase;

	@Before
	public void startHost() throws Exception {
		host = new FilesHost();
		host.useAsProxy();
		// The host keeps the database under JJ/ in its root directory.
		hostDatabase = host.root.toPath().resolve("JJ/" + MainActivity.DATABASE_NAME);
		appDatabase = RuntimeEnvironment.getApplication().getDatabasePath(MainActivity.DATABASE_NAME).toPath();
	}

	@After
	public void stopHost() {
		// A delay of 0 stops the server at once, so the next test's host is free to start.
		host.server.stop(0);
	}

	// runs the main looper until the condition holds, for at most ten seconds; tells whether it holds
	static boolean runUntil(BooleanSupplier condition) throws InterruptedException {
		// 1000 rounds with a 10 ms sleep give about ten seconds. Idling the main looper each round
		// delivers messages that background threads have posted to it.
		for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		return condition.getAsBoolean();
	}

	static void waitUntil(BooleanSupplier condition) throws InterruptedException {
		assertTrue(runUntil(condition));
	}

	static MainActivity launch() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	// a launch with the server's database already installed: only the version check runs
	MainActivity launchWithCurrentDatabase() throws Exception {
		// Installing the host's own bytes and version means the launch finds nothing newer to
		// download.
		installDatabase(Files.readAllBytes(hostDatabase), host.version);
		MainActivity activity = launch();
		// Waits until the latest dialog has closed, so the launch's startup work is finished
		// before the test goes on.
		waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		return activity;
	}

	void installDatabase(byte[] content, String version) throws Exception {
		Files.write(appDatabase, content);
		// Stored under the same preferences and key MainActivity reads, so the launch treats this
		// version as installed.
		prefs().edit().putString(MainActivity.installedDBVersion, version).commit();
	}

	static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences(MainActivity.MyPREFERENCES, Context.MODE_PRIVATE);
	}

	static void click(Activity activity, String text) {
		ArrayList<View> views = new ArrayList<View>();
		activity.getWindow().getDecorView().findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
		// findViewsWithText matches text views containing the text regardless of case; the first
		// match is clicked, and no match throws.
		views.get(0).performClick();
	}

	static ArrayList<CharSequence> shownDialogTitles() {
		ArrayList<CharSequence> titles = new ArrayList<CharSequence>();
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			titles.add(shadowOf(dialog).getTitle());
		}
		return titles;
	}
}
