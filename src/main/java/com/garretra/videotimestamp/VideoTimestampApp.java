/*
 * Sets up shared app state once per process before any component runs: string resources,
 * preferences, custom date formats read from the error log database, and fonts. It then installs a
 * crash handler that wraps the existing one.
 */
package com.garretra.videotimestamp;

import compat.PackageInfoHelper;

import android.app.Application;
import android.content.pm.PackageManager;

import com.garretra.middletier.resources.ResourceStrings;
import com.garretra.middletier.utility.CrashLogLocator;
import com.garretra.middletier.utility.PreferenceUtils;
import com.garretra.videotimestamp.preferences.ErrorLogDatabase;
import com.garretra.videotimestamp.settings.Fonts;
import com.garretra.videotimestamp.settings.Preferences;

public class VideoTimestampApp extends Application{
	
	@Override
	public void onCreate() {
		super.onCreate();
		ResourceStrings.init(this);
		Preferences.loadPreferences(this);
		Preferences.customFormats = new ErrorLogDatabase(this).getDateFormats();
		Fonts.load(this.getAssets());
		int densityDpi=this.getResources().getDisplayMetrics().densityDpi;
		// If the package lookup fails, versionName stays empty rather than null.
		String versionName="";
		try {
			versionName=PackageInfoHelper.getPackageInfo(this.getPackageManager(), this.getPackageName(), PackageManager.GET_ACTIVITIES).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// The previous default handler is passed in, so CrashLogLocator gets it along with screen
		// density, version name, package name and preferences.
		Thread.setDefaultUncaughtExceptionHandler(
				new CrashLogLocator(
						densityDpi, 
						null, 
						versionName, 
						this.getPackageName(), 
						Thread.getDefaultUncaughtExceptionHandler(),
						PreferenceUtils.getPreferences(this),
						this)
				);
	}

}
