/*
 * Walks the app's screens from the main menu to the status screen using real encoded clips and a
 * fake MediaStore, then checks the stamped files, their pixels, their audio and the final
 * notification. setUp registers the Media provider, points the output directory at a temporary
 * folder and creates TimestampService, so whatever a test adds to the queue is processed in the
 * background. The await helper keeps draining the main looper while it polls, because the app's UI
 * callbacks need it while the worker thread runs. Further tests cover stopping mid-video, logging
 * an unreadable file, the seconds field of TimePicker and concurrent use of TimestampService2's
 * queue.
 */
package com.garretra.videotimestamp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.*;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.util.SparseArray;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.ListView;

import com.garretra.videotimestamp.preferences.ErrorLogDatabase;
import com.garretra.videotimestamp.resources.R;
import com.garretra.videotimestamp.settings.Preferences;
import com.garretra.videotimestamp.settings.VideoEntry;
import com.garretra.videotimestamp.ui.TimePicker;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Queue;
import java.util.function.BooleanSupplier;

import org.bytedeco.javacv.*;
import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

/** Stamping existing videos (jobs 3, 4, 5): albums → selection → TimestampService → status. */
@RunWith(RobolectricTestRunner.class)
public class StampingTest {
	/**
	 * The size of every test clip; pixels and maxDiff index their arrays with these, so clips of
	 * another size would be read wrongly.
	 */
	static final int W = 320, H = 240;

	/** The host's MediaStore: the video rows the screens query. */
	public static class Media extends ContentProvider {
		/**
		 * Static, so the test fills it and the provider reads it; setUp clears it. Each row gives
		 * _ID, BUCKET_ID, BUCKET_DISPLAY_NAME and DATA in that order.
		 */
		static final List<Object[]> rows = new ArrayList<Object[]>();
		public boolean onCreate() { return true; }
		/**
		 * Ignores the projection, selection and sort order and returns every row in insertion
		 * order, whatever is asked.
		 */
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
			MatrixCursor c = new MatrixCursor(new String[] {MediaStore.Video.Media._ID, MediaStore.Video.Media.BUCKET_ID,
					MediaStore.Video.Media.BUCKET_DISPLAY_NAME, MediaStore.Video.Media.DATA});
			for (Object[] row : rows)
				c.addRow(row);
			return c;
		}
		public String getType(Uri u) { return null; }
		public Uri insert(Uri u, ContentValues v) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	@Rule public TemporaryFolder tmp = new TemporaryFolder();
	File src, out;
	ServiceController<TimestampService> service;

	@Before
	public void setUp() throws Exception {
		src = tmp.newFolder("DCIM");
		out = tmp.newFolder("stamped");
		// Set before the service is created, so output goes to the temporary folder.
		Preferences.setDirectory(out.getPath());
		Media.rows.clear();
		// Registered under MediaStore.AUTHORITY, so the app's MediaStore queries reach Media.
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
		// Created in every test so its worker can take queued entries; tearDown destroys it unless
		// a test already did so and set it to null.
		service = Robolectric.buildService(TimestampService.class).create();
	}

	@After
	public void tearDown() {
		if (service != null)
			service.destroy();
	}

	@Test
	public void stampsSelectedVideosWithStartTimeSetInListThenNotifies() throws Exception {
		// a is mono and b stereo, 20 frames each; b's name, with a space and an upper-case
		// extension, checks how output names are built.
		File a = video("a.mp4", 20, 1), b = video("b clip.MP4", 20, 2);
		// a has the higher _ID, and the test expects it as the first row of the list.
		Media.rows.add(new Object[] {2L, "7", "DCIM", a.getPath()});
		Media.rows.add(new Object[] {1L, "7", "DCIM", b.getPath()});

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((ListView) main.findViewById(R.id.listViewMenus)).performItemClick(null, 0, 0);
		// Each screen is built from the intent the previous one started, and start checks where
		// that intent points.
		Activity known = start(KnownLimitationsActivity.class, shadowOf(main).getNextStartedActivity());
		known.findViewById(R.id.buttonOK).performClick();
		AlbumsActivity albums = start(AlbumsActivity.class, shadowOf(known).getNextStartedActivity());
		((GridView) albums.findViewById(R.id.gridViewAlbums)).performItemClick(null, 0, 0);
		// Picking the album opens a confirmation dialog, which has to be accepted before the
		// selection screen starts.
		clickOk();
		Intent pick = shadowOf(albums).getNextStartedActivity();
		SelectVideosActivity2 select = start(SelectVideosActivity2.class, pick);
		ListView list = (ListView) select.findViewById(R.id.listViewVideos);
		// The list fills asynchronously, so the test waits for both rows while idling the main
		// looper.
		await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);

		// Job 4: a's row (first, newest _ID) gets a start time through its date label and the dialog.
		((SelectVideosActivity2.ItemViewHolder) list.getAdapter().getView(0, null, list).getTag()).dateView.performClick();
		// The date label's click opened this dialog; it holds a date picker and the app's
		// TimePicker with seconds.
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		((DatePicker) picker.findViewById(R.id.date_picker)).updateDate(2001, 0, 2);
		TimePicker time = (TimePicker) picker.findViewById(R.id.time_picker);
		time.setCurrentHour(3);
		time.setCurrentMinute(4);
		time.setCurrentSecond(5);
		picker.findViewById(R.id.date_time_set).performClick();
		// Computed in the default time zone with month 0 as January, matching the fields set
		// above.
		long chosen = new GregorianCalendar(2001, 0, 2, 3, 4, 5).getTimeInMillis();

		// Select-all checks both rows, including a with its new time.
		select.findViewById(R.id.checkBoxSelectAll).performClick();
		// the redrawn row keeps the new time
		assertTrue(((SelectVideosActivity2.ItemViewHolder) list.getAdapter().getView(0, null, list).getTag()).dateView.getText()
				.toString().endsWith(SelectVideosActivity2.dateFormat.format(new java.util.Date(chosen))));
		select.findViewById(R.id.selectBtn).performClick();
		// The selection's result is handed back to the albums screen by hand, with the intent it
		// was started with.
		shadowOf(albums).receiveResult(pick, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
		assertEquals(ProcessingStatusActivity.class.getName(),
				shadowOf(albums).getNextStartedActivity().getComponent().getClassName());

		// The space becomes an underscore and the upper-case extension is kept: "b clip.MP4" gives
		// "b_clip_AAVTS.MP4".
		File outA = new File(out, "a_AAVTS.mp4"), outB = new File(out, "b_clip_AAVTS.MP4");
		// The worker waits 2 s between videos: no notification may show while one is still queued.
		await(() -> {
			assertFalse("notified before the last video", notice() != null && !TimestampService.getQueue().isEmpty());
			return outA.exists() && outB.exists() && !TimestampService.isProcessing();
		});
		// b was queued first, so a (selected first) is the last job: stamped from the chosen start time.
		assertEquals(a.getPath(), service.get().currentJob.getPath());
		// The last job's start time must be the one chosen in the dialog, not one read from the
		// file.
		assertEquals(chosen, service.get().currentJob.getStartTime());

		// Both arrays come from the first decoded frame, so any difference comes from the stamp or
		// from encoding.
		int[] before = pixels(a), after = pixels(outA);
		// The lower left quarter (x 0 to 159, y 180 to 239) must change somewhere by more than 60,
		// while the upper right stays within 12, which allows for re-encoding noise.
		assertTrue("date drawn in the lower left", maxDiff(before, after, 0, H * 3 / 4, W / 2, H) > 60);
		assertTrue("upper right untouched", maxDiff(before, after, W / 2, 0, W, H / 4) < 12);
		// the sound is kept: the same channels, mono and stereo, and about as many audio frames
		for (File[] pair : new File[][] {{a, outA}, {b, outB}}) {
			// The channel count must match exactly and the audio frame count within 2.
			String[] in = TestVideos.audio(pair[0]).split("/"), copy = TestVideos.audio(pair[1]).split("/");
			assertEquals(in[0], copy[0]);
			assertTrue(copy[1] + " of " + in[1], Math.abs(Integer.parseInt(copy[1]) - Integer.parseInt(in[1])) <= 2);
		}
		assertNotNull(notice());
	}

	@Test
	public void statusShowsProgressAndPendingAndStopDeletesPartialOutput() throws Exception {
		// 1500 frames at 10 fps make 150 s, matching the 150000 ms duration, so processing is
		// still running when stopped.
		File longVideo = video("long.mp4", 1500, 0);
		TimestampService.getQueue().add(entry(longVideo.getPath(), 150000));
		// next.mp4 is never created; it only needs to stay pending behind the long video.
		TimestampService.getQueue().add(entry(new File(src, "next.mp4").getPath(), 1000));
		// Marks the service as processing so the status screen shows progress rather than idle.
		TimestampService.setProcessing(true);
		ActivityController<ProcessingStatusActivity> ctl = Robolectric.buildActivity(ProcessingStatusActivity.class).setup();
		ProcessingStatusActivity status = ctl.get();
		File partial = new File(out, "long_AAVTS.mp4");
		// Waits until the worker has started decoding, so progress is above 0 and the partial file
		// exists.
		await(() -> TimestampService.getPosition() > 0);

		// Runs one poll on the test thread instead of waiting for a scheduled one, then idles so
		// its view updates are applied.
		new ProcessingPollTask(status).run();
		shadowOf(Looper.getMainLooper()).idle();
		String progress = status.progressText.getText().toString();
		// (?s) lets .* match across line breaks after the percentage.
		assertTrue(progress, progress.matches("(?s)Current video: \\d+%.*"));
		assertEquals("Pending videos: 1", status.pendingFilesText.getText().toString());
		assertEquals(longVideo.getPath(), status.fileNameText.getText().toString());

		status.showStopDialog(null);
		clickOk();
		// The shadow application records stopService calls, so the stop is checked without the
		// service being stopped yet.
		assertEquals(TimestampService.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
				.getNextStoppedService().getComponent().getClassName());
		assertTrue(status.isFinishing());
		// The partial output is still on disk until the service is destroyed.
		assertTrue(partial.exists());
		service.destroy();
		// Cleared so tearDown does not destroy the service a second time.
		service = null;
		assertTrue("stopped mid-video", TimestampService.getProgress() < 1F);
		assertFalse(partial.exists());
		ctl.pause().stop().destroy();
	}

	@Test
	public void unreadableVideoIsLoggedWithoutOutputOrNotification() throws Exception {
		File bad = new File(src, "bad.mp4");
		// A file with a video name but text content, so opening it fails.
		Files.write(bad.toPath(), "not a video".getBytes());
		TimestampService.getQueue().add(entry(bad.getPath(), 1000));
		ErrorLogDatabase log = new ErrorLogDatabase(RuntimeEnvironment.getApplication());
		// Waits for exactly one error log entry, written by the worker thread.
		await(() -> log.getAllEntries().size() == 1);
		assertEquals(bad.getPath(), log.getAllEntries().get(0).getVideoPath());
		assertFalse(new File(out, "bad_AAVTS.mp4").exists());
		assertNull(notice());
	}

	/** Job 4's time picker: the seconds survive a recreated view and follow the enabled state. */
	@Test
	public void timePickerKeepsSecondsWhenRecreatedAndDisablesThem() {
		// Both pickers share an id, since saved view state is keyed by id and has to be restored
		// into the second view.
		TimePicker time = new TimePicker(RuntimeEnvironment.getApplication()), again = new TimePicker(RuntimeEnvironment.getApplication());
		time.setId(1);
		again.setId(1);
		// The saved value differs from what again already shows, so the assertion proves the
		// restore; if again shows 10, the value is 40.
		int second = (again.getCurrentSeconds() + 30) % 60;
		time.setCurrentSecond(second);
		SparseArray<Parcelable> state = new SparseArray<Parcelable>();
		time.saveHierarchyState(state);
		again.restoreHierarchyState(state);
		assertEquals(second, (int) again.getCurrentSeconds());
		again.setEnabled(false);
		// Disabling the picker must also disable its seconds field.
		assertFalse(again.findViewById(R.id.seconds).isEnabled());
	}

	/** TimestampService2 suffixes an upper-case .MP4 and keeps jobs added while its queue is polled. */
	@Test
	public void secondServiceSuffixesUpperCaseNameAndKeepsJobsAddedWhilePolling() throws Exception {
		File c = video("c.MP4", 10, 0);
		ServiceController<TimestampService2> second = Robolectric.buildService(TimestampService2.class).create();
		Queue<VideoEntry> queue = TimestampService2.getPendingJobs();
		queue.add(entry(c.getPath(), 1000));
		// Waits until the second service has finished c, so the upper-case output name can be
		// checked.
		await(() -> TimestampService2.getProgress() == 1);
		assertTrue(new File(out, "c_AAVTS.MP4").exists());
		// After destroy, no worker takes entries from the static queue, so only the poller below
		// does.
		second.destroy(); // the worker has ended: a thread of the test polls in its place
		// A one-element array so the lambda can update the count.
		int[] taken = {0};
		Thread poller = new Thread(() -> {
			// The poller stops after 300000 entries or 30 s, so a lost entry ends the test with a
			// short count rather than hanging.
			for (long end = System.currentTimeMillis() + 30000; taken[0] < 300000 && System.currentTimeMillis() < end;)
				if (queue.poll() != null)
					taken[0]++;
		});
		poller.start();
		for (int i = 0; i < 300000; i++) {
			queue.add(entry(c.getPath(), 1000));
			// Yielding interleaves adds with polls so they overlap on the queue.
			Thread.yield(); // lets the poller in between adds
		}
		poller.join();
		// Every added entry must be taken exactly once while adds and polls run together.
		assertEquals(300000, taken[0]);
	}

	static <T extends Activity> T start(Class<T> cls, Intent intent) {
		// Checks that the intent targets the expected screen before an activity is built from it.
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	static Notification notice() {
		// The notification posted with id 17658, or null if none was posted.
		return shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(17658);
	}

	static void clickOk() {
		// Presses the positive button of the latest alert, then drains what its listener posted.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void await(BooleanSupplier done) throws InterruptedException {
		// Allows 60 s in total; after that the assertion fails with "timed out".
		long end = System.currentTimeMillis() + 60000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			// Drains the main looper each round, because the app posts UI work there while the
			// worker thread runs.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
	}

	static VideoEntry entry(String path, long duration) {
		VideoEntry e = new VideoEntry();
		e.setPath(path);
		e.setDuration(duration);
		// Each entry starts at the current time; the first test checks that a time chosen in the
		// picker replaces this.
		e.setStartTime(System.currentTimeMillis());
		return e;
	}

	/** A plain grey H.264 clip at 10 fps; its duration is given to the host's metadata. */
	File video(String name, int frames, int audioChannels) throws Exception {
		File f = TestVideos.grey(new File(src, name), W, H, frames, audioChannels);
		// The duration is in milliseconds at 10 fps, so 20 frames give "2000".
		ShadowMediaMetadataRetriever.addMetadata(f.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "" + frames * 100);
		return f;
	}

	/** First decoded frame as packed BGR values. */
	static int[] pixels(File f) throws Exception {
		FFmpegFrameGrabber g = new FFmpegFrameGrabber(f);
		g.start();
		Frame frame = g.grabImage();
		ByteBuffer buf = (ByteBuffer) frame.image[0];
		// Rows are copied W * 3 bytes at a time, skipping any stride padding, so px[y * W * 3 + x]
		// holds byte x of row y.
		int[] px = new int[W * H * 3];
		for (int y = 0; y < H; y++)
			for (int x = 0; x < W * 3; x++)
				px[y * W * 3 + x] = buf.get(y * frame.imageStride + x) & 0xFF;
		g.stop();
		g.release();
		return px;
	}

	/**
	 * x0 to x1 and y0 to y1 are pixel ranges, upper ends excluded; x is scaled by 3 to cover all
	 * three bytes per pixel.
	 */
	static int maxDiff(int[] a, int[] b, int x0, int y0, int x1, int y1) {
		int max = 0;
		for (int y = y0; y < y1; y++)
			for (int x = x0 * 3; x < x1 * 3; x++)
				max = Math.max(max, Math.abs(a[y * W * 3 + x] - b[y * W * 3 + x]));
		return max;
	}
}
