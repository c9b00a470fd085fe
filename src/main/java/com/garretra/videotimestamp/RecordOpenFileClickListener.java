package com.garretra.videotimestamp;

import android.view.View;

import com.garretra.middletier.ui.FileActionDialog;

import java.io.File;

class RecordOpenFileClickListener implements View.OnClickListener {

	private final AARecordActivity activity;
	
	RecordOpenFileClickListener(AARecordActivity activity) {
		super();

		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Does nothing while the static previewPaused flag is set or before any video path exists. The
		// FileActionDialog is built here and not kept.
		if (!AARecordActivity.previewPaused && activity.videoPath != null)
			new FileActionDialog(activity, new File(activity.videoPath), activity);
	}
}
