package com.garretra.videotimestamp;

import android.view.View;

class RecordButtonClickListener implements View.OnClickListener {
    final AndroidRecordActivity activity;

    RecordButtonClickListener(AndroidRecordActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        // Shows the timestamp options only while controlsEnabled is false.
        if (!activity.controlsEnabled) {
            activity.showTimestampOptions();
        }
    }
}
