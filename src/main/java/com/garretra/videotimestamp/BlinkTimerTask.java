/*
 * Timer task that alternately posts hide and show messages to the record screen's static main
 * handler, which changes the indicator on the main thread, so repeated runs make it blink.
 */
package com.garretra.videotimestamp;

import android.os.Message;

import java.util.TimerTask;

class BlinkTimerTask extends TimerTask {
	
	private final AARecordActivity3 activity;
	
	/**
	 * Even ticks hide and odd ticks show, so the first run hides the indicator.
	 */
	int tick = 0;
	
	BlinkTimerTask(AARecordActivity3 activity) {
		super();

		this.activity = activity;
	}

	public void run() {
		if (tick % 2 == 0) {
			Message msg = Message.obtain(AARecordActivity3.mainHandler, AARecordActivity3.MSG_HIDE_INDICATOR);
			AARecordActivity3.mainHandler.sendMessage(msg);
		} else {
			Message msg = Message.obtain(AARecordActivity3.mainHandler, AARecordActivity3.MSG_SHOW_INDICATOR);
			AARecordActivity3.mainHandler.sendMessage(msg);
		}
		
		tick++;
	}
}
