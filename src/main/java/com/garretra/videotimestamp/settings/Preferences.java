/*
 * Keeps the app's settings in static fields and mirrors each one into the default
 * SharedPreferences. loadPreferences has to run first: it stores the Context that every later
 * SharedPreferences access uses, and it fills the fields from stored values, using defaults for
 * absent keys. Each setter commits its key and then updates the field. Each getter returns the
 * field without reading storage. formatDate turns a Date into text with a built-in pattern chosen
 * by id, or with a pattern from customFormats for ids of 1000 and above.
 */
package com.garretra.videotimestamp.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class Preferences {

    /**
     * Locale.US fixes the language of month abbreviations (MMM) and of the AM/PM marker (a),
     * whatever the device locale is. These formatters are created once and shared by every
     * formatDate call.
     */
    private static SimpleDateFormat formatSlashDateTime24     = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss", Locale.US);
    /**
     * hh with a gives a 12-hour clock: hour 14 prints as 02 followed by PM, where the 24-hour form
     * above prints 14. This pattern also drops the seconds.
     */
    private static SimpleDateFormat formatSlashDateTime12     = new SimpleDateFormat("MM/dd/yyyy hh:mm a", Locale.US);

    /**
     * Same fields as the slash forms, in year-month-day order with dashes.
     */
    private static SimpleDateFormat formatIsoDateTime24     = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
    private static SimpleDateFormat formatIsoDateTime12     = new SimpleDateFormat("yyyy-MM-dd hh:mm a", Locale.US);

    private static SimpleDateFormat formatSlashDate = new SimpleDateFormat("MM/dd/yyyy", Locale.US);

    private static SimpleDateFormat formatIsoDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

    /**
     * Day first, separated by dots, without seconds.
     */
    private static SimpleDateFormat formatDotDateTime = new SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.US);

    /**
     * Like the dotted form above, but MMM prints a three-letter English month name in place of the
     * month number.
     */
    private static SimpleDateFormat formatDotMonthDateTime = new SimpleDateFormat("dd.MMM.yyyy HH:mm", Locale.US);

    private static SimpleDateFormat formatDashMonthDate = new SimpleDateFormat("dd-MMM-yyyy", Locale.US);

    private static SimpleDateFormat formatMonthDayYear = new SimpleDateFormat("MMM dd yyyy", Locale.US);

    /**
     * Time only, with no date; these are ids 10 and 11 in formatDate.
     */
    private static SimpleDateFormat formatTime24 = new SimpleDateFormat("HH:mm:ss", Locale.US);
    private static SimpleDateFormat formatTime12 = new SimpleDateFormat("hh:mm:ss a", Locale.US);
    /**
     * 12-hour form with seconds, unlike formatSlashDateTime12.
     */
    private static SimpleDateFormat formatSlashDateTimeSec12 = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.US);

    /**
     * A single d prints the day without a leading zero, so day 5 gives 5 rather than 05.
     */
    private static SimpleDateFormat formatMonthDayTime = new SimpleDateFormat("MMM d yyyy HH:mm:ss", Locale.US);

    /**
     * Assigned only by loadPreferences. getPreferences passes it to PreferenceManager, so every
     * setter depends on loadPreferences having been called first.
     */
    private static Context context;
    private static String  directory;

    /**
     * These initial values apply only until loadPreferences runs, which replaces each field with
     * the stored value or with its own default.
     */
    private static int     textSize = 1;
    private static int     textColor = 0xFFF0A015;
    private static boolean autoProcessing = true;
    private static int     dateTimeFormat = 0;
    private static int     textBorderWidth = 1;
    private static int     textBorderColor = 0xFF322000;
    private static boolean useTextBorder = true;
    /**
     * Starts true, but loadPreferences falls back to false when no value is stored. With an empty
     * store the value therefore changes from true to false on loading.
     */
    private static boolean useBackground = true;
    private static int     stampPosition = 0;
    /**
     * Starts at 0, while loadPreferences defaults this field and frameCounterPosition to -1 when
     * no value is stored. -1 is also what the elapsed-time checkbox listener stores when its box
     * is cleared.
     */
    private static int     elapseTimePosition = 0;
    private static int     frameCounterPosition = 0;
    private static boolean addCaption       = false;
    private static String  caption          = "";
    private static int     captionPosition  = 0;
    private static int     rotation         = 0;
    private static int     videoQuality     = 25;
    private static boolean addTimecode      = false;
    private static boolean addElapsedTime   = false;
    private static boolean addFrameCounter = false;
    private static int     textMargin = 10;
    private static boolean removeAudio = false;

    /**
     * formatDate calls size() on this list for ids of 1000 and above, so it has to hold a list
     * before such an id is formatted. Nothing in this class assigns it.
     */
    public static ArrayList<DateFormatEntry> customFormats = null;


    /**
     * The context is saved before getPreferences is called because getPreferences reads it. Keys
     * absent from storage take the default given as the second argument of each get call.
     */
    public static void loadPreferences(Context context) {

        Preferences.context = context;

        SharedPreferences prefs = getPreferences();

        // read preference, if not available use default directory
        Preferences.directory = prefs.getString("directory", StorageConstants.outputDir);

        // read preference, if not available use medium size
        Preferences.textSize = prefs.getInt("textSize", 1);

        // This default matches the field's initial value, a packed ARGB colour int.
        Preferences.textColor = prefs.getInt("textColor", 0xFFF0A015);

        Preferences.autoProcessing = prefs.getBoolean("autoProcessing", true);

        Preferences.dateTimeFormat = prefs.getInt("dateTimeFormat", 0);

        Preferences.textBorderWidth = prefs.getInt("textBorderWidth", 1);

        Preferences.textBorderColor = prefs.getInt("textBorderColor", 0xFF322000);

        // The key is spelled usetextBorder, with a lowercase t. setUseTextBorder writes the same
        // spelling, so both have to change together or the stored value is no longer found.
        Preferences.useTextBorder = prefs.getBoolean("usetextBorder", true);

        Preferences.stampPosition = prefs.getInt("stampPosition", 0);

        Preferences.addCaption = prefs.getBoolean("addCaption", false);

        Preferences.caption = prefs.getString("caption", "");

        Preferences.rotation = prefs.getInt("rotation", 0);

        Preferences.videoQuality = prefs.getInt("videoQuality", 25);

        Preferences.addTimecode = prefs.getBoolean("addTimecode", false);

        Preferences.useBackground = prefs.getBoolean("useBackground", false);

        Preferences.addElapsedTime = prefs.getBoolean("addElapsedTime", false);

        Preferences.addFrameCounter = prefs.getBoolean("addFrameCounter", false);

        Preferences.elapseTimePosition = prefs.getInt("elapseTimePosition", -1);

        Preferences.frameCounterPosition = prefs.getInt("frameCounterPosition", -1);

        Preferences.captionPosition = prefs.getInt("captionPosition", 0);

        Preferences.textMargin = prefs.getInt("textMargin", 10);

        Preferences.removeAudio = prefs.getBoolean("removeAudio", false);
    }

    /**
     * Looks up the default SharedPreferences on every call rather than keeping the instance.
     */
    private static SharedPreferences getPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static String getDirectory() {
        return directory;
    }

    /**
     * Every setter follows this pattern. It puts the key and calls commit, which writes
     * synchronously and returns a success flag that is ignored here. It then updates the field,
     * even when commit reports failure.
     */
    public static void setDirectory(String directory) {

        SharedPreferences presettings = getPreferences();
        SharedPreferences.Editor e = presettings.edit();
        e.putString("directory", directory);
        e.commit();

        Preferences.directory = directory;
    }

    /**
     * Returns the text height as a fraction chosen by textSize: 0 gives 1/30, 1 gives 1/37, and any
     * other value gives 1/47. A larger index gives a smaller fraction.
     */
    public static float getTextHeightRatio() {
        // Multiplied by a frame height of 1080, the three ratios give 36, about 29.2 and about 23.
        if (textSize == 0) return 1/30.0f;
        else if (textSize == 1) return 1/37.0f;
        else return 1/47.0f;
    }


    public static int getTextSize() {
        return textSize;
    }

    /**
     * Stored as the index that getTextHeightRatio reads: 0, 1, or any other value.
     */
    public static void setTextSize(int textSize) {

        SharedPreferences presettings = getPreferences();
        SharedPreferences.Editor e = presettings.edit();
        e.putInt("textSize", textSize);
        e.commit();

        Preferences.textSize = textSize;
    }

    public static int getTextColor() {
        return textColor;
    }

    public static void setTextColor(int textColor) {
        SharedPreferences presettings = getPreferences();
        SharedPreferences.Editor e = presettings.edit();
        e.putInt("textColor", textColor);
        e.commit();

        Preferences.textColor = textColor;
    }

    /**
     * Only loadPreferences assigns autoProcessing in this class; no setter for it is declared
     * here.
     */
    public static boolean isAutoProcessing() {
        return autoProcessing;
    }

    public static int getDateTimeFormat() {
        return dateTimeFormat;
    }

    public static void setDateTimeFormat(int dateTimeFormat) {
        SharedPreferences presettings = getPreferences();
        SharedPreferences.Editor e = presettings.edit();
        e.putInt("dateTimeFormat", dateTimeFormat);
        e.commit();

        Preferences.dateTimeFormat = dateTimeFormat;
    }

    public static int getTextBorderColor() {
        return textBorderColor;
    }

    public static void setTextBorderColor(int textBorderColor) {

        SharedPreferences presettings = getPreferences();
        SharedPreferences.Editor e = presettings.edit();
        e.putInt("textBorderColor", textBorderColor);
        e.commit();

        Preferences.textBorderColor = textBorderColor;
    }

    public static boolean isUseTextBorder() {
        return useTextBorder;
    }

    public static void setUseTextBorder(boolean useTextBorder) {

        SharedPreferences presettings = getPreferences();
        SharedPreferences.Editor e = presettings.edit();
        e.putBoolean("usetextBorder", useTextBorder);
        e.commit();

        Preferences.useTextBorder = useTextBorder;
    }

    public static int getStampPosition() {
        return stampPosition;
    }

    public static void setStampPosition(int position) {

        SharedPreferences presettings = getPreferences();
        SharedPreferences.Editor e = presettings.edit();
        e.putInt("stampPosition", position);
        e.commit();

        Preferences.stampPosition = position;
    }

    public static boolean isAddCaption() {
        return addCaption;
    }

    public static void setAddCaption(boolean addCaption) {
        SharedPreferences presettings = getPreferences();
        SharedPreferences.Editor e = presettings.edit();
        e.putBoolean("addCaption", addCaption);
        e.commit();

        Preferences.addCaption = addCaption;
    }

    public static String getCaption() {
        return caption;
    }

    public static void setCaption(String caption) {
        SharedPreferences presettings = getPreferences();
        SharedPreferences.Editor e = presettings.edit();
        e.putString("caption", caption);
        e.commit();

        Preferences.caption = caption;
    }

    /**
     * Like autoProcessing, rotation is assigned in this class only by loadPreferences.
     */
    public static int getRotation() {
        return rotation;
    }

    /**
     * Ids of 1000 and above are looked up in customFormats by id. Ids 0 to 13 use the shared
     * built-in formatters. Any other id returns an empty string.
     */
    public static String formatDate(Date date, int dateFormat) {

        if (dateFormat >= 1000) {
            // Linear search in which the first entry with a matching id wins, so a later entry
            // with the same id is never used.
            for (int i = 0; i < customFormats.size(); i ++) {
                if (customFormats.get(i).getId() == dateFormat) {
                    // A new SimpleDateFormat is built from the entry's pattern on each call. A
                    // malformed pattern makes the constructor throw IllegalArgumentException.
                    return (new SimpleDateFormat(customFormats.get(i).getPattern(), Locale.US)).format(date);
                }
            }

            // An unknown custom id returns null, while an unknown built-in id returns an empty
            // string, so callers get two different results for a missing format.
            return null;

        } else {
            switch (dateFormat) {
                // For a time of 14:05:09, id 2 prints the date as yyyy-MM-dd followed by 14:05:09,
                // while id 3 prints the same date followed by 02:05 PM.
                case 0:
                    return formatSlashDateTime24.format(date);

                case 1:
                    return formatSlashDateTime12.format(date);

                case 2:
                    return formatIsoDateTime24.format(date);

                case 3:
                    return formatIsoDateTime12.format(date);

                case 4:
                    return formatSlashDate.format(date);

                case 5:
                    return formatIsoDate.format(date);

                case 6:
                    return formatDotDateTime.format(date);

                case 7:
                    return formatDotMonthDateTime.format(date);

                case 8:
                    return formatDashMonthDate.format(date);

                case 9:
                    return formatMonthDayYear.format(date);

                case 10:
                    return formatTime24.format(date);

                case 11:
                    return formatTime12.format(date);

                case 12:
                    return formatSlashDateTimeSec12.format(date);

                case 13:
                    return formatMonthDayTime.format(date);
            }
        }

        // Reached by ids below 1000 that match no case, such as 14 or -1.
        return "";
    }

    public static int getVideoQuality() {
        return videoQuality;
    }

    public static void setVideoQuality(int videoQuality) {

        SharedPreferences presettings = getPreferences();
        SharedPreferences.Editor e = presettings.edit();
        e.putInt("videoQuality", videoQuality);
        e.commit();

        Preferences.videoQuality = videoQuality;
    }

    public static boolean isUseBackground() {
        return useBackground;
    }

    public static void setUseBackground(boolean useBackground) {

        SharedPreferences presettings = getPreferences();
        SharedPreferences.Editor e = presettings.edit();
        e.putBoolean("useBackground", useBackground);
        e.commit();

        Preferences.useBackground = useBackground;
    }

    public static boolean isAddElapsedTime() {
        return addElapsedTime;
    }

    public static void setAddElapsedTime(boolean addElapsedTime) {

        SharedPreferences presettings = getPreferences();
        SharedPreferences.Editor e = presettings.edit();
        e.putBoolean("addElapsedTime", addElapsedTime);
        e.commit();

        Preferences.addElapsedTime = addElapsedTime;
    }

    public static boolean isAddFrameCounter() {
        return addFrameCounter;
    }

    public static void setAddFrameCounter(boolean addFrameCounter) {

        SharedPreferences presettings = getPreferences();
        SharedPreferences.Editor e = presettings.edit();
        e.putBoolean("addFrameCounter", addFrameCounter);
        e.commit();

        Preferences.addFrameCounter = addFrameCounter;
    }


    public static int getElapseTimePosition() {
        return elapseTimePosition;
    }

    public static void setElapseTimePosition(int elapseTimePosition) {

        SharedPreferences presettings = getPreferences();
        SharedPreferences.Editor e = presettings.edit();
        e.putInt("elapseTimePosition", elapseTimePosition);
        e.commit();

        Preferences.elapseTimePosition = elapseTimePosition;
    }

    public static int getFrameCounterPosition() {
        return frameCounterPosition;
    }

    public static void setFrameCounterPosition(int frameCounterPosition) {

        SharedPreferences presettings = getPreferences();
        SharedPreferences.Editor e = presettings.edit();
        e.putInt("frameCounterPosition", frameCounterPosition);
        e.commit();

        Preferences.frameCounterPosition = frameCounterPosition;
    }

    public static int getCaptionPosition() {
        return captionPosition;
    }

    public static void setCaptionPosition(int captionPosition) {

        SharedPreferences presettings = getPreferences();
        SharedPreferences.Editor e = presettings.edit();
        e.putInt("captionPosition", captionPosition);
        e.commit();

        Preferences.captionPosition = captionPosition;
    }

    public static int getTextMargin() {
        return textMargin;
    }

    public static void setTextMargin(int textMargin) {
        SharedPreferences presettings = getPreferences();
        SharedPreferences.Editor e = presettings.edit();
        e.putInt("textMargin", textMargin);
        e.commit();

        Preferences.textMargin = textMargin;
    }

    /**
     * Returns false whenever StorageConstants.restricted is set, whatever value is stored.
     * setRemoveAudio still stores and caches the requested value, so it shows again once
     * restricted is false.
     */
    public static boolean isRemoveAudio() {
        if (StorageConstants.restricted) return false;

        return removeAudio;
    }

    public static void setRemoveAudio(boolean remove) {

        SharedPreferences presettings = getPreferences();
        SharedPreferences.Editor e = presettings.edit();
        e.putBoolean("removeAudio", remove);
        e.commit();

        Preferences.removeAudio = remove;
    }
}
