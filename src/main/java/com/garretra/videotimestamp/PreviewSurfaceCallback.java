package com.garretra.videotimestamp;

import android.hardware.Camera;
import android.view.SurfaceHolder;

/**
 * AARecordActivity's preview surface callback, after AndroidRecordActivity's: on each change a
 * running preview is stopped, the display attached and sized, and the preview started again.
 * PreviewSurfaceCallback2 supplies the same three steps for AARecordActivity3 and 4.
 */
class PreviewSurfaceCallback implements SurfaceHolder.Callback {

	private AARecordActivity activity;

	PreviewSurfaceCallback(AARecordActivity activity) {
		this.activity = activity;
	}

	PreviewSurfaceCallback() {
	}

	/** Clears the screen's preview flag and returns its camera if the preview was running. */
	Camera clearPreviewing() {
		Camera camera = activity.previewing ? activity.camera : null;
		activity.previewing = false;
		return camera;
	}

	void configure(int width, int height) {
		activity.configureCamera(width, height);
	}

	void start() {
		activity.startCameraPreview();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		Camera camera = clearPreviewing();
		if (camera != null)
			camera.stopPreview();
		configure(width, height);
		// A failed restart is swallowed and the preview flag stays false.
		try {
			start();
		} catch (Exception e) {
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}
}
