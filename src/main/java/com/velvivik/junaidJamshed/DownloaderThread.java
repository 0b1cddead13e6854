/*
 * Downloads one URL on a background thread into a local file and reports each stage as a message
 * to a parent activity's handler: connecting, started with the size in KB, progress per chunk,
 * then complete or error. The static MainActivity.isAudioDownloading flag, read at every report,
 * picks the audio-list activity (target under its files directory) or MainActivity (target is the
 * database file). Bytes go to a ".part" sibling that replaces the target only after an
 * uninterrupted full read.
 */
package com.velvivik.junaidJamshed;

import android.os.Message;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class DownloaderThread extends Thread {

	/**
	 * Only one of these is set, by whichever constructor ran; run() chooses by
	 * MainActivity.isAudioDownloading, so that flag must match the constructor used or the unset
	 * field is dereferenced.
	 */
	private MainActivity mainParentActivity;
	private NaatNameListViewActivity audioParentActivity;
	/**
	 * Stays empty when a null URL is passed, so new URL fails and the bad-URL error is reported.
	 */
	private String downloadUrl 		= "";
	/**
	 * Appended directly to the files directory path, so it must begin with '/'; its last '/' marks
	 * where the folder part ends.
	 */
	private String localPath_;

	/**
	 * Sizes both the read buffer and the output buffer, so it bounds the bytes between progress
	 * messages.
	 */
	private static final int DOWNLOAD_BUFFER_SIZE = 4096;

	/**
	 * Database download: no local path, the target is MainActivity's database file.
	 */
	public DownloaderThread( MainActivity inParentActivity, String inUrl ) {
		if( inUrl != null ) {
			downloadUrl = inUrl;
		}
		this.mainParentActivity = inParentActivity;
	}
	
	public DownloaderThread( NaatNameListViewActivity inParentActivity, String inUrl , String localPath) {
		if( inUrl != null ) {
			downloadUrl = inUrl;
		}
		if (localPath != null) {
			this.localPath_=localPath;
		}
		this.audioParentActivity = inParentActivity;
	}

	public void run() {

		Message msg;
		File partFile = null;
		BufferedInputStream inStream = null;
		BufferedOutputStream outStream = null;

		// immediately notify the UI that we have started connecting...
		if(MainActivity.isAudioDownloading) {
			msg = Message.obtain( audioParentActivity.activityHandler,
					MainActivity.MESSAGE_CONNECTING_STARTED, 0, 0, downloadUrl);
			audioParentActivity.activityHandler.sendMessage( msg );
		}else{
			msg = Message.obtain( mainParentActivity.activityHandler,
					MainActivity.MESSAGE_CONNECTING_STARTED, 0, 0, downloadUrl);
			mainParentActivity.activityHandler.sendMessage( msg );
		}

		try {
			// create the URL object
			URL url = new URL( downloadUrl );
	        URLConnection conn = url.openConnection();
	        conn.setUseCaches( false );

	        // determine file length
	        int fileSize =  conn.getContentLength();

	        // determine file name
	        String fileName = "file.bin";
	        // Name is the text after the last '/', used only in the dialog text, not the saved
	        // path; "…/JJ/JJNaatDataBase.sqlite" gives "JJNaatDataBase.sqlite", while a URL ending
	        // in '/' gives "" and falls back to "file.bin".
	        int pos = url.toString().lastIndexOf( '/' );
	        if( pos >= 0 ) {
	        	fileName = url.toString().substring( pos + 1 );
	        }

	        if( fileName.equals( "" )) {
	        	fileName = "file.bin";	// if filename is blank use a some filename
	        }

	        // notify download start and display filename
	        int fileSizeInKB = fileSize / 1024;
	        
	        // getContentLength returns -1 when unknown, and integer division makes that 0;
	        // 5,000,000 bytes becomes 4882, the progress bar maximum.
	        if(MainActivity.isAudioDownloading) {
	        	// Notify UI about the size of the file we are about to download and its name
		        msg = Message.obtain( audioParentActivity.activityHandler,
						MainActivity.MESSAGE_DOWNLOAD_STARTED, fileSizeInKB, 0, fileName);
		        audioParentActivity.activityHandler.sendMessage( msg );
	        }else{
	        	msg = Message.obtain( mainParentActivity.activityHandler,
						MainActivity.MESSAGE_DOWNLOAD_STARTED,fileSizeInKB, 0, fileName);
		        mainParentActivity.activityHandler.sendMessage( msg );
	        }
	        

	        // start download
	        inStream = new BufferedInputStream( conn.getInputStream() );
	        
	        String filePath;
	        
	        
	        File directory;

	        // The folder is cut at the last '/'; e.g. ".../files" + "/album/naat.mp3" gives folder
	        // ".../files/album". The database folder is built from the package name instead.
	        if(MainActivity.isAudioDownloading) {
	        	filePath = audioParentActivity.getFilesDir().getPath() + localPath_;
	        	String DirPath = filePath.substring(0, filePath.lastIndexOf('/'));
	        	Log.d("testing", "download path 111 = " + filePath);
	        	 directory = new File(DirPath);
	        }else{
	    	        filePath = mainParentActivity.getDatabasePath(MainActivity.DATABASE_NAME).getPath();
	    	        Log.d("testing", "download path = " + filePath);
	    	         directory = new File("/data/data/"+MainActivity.APP_PACKAGE_NAME+"/databases");
	        }
	        
	        	// have the object build the directory structure, if needed.
	            if ( !directory.exists()) {
	                directory.mkdirs();
	            }

	        File outFile = new File(filePath);
	        // download beside the file and put it in place only when complete
	        partFile = new File(filePath + ".part");
	        // Writing beside the target keeps the existing file intact until the whole stream has
	        // arrived.
	        FileOutputStream fileStream= new FileOutputStream(partFile);
	        outStream = 
	        	new BufferedOutputStream( fileStream, DOWNLOAD_BUFFER_SIZE );
	        byte[] data = new byte[DOWNLOAD_BUFFER_SIZE];
	        int bytesRead = 0;
	        int totalRead = 0;
	        
		    // Stops at end of stream (read returns -1) or once the thread is interrupted, which
		    // MainActivity's cancel message triggers; interruption is checked before each read.
		    while( !isInterrupted() && (bytesRead = inStream.read( data, 0, data.length )) >= 0 ) {
		        outStream.write( data, 0, bytesRead );

		        // update progress bar
		        totalRead += bytesRead;
		        // Cumulative whole KB, the unit of the maximum; three 4096-byte reads give
		        // 12288/1024 = 12.
		        int totalReadInKB = totalRead / 1024;
		        
		        if(MainActivity.isAudioDownloading) {
		        	 msg = Message.obtain( audioParentActivity.activityHandler,
							MainActivity.MESSAGE_UPDATE_PROGRESS_BAR, totalReadInKB, 0 );
			        audioParentActivity.activityHandler.sendMessage( msg );
		        }else {
		        	 msg = Message.obtain( mainParentActivity.activityHandler,
							MainActivity.MESSAGE_UPDATE_PROGRESS_BAR, totalReadInKB, 0 );
			        mainParentActivity.activityHandler.sendMessage( msg );
		        }
		       
		    }

		    // Closing before the rename flushes the last buffered bytes into the .part file.
		    outStream.close();
			fileStream.close();
		    inStream.close();

		    // A cancelled download sends no further message from here.
		    if( isInterrupted()) {
		    	// the download was canceled, so let's delete the partially downloaded file
				partFile.delete();
		    }
		    else {
		    	// The rename comes before the completion message, so MainActivity's handler
		    	// records the new database version in preferences only after the move is
		    	// attempted.
		    	partFile.renameTo(outFile);
		        // notify completion
		    	if(MainActivity.isAudioDownloading){
		    		msg = Message.obtain( audioParentActivity.activityHandler,
							MainActivity.MESSAGE_DOWNLOAD_COMPLETE );
			        audioParentActivity.activityHandler.sendMessage( msg );
		        }else{
		        	msg = Message.obtain( mainParentActivity.activityHandler,
							MainActivity.MESSAGE_DOWNLOAD_COMPLETE );
			        mainParentActivity.activityHandler.sendMessage( msg );
		        }
		        
		    }
		}
		catch( MalformedURLException urlEx ) {
			// Each catch maps its exception to a string resource sent as an error message; the
			// specific catches must precede the general one.
			String errMsg;
			if(MainActivity.isAudioDownloading){
				errMsg = audioParentActivity.getString( R.string.error_message_bad_url );
				msg = Message.obtain( audioParentActivity.activityHandler,
						MainActivity.MESSAGE_ENCOUNTERED_ERROR, 0, 0, errMsg );
				audioParentActivity.activityHandler.sendMessage( msg );
	        }else{
	        	errMsg = mainParentActivity.getString( R.string.error_message_bad_url);
	        	msg = Message.obtain( mainParentActivity.activityHandler,
						MainActivity.MESSAGE_ENCOUNTERED_ERROR, 0, 0, errMsg );
				mainParentActivity.activityHandler.sendMessage( msg );
	        }
			
		}
		catch( FileNotFoundException fnfEx ) {
			// Raised when the .part file cannot be opened, or by an HTTP connection whose resource
			// is missing.
			String errMsg;
			if(MainActivity.isAudioDownloading){
				errMsg = audioParentActivity.getString( R.string.error_message_file_not_found );
				 msg = Message.obtain( audioParentActivity.activityHandler,
							MainActivity.MESSAGE_ENCOUNTERED_ERROR, 0, 0, errMsg );
			        audioParentActivity.activityHandler.sendMessage( msg );
	        }else{
	        	errMsg = mainParentActivity.getString( R.string.error_message_file_not_found );
	        	 msg = Message.obtain( mainParentActivity.activityHandler,
							MainActivity.MESSAGE_ENCOUNTERED_ERROR, 0, 0, errMsg );
			        mainParentActivity.activityHandler.sendMessage( msg );
	        }
			
		}
		catch( Exception ex ) {
			String errMsg;
			if(MainActivity.isAudioDownloading){
				errMsg = audioParentActivity.getString( R.string.error_message_general );
				 msg = Message.obtain( audioParentActivity.activityHandler,
							MainActivity.MESSAGE_ENCOUNTERED_ERROR, 0, 0, errMsg );
			        audioParentActivity.activityHandler.sendMessage( msg );
	        }else{
	        	errMsg = mainParentActivity.getString( R.string.error_message_general );
	        	 msg = Message.obtain( mainParentActivity.activityHandler,
							MainActivity.MESSAGE_ENCOUNTERED_ERROR, 0, 0, errMsg );
			        mainParentActivity.activityHandler.sendMessage( msg );
	        }
			
		}
		finally {
			// Covers exits before the normal close; errors from closing a second time are ignored.
			try {
				if( outStream != null ) {
					outStream.close();
				}
				if( inStream != null ) {
					inStream.close();
				}
			}
			catch( Exception ex ) {}
			// Removes a leftover .part after an error or a failed rename; after a successful
			// rename nothing remains at that path.
			if( partFile != null ) {
				partFile.delete();
			}
		}
	}
}
