/*
 * When its dialog button is pressed, builds a mailto send intent and opens a chooser for it. The
 * subject is the package name plus the localized error-report label, and the body is the full text
 * of the given file. The file is deleted only once it has been read to the end.
 */
package com.garretra.videotimestamp;

import compat.PackageInfoHelper;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.garretra.middletier.resources.ResourceStrings;
import com.garretra.videotimestamp.resources.AppResources;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

class Activity4SendErrorReportClickListener implements DialogInterface.OnClickListener {

	private final AARecordActivity4 activity;
	private final File file;
	
	Activity4SendErrorReportClickListener(AARecordActivity4 activity, File file) {
		super();

		this.activity = activity;
		this.file = file;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
		sendIntent.setData(Uri.fromParts("mailto", "support@videoapp.example", null));

		// Stays null if the lookup throws, and the subject then falls back to the label alone.
		PackageInfo packageInfo = null;

		try {
			packageInfo = PackageInfoHelper.getPackageInfo(activity.getPackageManager(), activity.getPackageName(),
					PackageManager.GET_ACTIVITIES);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if (packageInfo != null) {
			sendIntent.putExtra(Intent.EXTRA_SUBJECT,
					packageInfo.packageName + " " + ResourceStrings.getString(AppResources.StringIds.error_report));
		} else {
			sendIntent.putExtra(Intent.EXTRA_SUBJECT,
					ResourceStrings.getString(AppResources.StringIds.error_report));
		}

		// Each line is appended with a newline, so the body always ends in a newline when the file
		// has text. If reading fails partway, the lines read so far are still sent and the file is
		// kept, because the delete is skipped.
		StringBuffer fileContent = new StringBuffer();
		// read the file, put content to StringBuffer, and put to the message
		try {
			FileReader fileReader = new FileReader(file);
			BufferedReader bufferedReader = new BufferedReader(fileReader);

			String line = null;
			while ((line = bufferedReader.readLine()) != null) {
				fileContent.append(line + "\n");
			}

			bufferedReader.close();
			fileReader.close();

			file.delete();
		} catch (Exception e) {
			e.printStackTrace();
		}

		sendIntent.putExtra(Intent.EXTRA_TEXT, fileContent.toString());

		// The chooser lets the user pick the mail app, and its title reuses the error-report
		// label.
		activity.startActivity(Intent.createChooser(sendIntent,
				ResourceStrings.getString(AppResources.StringIds.error_report)));
	}
}
