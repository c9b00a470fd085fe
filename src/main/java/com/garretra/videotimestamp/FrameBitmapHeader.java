package com.garretra.videotimestamp;

/**
 * Where one overlay pixel of AARecordActivity lies in the NV21 preview frame: its Y index and its
 * V and U indexes, which are -1 when the pixel carries no chroma.
 */
class FrameBitmapHeader {
	int Y, U, V;
}
