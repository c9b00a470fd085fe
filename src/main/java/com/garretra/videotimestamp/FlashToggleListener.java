/*
 * Click handler that switches the camera's flash mode between torch and off through the activity,
 * and ignores clicks while the activity's controls are locked.
 */
package com.garretra.videotimestamp;

import android.hardware.Camera;
import android.view.View;

/**
 * Switches the torch on or off while controlsLocked is false.
 */
class FlashToggleListener implements View.OnClickListener {
    final AndroidRecordActivity activity;

    FlashToggleListener(AndroidRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (!activity.controlsLocked) {
            Camera.Parameters parameters = activity.camera.getParameters();
            // Any mode other than torch, including null or auto, switches to torch.
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH.equals(parameters.getFlashMode())
                    ? Camera.Parameters.FLASH_MODE_OFF : Camera.Parameters.FLASH_MODE_TORCH);
            activity.applyParameters(parameters);
        }
    }
}
