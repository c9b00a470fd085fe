package com.garretra.videotimestamp;

import android.view.View;

/**
 * Opens the resolution menu only while controlsLocked is false.
 */
class SecondaryClickListener implements View.OnClickListener {
    final AndroidRecordActivity activity;

    SecondaryClickListener(AndroidRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (!activity.controlsLocked)
            activity.showResolutionMenu();
    }
}
