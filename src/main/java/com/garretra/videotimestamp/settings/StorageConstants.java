/*
 * Holds static flags read by other code and the output directory path that
 * Preferences.loadPreferences uses as its default directory.
 */
package com.garretra.videotimestamp.settings;

import android.os.Environment;

public class StorageConstants {

    public static int mode = 2;

    public static boolean restricted = false;

    public static boolean debugEnabled = false;

    public static final String externalStorageDir = Environment.getExternalStorageDirectory().toString();
    /**
     * replace collapses a doubled slash, which appears if the storage path ends in a slash.
     */
    public static final String outputDir = (externalStorageDir + "/AATimestampVideo").replace("//", "/");
    public static boolean verboseLogging = false;
}
