package com.garretra.videotimestamp;

import android.os.Message;

import java.util.TimerTask;

/**
 * Runs on the Timer thread, so it only posts MSG_POLL to uiHandler and leaves the view updates
 * to the handler.
 */
class ProcessingPollTask extends TimerTask
{
    final ProcessingStatusActivity activity;
    ProcessingPollTask(ProcessingStatusActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        Message message = Message.obtain(ProcessingStatusActivity.uiHandler, ProcessingStatusActivity.MSG_POLL);
        ProcessingStatusActivity.uiHandler.sendMessage(message);
    }
}
