/*
 * Applies the scene mode picked from a list dialog. It closes the dialog and, only when the picked
 * mode differs from the one set on the shared parameters, sets it and pushes the parameters to the
 * camera through the activity. Picking the current mode again only closes the dialog.
 */
package com.garretra.videotimestamp;

import android.app.AlertDialog;
import android.hardware.Camera;
import android.view.View;
import android.widget.AdapterView;

import java.util.List;

class SceneModeItemClickListener implements AdapterView.OnItemClickListener {
    final AndroidRecordActivity activity;
    final AlertDialog dialog;
    final List sceneModes;
    final Camera.Parameters parameters;

    SceneModeItemClickListener(AndroidRecordActivity activity, AlertDialog dialog, List sceneModes, Camera.Parameters parameters) {
        this.activity = activity;
        this.dialog = dialog;
        this.sceneModes = sceneModes;
        this.parameters = parameters;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        dialog.dismiss();

        // equals is called on the list element, so the comparison follows the list entry at the
        // clicked position.
        if (!sceneModes.get(position).equals(parameters.getSceneMode())) {
            parameters.setSceneMode((String) sceneModes.get(position));
            activity.applyParameters(parameters);
        }
    }
}
