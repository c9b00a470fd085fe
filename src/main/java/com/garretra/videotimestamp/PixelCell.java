package com.garretra.videotimestamp;

/**
 * Where one overlay pixel lies in the NV21 preview frame. AARecordActivity3 names the indexes
 * yIndex, vIndex, uIndex and AARecordActivity4 index, first (V), second (U); chroma indexes are
 * -1 when the pixel carries none.
 */
class PixelCell {
	int yIndex, uIndex, vIndex;
	int index, first, second;
}
