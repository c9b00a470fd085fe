package com.garretra.videotimestamp;

import android.view.View;

import com.garretra.middletier.ui.OpenFolderDialog;

import java.io.File;

class OpenVideoFolderClickListener implements View.OnClickListener {
    final AndroidRecordActivity activity;

    OpenVideoFolderClickListener(AndroidRecordActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        // The folder dialog is built only while controlsLocked is false and an original video
        // path is set.
        if (!activity.controlsLocked && activity.originalVideoPath != null) {
            new OpenFolderDialog(activity, new File(activity.originalVideoPath), activity);
        }
    }
}
