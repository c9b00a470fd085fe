/*
 * Shows a dialog as soon as it is constructed, titled with a file's name and showing its absolute
 * path, with this object as the listener of both buttons. onClick tells the buttons apart by
 * which: the positive button passes the path and a file Uri to the FileOpenListener, and any other
 * button starts a chooser that sends the file as video/mp4.
 */
package com.garretra.middletier.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.garretra.middletier.utility.DialogHelper;
import com.garretra.videotimestamp.resources.R;

import java.io.File;

/**
 * A dialog for a file, shown on construction: Open hands it to the listener, Share offers it to
 * other apps as video/mp4.
 */
public class FileActionDialog implements DialogInterface.OnClickListener {

	private final Context context;
	private final File file;
	private final FileOpenListener listener;

	public FileActionDialog(Context context, File file, FileOpenListener listener) {
		this.context = context;
		this.file = file;
		this.listener = listener;
		DialogHelper.showAlertDialogWithCancelable(context, file.getName(), file.getAbsolutePath(),
				context.getString(R.string.mt_open), context.getString(R.string.mt_share), null, Integer.MIN_VALUE,
				this, this, true);
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Uri uri = Uri.fromFile(file);
		if (which == DialogInterface.BUTTON_POSITIVE) {
			listener.openFile(file.getAbsolutePath(), uri);
		} else {
			// Every non-positive button reaches this branch, not only the share button.
			Intent send = new Intent(Intent.ACTION_SEND).setType("video/mp4").putExtra(Intent.EXTRA_STREAM, uri);
			context.startActivity(Intent.createChooser(send, context.getString(R.string.mt_share)));
		}
	}
}
