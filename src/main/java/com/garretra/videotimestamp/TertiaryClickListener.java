package com.garretra.videotimestamp;

import android.view.View;

/**
 * Opens the colour effect menu only while controlsLocked is false.
 */
class TertiaryClickListener implements View.OnClickListener {
    final AndroidRecordActivity activity;

    TertiaryClickListener(AndroidRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (!activity.controlsLocked)
            activity.showColorEffectMenu();
    }
}
