/*
 * Checks ErrorLogDatabase's three stores against a Robolectric application: error entries written
 * by TimestampService.logError, start times saved per video path, and custom date formats. Error
 * entries are read back through both getErrorLogs and getAllEntries and then removed through both
 * deleteEntry and delete. Format ids are handed out from 1000, and a stored format is read again
 * when the application's onCreate runs after Preferences.customFormats is cleared, which stands
 * for a restart.
 */
package com.garretra.videotimestamp.preferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.garretra.videotimestamp.TimestampService;
import com.garretra.videotimestamp.settings.DateFormatEntry;
import com.garretra.videotimestamp.settings.ErrorLogEntry;
import com.garretra.videotimestamp.settings.Preferences;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ErrorLogDatabaseTest {

	/**
	 * Each test builds its own ErrorLogDatabase on this application.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void loggedErrorReadsBackUnderEveryReaderAndIsDeletedById() {
		TimestampService.logError("/sd/a clip.mp4", "boom", app);
		TimestampService.logError("/sd/b.mp4", "bang", app);
		ErrorLogDatabase db = new ErrorLogDatabase(app);
		ArrayList<ErrorLogEntry> logs = db.getErrorLogs();
		assertEquals(2, logs.size());
		ErrorLogEntry e = logs.get(0);
		// Entries come back in insertion order, the first with id 1 and the second with key 2.
		assertEquals(1, e.getId());
		assertEquals(2, logs.get(1).getKey());
		// The message and tag are stored with a prefix ending in ": ", while getVideoPath returns
		// the bare path; the header, title and details readers return the message, tag and
		// timestamp.
		assertTrue(e.getMessage(), e.getMessage().endsWith(": boom"));
		assertEquals(e.getMessage(), e.getHeader());
		assertTrue(e.getTag(), e.getTag().endsWith(": /sd/a clip.mp4"));
		assertEquals(e.getTag(), e.getTitle());
		assertNotNull(e.getTimestamp());
		assertEquals(e.getTimestamp(), e.getDetails());
		assertEquals("/sd/a clip.mp4", e.getVideoPath());

		// deleteEntry and delete each remove one entry by id; after both, nothing is left.
		db.deleteEntry(1);
		assertEquals(2, db.getAllEntries().get(0).getId());
		db.delete(2);
		assertTrue(db.getErrorLogs().isEmpty());
	}

	@Test
	public void startTimeSavedForPathComesBackOncePerPath() {
		ErrorLogDatabase db = new ErrorLogDatabase(app);
		db.saveStartTime("/sd/v.mp4", 1000L);
		// A second save for the same path replaces the first, so one entry remains, holding the
		// later time.
		db.saveStartTime("/sd/v.mp4", 1600000000123L);
		Hashtable<String, Long> times = db.getStartTimes();
		assertEquals(1, times.size());
		assertEquals(Long.valueOf(1600000000123L), times.get("/sd/v.mp4"));
	}

	@Test
	public void customFormatNumberedFrom1000IsUsedAfterRestart() {
		ErrorLogDatabase db = new ErrorLogDatabase(app);
		// The first format id is 1000, and it moves on only once a format has been added.
		assertEquals(1000, db.getNextFormatId());
		DateFormatEntry format = new DateFormatEntry();
		format.setId(db.getNextFormatId());
		format.setPattern("'day' D, yyyy");
		db.addDateFormat(format);
		assertEquals(1001, db.getNextFormatId());
		Preferences.setDateTimeFormat(1000);

		// Clearing the list means formatDate can find id 1000 only if onCreate reloads it from the
		// database.
		Preferences.customFormats = null; // a restart
		app.onCreate();
		// A fixed instant keeps the expected text independent of when the test runs.
		Date date = new Date(1600000000000L);
		assertEquals(new SimpleDateFormat("'day' D, yyyy", Locale.US).format(date),
				Preferences.formatDate(date, Preferences.getDateTimeFormat()));
	}
}
