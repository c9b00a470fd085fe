package com.garretra.videotimestamp;

import android.os.Message;

import java.util.TimerTask;

/**
 * Timer task that posts one of two messages to the UI handler, switching on each tick, because run
 * executes on the Timer's background thread.
 */
class BlinkTask extends TimerTask {

    BlinkTask(AARecordActivity4 activity) {
        this.activity = activity;
    }


    @Override
    public void run() {
        // Even ticks post msgHideIndicator and odd ticks post msgShowIndicator.
        if (tick % 2 == 0) {
            Message message = Message.obtain(AARecordActivity4.uiHandler, AARecordActivity4.msgHideIndicator);
            AARecordActivity4.uiHandler.sendMessage(message);
        } else {
            Message message = Message.obtain(AARecordActivity4.uiHandler, AARecordActivity4.msgShowIndicator);
            AARecordActivity4.uiHandler.sendMessage(message);
        }

        tick++;
    }

    final AARecordActivity4 activity;
    int  tick = 0;
}
