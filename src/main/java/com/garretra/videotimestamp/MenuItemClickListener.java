/*
 * Turns a tap on the About list into an action by row position: row 0 hands off to UpgradeDialog,
 * every other row builds one intent and starts it from AboutUsActivity.
 */
package com.garretra.videotimestamp;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import com.garretra.middletier.ui.UpgradeDialog;
import com.garretra.videotimestamp.resources.R;
import com.garretra.videotimestamp.settings.StorageConstants;

/**
 * About rows by position: 0 upgrade (trial) or rate, 1 like, 2 contact, 3 other apps, 4 website,
 * 5 share the app.
 */
class MenuItemClickListener implements AdapterView.OnItemClickListener {
	final AboutUsActivity activity;

	MenuItemClickListener(AboutUsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		String pkg = activity.getPackageName();
		// Calls the dialog's button handler directly, with a null dialog and button 0.
		if (position == 0) {
			// Trial: the full version's store page; full version: this app's page, to rate it.
			new UpgradeDialog(activity, StorageConstants.restricted ? "com.garretra.videotimestamp" : pkg).onClick(null, 0);
			return;
		}
		Intent intent;
		if (position == 2) {
			intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "support@videoapp.example", null));
		} else if (position == 5) {
			intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.video_timestamp_app_name)
					+ " https://play.google.com/store/apps/details?id=" + pkg);
		} else {
			// Every remaining position, 4 and any above 5 alike, reaches this last branch and
			// opens the website.
			String url = position == 1 ? "http://developer.example/like"
					: position == 3 ? "market://search?q=pub:developer.example" : "http://developer.example";
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		}
		// Throws ActivityNotFoundException if no installed app accepts the intent; nothing here
		// catches it.
		activity.startActivity(intent);
	}
}
