package com.garretra.videotimestamp;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ShortBuffer;

import org.bytedeco.ffmpeg.global.avcodec;
import org.bytedeco.javacv.FFmpegFrameGrabber;
import org.bytedeco.javacv.FFmpegFrameRecorder;
import org.bytedeco.javacv.Frame;

/** Makes the short clips the tests stamp: plain grey H.264 at 10 fps, with an AAC tone when audioChannels > 0. */
final class TestVideos {

	static File grey(File f, int w, int h, int frames, int audioChannels) throws Exception {
		FFmpegFrameRecorder r = new FFmpegFrameRecorder(f, w, h, audioChannels);
		r.setFormat("mp4");
		r.setVideoCodec(avcodec.AV_CODEC_ID_H264);
		r.setVideoOption("preset", "ultrafast");
		r.setFrameRate(10);
		r.setAudioCodec(avcodec.AV_CODEC_ID_AAC);
		r.setSampleRate(44100);
		r.start();
		Frame grey = new Frame(w, h, Frame.DEPTH_UBYTE, 3);
		ByteBuffer buf = (ByteBuffer) grey.image[0];
		for (int i = 0; i < buf.capacity(); i++)
			buf.put(i, (byte) 128);
		// a tenth of a second of a 440 Hz tone, interleaved, for each video frame
		ShortBuffer tone = ShortBuffer.allocate(4410 * audioChannels);
		for (int i = 0; i < tone.capacity(); i++)
			tone.put(i, (short) (8000 * Math.sin(2 * Math.PI * 440 * (i / audioChannels) / 44100)));
		for (int i = 0; i < frames; i++) {
			r.record(grey);
			if (audioChannels > 0)
				r.recordSamples(44100, audioChannels, tone.rewind());
		}
		r.stop();
		r.release();
		return f;
	}

	/** "channels/audio frames" of a clip, "0/0" when it has no audio stream. */
	static String audio(File f) throws Exception {
		FFmpegFrameGrabber g = new FFmpegFrameGrabber(f);
		g.start();
		int frames = 0;
		while (g.getAudioChannels() > 0 && g.grabSamples() != null)
			frames++;
		String result = g.getAudioChannels() + "/" + frames;
		g.stop();
		g.release();
		return result;
	}
}
