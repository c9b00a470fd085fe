/*
 * Applies the color effect the user picks from a list dialog. It closes the dialog, sets the
 * effect string at the clicked position on the shared camera parameters, and pushes them to the
 * camera through the activity.
 */
package com.garretra.videotimestamp;

import android.app.AlertDialog;
import android.hardware.Camera;
import android.view.View;
import android.widget.AdapterView;

import java.util.List;

class ColorEffectItemClickListener implements AdapterView.OnItemClickListener {
    final AndroidRecordActivity activity;
    final AlertDialog dialog;
    final Camera.Parameters parameters;
    final List effects;

    ColorEffectItemClickListener(AndroidRecordActivity activity, AlertDialog dialog, Camera.Parameters parameters, List effects) {
        this.activity = activity;
        this.dialog = dialog;
        this.parameters = parameters;
        this.effects = effects;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        dialog.dismiss();

        // position indexes effects directly, so the list must be in the same order as the dialog
        // items.
        parameters.setColorEffect((String) effects.get(position));
        activity.applyParameters(parameters);
    }
}
