package com.garretra.videotimestamp;

import android.view.View;

/**
 * Opens the white balance menu only while controlsLocked is false.
 */
class StopClickListener implements View.OnClickListener {
    final AndroidRecordActivity activity;

    StopClickListener(AndroidRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (!activity.controlsLocked)
            activity.showWhiteBalanceMenu();
    }
}
