/*
 * Maps device orientation events to two results on the activity. The first is orientationHint,
 * picked from four angle bands with values that can differ for the back and front camera. The
 * second is the rotation of the twelve on-screen control buttons. Each event adds the static
 * rotationOffset, classifies the shifted angle, then rotates the buttons only if the new rotation
 * is at least 5 degrees from the last one applied. lastButtonDegree is static, so its value is
 * shared by all instances.
 */
package com.garretra.videotimestamp;

import android.content.Context;
import android.hardware.Camera;
import android.view.OrientationEventListener;

class OrientationListener extends OrientationEventListener {
    final AndroidRecordActivity activity;

    OrientationListener(AndroidRecordActivity activity, Context context, int rate) {
        super(context, rate);
        this.activity = activity;
    }

    public void onOrientationChanged(int orientation) {
        // rotationOffset is added before any band test, so every comparison below works on the
        // shifted angle.
        orientation = AndroidRecordActivity.rotationOffset + orientation; // compensate the offset.

        // Each band spans up to 19 degrees on either side of its centre (strictly under 20); for
        // example 75 falls in the 90 band, while 70 does not and reaches the final else.
        if (Math.abs(orientation - 90) < 20) {
            if (activity.cameraId == Camera.CameraInfo.CAMERA_FACING_BACK) {
                activity.orientationHint = 180;
            } else {
                activity.orientationHint = 180;
            }
        } else if (Math.abs(orientation - 180) < 20) {
            if (activity.cameraId == Camera.CameraInfo.CAMERA_FACING_BACK) {
                activity.orientationHint = 270;
            } else {
                activity.orientationHint = 90;
            }
        } else if (Math.abs(orientation - 270) < 20) {
            if (activity.cameraId == Camera.CameraInfo.CAMERA_FACING_BACK) {
                activity.orientationHint = 0;
            } else {
                activity.orientationHint = 0;
            }
        } else {
            // The else takes every shifted angle outside the three bands, such as 0, 30 or 350,
            // and gives 90 for the back camera and 270 for the front.
            if (activity.cameraId == Camera.CameraInfo.CAMERA_FACING_BACK) {
                activity.orientationHint = 90;
            } else {
                activity.orientationHint = 270;
            }
        }

        // Buttons are rotated by 270 minus the angle, so 90 gives 180. lastButtonDegree keeps the
        // last rotation applied. Updates that differ from it by less than 5 degrees are skipped.
        int newButtonDegree = 270 - orientation;

        if (Math.abs(AndroidRecordActivity.lastButtonDegree - newButtonDegree) >= 5) {
            // ignore changes smaller than 5 degrees
            activity.shutterButton.setDegree(270 - orientation);
            activity.thumbnailButton.setDegree(270 - orientation);
            activity.timestampedThumbnailButton.setDegree(270 - orientation);
            activity.flashButton.setDegree(270 - orientation);
            activity.colorEffectButton.setDegree(270 - orientation);
            activity.sceneModeButton.setDegree(270 - orientation);
            activity.whiteBalanceButton.setDegree(270 - orientation);
            activity.pictureSizeButton.setDegree(270 - orientation);
            activity.reverseButton.setDegree(270 - orientation);
            activity.settingsButton.setDegree(270 - orientation);
            activity.stampButton.setDegree(270 - orientation);
            activity.warningButton.setDegree(270 - orientation);
            // Updated only when a rotation is applied, so small drift is measured against the last
            // applied value; steps of 3 degrees take effect on every second event (3 is skipped,
            // then 6 is applied).
            AndroidRecordActivity.lastButtonDegree = 270 - orientation;
        }
    }
}
