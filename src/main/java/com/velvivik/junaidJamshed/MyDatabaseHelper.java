package com.velvivik.junaidJamshed;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

// Reads the naat database that MainActivity downloads from the server; the app creates no schema.
// The file is opened at each query only, so a newer download is read and a missing one is not created.
public class MyDatabaseHelper {

	private final Context context;

	private MyDatabaseHelper(Context context) {
		this.context = context.getApplicationContext();
	}

	public static MyDatabaseHelper getInstance(Context context) {
		return new MyDatabaseHelper(context);
	}

	// each album of the khawaan once, in the database's order
	public List<RecordModel> getAlbums(String khawaan) {
		return query("SELECT *, MIN(id) FROM Naats WHERE khawaan = ? GROUP BY album ORDER BY MIN(id)", khawaan);
	}

	public List<RecordModel> getNaats(String album) {
		return query("SELECT * FROM Naats WHERE album = ? ORDER BY id", album);
	}

	private List<RecordModel> query(String sql, String value) {
		List<RecordModel> records = new ArrayList<RecordModel>();
		SQLiteDatabase db = SQLiteDatabase.openDatabase(context.getDatabasePath(MainActivity.DATABASE_NAME).getPath(),
				null, SQLiteDatabase.OPEN_READONLY);
		Cursor cursor = db.rawQuery(sql, new String[] { value });
		while (cursor.moveToNext()) {
			records.add(new RecordModel(cursor.getString(cursor.getColumnIndexOrThrow("album")),
					cursor.getString(cursor.getColumnIndexOrThrow("naat")),
					cursor.getString(cursor.getColumnIndexOrThrow("server_path")),
					cursor.getString(cursor.getColumnIndexOrThrow("local_path"))));
		}
		cursor.close();
		db.close();
		return records;
	}
}
