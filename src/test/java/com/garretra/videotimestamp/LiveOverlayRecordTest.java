package com.garretra.videotimestamp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;

import com.garretra.videotimestamp.resources.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

/** Job 14: each live-overlay camera screen opens with a preview, no warning button, and records without a crash. */
@RunWith(RobolectricTestRunner.class)
public class LiveOverlayRecordTest {

	/** Robolectric's holder has no surface; the device's has one. */
	static class HolderWithSurface extends ShadowSurfaceView.FakeSurfaceHolder {
		final Surface surface = new Surface(new SurfaceTexture(false));

		@Override
		public Surface getSurface() {
			return surface;
		}
	}

	@Test
	public void eachScreenPreviewsAndTogglesItsShutter() {
		for (Class<? extends Activity> screen : java.util.Arrays.asList(
				AARecordActivity.class, AARecordActivity3.class, AARecordActivity4.class)) {
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen).setup();
			Activity activity = controller.get();
			SurfaceHolder holder = new HolderWithSurface();
			ReflectionHelpers.setField(activity, "previewHolder", holder);
			SurfaceHolder.Callback callback = ReflectionHelpers.getField(activity, "surfaceCallback");
			callback.surfaceChanged(holder, 0, 640, 480);
			Camera camera = ReflectionHelpers.getField(activity, "camera");
			assertTrue(screen.getSimpleName(), shadowOf(camera).isPreviewing());
			assertEquals(screen.getSimpleName(), View.GONE, activity.findViewById(R.id.imageButtonWarning).getVisibility());

			activity.findViewById(R.id.imageButtonShutter).performClick();
			assertTrue(screen.getSimpleName(), ReflectionHelpers.<Boolean>getField(activity, "recording"));
			activity.findViewById(R.id.imageButtonShutter).performClick();
			assertFalse(screen.getSimpleName(), ReflectionHelpers.<Boolean>getField(activity, "recording"));
			controller.pause().stop().destroy();
		}
	}
}
