/*
 * Covers two screens. For the error log, it writes two entries through TimestampService.logError,
 * deletes one through its row checkbox and the rest through select-all, and checks both the
 * database and the list adapter. For About, it clicks each of six menu rows and checks the action
 * and URI scheme of the intent started. It then rebuilds the screen with the static restricted
 * flag set, where row 0's label and store link change. The flag is shared across tests, so
 * tearDown resets it.
 */
package com.garretra.videotimestamp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garretra.videotimestamp.preferences.ErrorLogDatabase;
import com.garretra.videotimestamp.resources.R;
import com.garretra.videotimestamp.settings.StorageConstants;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Jobs 9 and 11: the error log's select, select-all and delete; the About rows. */
@RunWith(RobolectricTestRunner.class)
public class ErrorLogAboutTest {

	@After
	public void tearDown() {
		// Static state outlives the test; a failed assertion after the flag is set would otherwise
		// leave later tests seeing restricted mode.
		StorageConstants.restricted = false;
	}

	@Test
	public void errorLogSelectAndDelete() {
		// A second handle on the same store, used only to see what the screen's deletes left.
		ErrorLogDatabase db = new ErrorLogDatabase(RuntimeEnvironment.getApplication());
		TimestampService.logError("/videos/a.mp4", "first failure", RuntimeEnvironment.getApplication());
		TimestampService.logError("/videos/b.mp4", "second failure", RuntimeEnvironment.getApplication());
		ErrorLogActivity log = Robolectric.buildActivity(ErrorLogActivity.class).setup().get();
		ListView list = log.findViewById(R.id.listViewVideos);
		// getChildAt works because setup laid out the list; row 0 is expected to hold the first
		// logged entry.
		View row = list.getChildAt(0);
		String shown = ((TextView) row.findViewById(R.id.textViewMessage)).getText().toString();
		// Only the end of the shown text must match the message, leaving any prefix free; the text
		// itself is the failure message.
		assertTrue(shown, shown.endsWith("first failure"));
		((ErrorLogActivity.ErrorItemHolder) row.getTag()).checkBox.performClick();
		log.findViewById(R.id.deleteBtn).performClick();
		// Two entries minus the one checked leaves 1, and it must be the second.
		assertEquals(1, db.getAllEntries().size());
		assertTrue(db.getAllEntries().get(0).getMessage().endsWith("second failure"));
		log.findViewById(R.id.checkBoxSelectAll).performClick();
		log.findViewById(R.id.deleteBtn).performClick();
		assertEquals(0, db.getAllEntries().size());
		// An adapter count of zero shows the list itself was refreshed, not just the database.
		assertEquals(0, list.getAdapter().getCount());
	}

	private static Intent clickAboutRow(AboutUsActivity about, int row) {
		// performItemClick returns false when no item listener is set, so an unwired list fails
		// here.
		assertTrue(shadowOf((ListView) about.findViewById(R.id.listViewMenus)).performItemClick(row));
		return shadowOf(about).getNextStartedActivity();
	}

	private static String rowLabel(AboutUsActivity about, int row) {
		ListView list = about.findViewById(R.id.listViewMenus);
		return ((TextView) list.getChildAt(row).findViewById(R.id.textViewName)).getText().toString();
	}

	@Test
	public void aboutRowsFireTheirIntents() {
		AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
		assertTrue(((TextView) about.findViewById(R.id.versionName)).getText().toString().endsWith(" 1.0"));
		assertEquals(about.getString(R.string.rate), rowLabel(about, 0));
		Intent rate = clickAboutRow(about, 0);
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		assertEquals("market://details?id=" + about.getPackageName(), rate.getDataString());
		// Slot 0 is null because row 0 is checked separately above, and the loop starts at 1.
		String[] actions = { null, Intent.ACTION_VIEW, Intent.ACTION_SENDTO, Intent.ACTION_VIEW, Intent.ACTION_VIEW,
				Intent.ACTION_SEND };
		// A null scheme means the intent has no data URI, as for row 5's ACTION_SEND.
		String[] schemes = { null, "http", "mailto", "market", "http", null };
		for (int row = 1; row < 6; row++) {
			Intent intent = clickAboutRow(about, row);
			assertEquals(actions[row], intent.getAction());
			assertEquals(schemes[row], intent.getScheme());
		}

		StorageConstants.restricted = true;
		about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
		assertEquals(about.getString(R.string.upgrade), rowLabel(about, 0));
		// Unlike row 0 above, restricted mode is expected to link to this fixed package name
		// rather than about.getPackageName().
		assertEquals("market://details?id=com.garretra.videotimestamp", clickAboutRow(about, 0).getDataString());
	}
}
