// Part of the stand-in for OmRecorder (package omrecorder; the library is not served here):
// the 44-byte RIFF/WAVE header of the files OmRecorder.wav writes.
package omrecorder;

import android.media.AudioFormat;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

final class WavHeader {

    static final int SIZE = 44;

    private WavHeader() {
    }

    static int channels(AudioRecordConfig config) {
        return Math.max(1, Integer.bitCount(config.channelPositionMask()));
    }

    static int bitsPerSample(AudioRecordConfig config) {
        switch (config.audioEncoding()) {
            case AudioFormat.ENCODING_PCM_8BIT:
                return 8;
            case AudioFormat.ENCODING_PCM_FLOAT:
                return 32;
            default:
                return 16;
        }
    }

    /**
     * The header of a file whose sample data is dataLength bytes long.
     */
    static byte[] bytes(AudioRecordConfig config, long dataLength) {
        int channels = channels(config);
        int bitsPerSample = bitsPerSample(config);
        int blockAlign = channels * bitsPerSample / 8;
        int formatTag = config.audioEncoding() == AudioFormat.ENCODING_PCM_FLOAT ? 3 : 1;
        ByteBuffer header = ByteBuffer.allocate(SIZE).order(ByteOrder.LITTLE_ENDIAN);
        header.put(new byte[]{'R', 'I', 'F', 'F'});
        header.putInt((int) (dataLength + SIZE - 8));
        header.put(new byte[]{'W', 'A', 'V', 'E'});
        header.put(new byte[]{'f', 'm', 't', ' '});
        header.putInt(16);
        header.putShort((short) formatTag);
        header.putShort((short) channels);
        header.putInt(config.frequency());
        header.putInt(config.frequency() * blockAlign);
        header.putShort((short) blockAlign);
        header.putShort((short) bitsPerSample);
        header.put(new byte[]{'d', 'a', 't', 'a'});
        header.putInt((int) dataLength);
        return header.array();
    }
}
