/*
 * Checks the six-row main menu and the trial screen, which is expected to share that list.
 * rowsOpenTheirScreens follows row 0 through KnownLimitationsActivity, whose "don't show again"
 * tick makes a later row 0 open AlbumsActivity directly, then checks rows 3 to 5.
 * processingAndShareRows points the video folder at a temp directory and expects toasts from rows
 * 1 and 2 until a file named with _AAVTS exists; row 2 then shows a dialog whose positive button
 * views that file. The trial test counts against a media provider with no rows and a stored
 * counter.
 */
package com.garretra.videotimestamp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.ListView;

import com.garretra.middletier.utility.PreferenceUtils;
import com.garretra.videotimestamp.resources.R;
import com.garretra.videotimestamp.settings.Preferences;
import com.garretra.videotimestamp.settings.StorageConstants;
import com.garretra.videotimestamp.trial.TrialActivity;

import java.io.File;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** Jobs 2 and 12: the main screen's six rows, the trial limit, sharing the newest video. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * A fresh folder per test, deleted afterwards, so files made here never reach another test.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** The media store, here with no stamped video in it. */
	public static class NoVideos extends ContentProvider {
		public boolean onCreate() { return true; }
		/**
		 * An empty cursor with the requested columns, so callers see zero rows rather than null.
		 */
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return new MatrixCursor(p); }
		public String getType(Uri u) { return null; }
		public Uri insert(Uri u, ContentValues v) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	@After
	public void tearDown() {
		// Same reset as elsewhere: the static flag would otherwise leak into later tests.
		StorageConstants.restricted = false;
	}

	private static Intent clickRow(Activity activity, int row) {
		ListView list = activity.findViewById(R.id.listViewMenus);
		// Checking six rows on every click also catches a row being added or removed.
		assertEquals(6, list.getAdapter().getCount());
		assertTrue(shadowOf(list).performItemClick(row));
		// Lets starts posted by the click land before the read; null comes back when nothing was
		// started.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(activity).getNextStartedActivity();
	}

	private static String target(Intent intent) {
		return intent.getComponent().getClassName();
	}

	@Test
	public void rowsOpenTheirScreens() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Intent limits = clickRow(main, 0);
		assertEquals(KnownLimitationsActivity.class.getName(), target(limits));
		// The trial extra must travel on both paths: through the limitations screen here and
		// straight to the albums below.
		assertTrue(limits.hasExtra("trialVideoLeft"));
		KnownLimitationsActivity known = Robolectric.buildActivity(KnownLimitationsActivity.class, limits).setup().get();
		((CheckBox) known.findViewById(R.id.checkBoxDontShowAgain)).setChecked(true);
		known.findViewById(R.id.buttonOK).performClick();
		assertEquals(AlbumsActivity.class.getName(), target(shadowOf(known).getNextStartedActivity()));
		assertTrue(known.isFinishing());
		// "Don't show again": straight to the albums from now on.
		Intent albums = clickRow(main, 0);
		assertEquals(AlbumsActivity.class.getName(), target(albums));
		assertTrue(albums.hasExtra("trialVideoLeft"));
		assertEquals(SettingsActivity.class.getName(), target(clickRow(main, 3)));
		assertEquals(ErrorLogActivity.class.getName(), target(clickRow(main, 4)));
		assertEquals(AboutUsActivity.class.getName(), target(clickRow(main, 5)));
	}

	@Test
	public void processingAndShareRows() throws Exception {
		// Set before the activity is built so the screen looks in the empty temp folder.
		Preferences.setDirectory(tmp.getRoot().getPath());
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Rows 1 and 2 start nothing while the folder is empty; only a toast appears.
		assertNull(clickRow(main, 1));
		assertEquals(main.getString(R.string.no_processing), ShadowToast.getTextOfLatestToast());
		assertNull(clickRow(main, 2));
		assertEquals(main.getString(R.string.no_video), ShadowToast.getTextOfLatestToast());
		// Once a file with the _AAVTS suffix exists, row 2 is expected to show a dialog instead of
		// the toast.
		File video = tmp.newFile("clip_AAVTS.mp4");
		assertNull(clickRow(main, 2));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent view = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.fromFile(video), view.getData());
		assertEquals("video/mp4", view.getType());
	}

	@Test
	public void trialShowsVideosLeftThenRefusesAtLimit() {
		Robolectric.setupContentProvider(NoVideos.class, "media");
		// Runs AsyncTasks inline so the trial count is ready once the looper idles.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		TrialActivity trial = Robolectric.buildActivity(TrialActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// With no rows in the provider and no stored counter, two videos are expected to be left,
		// filling the "xxxxx" placeholder with "2".
		String left = trial.getString(R.string.trial_limit_msg_with_replacement).replace("xxxxx", "2");
		assertEquals(left, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		// A stored count of "2" must reach the limit, leaving 0 videos.
		PreferenceUtils.putString(trial, "NUM_VIDEOS_STAMPED", "2");
		trial = Robolectric.buildActivity(TrialActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		String limit = trial.getString(R.string.trial_limit_reached);
		assertEquals(limit, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// At the limit, row 0 starts nothing and shows the limit text as a toast instead.
		assertNull(clickRow(trial, 0));
		assertEquals(limit, ShadowToast.getTextOfLatestToast());
	}
}
