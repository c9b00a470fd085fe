/*
 * Main-thread handler that acts on the record screen through its static instance. Two message
 * codes show and hide the recording indicator, and a third shows the static pending message in a
 * dialog with an OK button. Any other code is ignored.
 */
package com.garretra.videotimestamp;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.garretra.middletier.ui.MessageDialog;
import com.garretra.middletier.resources.ResourceStrings;

final class RecordActivity4Handler extends Handler {
	@Override
    public void handleMessage(Message msg) {
		// MSG_SHOW_INDICATOR shows the indicator and MSG_HIDE_INDICATOR hides it; BlinkTask alternates
		// them to make it blink.
		if (msg.what == AARecordActivity4.MSG_SHOW_INDICATOR) {
			AARecordActivity4.instance.recordingIndicator.setVisibility(View.VISIBLE);
		} else if (msg.what == AARecordActivity4.MSG_HIDE_INDICATOR) {
			AARecordActivity4.instance.recordingIndicator.setVisibility(View.INVISIBLE);
		} else if (msg.what == AARecordActivity4.MSG_SHOW_MESSAGE) {
			// The text is read when the message is handled, not when it is sent, so pendingMessage
			// must be set before MSG_SHOW_MESSAGE is posted.
			MessageDialog messageDialog = new MessageDialog(AARecordActivity4.instance);
			messageDialog.showMessage(null, AARecordActivity4.pendingMessage, ResourceStrings.getString(android.R.string.ok));
		}
    }
}
