/*
 * Re-exports the emerald colour resource id under a nested Colors holder.
 */
package com.garretra.middletier;

import com.garretra.videotimestamp.resources.R;

public class UiHandler {

	/** Colour resource ids. */
	public static class Colors {
		public static final int emerald_color = R.color.emerald_color;
	}
}
