package com.garretra.middletier.utility;

import android.content.Context;
import android.content.pm.PackageManager;

import java.io.File;
import java.util.Scanner;

public class FileUtils {

	/** True when the name ends with "." + ext, in any case. */
	public static boolean hasExtension(String fileName, String ext) {
		return fileName.regionMatches(true, fileName.length() - ext.length() - 1, "." + ext, 0, ext.length() + 1);
	}

	/**
	 * The newest file (by lastModified) in dir whose name ends with "." + ext, or null when the
	 * folder is missing or holds none.
	 */
	public static File getLatestFile(File dir, String ext) {
		File latest = null;
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				if (f.isFile() && hasExtension(f.getName(), ext)
						&& (latest == null || f.lastModified() > latest.lastModified())) {
					latest = f;
				}
			}
		}
		return latest;
	}

	public static File findLatestFile(File dir, String ext) {
		return getLatestFile(dir, ext);
	}

	public static File findFileByExtension(File dir, String ext) {
		return getLatestFile(dir, ext);
	}

	public static File findFile(File dir, String ext) {
		return getLatestFile(dir, ext);
	}

	/** Last path segment, with its extension. */
	public static String getFileName(String path) {
		return new File(path).getName();
	}

	/** File name without folder and without its last extension. */
	public static String getBaseName(String path) {
		String name = getFileName(path);
		int dot = name.lastIndexOf('.');
		return dot > 0 ? name.substring(0, dot) : name;
	}

	/** Text after the last '.', or "" when there is none. */
	public static String getExtension(String path) {
		String name = getFileName(path);
		int dot = name.lastIndexOf('.');
		return dot < 0 ? "" : name.substring(dot + 1);
	}

	/** The folder, created first when missing. */
	public static File getDirectory(String path) {
		File dir = new File(path);
		dir.mkdirs();
		return dir;
	}

	public static boolean isPackageInstalled(String packageName, PackageManager pm) {
		try {
			pm.getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** The whole raw resource as UTF-8 text. */
	public static String readRawResource(Context context, int rawId) {
		Scanner scanner = new Scanner(context.getResources().openRawResource(rawId), "UTF-8").useDelimiter("\\A");
		String text = scanner.hasNext() ? scanner.next() : "";
		scanner.close();
		return text;
	}
}
