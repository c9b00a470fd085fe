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
            // spareCounter is set to 1, 0 and 2 on down, up and second-pointer down. Only the
            // value 2 enables zoom on move.
            case MotionEvent.ACTION_DOWN:
                activity.spareCounter = 1;
                break;

            case MotionEvent.ACTION_UP:
                activity.spareCounter = 0;
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                activity.spareCounter = 2;
                // touchDownX stores the spacing of the first two pointers as the baseline for the
                // next move. For example, (0,0) and (30,40) give 50.
                activity.touchDownX = (float) Math.sqrt((motionEvent.getX(0) - motionEvent.getX(1))
                        * (motionEvent.getX(0) - motionEvent.getX(1)) + (motionEvent.getY(0) - motionEvent.getY(1))
                        * (motionEvent.getY(0) - motionEvent.getY(1)));
                break;

            case MotionEvent.ACTION_MOVE:
                if (activity.spareCounter == 2) {
                    activity.touchDownY = (float) Math.sqrt((motionEvent.getX(0) - motionEvent.getX(1))
                            * (motionEvent.getX(0) - motionEvent.getX(1)) + (motionEvent.getY(0) - motionEvent.getY(1))
                            * (motionEvent.getY(0) - motionEvent.getY(1)));
                    // pinchDistance is the new spacing over the previous one: 60/50 = 1.2 zooms
                    // in. The baseline then becomes 60, so each move is compared with the last. A
                    // zero baseline gives 1.0, which leaves the zoom unchanged.
                    if (activity.touchDownX > 0.0f) {
                        activity.pinchDistance = activity.touchDownY / activity.touchDownX;
                        activity.touchDownX = activity.touchDownY;
                    } else {
                        activity.pinchDistance = 1.0f;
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
                        if (activity.pinchDistance > 1.0f) {
                            zoom++;
                        } else if (activity.pinchDistance < 1.0f) {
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

            // Lifting one of two fingers returns spareCounter to 1, so further moves stop zooming,
            // and zoom drawing is turned off.
            case MotionEvent.ACTION_POINTER_UP:
                activity.spareCounter = 1;
                activity.previewView.setDrawZoom(false);
                break;
        }

        // Always consumes the event, so later MOVE and UP events keep arriving at this listener.
        return true;
    }


    final AARecordActivity4  activity;
}
