/*
 * Record button handler that does nothing while the preview is stopped, and otherwise starts
 * recording when idle or stops it when recording.
 */
package com.garretra.videotimestamp;

import android.view.View;

class RecordButtonClickListener2 implements View.OnClickListener {

	private final AARecordActivity activity;
	
	RecordButtonClickListener2(AARecordActivity activity) {
		super();

		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (AARecordActivity.previewStopped)
			return;
		
		if (!activity.recording) {
			// The thumbnail button is disabled before recording starts and is not re-enabled here.
			activity.thumbnailButton.setEnabled(false);
			activity.startRecording();
		} else {
			activity.stopRecording();
		}
	}
}
