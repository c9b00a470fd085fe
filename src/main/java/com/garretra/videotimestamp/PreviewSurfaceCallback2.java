/*
 * Supplies PreviewSurfaceCallback's three hooks for AARecordActivity3 or AARecordActivity4,
 * whichever the constructor received; surfaceChanged stays in the parent and calls them in turn.
 */
package com.garretra.videotimestamp;

import android.hardware.Camera;

/**
 * PreviewSurfaceCallback's steps on AARecordActivity3 or AARecordActivity4.
 */
class PreviewSurfaceCallback2 extends PreviewSurfaceCallback {

	/**
	 * Exactly one of these is non-null, and activity3 is tested first. The parent's own activity
	 * field stays null, so each hook it calls must be overridden here.
	 */
	private AARecordActivity3 activity3;
	private AARecordActivity4 activity4;

	PreviewSurfaceCallback2(AARecordActivity3 activity) {
		activity3 = activity;
	}

	PreviewSurfaceCallback2(AARecordActivity4 activity) {
		activity4 = activity;
	}

	@Override
	Camera clearPreviewing() {
		Camera camera;
		if (activity3 != null) {
			camera = activity3.previewing ? activity3.camera : null;
			activity3.previewing = false;
		} else {
			camera = activity4.previewRunning ? activity4.camera : null;
			activity4.previewRunning = false;
		}
		return camera;
	}

	@Override
	void configure(int width, int height) {
		if (activity3 != null)
			activity3.applyPreviewSize(width, height);
		else
			activity4.updatePreview(width, height);
	}

	@Override
	void start() {
		if (activity3 != null)
			activity3.startPreview();
		else
			activity4.startCameraPreview();
	}
}
