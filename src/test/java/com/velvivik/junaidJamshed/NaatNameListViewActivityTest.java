/*
 * Opens the naat list for one album of the server's database and drives taps. The first tap
 * downloads the audio from the host and plays it, a second tap plays the local copy with a new
 * player, and a tap whose file is gone from the host shows the server error. The player is read
 * from the activity's private field.
 */
package com.velvivik.junaidJamshed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.widget.ListView;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

public class NaatNameListViewActivityTest extends FilesHostTestCase {

	@Test
	public void tappedNaatIsDownloadedThenPlayedAndMissingAudioShowsTheError() throws Exception {
		launchWithCurrentDatabase();
		Intent intent = new Intent().putExtra(MainActivity.EXTRA_SELECTED_NAAT_ALBUM, "Jalwa-e-Janan");
		NaatNameListViewActivity activity = Robolectric.buildActivity(NaatNameListViewActivity.class, intent).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.listView);
		assertEquals(Arrays.asList("Mera Dil Badal De", "Ilahi Teri Chaukhat Par"),
				Arrays.asList(list.getItemAtPosition(0).toString(), list.getItemAtPosition(1).toString()));

		String audio = "JJ/Jalwa-e-Janan/mera_dil_badal_de.wav";
		File local = new File(activity.getFilesDir(), audio);
		// Registers the local path with ShadowMediaPlayer, giving a 1000 ms duration and no
		// preparation delay, so prepare and start succeed for it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(local.getPath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
		list.performItemClick(null, 0, 0);
		// Waits for the download to finish and playback to begin; the local file must then match
		// the host's bytes.
		waitUntil(() -> player(activity) != null && player(activity).isPlaying());
		assertArrayEquals(Files.readAllBytes(new File(host.root, audio).toPath()), Files.readAllBytes(local.toPath()));

		// a second tap plays the file on the phone, stopping the first player
		MediaPlayer first = player(activity);
		list.performItemClick(null, 0, 0);
		// END is the state a released player reaches, proving the earlier player was stopped.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
		assertTrue(player(activity).isPlaying());

		// Deleting the host's copy makes the audio request answer 404.
		Files.delete(new File(host.root, "JJ/Jalwa-e-Janan/ilahi_teri_chaukhat_par.wav").toPath());
		list.performItemClick(null, 1, 1);
		waitUntil(() -> ShadowToast.showedToast("File not found on the server"));
		// A failed audio download leaves no local file.
		assertFalse(new File(activity.getFilesDir(), "JJ/Jalwa-e-Janan/ilahi_teri_chaukhat_par.wav").exists());
	}

	static MediaPlayer player(NaatNameListViewActivity activity) {
		// The player is a private field, so it is read by reflection.
		return ReflectionHelpers.getField(activity, "mediaPlayer");
	}
}
