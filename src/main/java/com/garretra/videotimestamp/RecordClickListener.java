package com.garretra.videotimestamp;

import android.view.View;

/**
 * Opens the scene mode menu only while controlsLocked is false.
 */
class RecordClickListener implements View.OnClickListener {
    final AndroidRecordActivity activity;

    RecordClickListener(AndroidRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (!activity.controlsLocked)
            activity.showSceneModeMenu();
    }
}
