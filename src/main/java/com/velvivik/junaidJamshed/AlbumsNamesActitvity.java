/*
 * Lists the albums of the singer named in the launching intent and opens the tapped album's naats.
 * onCreate reads the khawaan extra, asks MyDatabaseHelper for one record per album and shows them
 * through AlbumNamesArrayAdapter. A tap passes that record's album name as the album extra to
 * NaatNameListViewActivity.
 */
package com.velvivik.junaidJamshed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.List;

public class AlbumsNamesActitvity extends Activity {

	/**
	 * Kept as a field so the click listener indexes the same list the adapter shows; no header
	 * rows are added, so the tapped position maps straight onto it.
	 */
	List<RecordModel> albums;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list_view);

		String khawaan = getIntent().getStringExtra(MainActivity.EXTRA_SELECTED_NAAT_KHAWAAN);
		albums = MyDatabaseHelper.getInstance(this).getAlbums(khawaan);

		ListView listView = (ListView) findViewById(R.id.listView);
		listView.setAdapter(new AlbumNamesArrayAdapter(this, albums));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(AlbumsNamesActitvity.this, NaatNameListViewActivity.class);
				intent.putExtra(MainActivity.EXTRA_SELECTED_NAAT_ALBUM, albums.get(position).getAlbums());
				startActivity(intent);
			}
		});
	}
}
