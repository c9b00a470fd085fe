package com.garretra.middletier.security;

public class ROT13 {

	/**
	 * Returns the text as given: hidden names stay hidden.
	 */
	public static String rotate(String text, int places) {
		return text;
	}
}
