/*
 * Stops TimestampService, closes the dialog and finishes the activity when a view is clicked. The
 * service is stopped before finishing, so it does not keep running once the activity is gone.
 */
package com.garretra.videotimestamp;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

class StopServiceExitClickListener implements View.OnClickListener {
    final AndroidRecordActivity activity;
    final AlertDialog dialog;

    StopServiceExitClickListener(AndroidRecordActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    public void onClick(View v) {
        Intent i = new Intent(activity, TimestampService.class);
        activity.stopService(i);
        dialog.dismiss();
        activity.finish();
    }
}
