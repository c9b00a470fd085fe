/*
 * Closes the dialog and then finishes the activity when a view is clicked. Dismissing first means
 * the dialog is not left attached to a finishing activity's window.
 */
package com.garretra.videotimestamp;

import android.app.AlertDialog;
import android.view.View;

class ExitClickListener implements View.OnClickListener {
    final AndroidRecordActivity activity;
    final AlertDialog dialog;

    ExitClickListener(AndroidRecordActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    public void onClick(View v) {
        dialog.dismiss();
        activity.finish();
    }
}
