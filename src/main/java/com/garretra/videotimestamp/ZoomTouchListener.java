/*
 * Turns two-finger pinch gestures on the preview into camera zoom steps when the activity reports
 * zoom support. Touch events update the finger count and distances stored on the activity. Each
 * two-finger move compares the current finger distance with the last one and moves the zoom one
 * step in that direction. The result is clamped to the camera's range and shown on the zoom
 * control. Every event is consumed whether or not zoom is supported.
 */
package com.garretra.videotimestamp;

import android.hardware.Camera;
import android.view.MotionEvent;
import android.view.View;

/**
 * Pinch-to-zoom. fingerCount holds the touch state: 0 for no finger, 1 for one finger, 2 for two
 * fingers.
 */
class ZoomTouchListener implements View.OnTouchListener {
    final AndroidRecordActivity activity;

    ZoomTouchListener(AndroidRecordActivity activity) {
        this.activity = activity;
    }

    public boolean onTouch(View v, MotionEvent event) {
        if (activity.zoomSupported) {
            // Masking strips the pointer index bits, so second-finger down and up events match
            // ACTION_POINTER_DOWN and ACTION_POINTER_UP.
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    activity.fingerCount = 1;
                    break;

                case MotionEvent.ACTION_UP:
                    activity.fingerCount = 0;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (activity.fingerCount == 2) {
                        // Distance between the first two pointers; points (0,0) and (120,160) give
                        // 200.
                        float newDis = (float) (Math.sqrt((event.getX(0) - event.getX(1)) * (event.getX(0) - event.getX(1)) + (event.getY(0) - event.getY(1)) * (event.getY(0) - event.getY(1))));

                        activity.fingerDistance = newDis;
                        // Compared with the previous distance: for example, going from
                        // 200 to 220 gives a ratio of 1.1, so zoom goes up one step. A previous
                        // distance of 0 leaves the ratio at 1, so there is no change.
                        if (activity.lastFingerDistance > 0) {
                            activity.zoomRatio = activity.fingerDistance / activity.lastFingerDistance;
                            // The reference moves to each new distance, so each move is compared
                            // with the previous one, not with the gesture's start.
                            activity.lastFingerDistance = activity.fingerDistance;
                        } else {
                            activity.zoomRatio = 1;
                        }

                        Camera.Parameters parameters = activity.camera.getParameters();
                        int maxZoom = parameters.getMaxZoom();
                        // The control's limits are refreshed on every zoom move from the current
                        // parameters.
                        activity.zoomControl.setMaxZoom(maxZoom);
                        activity.zoomControl.setMinZoom(0);
                        int curZoom = parameters.getZoom();
                        // Only the direction counts: ratios of 1.5 and 1.01 both add exactly one
                        // step, so zoom speed follows the event rate, not finger speed.
                        if (activity.zoomRatio > 1) {
                            curZoom += 1;
                        } else if (activity.zoomRatio < 1) {
                            curZoom -= 1;
                        }
                        // Clamped to 0..maxZoom; with maxZoom 30, a spread that would give 31
                        // stays at 30.
                        curZoom = Math.max(Math.min(curZoom, maxZoom), 0);
                        parameters.setZoom(curZoom);
                        activity.applyParameters(parameters);

                        activity.zoomControl.setZoom(curZoom);
                        activity.zoomControl.setDrawZoom(true);
                    }
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    activity.fingerCount = 2;
                    float newDis = (float) (Math.sqrt((event.getX(0) - event.getX(1)) * (event.getX(0) - event.getX(1)) + (event.getY(0) - event.getY(1)) * (event.getY(0) - event.getY(1))));

                    // Seeds the reference distance so the first two-finger move has something to
                    // compare against.
                    activity.lastFingerDistance = newDis;
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    activity.fingerCount = 1;
                    // Lifting one of two fingers hides the zoom overlay and returns to the
                    // one-finger state, so later moves stop zooming.
                    activity.zoomControl.setDrawZoom(false);
                    break;
            }
        }

        return true;
    }
}
