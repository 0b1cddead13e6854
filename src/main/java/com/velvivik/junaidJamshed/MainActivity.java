package com.velvivik.junaidJamshed;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends Activity {

	public static final String EXTRA_MESSAGE = "com.example.myfirstapp.MESSAGE";
	public static final String	EXTRA_SELECTED_NAAT_ALBUM 			= "com.velvivik.junaidJamshed.EXTRA_SELECTED_NAAT_ALBUM";
	public static final String	EXTRA_SELECTED_NAAT_KHAWAAN 		= "com.velvivik.junaidJamshed.EXTRA_SELECTED_NAAT_KHAWAAN";
	public static final String	EXTRA_SELECTED_NAAT_NAAT 			= "com.velvivik.junaidJamshed.EXTRA_SELECTED_NAAT_NAAT";
	public static final String	EXTRA_SELECTED_NAAT_ID 				= "com.velvivik.junaidJamshed.EXTRA_SELECTED_NAAT_ID";
	public static final String	EXTRA_SELECTED_NAAT_LOCAL_PATH 		= "com.velvivik.junaidJamshed.EXTRA_SELECTED_NAAT_LOCAL_PATH";
	public static final String	EXTRA_SELECTED_NAAT_SERVER_PATH 	= "com.velvivik.junaidJamshed.EXTRA_SELECTED_NAAT_SERVER_PATH";
	public static final String	EXTRA_SELECTED_NAAT_FILE_LOCAL_PATH = "com.velvivik.junaidJamshed.EXTRA_SELECTED_NAAT_FILE_LOCAL_PATH";
	public static final String	EXTRA_SELECTED_NAAT_SELECTED_INDEX  = "com.velvivik.junaidJamshed.EXTRA_SELECTED_NAAT_SELECTED_INDEX";
	
	public static final String	APP_PACKAGE_NAME 					="com.velvivik.junaidJamshed";
	public static final String 	DATABASE_NAME 						= "JJNaatDataBase.sqlite";
	public static final String  AD_UNIT_ID                         = "ca-app-pub-XXXXXXXXXXXXXXXX/BANNER_UNIT_ID";
	public static final String  AD_UNIT_ID_INTERSTITIALS           = "ca-app-pub-XXXXXXXXXXXXXXXX/INTERSTITIAL_UNIT_ID";


	public static final int MESSAGE_CONNECTING_STARTED = 1004;
	public static final int MESSAGE_DOWNLOAD_STARTED   = 1000;
	public static final int MESSAGE_DOWNLOAD_COMPLETE  = 1001;
	public static final int MESSAGE_DOWNLOAD_CANCELED  = 1003;
	public static final int MESSAGE_UPDATE_PROGRESS_BAR= 1002;
	public static final int MESSAGE_ENCOUNTERED_ERROR  = 1005;


	public static final String installedDBVersion = "versionKey";
	private static String file_url ="http://files.example/JJ/JJNaatDataBase.sqlite";
	public static boolean isAudioDownloading = false;

	String OnServerDBVersion_;


	private static MainActivity thisActivity = null;

	// Progress dialog to show download and connecting progress
	private ProgressDialog progressDialog = null;

	// The thread that wraps the downloading logic
	private static Thread downloaderThread = null;
    MyDatabaseHelper m_dbHelper;
	SharedPreferences sharedpreferences_;

	public static final String MyPREFERENCES = "com.velvivik.junaidJamshed.MyPrefs";

	public static final int progress_bar_type = 0; 
	private ProgressDialog pDialog;

    private AdView adView;

	// Handler that receives messages from the thread
	public Handler activityHandler = new Handler() {
		
		public void handleMessage( Message msg ) {

			String pdTitle  = null;
			String pdMsg    = null;
			String userMsg  = null;

			switch( msg.what ) {

				case MESSAGE_CONNECTING_STARTED:

					if( msg.obj != null && msg.obj instanceof String ) {

						// get the URL that we are connecting to
						String url = (String)msg.obj;

						// truncate the url
						if( url.length() > 16 ) {
							String tUrl = url.substring( 0, 15 );
							tUrl += "...";
							url = tUrl;
						}

						// display a progress dialog
						pdTitle = thisActivity.getString( R.string.progress_dialog_title_connecting );
						pdMsg 	= thisActivity.getString( R.string.progress_dialog_message_prefix_connecting );
						pdMsg  	+= " " + url;

						dismissCurrentProgressDialog();
						progressDialog = new ProgressDialog( thisActivity );
						progressDialog.setTitle( pdTitle );
						progressDialog.setMessage( pdMsg );
						progressDialog.setProgressStyle( ProgressDialog.STYLE_SPINNER );
						progressDialog.setIndeterminate( true );
						Message newMsg 	= Message.obtain( this, MESSAGE_DOWNLOAD_CANCELED );
						progressDialog.setCancelMessage( newMsg );
						progressDialog.show();
					}

					break;

				case MESSAGE_DOWNLOAD_STARTED:

					// obj will be a string representing the file name
					if( msg.obj != null && msg.obj instanceof String ) {
						// retrieve the max progress
						int maxValue = msg.arg1;

						String fileName = (String)msg.obj;

						// display a progress dialog with a progress bar
						pdTitle = thisActivity.getString( R.string.progress_dialog_title_downloading );
						pdMsg 	= thisActivity.getString( R.string.progress_dialog_message_prefix_downloading );
						pdMsg  	+= " " + fileName;

						dismissCurrentProgressDialog();
						progressDialog = new ProgressDialog( thisActivity );
						progressDialog.setTitle( pdTitle );
						progressDialog.setMessage( pdMsg );
						progressDialog.setProgressStyle( ProgressDialog.STYLE_HORIZONTAL );
						progressDialog.setProgress( 0 );
						progressDialog.setMax( maxValue );
						Message newMsg 	= Message.obtain( this, MESSAGE_DOWNLOAD_CANCELED );
						progressDialog.setCancelMessage( newMsg );
						progressDialog.setCancelable( true );
						progressDialog.show();
					}

					break;
				case MESSAGE_UPDATE_PROGRESS_BAR:

					// we've received a progress update,
					// so let's update our progress bar
					if( progressDialog != null ) {
						int currentProgress = msg.arg1;
						progressDialog.setProgress( currentProgress );
					}

					// NOTE: don't forget to dismiss the dialog when the download completes
					//       or is canceled
					break;
				case MESSAGE_DOWNLOAD_CANCELED:

					// user has canceled the download
					if( downloaderThread != null ) {
						downloaderThread.interrupt();
					}

					dismissCurrentProgressDialog();
					userMsg = getString( R.string.user_message_download_canceled );
					displayMessage( userMsg );

					break;
				case MESSAGE_DOWNLOAD_COMPLETE:
 
					// remove the progress dialog
					dismissCurrentProgressDialog();

					userMsg = getString( R.string.user_message_download_complete );
					displayMessage( userMsg );
					
					if(sharedpreferences_.contains(installedDBVersion))
			        {
						// store the server DB version as the installed one
						 sharedpreferences_.edit().putString(installedDBVersion,OnServerDBVersion_).commit();

			        }
			        else
			        {
						//no db version exists(first time download) so mark the db 1st vesrion in prefs
			        	 sharedpreferences_.edit().putString(installedDBVersion,"0").commit();
			        }

					break;

				case MESSAGE_ENCOUNTERED_ERROR:

					if( msg.obj != null && msg.obj instanceof String )
					{
						String errorMessage = (String)msg.obj;
						dismissCurrentProgressDialog();
						displayMessage( errorMessage );
					}
				
					break;
			}
		}
	};


protected void onCreate( Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		sharedpreferences_ = getSharedPreferences(MyPREFERENCES,
				Context.MODE_PRIVATE);

		isAudioDownloading=false;
		thisActivity = this;

		// initialize class members; a running download outlives the screen
		progressDialog = null;

		setContentView(R.layout.activity_main);

		AppRater.app_launched(this);

        m_dbHelper =  MyDatabaseHelper.getInstance(this);

        // add the AdMob banner
        addAdmobView();

	}

    private void addAdmobView() {

        adView = new AdView(this);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(AD_UNIT_ID);
        LinearLayout layout = (LinearLayout)findViewById(R.id.admoblinearLayout); // Main Layout on which Admob ad would be placed.
        layout.addView(adView);
        AdRequest adRequest=new AdRequest.Builder().build();
        adView.loadAd(adRequest);

    }


    public void PostVersionCall() {
		final String SERVERURL = "http://files.example/php/JJNaatsVersionHandler.php";
		 new LongOperation().execute(SERVERURL);

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();

		String databaseName = getDatabasePath(DATABASE_NAME).getPath();


		final File userDBfile = new File(databaseName);
		if (!userDBfile.exists()) {
			downloadDB();
		}  else {
			PostVersionCall();
		}

	}
	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	// fired when user clicks View button
	public void nextButtonClicked(View view) 
	{
		String databasename = getDatabasePath(DATABASE_NAME).getPath();

		final File userDBfile = new File(databasename);
		if (!userDBfile.exists()) {

			 Toast.makeText(this, "Please Connect to internet this time only.", Toast.LENGTH_SHORT).show();
		} else {
		//Declare the intent variable
		Log.e("MyTagGoesHere", "NakhwaanViewButtonClicked");

		Intent intent = new Intent(getApplicationContext(),
				AlbumsNamesActitvity.class);


			intent.putExtra(MainActivity.EXTRA_SELECTED_NAAT_KHAWAAN, "Junaid Jamshed");
			startActivity(intent);

	 }
	}


	// fired when user clicks Info button
	public void infoButtonClicked(View view)
	{
		//Declare the intent variable
		Log.e("MyTagGoesHere", "infoButtonClicked");

		Intent i = new Intent(this, infoAcitivity.class);
		startActivity(i);

	}


	public void downloadDB ()
	{
		isAudioDownloading = false;
		if( downloaderThread != null && downloaderThread.isAlive() ) {
			return;
		}

			// start the Thread that downloads the specified file
			downloaderThread = new DownloaderThread( thisActivity, file_url );
			downloaderThread.start();

	}

	private class LongOperation  extends AsyncTask<String, Void, Void>{

		// Required initialization

		private final HttpClient Client = new DefaultHttpClient();
		private String Content;
		private String Error = null;
		private ProgressDialog Dialog = new ProgressDialog(MainActivity.this);
		String data = "";
		int sizeData = 0;

		protected void onPreExecute() {
            // NOTE: You can call UI Element here.

			//Start Progress Dialog (Message)
			Dialog.setMessage("Please wait..");
			Dialog.show();
		}

		// Call after onPreExecute method
		protected Void doInBackground(String... urls) {

				BufferedReader reader = null;

				// Send data
				try
				{

					// Defined URL  where to send data
					URL url = new URL(urls[0]);

					// Send POST data request

					URLConnection conn = url.openConnection();
					conn.setDoOutput(true);
					OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
					wr.write( data );
					wr.flush();

					// Get the server response

					reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
					StringBuilder sb = new StringBuilder();
					String line = null;

					// Read Server Response
					while((line = reader.readLine()) != null)
					{
						// Append server response in string
						sb.append(line + "");
					}

					// Append Server Response To Content String
					Content = sb.toString();
			}
			catch(Exception ex)
			{
				Error = ex.toString();
			}
			finally
			{
				try
				{

					reader.close();
				}

				catch(Exception ex) {}
			}


			return null;
		}

		protected void onPostExecute(Void unused)
		{
			// NOTE: You can call UI Element here.

			// Close progress dialog
			Dialog.dismiss();

			if (Error != null)
			{
				Log.e("Output", Error);

			}
			else
			{

				try {

					JSONObject jsonResponse = new JSONObject(Content);
					OnServerDBVersion_ = jsonResponse.optString("naatApp");

					if (sharedpreferences_.contains(installedDBVersion)) {

						String onClientVersion= sharedpreferences_.getString(installedDBVersion, "");

						if (!onClientVersion.equals(OnServerDBVersion_)) {

							 thisActivity.downloadDB ();
							 Toast.makeText(thisActivity, "Downloading Version===" +OnServerDBVersion_, Toast.LENGTH_SHORT).show();


						}

					} else {

						thisActivity.downloadDB ();
						Toast.makeText(thisActivity, "Downloading Version===" +OnServerDBVersion_, Toast.LENGTH_SHORT).show();

					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	
	/**
	 * Dimisses the progress dialog currently on the screen
	 */
	public void dismissCurrentProgressDialog() {
		if( progressDialog != null ) {
			progressDialog.hide();
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * Displays a message
	 * 
	 * @param message the message to be displayed
	 */
	public void displayMessage( String message ) {
		if( message != null ) {
			Toast.makeText( thisActivity, message, Toast.LENGTH_SHORT ).show();
		}
	}

}
