package com.garretra.videotimestamp;

import android.hardware.Camera;
import android.view.MotionEvent;
import android.view.View;

/**
 * Pinch-to-zoom on the camera preview. pointerCount tracks how many fingers are down, and zoom
 * changes only while it is 2.
 */
class RecordZoomTouchListener implements View.OnTouchListener {

	private final AARecordActivity activity;
	
	RecordZoomTouchListener(AARecordActivity activity) {
		super();

		this.activity = activity;
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
	    // Masking drops the pointer index, so a second finger's down and up events match
	    // ACTION_POINTER_DOWN and ACTION_POINTER_UP.
	    switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
	    case MotionEvent.ACTION_DOWN:
	    	activity.pointerCount = 1;
	    	break;
	    case MotionEvent.ACTION_POINTER_DOWN:
	    	activity.pointerCount = 2;
	        // Start pinch to zoom
	        float x =  motionEvent.getX(0) - motionEvent.getX(1);
	        float y =  motionEvent.getY(0) - motionEvent.getY(1);

	        activity.lastPinchSpacing = (float) Math.sqrt(x * x + y * y);
	        break;
	    case MotionEvent.ACTION_MOVE:
	        if (activity.pointerCount == 2) {
	            // Pinch to zoom
	            float touchScaleEnd, ux, uy;
	            ux = motionEvent.getX(0) - motionEvent.getX(1);
	            uy = motionEvent.getY(0) - motionEvent.getY(1);
	            touchScaleEnd = (float) Math.sqrt(ux * ux + uy * uy);
	            activity.pinchSpacing = touchScaleEnd;
	            // Each move is compared with the previous move's distance, not the gesture start,
	            // which is then replaced. So pinchScale is a step ratio: 200 px then 220 px gives
	            // 1.1. A zero distance gives 1 to avoid dividing by zero.
	            if (activity.lastPinchSpacing > 0) {
	                activity.pinchScale = touchScaleEnd / activity.lastPinchSpacing;
	                activity.lastPinchSpacing = touchScaleEnd;
	            } else
	                activity.pinchScale = 1;

	            Camera.Parameters parameters = activity.camera.getParameters();
	            // Check if zoom is supported
	            if (parameters != null && parameters.isZoomSupported()) {
	                // Get the maximum zoom value supported by the camera
	                int maxZoom = parameters.getMaxZoom();
	                // Set the zoom range of the preview view
	                activity.previewView.setMaxZoom(maxZoom);
	                activity.previewView.setMinZoom(0f);
	                // Get Current zoom
	                int currentZoomLevel = parameters.getZoom();
	                // Zoom moves one level per move event however far the fingers travelled; only
	                // which side of 1 the ratio falls on counts.
	                if (activity.pinchScale > 1)
	                    currentZoomLevel++;
	                else if (activity.pinchScale < 1)
	                    currentZoomLevel--;
	                int updateZoomLevel;
	                // Clamped to 0 (no zoom) to maxZoom. For example, with maxZoom 30 at level 30,
	                // spreading stays at 30.
	                updateZoomLevel = Math.max(Math.min(currentZoomLevel, maxZoom), 0);

	                // Set Zoom parameters
	                parameters.setZoom(updateZoomLevel);
	                // Set zoom parameters
	                activity.applyCameraParameters(parameters);
	                // Start smooth Zooming where the camera supports it; the zoom set above already
	                // applies.
	                if (parameters.isSmoothZoomSupported())
	                    activity.camera.startSmoothZoom(updateZoomLevel);
	                // Set the zoom control
	                activity.previewView.setZoom(updateZoomLevel);
	                activity.previewView.setDrawZoom(true);
	            }

	        }
	        break;
	    case MotionEvent.ACTION_UP:
	    	activity.pointerCount = 0;
	        break;
	    case MotionEvent.ACTION_POINTER_UP:
	    	// Lifting one of two fingers ends the pinch and hides the zoom display. Further moves
	    	// no longer zoom.
	    	activity.pointerCount = 1;
	        activity.previewView.setDrawZoom(false);
	        break;
	    }
	    // Always consumes the event, so this view keeps receiving the whole gesture after
	    // ACTION_DOWN.
	    return true;
	}

}
