/*
 * Adds nothing to FileActionDialog; constructing one shows the same open-or-share file dialog at
 * once.
 */
package com.garretra.middletier.ui;

import android.content.Context;

import java.io.File;

/**
 * The file dialog of FileActionDialog.
 */
public class VideoFileDialog extends FileActionDialog {

	public VideoFileDialog(Context context, File file, FileOpenListener listener) {
		super(context, file, listener);
	}
}
