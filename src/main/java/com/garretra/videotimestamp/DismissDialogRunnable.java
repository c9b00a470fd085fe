package com.garretra.videotimestamp;

/** Dismisses the licence-check progress dialog once a licence answer has come. */
class DismissDialogRunnable implements Runnable {

    DismissDialogRunnable(EULAActivity.LicenseCallback callback) {
    }

    @Override
    public void run() {
        if (EULAActivity.progressDialog != null && EULAActivity.progressDialog.isShowing())
            EULAActivity.progressDialog.dismiss();
    }
}
