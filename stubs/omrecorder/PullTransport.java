// Stand-in for OmRecorder's omrecorder.PullTransport (the library is not served here).
package omrecorder;

import android.media.AudioRecord;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;

/**
 * Pulls PCM buffers from a source on a background thread and writes them to a stream.
 */
public interface PullTransport {

    PullableSource pullableSource();

    /**
     * Starts the source and the pulling thread; fails here when the source cannot record.
     */
    void start(OutputStream outputStream);

    /**
     * Stops pulling, waits for the thread and releases the source; throws the error that ended
     * the pulling, if one did.
     */
    void stop() throws IOException;

    interface OnAudioChunkPulledListener {
        void onAudioChunkPulled(AudioChunk audioChunk);
    }

    class Default implements PullTransport {

        private final PullableSource pullableSource;
        private final OnAudioChunkPulledListener onAudioChunkPulledListener;
        private volatile boolean pulling;
        private volatile IOException failure;
        private Thread thread;

        public Default(PullableSource pullableSource, OnAudioChunkPulledListener onAudioChunkPulledListener) {
            this.pullableSource = pullableSource;
            this.onAudioChunkPulledListener = onAudioChunkPulledListener;
        }

        @Override
        public PullableSource pullableSource() {
            return pullableSource;
        }

        @Override
        public void start(final OutputStream outputStream) {
            final AudioRecord audioRecord = pullableSource.preparedToBePulled();
            pulling = true;
            thread = new Thread(() -> pull(audioRecord, outputStream), "omrecorder-pull");
            thread.start();
        }

        /**
         * Reads until stopped. A source that answers faster than real time (one that does not
         * block like the microphone does) is slowed down to the byte rate of its config.
         */
        private void pull(AudioRecord audioRecord, OutputStream outputStream) {
            AudioRecordConfig config = pullableSource.config();
            long bytesPerSecond = (long) config.frequency() * WavHeader.channels(config) * WavHeader.bitsPerSample(config) / 8;
            byte[] buffer = new byte[pullableSource.pullSizeInBytes()];
            long started = System.nanoTime();
            long total = 0;
            try {
                while (pulling) {
                    int read = audioRecord.read(buffer, 0, buffer.length);
                    if (read < 0) {
                        throw new IOException("AudioRecord.read failed: " + read);
                    }
                    if (read > 0) {
                        outputStream.write(buffer, 0, read);
                        if (onAudioChunkPulledListener != null) {
                            onAudioChunkPulledListener.onAudioChunkPulled(new AudioChunk(Arrays.copyOf(buffer, read)));
                        }
                        total += read;
                        long aheadMillis = (started + total * 1000000000L / bytesPerSecond - System.nanoTime()) / 1000000L;
                        if (aheadMillis > 0) {
                            Thread.sleep(aheadMillis);
                        }
                    }
                }
            } catch (IOException e) {
                failure = e;
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            } finally {
                audioRecord.stop();
                audioRecord.release();
            }
        }

        @Override
        public void stop() throws IOException {
            pulling = false;
            if (thread != null) {
                try {
                    thread.join();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    throw new IOException("interrupted while stopping", e);
                }
                thread = null;
            }
            if (failure != null) {
                throw failure;
            }
        }
    }
}
