/*
 * Holds one row's album, naat name, server URL and local path as fixed strings. MyDatabaseHelper
 * fills it, and the list activities read it.
 */
package com.velvivik.junaidJamshed;

// One row of the downloaded database's Naats table
public class RecordModel {

	private final String albums;
	private final String naat;
	private final String serverPath;
	private final String localPath;

	public RecordModel(String albums, String naat, String serverPath, String localPath) {
		this.albums = albums;
		this.naat = naat;
		this.serverPath = serverPath;
		this.localPath = localPath;
	}

	public String getAlbums() {
		return albums;
	}

	public String getNaat() {
		return naat;
	}

	public String getServerPath() {
		return serverPath;
	}

	public String getLocalPath() {
		return localPath;
	}

	/**
	 * ArrayAdapter rows and the tests' getItemAtPosition(...).toString() both rely on this
	 * returning the naat's name.
	 */
	@Override
	public String toString() {
		return naat;
	}
}
