package com.garretra.videotimestamp;

import android.view.View;

import com.garretra.middletier.ui.FileActionDialog;

import java.io.File;

class RecordActivity3OpenFileClickListener implements View.OnClickListener {

	private final AARecordActivity3 activity;
	
	RecordActivity3OpenFileClickListener(AARecordActivity3 activity) {
		super();

		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
        // Does nothing while previewPaused is set or before any video path exists. The
        // FileActionDialog is built here and not kept.
        if (!AARecordActivity3.previewPaused && activity.videoPath != null)
            new FileActionDialog(activity, new File(activity.videoPath), activity);
	}
}
