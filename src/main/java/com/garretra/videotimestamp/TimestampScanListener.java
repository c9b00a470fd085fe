/*
 * Media scan completion callback that keeps its service but does nothing when a scan finishes.
 */
package com.garretra.videotimestamp;

import android.media.MediaScannerConnection;
import android.net.Uri;

class TimestampScanListener implements MediaScannerConnection.OnScanCompletedListener {

	private final TimestampService service;
	
	TimestampScanListener(TimestampService service) {
		super();

		this.service = service;
	}

	@Override
	public void onScanCompleted(String path, Uri uri) {
	}

}
