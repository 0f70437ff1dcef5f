// Stand-in for OmRecorder's omrecorder.AudioRecordConfig (the library is not served here).
package omrecorder;

/**
 * What AudioRecord records: source, encoding, channel mask and sample rate.
 */
public interface AudioRecordConfig {

    /**
     * OmRecorder's interface also declares bitsPerSample(). This stub has none, so WavHeader works
     * out the bit depth from the encoding.
     */
    int audioSource();

    int audioEncoding();

    int channelPositionMask();

    int frequency();

    class Default implements AudioRecordConfig {

        private final int audioSource;
        private final int audioEncoding;
        private final int channelPositionMask;
        private final int frequency;

        public Default(int audioSource, int audioEncoding, int channelPositionMask, int frequency) {
            this.audioSource = audioSource;
            this.audioEncoding = audioEncoding;
            this.channelPositionMask = channelPositionMask;
            this.frequency = frequency;
        }

        @Override
        public int audioSource() {
            return audioSource;
        }

        @Override
        public int audioEncoding() {
            return audioEncoding;
        }

        @Override
        public int channelPositionMask() {
            return channelPositionMask;
        }

        @Override
        public int frequency() {
            return frequency;
        }
    }
}
