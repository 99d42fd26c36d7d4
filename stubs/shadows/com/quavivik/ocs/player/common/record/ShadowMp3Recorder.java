package com.quavivik.ocs.player.common.record;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Stand-in for the native MP3 encoder (libocsmp3lame), which can't be had: it keeps the PCM it is
 * given and, at flush, hands back one WAV file (16-bit mono at the sample rate given to init),
 * header and samples, which the recorder writes out as its recording. encode() itself returns
 * nothing, as an encoder that buffers does. A recording longer than the flush buffer holds (about
 * twelve seconds at 16 kHz) is cut at that length.
 */
@Implements(Mp3Recorder.class)
public class ShadowMp3Recorder {

    private static int sampleRate;

    private static ByteArrayOutputStream pcm = new ByteArrayOutputStream();

    @Implementation
    protected static void init(int inSamplerate, int outChannel, int outSamplerate, int outBitrate, int quality) {
        sampleRate = inSamplerate;
        pcm = new ByteArrayOutputStream();
    }

    @Implementation
    protected static int encode(short[] bufferLeft, short[] bufferRight, int samples, byte[] mp3buf) {
        ByteBuffer bytes = ByteBuffer.allocate(samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        for (int i = 0; i < samples; i++) {
            bytes.putShort(bufferLeft[i]);
        }
        pcm.write(bytes.array(), 0, bytes.position());
        // Returns 0 and writes nothing to mp3buf, whereas a LAME encoder returns the number of MP3
        // bytes it wrote there.
        return 0;
    }

    @Implementation
    protected static int flush(byte[] mp3buf) {
        byte[] samples = pcm.toByteArray();
        int dataSize = Math.min(samples.length, (mp3buf.length - 44) & ~1);
        ByteBuffer wav = ByteBuffer.wrap(mp3buf).order(ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes()).putInt(36 + dataSize).put("WAVE".getBytes());
        wav.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(sampleRate).putInt(sampleRate * 2).putShort((short) 2).putShort((short) 16);
        // Fills mp3buf with a WAV file rather than MP3 frames.
        wav.put("data".getBytes()).putInt(dataSize).put(samples, 0, dataSize);
        pcm = new ByteArrayOutputStream();
        return 44 + dataSize;
    }

    @Implementation
    protected static void close() {
        pcm = new ByteArrayOutputStream();
    }
}
