/*
 * Opens SelectVideosActivity for a result when the dialog is confirmed. It passes the original and
 * timestamped video directories and whether the show-all radio button is checked. The result
 * returns to the activity's onActivityResult under REQUEST_PICK_VIDEOS.
 */
package com.garretra.videotimestamp;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.RadioButton;

class SelectVideosDialogClickListener implements DialogInterface.OnClickListener {
    final AndroidRecordActivity activity;
    final RadioButton showAllButton;

    SelectVideosDialogClickListener(AndroidRecordActivity activity, RadioButton showAllButton) {
        this.activity = activity;
        this.showAllButton = showAllButton;
    }

    public void onClick(DialogInterface dialog, int which) {
        Intent i = new Intent(activity.getBaseContext(), SelectVideosActivity.class);
        i.putExtra("directory", activity.getOriginalVideoDir());
        i.putExtra("copyDirectory", activity.getTimestampedVideoDir());
        i.putExtra("showAllPhotos", showAllButton.isChecked());
        activity.startActivityForResult(i, AndroidRecordActivity.REQUEST_PICK_VIDEOS);
    }
}
