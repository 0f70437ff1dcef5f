// Part of the stand-in for OmRecorder (package omrecorder; the library is not served here): the
// Recorder that OmRecorder.wav returns.
package omrecorder;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.UncheckedIOException;

/**
 * Writes a WAV header with empty sizes, then the pulled samples; on stop the sizes are set from
 * the length of the file.
 */
final class WavRecorder implements Recorder {

    private final PullTransport pullTransport;
    private final File file;
    private OutputStream outputStream;

    WavRecorder(PullTransport pullTransport, File file) {
        this.pullTransport = pullTransport;
        this.file = file;
    }

    @Override
    public void startRecording() {
        try {
            outputStream = new BufferedOutputStream(new FileOutputStream(file));
            outputStream.write(WavHeader.bytes(pullTransport.pullableSource().config(), 0));
            pullTransport.start(outputStream);
        } catch (IOException e) {
            closeQuietly();
            throw new UncheckedIOException(e);
        } catch (RuntimeException e) {
            closeQuietly();
            throw e;
        }
    }

    @Override
    public void stopRecording() throws IOException {
        if (outputStream == null) {
            return;
        }
        try {
            pullTransport.stop();
        } finally {
            outputStream.close();
            outputStream = null;
            try (RandomAccessFile wav = new RandomAccessFile(file, "rw")) {
                long dataLength = wav.length() - WavHeader.SIZE;
                wav.seek(0);
                wav.write(WavHeader.bytes(pullTransport.pullableSource().config(), dataLength));
            }
        }
    }

    private void closeQuietly() {
        if (outputStream != null) {
            try {
                outputStream.close();
            } catch (IOException ignored) {
            }
            outputStream = null;
        }
    }
}
