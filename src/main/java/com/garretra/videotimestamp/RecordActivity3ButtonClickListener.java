/*
 * Record button handler. It is ignored while the preview is stopped, and otherwise starts
 * recording when idle or stops it when recording.
 */
package com.garretra.videotimestamp;

import android.view.View;

class RecordActivity3ButtonClickListener implements View.OnClickListener {

	private final AARecordActivity3 activity;
	
	RecordActivity3ButtonClickListener(AARecordActivity3 activity) {
		super();

		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (AARecordActivity3.previewStopped)
			return;
		
		if (!activity.recording) {
			// The thumbnail button is disabled before recording starts and is not re-enabled here
			// on stop.
			activity.thumbnailButton.setEnabled(false);
			activity.startRecording();
		} else {
			activity.stopRecording();
		}
	}
}
