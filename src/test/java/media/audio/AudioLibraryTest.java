package media.audio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import media.audio.callback.AudioDownloadCallback;
import media.audio.callback.AudioPlayerCallback;
import media.audio.download.AudioDownloader;
import media.audio.error.AudioError;

@RunWith(RobolectricTestRunner.class)
public class AudioLibraryTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final List<String> events = new ArrayList<>();

    private void record(String event) {
        events.add(event + (Looper.myLooper() == Looper.getMainLooper() ? "" : "@worker"));
    }

    @Test
    public void playerStartedFromWorkerReportsStartAndCompleteOnUiThread() throws Exception {
        final String path = folder.newFile("clip.mp3").getAbsolutePath();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(1000, 0));
        final AudioPlayer player = AudioPlayer.getInstance();

        Thread worker = new Thread(() -> player.play(path, new AudioPlayerCallback() {
            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onPrepared(AudioError status) {
                record("start");
            }

            @Override
            public void onComplete(boolean success) {
                record("complete:" + success);
            }
        }));
        worker.start();
        worker.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("start"), events);
        assertTrue(player.isPlaying());
        assertEquals(path, player.getCurrentPath());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(List.of("start", "complete:true"), events);
        // After completion a tap on the same clip plays it again instead of stopping it.
        assertEquals("", player.getCurrentPath());
    }

    @Test
    public void downloaderSavesServedFileIntoDirAndReportsOnUiThread() throws Exception {
        final byte[] body = new byte[50_000];
        for (int i = 0; i < body.length; i++) {
            body[i] = (byte) i;
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/voice/", exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/voice/7.mp3";
            final File dir = new File(folder.getRoot(), "voice");
            final File[] saved = new File[1];
            AudioDownloader.getInstance().download(url, dir.getAbsolutePath(), new AudioDownloadCallback() {
                @Override
                public void onProgress(int progress) {
                    if (progress == 100) {
                        record("progress:100");
                    }
                }

                @Override
                public void onSuccess(File file) {
                    saved[0] = file;
                    record("success");
                }

                @Override
                public void onError(Exception e) {
                    record("error:" + e);
                }
            });
            long deadline = System.currentTimeMillis() + 10_000;
            while (!events.contains("success") && System.currentTimeMillis() < deadline) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(List.of("progress:100", "success"), events);
            assertEquals(new File(dir, "7.mp3"), saved[0]);
            assertArrayEquals(body, Files.readAllBytes(saved[0].toPath()));
        } finally {
            server.stop(0);
        }
    }
}
