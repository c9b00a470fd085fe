/*
 * Shows an upgrade offer. Its positive button opens the store listing for the given package, and
 * Cancel is wired to the shared dismiss listener. onClick first tries a market: link and, if no
 * activity handles it, opens the web store page instead.
 */
package com.garretra.middletier.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.garretra.middletier.utility.DialogHelper;
import com.garretra.videotimestamp.resources.R;

/**
 * Offers the store page of the full version; Cancel closes the dialog.
 */
public class UpgradeDialog implements DialogInterface.OnClickListener {

	private final Activity activity;
	private final String packageName;

	public UpgradeDialog(Activity activity, String packageName) {
		this.activity = activity;
		this.packageName = packageName;
	}

	public void show() {
		DialogHelper.showAlertDialogWithCancelable(activity, activity.getString(R.string.upgrade),
				activity.getString(R.string.mt_upgrade_message), activity.getString(R.string.upgrade),
				activity.getString(android.R.string.cancel), null, Integer.MIN_VALUE, this, AlertDialogBuilder.DISMISS, true);
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
		} catch (ActivityNotFoundException e) {
			activity.startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
		}
	}
}
