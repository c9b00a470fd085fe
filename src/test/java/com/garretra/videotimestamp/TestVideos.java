package com.garretra.videotimestamp;

import java.io.File;
import java.nio.ByteBuffer;

import org.bytedeco.ffmpeg.global.avcodec;
import org.bytedeco.javacv.FFmpegFrameRecorder;
import org.bytedeco.javacv.Frame;

/** Makes the short clips the tests stamp: plain grey H.264 at 10 fps. */
final class TestVideos {

	static File grey(File f, int w, int h, int frames) throws Exception {
		FFmpegFrameRecorder r = new FFmpegFrameRecorder(f, w, h, 0);
		r.setFormat("mp4");
		r.setVideoCodec(avcodec.AV_CODEC_ID_H264);
		r.setVideoOption("preset", "ultrafast");
		r.setFrameRate(10);
		r.start();
		Frame grey = new Frame(w, h, Frame.DEPTH_UBYTE, 3);
		ByteBuffer buf = (ByteBuffer) grey.image[0];
		for (int i = 0; i < buf.capacity(); i++)
			buf.put(i, (byte) 128);
		for (int i = 0; i < frames; i++)
			r.record(grey);
		r.stop();
		r.release();
		return f;
	}
}
