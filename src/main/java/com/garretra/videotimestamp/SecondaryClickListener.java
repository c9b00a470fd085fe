package com.garretra.videotimestamp;

import android.view.View;

/**
 * Opens the resolution menu only while controlsEnabled is false.
 */
class SecondaryClickListener implements View.OnClickListener {
    final AndroidRecordActivity activity;

    SecondaryClickListener(AndroidRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (!activity.controlsEnabled)
            activity.showResolutionMenu();
    }
}
