/*
 * Sends the log file as an email error report when a dialog button is pressed. The subject is the
 * package name plus a localized error-report string, or the string alone if the package lookup
 * throws. The body is the log read line by line, and the log is deleted once it has been read
 * fully. The finished send intent opens in a chooser so the user picks the mail app.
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

class SendErrorReportClickListener implements DialogInterface.OnClickListener {
    /**
     * Activity used for the package lookup and to start the chooser.
     */
    final AndroidRecordActivity activity;
    /**
     * Log read into the body and removed after a full read.
     */
    final File logFile;

    SendErrorReportClickListener(AndroidRecordActivity activity, File logFile) {
        this.activity = activity;
        this.logFile = logFile;
    }

    public void onClick(DialogInterface dialog, int which) {
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                "mailto", "admin@app.example", null));
        // Stays null on a failed lookup, which picks the shorter subject below.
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
                // readLine drops line endings, so "\n" is appended; lines "x" and "y" give
                // "x\ny\n".
                buffer.append(line + "\n");
            }

            bufferedReader.close();
            fileReader.close();

            // Skipped whenever reading throws, so a log that could not be read is kept.
            logFile.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A missing or empty log still sends a report, with an empty or partial body.
        emailIntent.putExtra(Intent.EXTRA_TEXT, buffer.toString());
        activity.startActivity(Intent.createChooser(emailIntent, ResourceStrings
                .getString(AppResources.StringIds.error_report)));
    }
}
