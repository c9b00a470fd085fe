package com.garretra.videotimestamp;

import android.view.View;

class RecordToggleClickListener implements View.OnClickListener {

    RecordToggleClickListener(AARecordActivity4 activity) {
        this.activity = activity;
    }


    /**
     * Starts or stops recording depending on activity.recording. Clicks are ignored once
     * previewStopped is set.
     */
    @Override
    public void onClick(View view) {
        if (AARecordActivity4.previewStopped == true) return;

        if (activity.recording == false) {
            // disable the thumbnail button during recording
            activity.thumbnailButton.setEnabled(false);

            activity.startRecording();
        } else {
            activity.stopRecording();
        }
    }

    final AARecordActivity4 activity;
}
