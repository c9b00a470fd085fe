package com.garretra.videotimestamp;

import android.view.View;

import com.garretra.middletier.ui.FileActionDialog;

import java.io.File;

class FileOpenClickListener implements View.OnClickListener {

    FileOpenClickListener(AARecordActivity4 activity) {
        this.activity = activity;
    }


    /**
     * Opens the file action dialog for activity.videoPath. Does nothing while previewPaused is set
     * or before any videoPath exists.
     */
    @Override
    public void onClick(View view) {
        if (AARecordActivity4.previewPaused == true) return;
        if (activity.videoPath == null) return;

        new FileActionDialog(activity, new File(activity.videoPath), activity);
    }

    final AARecordActivity4 activity;
}
