/*
 * Deletes the given file when the dialog button is pressed. The boolean result of File.delete is
 * ignored, so a failed delete shows no sign.
 */
package com.garretra.videotimestamp;

import android.content.DialogInterface;

import java.io.File;

class DeleteFileClickListener implements DialogInterface.OnClickListener {
    final AndroidRecordActivity activity;
    final File file;

    DeleteFileClickListener(AndroidRecordActivity activity, File file) {
        this.activity = activity;
        this.file = file;
    }

    public void onClick(DialogInterface dialog, int which) {
        file.delete();
    }
}
