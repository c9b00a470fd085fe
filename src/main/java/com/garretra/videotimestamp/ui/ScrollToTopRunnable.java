/*
 * Scrolls the dialog's scroll view to its bottom edge when run; it is posted so that layout has
 * finished first.
 */
package com.garretra.videotimestamp.ui;

import android.view.View;
import android.widget.ScrollView;

class ScrollToTopRunnable implements Runnable {
    final DateTimeDialog owner;
    final ScrollView scrollView;

    ScrollToTopRunnable(DateTimeDialog owner, ScrollView scrollView) {
        this.owner = owner;
        this.scrollView = scrollView;
    }

    @Override
    public void run() {
        scrollView.fullScroll(View.FOCUS_DOWN);
    }
}
