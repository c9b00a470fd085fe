/*
 * Applies UI updates for the camera screen on the main thread, chosen by Message.what: the
 * blinking red dot with elapsed time, an error dialog, processing progress and the pending count
 * from TimestampService, thumbnail refreshes and the warning button. Senders pass only a code, and
 * the handler reads the live values itself from AndroidRecordActivity.instance and
 * TimestampService.
 */
package com.garretra.videotimestamp;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.View;

import com.garretra.middletier.resources.ResourceStrings;
import com.garretra.middletier.ui.MessageDialog;

/**
 * Every branch assumes AndroidRecordActivity.instance is set.
 */
final class AndroidRecordMessageHandler extends Handler {
    AndroidRecordMessageHandler() {
        // TimestampService's worker thread may be the first to load the camera screen's class.
        super(Looper.getMainLooper());
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == AndroidRecordActivity.MSG_SHOW_RED_DOT) {
            // Showing the dot is skipped when not recording, but hiding is not, so a show message
            // that arrives after recording stops leaves the dot off.
            if (AndroidRecordActivity.instance.recording) {
                AndroidRecordActivity.instance.recordingView.setShowRedDot(true);
                // Milliseconds since recordStartTime are integer-divided to whole seconds; for
                // example, 125400 ms gives 125, which formatElapsedTime shows as 02:05.
                long elapseTime = (System.currentTimeMillis() - AndroidRecordActivity.instance.recordStartTime) / 1000;
                AndroidRecordActivity.instance.recordingView.setElapseTime(DateUtils.formatElapsedTime(elapseTime));
            }
        } else if (msg.what == AndroidRecordActivity.MSG_HIDE_RED_DOT) {
            // The elapsed time is refreshed on hide as well, so the label advances on both halves
            // of the blink.
            AndroidRecordActivity.instance.recordingView.setShowRedDot(false);
            long elapseTime = (System.currentTimeMillis() - AndroidRecordActivity.instance.recordStartTime) / 1000;
            AndroidRecordActivity.instance.recordingView.setElapseTime(DateUtils.formatElapsedTime(elapseTime));
        } else if (msg.what == AndroidRecordActivity.MSG_SHOW_ERROR) {
            MessageDialog messageDialog = new MessageDialog(AndroidRecordActivity.instance);
            messageDialog.show(null, AndroidRecordActivity.instance.lastErrorMessage, ResourceStrings.getString(android.R.string.ok));
        } else if (msg.what == AndroidRecordActivity.MSG_UPDATE_PROGRESS) {
            TimestampService service = TimestampService.getInstance();
            // The job duration is truncated to whole seconds and used as the bar maximum; for
            // example, 90500 gives 90.
            int total = (int) (service.currentJob.getDuration() / 1000);
            AndroidRecordActivity.instance.progressView.setProgressMax(total);
            // Progress is getProgress() scaled by that total, so 0.5 with a total of 90 sets 45.
            AndroidRecordActivity.instance.progressView.setProgress(TimestampService.getProgress() * total);
        } else if (msg.what == AndroidRecordActivity.MSG_PROCESSING_STARTED) {
            AndroidRecordActivity.instance.progressView.setProcessing(true);
        } else if (msg.what == AndroidRecordActivity.MSG_PROCESSING_DONE) {
            AndroidRecordActivity.instance.progressView.setProcessing(false);
        } else if (msg.what == AndroidRecordActivity.MSG_REFRESH_ORIGINAL_THUMBNAIL) {
            AndroidRecordActivity.instance.refreshOriginalThumbnail();
        } else if (msg.what == AndroidRecordActivity.MSG_REFRESH_TIMESTAMPED_THUMBNAIL) {
            AndroidRecordActivity.instance.refreshTimestampedThumbnail();
        } else if (msg.what == AndroidRecordActivity.MSG_LIST_UPDATED) {
            // Shows the number of entries still waiting in TimestampService's queue.
            AndroidRecordActivity.instance.progressView.setPendingProcess(TimestampService.getQueue().size());
        } else if (msg.what == AndroidRecordActivity.MSG_SHOW_WARNING_BUTTON) {
            AndroidRecordActivity.instance.warningButton.setVisibility(View.VISIBLE);
        }
    }
}
