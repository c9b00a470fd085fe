/*
 * Exercises three recording screens that share private field names, read by reflection:
 * previewHolder, surfaceCallback, camera, recording, audioRunning and the static videoDirectory.
 * startPreview puts in a holder that has a Surface and fires surfaceChanged, after which the
 * screen has a camera. take clicks the shutter on, feeds one frame and clicks it off. The tests
 * cover preview and the hidden warning button, stopping on pause, opening a take as video, a
 * second take after switching camera and preview size, and a refused start when the video folder
 * is a plain file.
 */
package com.garretra.videotimestamp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;

import com.garretra.middletier.ui.FileOpenListener;
import com.garretra.middletier.utility.PreferenceUtils;
import com.garretra.videotimestamp.resources.R;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

/** Job 14: each live-overlay camera screen opens with a preview, no warning button, and records and stops without a crash. */
@RunWith(RobolectricTestRunner.class)
public class LiveOverlayRecordTest {

	/** Robolectric's holder has no surface; the device's has one. */
	static class HolderWithSurface extends ShadowSurfaceView.FakeSurfaceHolder {
		/**
		 * Built once per holder, so every getSurface call returns the same Surface.
		 */
		final Surface surface = new Surface(new SurfaceTexture(false));

		@Override
		public Surface getSurface() {
			return surface;
		}
	}

	static final List<Class<? extends Activity>> SCREENS = Arrays.asList(
			AARecordActivity.class, AARecordActivity3.class, AARecordActivity4.class);

	/**
	 * Must follow setup(); 640x480 is the preview size handed to the screen, and the camera it
	 * opened is returned.
	 */
	static Camera startPreview(Activity activity) {
		SurfaceHolder holder = new HolderWithSurface();
		ReflectionHelpers.setField(activity, "previewHolder", holder);
		SurfaceHolder.Callback callback = ReflectionHelpers.getField(activity, "surfaceCallback");
		callback.surfaceChanged(holder, 0, 640, 480);
		return ReflectionHelpers.getField(activity, "camera");
	}

	static boolean recording(Activity activity) {
		// Read as Boolean and unboxed, so a null field would throw here.
		return ReflectionHelpers.<Boolean>getField(activity, "recording");
	}

	/** Starts a take, hands it one preview frame of the given size and stops it. */
	static void take(Activity activity, Camera camera, int width, int height) {
		View shutter = activity.findViewById(R.id.imageButtonShutter);
		shutter.performClick();
		assertTrue(activity.getClass().getSimpleName(), recording(activity));
		((Camera.PreviewCallback) activity).onPreviewFrame(new byte[width * height * 3 / 2], camera);
		shutter.performClick();
		assertFalse(activity.getClass().getSimpleName(), recording(activity));
	}

	@Test
	public void eachScreenPreviewsAndTogglesItsShutter() {
		for (Class<? extends Activity> screen : SCREENS) {
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen).setup();
			Activity activity = controller.get();
			Camera camera = startPreview(activity);
			assertTrue(screen.getSimpleName(), shadowOf(camera).isPreviewing());
			// GONE is required; INVISIBLE would still fail.
			assertEquals(screen.getSimpleName(), View.GONE, activity.findViewById(R.id.imageButtonWarning).getVisibility());
			take(activity, camera, 640, 480);

			// Leaving the screen mid-take finalizes the take and frees the microphone.
			activity.findViewById(R.id.imageButtonShutter).performClick();
			// The shutter was clicked once more just above, so pause happens with a take running.
			controller.pause();
			assertFalse(screen.getSimpleName(), recording(activity));
			assertFalse(screen.getSimpleName(), ReflectionHelpers.<Boolean>getField(activity, "audioRunning"));

			// The newest take opens in a video player.
			((FileOpenListener) activity).openFile("a.mp4", Uri.parse("file:///a.mp4"));
			assertEquals(screen.getSimpleName(), "video/*", shadowOf(activity).getNextStartedActivity().getType());
			controller.stop().destroy();
		}
	}

	@Test
	public void aTakeAtALargerSizeAfterTheCameraChanges() {
		ActivityController<AARecordActivity> controller = Robolectric.buildActivity(AARecordActivity.class).setup();
		AARecordActivity activity = controller.get();
		take(activity, startPreview(activity), 640, 480);
		controller.pause();
		// Sets the preview size camera 1 reports before the screen reopens a camera on resume.
		Camera.open(1).getParameters().set("preview-size-values", "1280x960");
		// Camera ID 1 is expected to make resume open camera 1, so the second take uses 1280x960
		// frames of 1843200 bytes.
		PreferenceUtils.setPreference(activity, "CameraID", "1");
		controller.resume();
		// The field is read directly here, since this test shares the screen's package.
		take(activity, activity.camera, 1280, 960);
		controller.pause().stop().destroy();
	}

	/** With no folder to write into, the take does not start: the screen says why and frees its thumbnail. */
	@Test
	public void aTakeThatCannotStartIsReported() throws Exception {
		for (Class<? extends Activity> screen : SCREENS) {
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen).setup();
			Activity activity = controller.get();
			startPreview(activity);
			// The folder path is a static field of each screen class.
			File videos = new File(ReflectionHelpers.<String>getStaticField(screen, "videoDirectory"));
			for (File f : videos.listFiles())
				f.delete();
			// The folder is emptied first so delete succeeds, then replaced by a plain file of the
			// same name, leaving no directory to write into.
			assertTrue(videos.delete() && videos.createNewFile());
			activity.findViewById(R.id.imageButtonShutter).performClick();
			// Lets the posted error dialog appear before the checks.
			shadowOf(Looper.getMainLooper()).idle();
			assertFalse(screen.getSimpleName(), recording(activity));
			assertTrue(screen.getSimpleName(), activity.findViewById(R.id.imageButtonThumbnail).isEnabled());
			// The dialog text is expected to contain the "_AAVTS" marker.
			assertTrue(screen.getSimpleName(), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("_AAVTS"));
			// Restores a real folder so later screens in the loop and later tests find one.
			assertTrue(videos.delete() && videos.mkdirs());
			controller.pause().stop().destroy();
		}
	}
}
