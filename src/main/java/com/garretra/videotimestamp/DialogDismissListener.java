/*
 * Dialog button handler that confirms the stored PromptDialog and then dismisses the dialog whose
 * button was clicked, whichever button it was.
 */
package com.garretra.videotimestamp;

import android.content.DialogInterface;

import com.garretra.middletier.ui.PromptDialog;

class DialogDismissListener implements android.content.DialogInterface.OnClickListener
{
    final MainActivity activity;
    final PromptDialog dialog;

    DialogDismissListener(MainActivity activity,PromptDialog dialog)
    {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // this.dialog is the PromptDialog; the plain dialog below is the clicked one.
        this.dialog.confirm();
        dialog.dismiss();
    }
}
