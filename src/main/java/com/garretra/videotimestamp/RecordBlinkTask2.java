package com.garretra.videotimestamp;

import android.os.Message;

import java.util.TimerTask;

/**
 * Timer task that alternates between two message codes sent to AARecordActivity.handler.
 */
class RecordBlinkTask2 extends TimerTask
{
    final AARecordActivity activity;
    int tickCount = 0;
    RecordBlinkTask2(AARecordActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        // Even counts hide the indicator and odd counts show it, so hiding goes first. The parity
        // still alternates after int overflow.
        if (tickCount%2 == 0)
        {
            Message message = Message.obtain(AARecordActivity.handler, AARecordActivity.MSG_HIDE_INDICATOR);
            AARecordActivity.handler.sendMessage(message);
        }
        else
        {
            Message message = Message.obtain(AARecordActivity.handler, AARecordActivity.MSG_SHOW_INDICATOR);
            AARecordActivity.handler.sendMessage(message);
        }
        ++tickCount;
    }

}
