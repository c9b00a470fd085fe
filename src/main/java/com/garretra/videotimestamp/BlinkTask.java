/*
 * Alternates hide and show messages for the indicator to the static uiHandler of
 * AARecordActivity4, so the indicator blinks once for every two timer periods.
 */
package com.garretra.videotimestamp;

import android.os.Message;

import java.util.TimerTask;

class BlinkTask extends TimerTask {

    BlinkTask(AARecordActivity4 activity) {
        this.activity = activity;
    }


    @Override
    public void run() {
        // Even ticks post MSG_HIDE_INDICATOR and odd ticks post MSG_SHOW_INDICATOR.
        if (tick % 2 == 0) {
            Message message = Message.obtain(AARecordActivity4.uiHandler, AARecordActivity4.MSG_HIDE_INDICATOR);
            AARecordActivity4.uiHandler.sendMessage(message);
        } else {
            Message message = Message.obtain(AARecordActivity4.uiHandler, AARecordActivity4.MSG_SHOW_INDICATOR);
            AARecordActivity4.uiHandler.sendMessage(message);
        }

        tick++;
    }

    final AARecordActivity4 activity;
    /**
     * tick starts at 0, so the first run hides the indicator. It only grows and is never reset.
     */
    int  tick = 0;
}
