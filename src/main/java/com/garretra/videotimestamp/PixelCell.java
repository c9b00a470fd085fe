package com.garretra.videotimestamp;

/**
 * Where one overlay pixel lies in the NV21 preview frame; chroma indexes are -1 when the pixel
 * carries none.
 */
class PixelCell {
	int yIndex, uIndex, vIndex;
}
