/*
 * Immutable pixel width and height pair that BitmapUtil.measureText returns for a measured string.
 */
package com.garretra.middletier.graphics;

/**
 * Pixel size of a measured text.
 */
public class TextBounds {

	private final int width;
	private final int height;

	public TextBounds(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
