/*
 * Static pass-throughs to PackageManager.getPackageInfo, File.lastModified and File.length,
 * returning each platform result unchanged and letting NameNotFoundException propagate to the
 * caller.
 */
package compat;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.File;

public class PackageInfoHelper {

	public static PackageInfo getPackageInfo(PackageManager pm, String packageName, int flags)
			throws PackageManager.NameNotFoundException {
		return pm.getPackageInfo(packageName, flags);
	}

	public static long getLastModified(File file) {
		return file.lastModified();
	}

	public static long getFileLength(File file) {
		return file.length();
	}
}
