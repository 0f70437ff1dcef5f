// Stand-in for OmRecorder's omrecorder.AudioChunk (the library is not served here).
package omrecorder;

/**
 * One buffer of PCM bytes as AudioRecord returned it.
 */
public class AudioChunk {

    private final byte[] bytes;

    AudioChunk(byte[] bytes) {
        this.bytes = bytes;
    }
}
