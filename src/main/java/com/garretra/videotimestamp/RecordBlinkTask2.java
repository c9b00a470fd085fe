package com.garretra.videotimestamp;

import android.os.Message;

import java.util.TimerTask;

/**
 * Timer task that alternates between two message codes sent to AARecordActivity.handler.
 */
class RecordBlinkTask2 extends TimerTask
{
    final AARecordActivity activity;
    int frameCounter = 0;
    RecordBlinkTask2(AARecordActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        // Even counts send code B and odd counts send code A, so B goes first. The parity still
        // alternates after int overflow.
        if (frameCounter%2 == 0)
        {
            Message message = Message.obtain(AARecordActivity.handler, AARecordActivity.permissionRequestCodeB);
            AARecordActivity.handler.sendMessage(message);
        }
        else
        {
            Message message = Message.obtain(AARecordActivity.handler, AARecordActivity.permissionRequestCodeA);
            AARecordActivity.handler.sendMessage(message);
        }
        ++frameCounter;
    }

}
