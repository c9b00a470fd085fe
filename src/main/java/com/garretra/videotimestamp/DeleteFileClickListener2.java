/*
 * Dialog button handler that deletes the given file whichever button is pressed, ignoring whether
 * the delete succeeded.
 */
package com.garretra.videotimestamp;

import android.content.DialogInterface;

import java.io.File;

class DeleteFileClickListener2 implements DialogInterface.OnClickListener {

	private final AARecordActivity3 activity;
	private final File file;
	
	DeleteFileClickListener2(AARecordActivity3 activity, File file) {
		super();

		this.activity = activity;
		this.file = file;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		file.delete();
	}
}
