package com.garretra.videotimestamp;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.garretra.middletier.resources.ResourceStrings;
import com.garretra.middletier.ui.MessageDialog;

/**
 * Handles three message codes: show the recording icon, hide it, or show pendingMessage in a
 * dialog. All three assume AARecordActivity.instance is set.
 */
final class AARecordMessageHandler extends Handler {
    @Override
    public void handleMessage(Message message) {
        if (message.what == AARecordActivity.MSG_SHOW_INDICATOR)
            AARecordActivity.instance.recordingIcon.setVisibility(View.VISIBLE);

        else if (message.what == AARecordActivity.MSG_HIDE_INDICATOR)
            AARecordActivity.instance.recordingIcon.setVisibility(View.INVISIBLE);

        else if (message.what == AARecordActivity.MSG_SHOW_MESSAGE) {
            MessageDialog messageDialog = new MessageDialog(AARecordActivity.instance);
            messageDialog.show(null, AARecordActivity.pendingMessage, ResourceStrings.getString(android.R.string.ok));
        }
    }
}
