/*
 * Robolectric tests for the camera recording screen. setUp registers one back camera with a 480p
 * recording profile and points Preferences at a fresh temporary folder. The tests work the shutter
 * and check that a stopped take is renamed to carry its start time, elapsed time, size and
 * rotation. They send takes through SelectVideosActivity and TimestampService, waiting on the
 * service's static state, and watch the progress view and thumbnail change. They also check the
 * error dialogs, a camera already in use, the camera parameter menus and the exit dialog.
 */
package com.garretra.videotimestamp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;

import com.garretra.middletier.utility.PreferenceUtils;
import com.garretra.videotimestamp.resources.R;
import com.garretra.videotimestamp.settings.Preferences;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

/** Job 13: the camera screen records, stamps, changes camera settings and exits. */
@RunWith(RobolectricTestRunner.class)
public class AndroidRecordActivityTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	@Before
	public void setUp() throws Exception {
		// Camera id 0 faces back; the profile records 640x480 at 30 frames per second and
		// 2,000,000 bit/s, with 44,100 Hz mono audio.
		Camera.CameraInfo back = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		ShadowCamera.addCameraInfo(0, back);
		ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_480P, ShadowCamcorderProfile.createProfile(
				1, CamcorderProfile.QUALITY_480P, 2, 2, 2000000, 30, 640, 480, 3, 96000, 44100, 1));
		// A fresh folder per test, so listing it after a take sees only that take.
		Preferences.setDirectory(tmp.newFolder("videos").getPath());
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void recordThenStampThroughTheScreen() throws Exception {
		// The service runs for the whole test so its worker can stamp what the screen queues.
		ServiceController<TimestampService> service = Robolectric.buildService(TimestampService.class).create();
		ActivityController<AndroidRecordActivity> controller = Robolectric.buildActivity(AndroidRecordActivity.class).setup();
		AndroidRecordActivity activity = controller.get();
		activity.findViewById(R.id.imageButtonShutter).performClick();
		assertTrue(activity.recording);
		// The device's part: the recorder's output file, a short H.264 clip of the chosen size.
		String path = shadowOf(activity.mediaRecorder).getOutputPath();
		assertEquals(activity.originalVideoPath, path);
		int w = activity.videoWidth, h = activity.videoHeight;
		TestVideos.grey(new File(path), w, h, 10, 1);
		// The second click stops recording; after idling, the take is no longer at its recording
		// path.
		activity.findViewById(R.id.imageButtonShutter).performClick();
		idle();
		assertFalse(activity.recording);
		assertFalse(new File(path).exists());

		String stem = path.substring(0, path.length() - 4);
		File[] named = new File(path).getParentFile().listFiles();
		assertEquals(1, named.length);
		// The renamed take is stem_start_elapsed_width_height_rotation.mp4. A 640x480 take
		// recorded as clip.mp4 becomes clip_<start>_<elapsed>_640_480_0.mp4, and the groups are
		// checked against the screen's own fields.
		Matcher m = Pattern.compile(Pattern.quote(new File(stem).getName()) + "_(\\d+)_(\\d+)_(\\d+)_(\\d+)_(\\d+)\\.mp4")
				.matcher(named[0].getName());
		assertTrue(named[0].getName(), m.matches());
		assertEquals(activity.recordStartTime, Long.parseLong(m.group(1)));
		assertEquals(activity.recordElapsed, Long.parseLong(m.group(2)));
		assertEquals(w + "x" + h + " 0", m.group(3) + "x" + m.group(4) + " " + m.group(5));

		// The stamp button asks for confirmation; accepting starts SelectVideosActivity, which is
		// then built from that same intent.
		activity.findViewById(R.id.imageButtonStamp).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		Intent pick = shadowOf(activity).getNextStartedActivity();
		assertEquals(SelectVideosActivity.class.getName(), pick.getComponent().getClassName());
		SelectVideosActivity select = Robolectric.buildActivity(SelectVideosActivity.class, pick).setup().get();
		idle();
		ViewGroup row = (ViewGroup) ((GridView) select.findViewById(R.id.gridViewVideos)).getChildAt(0);
		((CheckBox) ((ViewGroup) row.getChildAt(0)).getChildAt(1)).performClick(); // the row's tick box
		select.findViewById(R.id.selectBtn).performClick();
		ShadowActivity shadowSelect = shadowOf(select);
		assertEquals(Activity.RESULT_OK, shadowSelect.getResultCode());
		// Hands the picker's result back to the record screen as the framework would on return.
		shadowOf(activity).receiveResult(pick, shadowSelect.getResultCode(), shadowSelect.getResultIntent());

		// The stamped copy keeps the renamed take's name with _AAVTS before .mp4, in the
		// Preferences folder.
		File stamped = new File(Preferences.getDirectory(), named[0].getName().replace(".mp4", "_AAVTS.mp4"));
		// the take's name holds the shutter-to-shutter time, shorter than the clip, so progress reaches 1 early:
		// wait until the worker is idle again
		for (long end = System.currentTimeMillis() + 60000; (TimestampService.getProgress() < 1F
				|| !TimestampService.getQueue().isEmpty() || TimestampService.isProcessing())
				&& System.currentTimeMillis() < end;) Thread.sleep(200);
		service.destroy();
		assertTrue(stamped.exists());
		controller.pause().resume(); // the second thumbnail shows the stamped copy
		assertEquals(stamped.getPath(), activity.timestampedVideoPath);
	}

	@Test
	public void stampingProgressReachesTheOpenScreen() throws Exception {
		ServiceController<TimestampService> service = Robolectric.buildService(TimestampService.class).create();
		AndroidRecordActivity activity = Robolectric.buildActivity(AndroidRecordActivity.class).setup().get();
		// The warning button starts hidden; the loop below runs until it appears.
		assertEquals(View.GONE, activity.warningButton.getVisibility());
		ArrayList<String> picked = new ArrayList<String>();
		for (String name : new String[] {"bad", "b", "a"}) { // queued last to first
			int seconds = name.equals("a") ? 3 : 1; // the bar's maximum is the take's length in whole seconds
			// Names follow the take pattern with start 0 and elapsed in milliseconds, e.g.
			// a_0_3000_320_240_0.mp4 for a three-second 320x240 clip.
			File clip = new File(activity.getOriginalVideoDir(), name + "_0_" + seconds + "000_320_240_0.mp4");
			if (name.equals("bad"))
				Files.write(clip.toPath(), "not a video".getBytes());
			else
				TestVideos.grey(clip, 320, 240, 10 * seconds, 0);
			picked.add(clip.getPath());
		}
		// Delivers the picked paths as the picker would, under the selectedImages extra.
		activity.onActivityResult(AndroidRecordActivity.REQUEST_PICK_VIDEOS, Activity.RESULT_OK,
				new Intent().putExtra("selectedImages", picked));
		// what the screen shows, in the order it changes: pending count, the bar between jobs, the bar filled
		// to near its end, stamped thumbnail
		List<String> seen = new ArrayList<String>();
		// Each pass drains the main looper and records every state once, in the order first seen,
		// polling every 50 ms for up to a minute.
		for (long end = System.currentTimeMillis() + 60000; activity.warningButton.getVisibility() != View.VISIBLE
				&& System.currentTimeMillis() < end; Thread.sleep(50)) {
			idle();
			String pending = "pending " + activity.progressView.getPendingProcess();
			if (!seen.contains(pending)) seen.add(pending);
			// x 25 is just inside the bar's start at 20; x 140 is 120 of its 150 pixels, 80%
			// along.
			if (barDrawn(activity.progressView, 25) && !seen.contains("bar")) seen.add("bar");
			if (barDrawn(activity.progressView, 140) && !seen.contains("bar near end")) seen.add("bar near end");
			String thumbnail = activity.timestampedVideoPath == null ? "none" : new File(activity.timestampedVideoPath).getName();
			if (!seen.contains(thumbnail)) seen.add(thumbnail);
		}
		// A short wait lets the last updates land before checking that the bar is gone.
		Thread.sleep(200);
		idle();
		assertFalse("processing off once the queue is done", barDrawn(activity.progressView, 25));
		// Clears the invalidation flag so the check below sees only the redraw caused by the done
		// message.
		shadowOf(activity.progressView).clearWasInvalidated();
		AndroidRecordActivity.messageHandler.sendEmptyMessage(AndroidRecordActivity.MSG_PROCESSING_DONE); // queue done
		idle();
		assertTrue("redrawn once the queue is done", shadowOf(activity.progressView).wasInvalidated());
		service.destroy();
		// Reading the expected list: a, queued last, is stamped first, then b; bad produces no
		// thumbnail and the count ends at 0.
		assertEquals("[pending 3, none, pending 2, bar, bar near end, a_0_3000_320_240_0_AAVTS.mp4, pending 1, "
				+ "b_0_1000_320_240_0_AAVTS.mp4, pending 0]", seen.toString());
		assertEquals(View.VISIBLE, activity.warningButton.getVisibility());
	}

	/** Whether the progress view draws its filled bar at x (the bar runs from 20 to 170). */
	private static boolean barDrawn(View progressView, int x) {
		// Draws the view into a 200x200 bitmap and scans column x for the exact fill colour
		// 0xFF4B9FBB.
		Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		progressView.draw(new Canvas(bitmap));
		for (int y = 0; y < 200; y++)
			if (bitmap.getPixel(x, y) == 0xFF4B9FBB) return true;
		return false;
	}

	@Test
	public void failedStartAndUnreadableNameShowAnError() {
		// With no profile registered the start fails; the screen must stay idle and show an error
		// dialog.
		ShadowCamcorderProfile.reset(); // the device offers no recording profile
		AndroidRecordActivity activity = Robolectric.buildActivity(AndroidRecordActivity.class).setup().get();
		activity.findViewById(R.id.imageButtonShutter).performClick();
		idle();
		assertFalse(activity.recording);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		java.util.ArrayList<String> picked = new java.util.ArrayList<String>();
		// This name has two numeric fields instead of the five the renamed takes carry, so it
		// cannot be read and the error must name the file.
		picked.add("/sdcard/clip_12_34.mp4");
		activity.onActivityResult(AndroidRecordActivity.REQUEST_PICK_VIDEOS, Activity.RESULT_OK,
				new Intent().putExtra("selectedImages", picked));
		idle();
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertTrue(activity.lastErrorMessage, activity.lastErrorMessage.contains("clip_12_34.mp4"));
	}

	/** Another app holds the camera. */
	@Implements(Camera.class)
	public static class CameraInUse extends ShadowCamera {
		@Implementation
		protected static Camera open(int cameraId) {
			// Every Camera.open under this shadow throws with this message.
			throw new RuntimeException("Fail to connect to camera service");
		}
	}

	@Test
	@Config(shadows = CameraInUse.class)
	public void aCameraInUseClosesEachCameraScreenWithItsReason() {
		for (Class<? extends Activity> screen : java.util.Arrays.asList(AndroidRecordActivity.class,
				AARecordActivity.class, AARecordActivity3.class, AARecordActivity4.class)) {
			// Reset per screen so the latest toast belongs to the screen just built.
			ShadowToast.reset();
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen).setup();
			// Each screen must finish during setup and toast the exception's message.
			assertTrue(screen.getSimpleName(), controller.get().isFinishing());
			assertEquals("Fail to connect to camera service", ShadowToast.getTextOfLatestToast());
			controller.pause().stop().destroy();
		}
	}

	/**
	 * Clicks a camera control, requires its menu dialog to be showing, and returns the dialog's
	 * list.
	 */
	private ListView openMenu(Activity activity, int button) {
		activity.findViewById(button).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		return (ListView) dialog.findViewById(R.id.listViewMenu);
	}

	/**
	 * Clicks every item equal to value; nothing is clicked if the value is not offered.
	 */
	private void pick(ListView menu, String value) {
		for (int i = 0; i < menu.getAdapter().getCount(); i++)
			if (value.equals(menu.getAdapter().getItem(i))) menu.performItemClick(null, i, i);
	}

	@Test
	public void cameraControlsChangeAndSaveParameters() {
		// These parameters act as the device's: the -values keys list what is offered and the
		// plain keys the current setting, all set before the screen opens.
		Camera.Parameters p = Camera.open(0).getParameters();
		p.set("effect-values", "none,mono");
		p.set("effect", "none");
		p.set("whitebalance-values", "auto,daylight");
		p.set("whitebalance", "auto");
		p.set("scene-mode-values", "auto,night");
		p.set("scene-mode", "auto");
		p.set("flash-mode-values", "off,torch");
		p.set("flash-mode", "off");
		AndroidRecordActivity activity = Robolectric.buildActivity(AndroidRecordActivity.class).setup().get();

		pick(openMenu(activity, R.id.imageButtonColorEffect), "mono");
		pick(openMenu(activity, R.id.imageButtonWhiteBalance), "daylight");
		pick(openMenu(activity, R.id.imageButtonSceneMode), "night");
		pick(openMenu(activity, R.id.imageButtonPictureSize), "640x480");
		Camera.Parameters now = activity.camera.getParameters();
		assertEquals("mono daylight night 640x480", now.getColorEffect() + " " + now.getWhiteBalance() + " "
				+ now.getSceneMode() + " " + now.getPreviewSize().width + "x" + now.getPreviewSize().height);
		// Flash toggles between the two offered modes, off to torch and back.
		activity.findViewById(R.id.imageButtonFlash).performClick();
		assertEquals("torch", activity.camera.getParameters().getFlashMode());
		activity.findViewById(R.id.imageButtonFlash).performClick();
		assertEquals("off", activity.camera.getParameters().getFlashMode());

		// Switching camera saves the back camera's settings; switching back restores them.
		activity.findViewById(R.id.imageButtonReverse).performClick();
		// Reverse moves to camera 1 and saves the back camera's flattened parameters and video
		// width under the BACK_ preference keys.
		assertEquals(1, activity.cameraId);
		String saved = PreferenceUtils.getString(activity, "BACK_CAMERA_PARAMS");
		for (String kv : new String[] {"effect=mono", "whitebalance=daylight", "scene-mode=night"})
			assertTrue(kv, saved.contains(kv));
		assertEquals("640", PreferenceUtils.getString(activity, "VIDEO_WIDTH_BACK"));
		// Resetting the effect on the device parameters means mono on return must come from the
		// saved settings.
		p.set("effect", "none");
		activity.findViewById(R.id.imageButtonReverse).performClick();
		assertEquals(0, activity.cameraId);
		assertEquals("mono", activity.camera.getParameters().getColorEffect());
		assertEquals(640, activity.videoWidth);
	}

	@Test
	public void exitDialogStopsOrKeepsTheServiceAndEndsTheRecording() throws Exception {
		// Runs once with Exit and once with Continue running.
		for (int button : new int[] {R.id.buttonExit, R.id.buttonContinueRunning}) {
			ActivityController<AndroidRecordActivity> controller = Robolectric.buildActivity(AndroidRecordActivity.class).setup();
			AndroidRecordActivity activity = controller.get();
			activity.findViewById(R.id.imageButtonShutter).performClick();
			String path = activity.originalVideoPath;
			// Creates the output file so there is a file for the rename when recording stops.
			new File(path).createNewFile();
			activity.onBackPressed();
			ShadowAlertDialog.getLatestAlertDialog().findViewById(button).performClick();
			assertTrue(activity.isFinishing());
			Intent stopped = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
			// Exit must stop TimestampService; Continue running must not.
			assertEquals(button == R.id.buttonExit, stopped != null
					&& TimestampService.class.getName().equals(stopped.getComponent().getClassName()));
			// After pausing, the recording must be over once pending work has run.
			controller.pause();
			Thread.sleep(800); // past a tick of the recording timer
			idle();
			assertFalse(activity.recording);
			assertFalse(new File(path).exists()); // renamed like any stopped recording
		}
	}
}
