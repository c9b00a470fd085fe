package com.garretra.videotimestamp;

/** Shows the licence-check progress dialog again, e.g. on recheck. */
class ShowDialogRunnable implements Runnable {
    final EULAActivity activity;

    ShowDialogRunnable(EULAActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (EULAActivity.progressDialog != null && !activity.isFinishing())
            EULAActivity.progressDialog.show();
    }
}
