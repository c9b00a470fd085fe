/*
 * Static helpers that read facts about the running app: its package name, whether any signing
 * certificate's Base64 SHA-1 digest equals an expected string, and whether the debuggable flag is
 * set.
 */
package com.garretra.middletier.security;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

import java.security.MessageDigest;

public class ApplicationUtils {

	public static String getPackageName(Context context) {
		return context.getPackageName();
	}

	/**
	 * True when the Base64 SHA-1 of one of the app's signing certificates equals expectedHash.
	 */
	public static boolean hasValidSignature(Context context, String expectedHash) {
		try {
			Signature[] signatures = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
			for (Signature signature : signatures) {
				byte[] digest = MessageDigest.getInstance("SHA-1").digest(signature.toByteArray());
				// NO_WRAP leaves out line breaks, so the encoding can equal a one-line expected
				// string.
				if (Base64.encodeToString(digest, Base64.NO_WRAP).equals(expectedHash))
					return true;
			}
		} catch (Exception e) {
			// Any lookup or digest failure lands here, and the method then returns false.
			e.printStackTrace();
		}
		return false;
	}

	public static boolean isDebuggable(Context context) {
		return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}
}
