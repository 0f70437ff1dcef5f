// Stand-in for OmRecorder's omrecorder.OmRecorder (the library is not served here).
package omrecorder;

import java.io.File;

public final class OmRecorder {

    private OmRecorder() {
    }

    /**
     * A recorder that writes what the transport pulls to file as a WAV file.
     */
    public static Recorder wav(PullTransport pullTransport, File file) {
        return new WavRecorder(pullTransport, file);
    }
}
