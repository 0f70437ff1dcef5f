// Stand-in for OmRecorder's omrecorder.PullableSource (the library is not served here).
package omrecorder;

import android.media.AudioRecord;

/**
 * An AudioRecord made from a config, read in buffers of at least the minimum size Android asks.
 */
public interface PullableSource {

    AudioRecordConfig config();

    int pullSizeInBytes();

    AudioRecord preparedToBePulled();

    class Default implements PullableSource {

        private final AudioRecordConfig config;
        private final int pullSizeInBytes;

        public Default(AudioRecordConfig config) {
            this.config = config;
            int minimum = AudioRecord.getMinBufferSize(config.frequency(), config.channelPositionMask(), config.audioEncoding());
            // A tenth of a second when Android gives no minimum (an error code or 0).
            int tenth = config.frequency() / 10 * WavHeader.channels(config) * WavHeader.bitsPerSample(config) / 8;
            this.pullSizeInBytes = Math.max(minimum, tenth);
        }

        @Override
        public AudioRecordConfig config() {
            return config;
        }

        @Override
        public int pullSizeInBytes() {
            return pullSizeInBytes;
        }

        @Override
        public AudioRecord preparedToBePulled() {
            AudioRecord audioRecord = new AudioRecord(config.audioSource(), config.frequency(),
                    config.channelPositionMask(), config.audioEncoding(), pullSizeInBytes);
            if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                audioRecord.release();
                throw new IllegalStateException("AudioRecord could not be initialized");
            }
            audioRecord.startRecording();
            return audioRecord;
        }
    }
}
