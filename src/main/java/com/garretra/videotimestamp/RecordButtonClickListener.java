package com.garretra.videotimestamp;

import android.view.View;

class RecordButtonClickListener implements View.OnClickListener {
    final AndroidRecordActivity activity;

    RecordButtonClickListener(AndroidRecordActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        // Shows the timestamp options only while controlsLocked is false.
        if (!activity.controlsLocked) {
            activity.showTimestampOptions();
        }
    }
}
