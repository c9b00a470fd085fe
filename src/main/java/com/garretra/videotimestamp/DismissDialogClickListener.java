/*
 * Closes the given dialog when a view is clicked and does nothing else; the activity reference is
 * stored but not used here.
 */
package com.garretra.videotimestamp;

import android.app.AlertDialog;
import android.view.View;

class DismissDialogClickListener implements View.OnClickListener {
    final AndroidRecordActivity activity;
    final AlertDialog dialog;

    DismissDialogClickListener(AndroidRecordActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    public void onClick(View v) {
        dialog.dismiss();
    }
}
