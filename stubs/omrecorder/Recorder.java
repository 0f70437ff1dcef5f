// Stand-in for OmRecorder's omrecorder.Recorder (the library is not served here).
package omrecorder;

import java.io.IOException;

public interface Recorder {

    void startRecording();

    void stopRecording() throws IOException;
}
