package com.garretra.videotimestamp;

import android.view.View;

import com.garretra.middletier.ui.OpenFolderDialog;

import java.io.File;

class OpenCopyFolderClickListener implements View.OnClickListener {
    final AndroidRecordActivity activity;

    OpenCopyFolderClickListener(AndroidRecordActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        // The folder dialog is built only while controlsLocked is false and a timestamped video
        // path is set.
        if (!activity.controlsLocked && activity.timestampedVideoPath != null) {
            new OpenFolderDialog(activity, new File(activity.timestampedVideoPath), activity);
        }
    }
}
