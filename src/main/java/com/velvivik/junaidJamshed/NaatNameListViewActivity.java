/*
 * Lists the naats of the album named in the launching intent and plays the tapped one. When its
 * audio file is not yet under the app's files directory, it fetches it first on a
 * DownloaderThread. A tap releases any current player, stores the target path in selectedFilePath,
 * then either plays at once or starts the download. activityHandler turns message codes defined in
 * MainActivity into UI: a spinner while connecting, a bar while downloading, playback on
 * completion, and a toast on cancel or error. Canceling the progress dialog sends the cancel code
 * back to the same handler, which interrupts the download thread.
 */
package com.velvivik.junaidJamshed;

import android.app.Activity;
import android.app.ProgressDialog;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class NaatNameListViewActivity extends Activity {

	/**
	 * Filled once in onCreate; the click listener indexes it by the tapped position.
	 */
	List<RecordModel> naats;

	// Progress dialog to show download and connecting progress
	private ProgressDialog progressDialog = null;

	// The thread that downloads the selected naat
	private Thread downloaderThread = null;

	private MediaPlayer mediaPlayer = null;
	/**
	 * Set on each tap and read again when MESSAGE_DOWNLOAD_COMPLETE arrives, which plays whatever
	 * path it holds then.
	 */
	private String selectedFilePath;

	// Handler that receives messages from the DownloaderThread
	public Handler activityHandler = new Handler() {

		public void handleMessage( Message msg ) {

			switch( msg.what ) {

				case MainActivity.MESSAGE_CONNECTING_STARTED:
					String url = (String)msg.obj;
					// Names longer than 16 characters are cut to their first 15 plus "...". A
					// 30-character URL shows as 18 characters, while a 16-character one is kept
					// whole.
					if( url.length() > 16 ) {
						url = url.substring( 0, 15 ) + "...";
					}
					showProgressDialog( R.string.progress_dialog_title_connecting,
							R.string.progress_dialog_message_prefix_connecting, url, ProgressDialog.STYLE_SPINNER, 0 );
					break;

				case MainActivity.MESSAGE_DOWNLOAD_STARTED:
					showProgressDialog( R.string.progress_dialog_title_downloading,
							R.string.progress_dialog_message_prefix_downloading, (String)msg.obj, ProgressDialog.STYLE_HORIZONTAL, msg.arg1 );
					break;

				case MainActivity.MESSAGE_UPDATE_PROGRESS_BAR:
					// Skips the update when no dialog is showing, for instance after a cancel has
					// dismissed it.
					if( progressDialog != null ) {
						progressDialog.setProgress( msg.arg1 );
					}
					break;

				case MainActivity.MESSAGE_DOWNLOAD_CANCELED:
					// user has canceled the download
					if( downloaderThread != null ) {
						// Interrupting only signals the thread; the dialog is dismissed and the
						// toast shown at once, without waiting for it to stop.
						downloaderThread.interrupt();
					}
					dismissCurrentProgressDialog();
					displayMessage( getString( R.string.user_message_download_canceled ) );
					break;

				case MainActivity.MESSAGE_DOWNLOAD_COMPLETE:
					dismissCurrentProgressDialog();
					play( selectedFilePath );
					break;

				case MainActivity.MESSAGE_ENCOUNTERED_ERROR:
					dismissCurrentProgressDialog();
					displayMessage( (String)msg.obj );
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list_view);

		String album = getIntent().getStringExtra(MainActivity.EXTRA_SELECTED_NAAT_ALBUM);
		naats = MyDatabaseHelper.getInstance(this).getNaats(album);

		ListView listView = (ListView) findViewById(R.id.listView);
		// The plain row layout shows each record's toString, which is the naat's name.
		listView.setAdapter(new ArrayAdapter<RecordModel>(this, android.R.layout.simple_list_item_1, naats));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				naatClicked(naats.get(position));
			}
		});
	}

	// plays the naat's audio, downloading it first when it is not on the phone yet
	void naatClicked(RecordModel naat) {
		stopPlaying();
		// The local path is appended with no separator, so it must begin with one: "/JJ/a.wav"
		// gives "<files>/JJ/a.wav".
		selectedFilePath = getFilesDir().getPath() + naat.getLocalPath();
		if (new File(selectedFilePath).exists()) {
			play(selectedFilePath);
		} else {
			MainActivity.isAudioDownloading = true;
			// The thread gets the server URL to fetch and the same local path that
			// selectedFilePath was built from.
			downloaderThread = new DownloaderThread(this, naat.getServerPath(), naat.getLocalPath());
			downloaderThread.start();
		}
	}

	private void play(String filePath) {
		// A new player is made on each call; naatClicked has already released the previous one
		// through stopPlaying.
		mediaPlayer = new MediaPlayer();
		try {
			mediaPlayer.setDataSource(filePath);
			// prepare is synchronous, so start runs only after the data source has loaded.
			mediaPlayer.prepare();
			mediaPlayer.start();
		} catch (IOException e) {
			// A failure is only logged; no message reaches the user, and the unprepared player
			// stays in mediaPlayer.
			Log.e("testing", "cannot play " + filePath, e);
		}
	}

	private void stopPlaying() {
		if (mediaPlayer != null) {
			mediaPlayer.release();
			// Nulling the field lets onDestroy and the next tap call this again without touching a
			// released player.
			mediaPlayer = null;
		}
	}

	@Override
	protected void onDestroy() {
		stopPlaying();
		super.onDestroy();
	}

	private void showProgressDialog( int titleId, int messagePrefixId, String name, int style, int maxValue ) {
		// Dismissing first keeps a single progress dialog, so the downloading bar replaces the
		// connecting spinner.
		dismissCurrentProgressDialog();
		progressDialog = new ProgressDialog( this );
		progressDialog.setTitle( getString( titleId ) );
		progressDialog.setMessage( getString( messagePrefixId ) + " " + name );
		progressDialog.setProgressStyle( style );
		// A spinner has no known end, while the horizontal bar tracks progress against maxValue.
		progressDialog.setIndeterminate( style == ProgressDialog.STYLE_SPINNER );
		progressDialog.setMax( maxValue );
		// Canceling the dialog, for example with the back key, delivers MESSAGE_DOWNLOAD_CANCELED
		// to activityHandler.
		progressDialog.setCancelMessage( Message.obtain( activityHandler, MainActivity.MESSAGE_DOWNLOAD_CANCELED ) );
		progressDialog.show();
	}

	private void dismissCurrentProgressDialog() {
		if( progressDialog != null ) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	private void displayMessage( String message ) {
		Toast.makeText( this, message, Toast.LENGTH_SHORT ).show();
	}
}
