/*
 * Switches between the back and front camera when a control is clicked. It first saves the current
 * camera's flattened parameters and video size under keys for its facing, plus the silent flag. It
 * then stops and releases the camera, opens the other one, reloads its video sizes and restores
 * the size saved for the new facing. Finally it reapplies settings and reattaches the preview
 * surface. Because each facing has its own keys, switching back and forth keeps each camera's
 * chosen size.
 */
package com.garretra.videotimestamp;

import android.hardware.Camera;
import android.view.View;

import com.garretra.middletier.utility.PreferenceUtils;

import java.io.IOException;

class CameraSwitchClickListener implements View.OnClickListener {
    /**
     * Activity holding the shared camera state (camera, cameraId, sizes, preview flag) that this
     * listener changes directly.
     */
    final AndroidRecordActivity activity;

    CameraSwitchClickListener(AndroidRecordActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        // The switch only runs while controlsLocked is false. Controls are disabled for the whole
        // switch and re-enabled at the end.
        if (!activity.controlsLocked) {
            activity.setControlsEnabled(false);

            // Parameters are read before release, because a released camera can no longer be
            // queried.
            String cameraParams = activity.camera.getParameters().flatten();
            if (activity.cameraId == Camera.CameraInfo.CAMERA_FACING_BACK) {
                PreferenceUtils.savePreference(activity, "BACK_CAMERA_PARAMS", cameraParams);
                PreferenceUtils.savePreference(activity, "VIDEO_WIDTH_BACK", "" + activity.videoWidth);
                PreferenceUtils.savePreference(activity, "VIDEO_HEIGHT_BACK", "" + activity.videoHeight);
            } else {
                PreferenceUtils.savePreference(activity, "FRONT_CAMERA_PARAMS", cameraParams);
                PreferenceUtils.savePreference(activity, "VIDEO_WIDTH_FRONT", "" + activity.videoWidth);
                PreferenceUtils.savePreference(activity, "VIDEO_HEIGHT_FRONT", "" + activity.videoHeight);
            }

            PreferenceUtils.savePreference(activity, "SILENT", "" + activity.silentMode);

            if (activity.previewing) {
                activity.camera.stopPreview();
            }
            // Releasing frees the device so Camera.open on the other facing can succeed, and the
            // field is nulled so the released object is not reused.
            activity.camera.release();
            activity.camera = null;
            // Reset because the newly opened camera has not started a preview here.
            activity.previewing = false;

            if (activity.cameraId == Camera.CameraInfo.CAMERA_FACING_BACK) {
                activity.cameraId = Camera.CameraInfo.CAMERA_FACING_FRONT;
                activity.camera = Camera.open(activity.cameraId);
            } else {
                activity.cameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
                activity.camera = Camera.open(activity.cameraId);
            }
            // Runs before the saved size is read back, so the size list matches the newly opened
            // camera.
            activity.loadVideoSizes();

            if (activity.cameraId == Camera.CameraInfo.CAMERA_FACING_BACK) {
                // The "0" default means a facing never saved before gets width 0 and height 0
                // here, and a non-numeric stored value throws NumberFormatException.
                activity.videoWidth = Integer.parseInt(PreferenceUtils.loadPreference(activity, "VIDEO_WIDTH_BACK", "0"));
                activity.videoHeight = Integer.parseInt(PreferenceUtils.loadPreference(activity, "VIDEO_HEIGHT_BACK", "0"));
            } else {
                activity.videoWidth = Integer.parseInt(PreferenceUtils.loadPreference(activity, "VIDEO_WIDTH_FRONT", "0"));
                activity.videoHeight = Integer.parseInt(PreferenceUtils.loadPreference(activity, "VIDEO_HEIGHT_FRONT", "0"));
            }

            activity.applyCameraSettings();

            try {
                // A failure to attach the surface is only logged, and configurePreviewSize and
                // re-enabling the controls still run.
                activity.camera.setPreviewDisplay(activity.surfaceHolder);
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            activity.configurePreviewSize();
            activity.setControlsEnabled(true);
        }
    }
}
