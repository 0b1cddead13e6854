/*
 * Launches MainActivity with the server's database installed and follows View into the album list.
 * It checks that the rows show the singer's albums in database order and that tapping one opens
 * the naat list for that album.
 */
package com.velvivik.junaidJamshed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AlbumsNamesActitvityTest extends FilesHostTestCase {

	@Test
	public void listsTheSingersAlbumsAndOpensTheTappedAlbumsNaats() throws Exception {
		MainActivity main = launchWithCurrentDatabase();
		click(main, "View");
		// The activity is built from the very intent MainActivity started, so the khawaan extra is
		// the real one.
		AlbumsNamesActitvity activity = Robolectric.buildActivity(AlbumsNamesActitvity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();

		ListView list = (ListView) activity.findViewById(R.id.listView);
		ArrayList<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++) {
			// Each row view is built through the adapter and read from its album-name TextView.
			TextView row = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.naatAlbumNameRowtextView);
			rows.add(row.getText().toString());
		}
		assertEquals(Arrays.asList("Jalwa-e-Janan", "Badr-ud-Duja"), rows);

		// Taps the second row, so the intent must carry the second album's name.
		list.performItemClick(null, 1, 1);
		Intent naats = shadowOf(activity).getNextStartedActivity();
		assertEquals(NaatNameListViewActivity.class.getName(), naats.getComponent().getClassName());
		assertEquals("Badr-ud-Duja", naats.getStringExtra(MainActivity.EXTRA_SELECTED_NAAT_ALBUM));
	}
}
