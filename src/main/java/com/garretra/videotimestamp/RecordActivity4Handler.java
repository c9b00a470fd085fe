package com.garretra.videotimestamp;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.garretra.middletier.ui.MessageDialog;
import com.garretra.middletier.resources.ResourceStrings;

/**
 * Touches views, so it must run on the UI thread's looper. The branches are tested in order, so
 * the three codes must differ.
 */
final class RecordActivity4Handler extends Handler {
	@Override
    public void handleMessage(Message msg) {
		// maxThumbSize shows the indicator and requestCodeCamera hides it; these constants serve
		// as message ids here.
		if (msg.what == AARecordActivity4.maxThumbSize) {
			AARecordActivity4.instance.recordingIndicator.setVisibility(View.VISIBLE);
		} else if (msg.what == AARecordActivity4.requestCodeCamera) {
			AARecordActivity4.instance.recordingIndicator.setVisibility(View.INVISIBLE);
		} else if (msg.what == AARecordActivity4.requestCodeRecord) {
			MessageDialog messageDialog = new MessageDialog(AARecordActivity4.instance);
			// instance and lastParams are read when the message is handled, not when it was sent.
			messageDialog.showMessage(null, AARecordActivity4.lastParams, ResourceStrings.getString(android.R.string.ok));
		}
    }
}
