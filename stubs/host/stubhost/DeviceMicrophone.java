// The device's microphone and speaker (host side, not a stand-in for a library). While the app records, the
// recorder's output file receives AMR-NB bytes: the header when recording starts, then one 32-byte frame for
// each 20 ms recorded when it stops. The media player gives a played file the length its bytes hold.
package stubhost;

import android.media.MediaRecorder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

@Implements(MediaRecorder.class)
public class DeviceMicrophone extends ShadowMediaRecorder {
    static final byte[] AMR_HEADER = "#!AMR\n".getBytes(StandardCharsets.US_ASCII);
    static final int FRAME_BYTES = 32, FRAME_MS = 20;
    private long startedAt;

    @Implementation
    @Override
    protected void start() {
        super.start();
        startedAt = System.currentTimeMillis();
        write(AMR_HEADER);
    }

    @Implementation
    @Override
    protected void stop() {
        super.stop();
        // Zero-filled frames, not encoded audio: one second recorded writes 50 frames, 1600 bytes.
        write(new byte[(int) ((System.currentTimeMillis() - startedAt) / FRAME_MS) * FRAME_BYTES]);
    }

    private void write(byte[] bytes) {
        try (FileOutputStream out = new FileOutputStream(getOutputPath(), true)) {
            out.write(bytes);
        } catch (IOException e) {
            System.out.println("MIC  " + e);
        }
    }

    /** The player's lengths: a file opened by descriptor plays as long as its AMR frames last. */
    static void installSpeaker() {
        DataSource.setFileDescriptorTransform((fd, offset) -> {
            try {
                // not closed: the descriptor stays the app's
                return "amr:" + (new FileInputStream(fd).getChannel().size() - offset);
            } catch (IOException e) {
                return "amr:0";
            }
        });
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            String key = ReflectionHelpers.getField(source, "dataSource");
            long bytes = key.contains("amr:") ? Long.parseLong(key.replaceAll(".*amr:(\\d+).*", "$1")) : 0;
            // Length comes from the byte count, not decoding: 1606 bytes play 1000 ms.
            int ms = (int) (Math.max(0, bytes - AMR_HEADER.length) / FRAME_BYTES * FRAME_MS);
            ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(ms, 0);
            boolean[] told = {false};
            // the speaker is heard once playback has begun
            info.scheduleEventAtOffset(1, (player, shadow) -> {
                if (!told[0]) System.out.println("SND  playing " + ms + " ms");
                told[0] = true;
            });
            return info;
        });
    }
}
