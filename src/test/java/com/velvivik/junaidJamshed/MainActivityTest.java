/*
 * Exercises MainActivity against the FilesHost server: the first-run download, version-driven
 * updates, server and network failures, canceling, recreating the screen mid-download, the View
 * and Info actions, and the rating prompt. Each test waits on toasts or dialogs, because downloads
 * run on a DownloaderThread whose results reach the screen through the main looper.
 * blockDatabaseDownload stalls the database answer halfway, so a test can act while a download is
 * in progress.
 */
package com.velvivik.junaidJamshed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends FilesHostTestCase {

	@Test
	public void firstLaunchDownloadsTheDatabase() throws Exception {
		MainActivity activity = launch();
		waitUntil(() -> ShadowToast.showedToast("Download complete"));

		// Dialog titles are collected in the order shown: the spinner, then the bar.
		assertEquals(Arrays.asList("Connecting", "Downloading"), shownDialogTitles());
		assertArrayEquals(Files.readAllBytes(hostDatabase), Files.readAllBytes(appDatabase));
		assertEquals("0", prefs().getString(MainActivity.installedDBVersion, null));
		LinearLayout banner = (LinearLayout) activity.findViewById(R.id.admoblinearLayout);
		// The banner container's first child must be the ad view MainActivity adds.
		assertTrue(banner.getChildAt(0) instanceof AdView);
	}

	@Test
	public void newerServerVersionDownloadsAgainAndSameVersionDoesNot() throws Exception {
		// Old bytes installed as version "0" make the server's version count as newer.
		installDatabase("old".getBytes(), "0");
		launch();
		waitUntil(() -> ShadowToast.showedToast("Download complete"));
		assertTrue(ShadowToast.showedToast("Downloading Version===" + host.version));
		assertArrayEquals(Files.readAllBytes(hostDatabase), Files.readAllBytes(appDatabase));
		assertEquals(host.version, prefs().getString(MainActivity.installedDBVersion, null));

		// Clearing the toasts lets the second half assert that none at all were shown.
		ShadowToast.reset();
		// With the same version installed, nothing is fetched, so the file keeps its old bytes.
		installDatabase("old".getBytes(), host.version);
		launch();
		waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(0, ShadowToast.shownToastCount());
		assertEquals("old", new String(Files.readAllBytes(appDatabase)));
	}

	@Test
	public void missingDatabaseOnTheServerShowsTheErrorAndViewAsksToConnect() throws Exception {
		// Without the file the host answers the database request with 404.
		Files.delete(hostDatabase);
		MainActivity activity = launch();
		waitUntil(() -> ShadowToast.showedToast("File not found on the server"));
		// A failed download leaves no database file behind.
		assertFalse(Files.exists(appDatabase));

		click(activity, "View");
		assertEquals("Please Connect to internet this time only.", ShadowToast.getTextOfLatestToast());
		// Without a database, View starts no activity.
		assertEquals(null, shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void versionCheckFailingWithoutAMessageKeepsTheDatabase() throws Exception {
		installDatabase("old".getBytes(), "0");
		ProxySelector proxies = ProxySelector.getDefault();
		// Every HTTP connection now fails inside proxy selection with an exception that carries no
		// message.
		ProxySelector.setDefault(new ProxySelector() {
			public List<Proxy> select(URI uri) {
				throw new IllegalStateException();
			}

			public void connectFailed(URI uri, SocketAddress address, IOException e) {
			}
		});
		try {
			launch();
			waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		} finally {
			// Restored in finally so a failed wait cannot leave later tests without a working
			// proxy.
			ProxySelector.setDefault(proxies);
		}
		assertEquals(0, ShadowToast.shownToastCount());
		assertEquals("old", new String(Files.readAllBytes(appDatabase)));
	}

	@Test
	public void cancelingAnUpdateKeepsTheInstalledDatabase() throws Exception {
		// The stalling handler must be registered before launch so the first database request
		// reaches it.
		CountDownLatch release = blockDatabaseDownload();
		installDatabase("old".getBytes(), "0");
		launch();
		waitUntil(MainActivityTest::downloadDialogShown);

		// Canceling the dialog, as the back key would, goes through its cancel message.
		ShadowDialog.getLatestDialog().cancel();
		waitUntil(() -> ShadowToast.showedToast("Download canceled"));
		// Releasing the latch lets the server finish, so the interrupted thread can end and the
		// next wait can see it gone.
		release.countDown();
		waitUntil(() -> downloaders() == 0);
		assertFalse(ShadowToast.showedToast("Download complete"));
		assertEquals("old", new String(Files.readAllBytes(appDatabase)));
		// The databases directory must hold exactly the database file, with nothing partial left
		// beside it.
		assertArrayEquals(new String[] { MainActivity.DATABASE_NAME }, appDatabase.getParent().toFile().list());
	}

	@Test
	public void recreatingTheScreenDuringTheDownloadStartsNoSecondOne() throws Exception {
		CountDownLatch release = blockDatabaseDownload();
		ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
		waitUntil(MainActivityTest::downloadDialogShown);

		// Recreating destroys and rebuilds the activity while the first download is still stalled.
		screen.recreate();
		// The rebuilt screen must not start a second DownloaderThread.
		assertEquals(1, downloaders());
		release.countDown();
		waitUntil(() -> ShadowToast.showedToast("Download complete"));
		// 8192 bytes means both 4096-byte halves arrived.
		assertEquals(8192, Files.size(appDatabase));
	}

	// the database answer sends half of its 8 KB, then waits for the latch (ten seconds at most)
	CountDownLatch blockDatabaseDownload() {
		CountDownLatch release = new CountDownLatch(1);
		// HttpServer picks the context with the longest matching path, so this one overrides the
		// general handler for the database only.
		host.server.createContext("/JJ/" + MainActivity.DATABASE_NAME, exchange -> {
			exchange.sendResponseHeaders(200, 8192);
			OutputStream body = exchange.getResponseBody();
			body.write(new byte[4096]);
			body.flush();
			try {
				// A timeout returns false without throwing, so the second half is still written;
				// only an interrupt skips it and closes a short body.
				release.await(10, TimeUnit.SECONDS);
				body.write(new byte[4096]);
			} catch (InterruptedException e) {
			}
			exchange.close();
		});
		return release;
	}

	static boolean downloadDialogShown() {
		return ShadowDialog.getLatestDialog() instanceof ProgressDialog
				&& "Downloading".equals(shadowOf(ShadowDialog.getLatestDialog()).getTitle());
	}

	static long downloaders() {
		// getAllStackTraces covers live threads only, so a finished download no longer counts.
		return Thread.getAllStackTraces().keySet().stream().filter(thread -> thread instanceof DownloaderThread).count();
	}

	@Test
	public void viewOpensTheSingersAlbumsAndInfoOpensTheInfoScreen() throws Exception {
		MainActivity activity = launchWithCurrentDatabase();
		// A PopupMenu supplies a real Menu so onCreateOptionsMenu can be called directly; it must
		// return true.
		assertTrue(activity.onCreateOptionsMenu(new PopupMenu(activity, new View(activity)).getMenu()));

		click(activity, "View");
		Intent albums = shadowOf(activity).getNextStartedActivity();
		assertEquals(AlbumsNamesActitvity.class.getName(), albums.getComponent().getClassName());
		assertEquals("Junaid Jamshed", albums.getStringExtra(MainActivity.EXTRA_SELECTED_NAAT_KHAWAAN));

		click(activity, "Info");
		Intent info = shadowOf(activity).getNextStartedActivity();
		assertEquals(infoAcitivity.class.getName(), info.getComponent().getClassName());
		infoAcitivity screen = Robolectric.buildActivity(infoAcitivity.class, info).setup().get();
		ViewGroup content = (ViewGroup) screen.findViewById(android.R.id.content);
		// The info screen's first content child is the text view showing info_text.
		assertEquals(screen.getString(R.string.info_text), ((TextView) content.getChildAt(0)).getText().toString());
	}

	@Test
	public void ratePromptShowsAfterEnoughLaunchesAndDaysAndNotAfterNoThanks() throws Exception {
		SharedPreferences rater = RuntimeEnvironment.getApplication().getSharedPreferences(AppRater.PREFERENCES, Context.MODE_PRIVATE);
		// Seeds 3 earlier launches dated now. The next launch counts 4, too few; the one after
		// counts 5 but zero days have passed.
		rater.edit().putLong(AppRater.LAUNCH_COUNT, 3).putLong(AppRater.DATE_FIRST_LAUNCH, System.currentTimeMillis()).commit();
		launchWithCurrentDatabase();
		assertEquals("too few launches", null, ratePrompt());
		launchWithCurrentDatabase();
		assertEquals("too few days", null, ratePrompt());

		// A first launch 1 ms after the epoch is far more than three days ago, so the next launch,
		// count 6, prompts.
		rater.edit().putLong(AppRater.DATE_FIRST_LAUNCH, 1).commit();
		MainActivity activity = launchWithCurrentDatabase();
		ratePrompt().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling runs the work the click posted, so the started intent can be read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Uri.parse("market://details?id=com.velvivik.junaidJamshed"), shadowOf(activity).getNextStartedActivity().getData());

		// Clearing the shown dialogs lets ratePrompt find only the next launch's prompt, which
		// returns because Rate set no flag.
		ShadowDialog.reset();
		launchWithCurrentDatabase();
		ratePrompt().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ShadowDialog.reset();
		launchWithCurrentDatabase();
		assertEquals("after no thanks", null, ratePrompt());
	}

	/**
	 * Returns the first shown dialog that is not a progress dialog, or null when none was shown.
	 */
	static AlertDialog ratePrompt() {
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (!(dialog instanceof ProgressDialog)) {
				return (AlertDialog) dialog;
			}
		}
		return null;
	}
}
