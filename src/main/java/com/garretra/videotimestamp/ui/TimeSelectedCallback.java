package com.garretra.videotimestamp.ui;

/**
 * This interface is used to indicate to another class about the user selected time.
 */
public interface TimeSelectedCallback {
    /**
     * Called when the user confirms a time.
     * @param ts user selected time.
     */
    public void onTimeSelected(long ts);
}
