package com.garretra.videotimestamp;

import android.hardware.Camera;
import android.view.MotionEvent;
import android.view.View;

class PinchZoomTouchListener implements View.OnTouchListener {

    PinchZoomTouchListener(AARecordActivity4 activity) {
        this.activity = activity;
    }


    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Masking strips the pointer index, so ACTION_POINTER_DOWN and ACTION_POINTER_UP match
        // whichever finger moved.
        int action = (motionEvent.getAction() & MotionEvent.ACTION_MASK) ;

        switch (action) {
            // pointerCount is set to 1, 0 and 2 on down, up and second-pointer down. Only the
            // value 2 enables zoom on move.
            case MotionEvent.ACTION_DOWN:
                activity.pointerCount = 1;
                break;

            case MotionEvent.ACTION_UP:
                activity.pointerCount = 0;
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                activity.pointerCount = 2;
                // lastPinchSpacing stores the spacing of the first two pointers as the baseline for
                // the next move. For example, (0,0) and (30,40) give 50.
                activity.lastPinchSpacing = (float) Math.sqrt((motionEvent.getX(0) - motionEvent.getX(1))
                        * (motionEvent.getX(0) - motionEvent.getX(1)) + (motionEvent.getY(0) - motionEvent.getY(1))
                        * (motionEvent.getY(0) - motionEvent.getY(1)));
                break;

            case MotionEvent.ACTION_MOVE:
                if (activity.pointerCount == 2) {
                    activity.pinchSpacing = (float) Math.sqrt((motionEvent.getX(0) - motionEvent.getX(1))
                            * (motionEvent.getX(0) - motionEvent.getX(1)) + (motionEvent.getY(0) - motionEvent.getY(1))
                            * (motionEvent.getY(0) - motionEvent.getY(1)));
                    // pinchScale is the new spacing over the previous one: 60/50 = 1.2 zooms
                    // in. The baseline then becomes 60, so each move is compared with the last. A
                    // zero baseline gives 1.0, which leaves the zoom unchanged.
                    if (activity.lastPinchSpacing > 0.0f) {
                        activity.pinchScale = activity.pinchSpacing / activity.lastPinchSpacing;
                        activity.lastPinchSpacing = activity.pinchSpacing;
                    } else {
                        activity.pinchScale = 1.0f;
                    }

                    // add more smooth zoom
                    Camera.Parameters parameters = activity.camera.getParameters();
                    if (parameters != null && parameters.isZoomSupported()) {
                        int maxZoom = parameters.getMaxZoom();
                        int zoom;

                        activity.previewView.setMaxZoom(maxZoom);
                        activity.previewView.setMinZoom(0.0f);

                        zoom = parameters.getZoom();
                        // Zoom moves by one step per move event, however far the fingers
                        // travelled.
                        if (activity.pinchScale > 1.0f) {
                            zoom++;
                        } else if (activity.pinchScale < 1.0f) {
                            zoom--;
                        }

                        // The result is clamped to the range 0 (no zoom) to maxZoom.
                        zoom = Math.min(zoom, maxZoom);
                        zoom = Math.max(zoom, 0);

                        parameters.setZoom(zoom);

                        activity.applyParameters(parameters);
                        // Cameras without smooth zoom reject startSmoothZoom; the zoom set above
                        // already applies.
                        if (parameters.isSmoothZoomSupported())
                            activity.camera.startSmoothZoom(zoom);

                        activity.previewView.setZoom(zoom);
                        activity.previewView.setDrawZoom(true);
                    }
                }
                break;

            // Lifting one of two fingers returns pointerCount to 1, so further moves stop zooming,
            // and zoom drawing is turned off.
            case MotionEvent.ACTION_POINTER_UP:
                activity.pointerCount = 1;
                activity.previewView.setDrawZoom(false);
                break;
        }

        // Always consumes the event, so later MOVE and UP events keep arriving at this listener.
        return true;
    }


    final AARecordActivity4  activity;
}
