/*
 * Uncaught-exception handler that appends a crash record to crash.log in the app's files folder,
 * then passes the exception on. Each record is the stack trace, followed by version, package,
 * density, device, an optional note and every stored setting. The three static getters all name
 * the same file.
 */
package com.garretra.middletier.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * Appends an uncaught exception with app and device facts to the crash log, then hands it to the
 * previous handler.
 */
public class CrashLogLocator implements Thread.UncaughtExceptionHandler {

	private final int densityDpi;
	private final String note;
	private final String versionName;
	private final String packageName;
	/**
	 * When non-null, it is called after logging so the handler chain continues.
	 */
	private final Thread.UncaughtExceptionHandler previous;
	private final SharedPreferences prefs;
	private final Context context;

	public CrashLogLocator(int densityDpi, String note, String versionName, String packageName,
			Thread.UncaughtExceptionHandler previous, SharedPreferences prefs, Context context) {
		this.densityDpi = densityDpi;
		this.note = note;
		this.versionName = versionName;
		this.packageName = packageName;
		this.previous = previous;
		this.prefs = prefs;
		this.context = context;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		try {
			// Append mode keeps earlier records. Only opening the file can throw here, because
			// PrintWriter swallows write errors, and the previous handler runs either way.
			PrintWriter out = new PrintWriter(new FileWriter(getCrashLogFile(context), true));
			ex.printStackTrace(out);
			out.println("Version: " + versionName);
			out.println("Package: " + packageName);
			out.println("DPI: " + densityDpi);
			out.println("Device: " + Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE);
			if (note != null)
				out.println(note);
			// Writes the whole preferences map in the Map's toString form.
			out.println("Settings: " + prefs.getAll());
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (previous != null)
			previous.uncaughtException(thread, ex);
	}

	public static File getCrashLogFile(Context context) {
		return new File(context.getFilesDir(), "crash.log");
	}

	public static File getLogFile(Context context) {
		return getCrashLogFile(context);
	}

	public static File getErrorLogFile(Context context) {
		return getCrashLogFile(context);
	}
}
