/*
 * Dialog button handler that deletes the file it was given when clicked. The pressed button is not
 * checked, so any button wired to it deletes, and the result of delete is ignored.
 */
package com.garretra.videotimestamp;

import android.content.DialogInterface;

import java.io.File;

class Activity4DeleteFileClickListener implements DialogInterface.OnClickListener {

	private final AARecordActivity4 activity;
	private final File file;
	
	Activity4DeleteFileClickListener(AARecordActivity4 activity, File file) {
		super();

		this.activity = activity;
		this.file = file;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		file.delete();
	}
}
