package com.garretra.videotimestamp.settings;

import android.content.res.AssetManager;
import android.graphics.Typeface;

import java.util.Hashtable;

/** Typefaces from assets/fonts, by file name. */
public class Fonts {

	static final Hashtable<String, Typeface> fonts = new Hashtable<String, Typeface>();

	/** Loads every .ttf under assets/fonts. Runs at start, so it never throws. */
	public static void load(AssetManager assets) {
		try {
			for (String name : assets.list("fonts")) {
				if (name.endsWith(".ttf"))
					fonts.put(name, Typeface.createFromAsset(assets, "fonts/" + name));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
