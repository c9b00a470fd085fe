/*
 * Saves rows by insert-or-replace on the primary key, so saving an existing id or path overwrites
 * the old row. Readers walk a cursor ordered by id and read columns by position, so the column
 * order in onCreate must match the getters. SQLite does not assign ids here: callers take one from
 * getNextId or getNextFormatId and put it in the entry before saving.
 */
package com.garretra.videotimestamp.preferences;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.garretra.videotimestamp.settings.DateFormatEntry;
import com.garretra.videotimestamp.settings.ErrorLogEntry;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * The app's one database: error-log entries, the start time saved per video path and the
 * user-defined date formats (ids from 1000). Each call opens the database and closes it again.
 */
public class ErrorLogDatabase extends SQLiteOpenHelper {

	public ErrorLogDatabase(Context context) {
		// Version 1: onCreate builds the tables only when the file does not exist yet.
		super(context, "videotimestamp.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE error_log (id INTEGER PRIMARY KEY, message TEXT, tag TEXT, timestamp TEXT, path TEXT)");
		db.execSQL("CREATE TABLE start_time (path TEXT PRIMARY KEY, millis INTEGER)");
		db.execSQL("CREATE TABLE date_format (id INTEGER PRIMARY KEY, pattern TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/** One more than the table's largest id, and never below first. */
	private int nextId(String table, int first) {
		// MAX(id) over an empty table gives one row holding NULL, which isNull catches. Examples:
		// empty date_format gives 1000, a largest id of 1005 gives 1006, and error_log with
		// largest id 3 gives 4.
		Cursor c = getReadableDatabase().rawQuery("SELECT MAX(id) FROM " + table, null);
		int next = c.moveToFirst() && !c.isNull(0) ? Math.max(c.getInt(0) + 1, first) : first;
		c.close();
		// Closes the helper's database, so the next call opens it again.
		close();
		return next;
	}

	/**
	 * Leaves the database open; the caller closes the cursor and then the helper.
	 */
	private Cursor query(String table, String orderBy) {
		return getReadableDatabase().query(table, null, null, null, null, null, orderBy);
	}

	private void replace(String table, ContentValues values) {
		getWritableDatabase().insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
		close();
	}

	public int getNextId() {
		return nextId("error_log", 1);
	}

	public void save(ErrorLogEntry entry) {
		ContentValues values = new ContentValues();
		// The id comes from the entry, so reusing an id replaces the older row.
		values.put("id", entry.getId());
		values.put("message", entry.getMessage());
		values.put("tag", entry.getTag());
		values.put("timestamp", entry.getTimestamp());
		values.put("path", entry.getVideoPath());
		replace("error_log", values);
	}

	public ArrayList<ErrorLogEntry> getAllEntries() {
		ArrayList<ErrorLogEntry> entries = new ArrayList<ErrorLogEntry>();
		Cursor c = query("error_log", "id");
		while (c.moveToNext()) {
			ErrorLogEntry entry = new ErrorLogEntry();
			// Indexes follow onCreate's column order; the tag column goes to setFileInfo and the
			// path column to setFilePath.
			entry.setId(c.getInt(0));
			entry.setMessage(c.getString(1));
			entry.setFileInfo(c.getString(2));
			entry.setTimestamp(c.getString(3));
			entry.setFilePath(c.getString(4));
			entries.add(entry);
		}
		c.close();
		close();
		return entries;
	}

	public ArrayList<ErrorLogEntry> getErrorLogs() {
		return getAllEntries();
	}

	public void deleteEntry(int id) {
		getWritableDatabase().delete("error_log", "id = ?", new String[] { String.valueOf(id) });
		close();
	}

	public void delete(int id) {
		deleteEntry(id);
	}

	public int getNextFormatId() {
		return nextId("date_format", 1000);
	}

	public void addDateFormat(DateFormatEntry entry) {
		ContentValues values = new ContentValues();
		values.put("id", entry.getId());
		values.put("pattern", entry.getPattern());
		replace("date_format", values);
	}

	public ArrayList<DateFormatEntry> getDateFormats() {
		ArrayList<DateFormatEntry> formats = new ArrayList<DateFormatEntry>();
		Cursor c = query("date_format", "id");
		while (c.moveToNext()) {
			DateFormatEntry entry = new DateFormatEntry();
			entry.setId(c.getInt(0));
			entry.setPattern(c.getString(1));
			formats.add(entry);
		}
		c.close();
		close();
		return formats;
	}

	public Hashtable<String, Long> getStartTimes() {
		Hashtable<String, Long> times = new Hashtable<String, Long>();
		// No order is asked for; a path saved twice keeps only its later millis, since path is the
		// key.
		Cursor c = query("start_time", null);
		while (c.moveToNext())
			times.put(c.getString(0), c.getLong(1));
		c.close();
		close();
		return times;
	}

	public void saveStartTime(String path, long millis) {
		ContentValues values = new ContentValues();
		values.put("path", path);
		values.put("millis", millis);
		replace("start_time", values);
	}
}
