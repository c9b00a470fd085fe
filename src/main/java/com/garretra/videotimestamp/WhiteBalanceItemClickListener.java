/*
 * Applies the white balance picked from a list dialog. It closes the dialog, sets the string at
 * the clicked position of whiteBalances on the shared parameters, and pushes them through the
 * activity. Unlike the scene mode picker, it applies even when the choice equals the current
 * value.
 */
package com.garretra.videotimestamp;

import android.app.AlertDialog;
import android.hardware.Camera;
import android.view.View;
import android.widget.AdapterView;

import java.util.List;

class WhiteBalanceItemClickListener implements AdapterView.OnItemClickListener {
    final AndroidRecordActivity activity;
    final AlertDialog dialog;
    final Camera.Parameters parameters;
    final List whiteBalances;

    WhiteBalanceItemClickListener(AndroidRecordActivity activity, AlertDialog dialog, Camera.Parameters parameters, List whiteBalances) {
        this.activity = activity;
        this.dialog = dialog;
        this.parameters = parameters;
        this.whiteBalances = whiteBalances;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        dialog.dismiss();

        // position indexes whiteBalances directly, so the list order must match the dialog items.
        parameters.setWhiteBalance((String) whiteBalances.get(position));
        activity.applyParameters(parameters);
    }
}
