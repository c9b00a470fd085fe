/*
 * Starts SelectVideosActivity2 for one album when the dialog button is pressed. The album
 * directory, the activity's output directory and the radio button's state go in as extras. The
 * result comes back to the albums activity under REQUEST_PICK_VIDEOS.
 */
package com.garretra.videotimestamp;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.RadioButton;

import com.garretra.videotimestamp.settings.StorageConstants;

class SelectVideosDialogListener implements DialogInterface.OnClickListener {
    final AlbumsActivity activity;
    final String directory;
    final RadioButton showAllPhotosButton;

    SelectVideosDialogListener(AlbumsActivity activity, String directory, RadioButton showAllPhotosButton) {
        this.activity = activity;
        this.directory = directory;
        this.showAllPhotosButton = showAllPhotosButton;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(activity.getBaseContext(), SelectVideosActivity2.class);
        intent.putExtra("directory", directory);
        intent.putExtra("copyDirectory", activity.outputDirectory);
        // The button is read at click time, so the extra reflects its state when the dialog is
        // confirmed, not when the listener was built.
        intent.putExtra("showAllPhotos", showAllPhotosButton.isChecked());
        if (StorageConstants.restricted) {
            // The trial count is sent only in restricted mode; otherwise the extra is absent.
            intent.putExtra("trialVideoLeft", activity.trialVideosLeft);
        }
        activity.startActivityForResult(intent, AndroidRecordActivity.REQUEST_PICK_VIDEOS);
    }
}
