/*
 * Media scan completion callback that keeps its service but takes no action when a scan finishes.
 */
package com.garretra.videotimestamp;

import android.media.MediaScannerConnection;
import android.net.Uri;

class TimestampService2ScanListener implements MediaScannerConnection.OnScanCompletedListener {

	private final TimestampService2 service;
	
	TimestampService2ScanListener(TimestampService2 service) {
		super();

		this.service = service;
	}

	@Override
	public void onScanCompleted(String path, Uri uri) {
	}
}
