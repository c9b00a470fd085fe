/*
 * Turns a dialog button press into an email error report. It builds a mailto send intent, sets a
 * subject from the package name and a localized error-report string, and reads the log file line
 * by line into the message body. The file is deleted once read, and the intent goes to a chooser.
 * A failed package lookup only drops the package name from the subject, and a failed read skips
 * the delete and keeps whatever text was gathered.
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

class AudioSendErrorReportClickListener implements DialogInterface.OnClickListener {
    /**
     * Activity used for the package lookup and to launch the chooser.
     */
    final AARecordActivity activity;
    /**
     * Log whose text becomes the message body; it is deleted only after a full read.
     */
    final File logFile;

    AudioSendErrorReportClickListener(AARecordActivity activity, File logFile) {
        this.activity = activity;
        this.logFile = logFile;
    }

    public void onClick(DialogInterface dialog, int which) {
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                "mailto", "admin@app.example", null));
        // pi stays null when the lookup throws, which selects the subject without the package name
        // below.
        PackageInfo pi = null;
        try {
            pi = PackageInfoHelper.getPackageInfo(activity.getPackageManager(),
                    activity.getPackageName(),
                    PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (pi != null)
            emailIntent.putExtra(Intent.EXTRA_SUBJECT,
                    pi.packageName + " "
                            + ResourceStrings.getString(AppResources.StringIds.error_report));
        else
            emailIntent.putExtra(Intent.EXTRA_SUBJECT,
                    ResourceStrings.getString(AppResources.StringIds.error_report));
        StringBuffer buffer = new StringBuffer();
        try {
            FileReader fileReader = new FileReader(logFile);
            BufferedReader bufferedReader = new BufferedReader(fileReader);

            String line;
            while ((line = bufferedReader.readLine()) != null) {
                // readLine strips line endings, so "\n" is added back; a log with lines "a" and
                // "b" becomes "a\nb\n".
                buffer.append(line + "\n");
            }

            bufferedReader.close();
            fileReader.close();

            // Reached only when reading and closing finished without an exception, so a log that
            // failed to read stays on disk.
            logFile.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An empty or unreadable log still produces a report, with an empty or partial body.
        emailIntent.putExtra(Intent.EXTRA_TEXT, buffer.toString());
        activity.startActivity(Intent.createChooser(emailIntent, ResourceStrings
                .getString(AppResources.StringIds.error_report)));
    }
}
