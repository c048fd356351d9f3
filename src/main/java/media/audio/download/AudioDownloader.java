/*
 * Downloads a URL into a directory on a cached thread pool, and skips the network when a non-empty
 * file of that name already exists. Each download gets its own cancellation flag, stored in
 * running under its URL. A new download or a cancel for the same URL sets the old flag, and every
 * callback is posted through post, which drops it if the flag is set by the time it runs on the
 * main thread. save streams into a .tmp file and renames it on completion.
 */
package media.audio.download;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import media.audio.callback.AudioDownloadCallback;

/**
 * 音频下载：保存到指定目录（文件名取自网址），已下载过的直接返回；回调在 UI 线程
 */
public class AudioDownloader {

    private static AudioDownloader instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Maps each URL to the flag of its latest download; a download removes only its own entry.
     */
    private final Map<String, AtomicBoolean> running = new ConcurrentHashMap<>();

    public static synchronized AudioDownloader getInstance() {
        if (instance == null) {
            instance = new AudioDownloader();
        }
        return instance;
    }

    public void download(final String url, final String dir, final AudioDownloadCallback callback) {
        final AtomicBoolean cancelled = new AtomicBoolean(false);
        // Starting the same URL again cancels the earlier run, so only the newest caller receives
        // callbacks.
        AtomicBoolean previous = running.put(url, cancelled);
        if (previous != null) {
            previous.set(true);
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                File file = new File(dir, fileName(url));
                try {
                    // A zero-length file counts as missing and is downloaded again; for an
                    // existing file, onSuccess comes with no progress calls.
                    if (!file.exists() || file.length() == 0) {
                        save(url, file, cancelled, callback);
                    }
                    if (!cancelled.get()) {
                        final File result = file;
                        post(cancelled, new Runnable() {
                            @Override
                            public void run() {
                                callback.onSuccess(result);
                            }
                        });
                    }
                } catch (final Exception e) {
                    post(cancelled, new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure(e);
                        }
                    });
                } finally {
                    // The two-argument remove leaves the entry in place if a newer download has
                    // already replaced it.
                    running.remove(url, cancelled);
                }
            }
        });
    }

    /**
     * 取消该网址的下载，之后不再回调
     */
    public void cancel(String url) {
        AtomicBoolean cancelled = running.remove(url);
        if (cancelled != null) {
            cancelled.set(true);
        }
    }

    private void save(String url, File file, AtomicBoolean cancelled, final AudioDownloadCallback callback) throws IOException {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        File temp = new File(file.getPath() + ".tmp");
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(15000);
        try {
            // Any status outside 200 to 299 fails; for 404, 404 / 100 is 4.
            if (connection.getResponseCode() / 100 != 2) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            long total = connection.getContentLength();
            long done = 0;
            int lastProgress = -1;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(temp)) {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    if (cancelled.get()) {
                        break;
                    }
                    out.write(buffer, 0, len);
                    done += len;
                    // getContentLength returns -1 when the length is unknown, and progress then
                    // stays 0. With 20000 bytes in total and reads of 8192 bytes, progress goes to
                    // 40 and then 81. Only changed values are posted.
                    final int progress = total > 0 ? (int) (done * 100 / total) : 0;
                    if (progress != lastProgress) {
                        lastProgress = progress;
                        post(cancelled, new Runnable() {
                            @Override
                            public void run() {
                                callback.onProgress(progress);
                            }
                        });
                    }
                }
            }
        } finally {
            connection.disconnect();
        }
        // The streams are already closed above, before the rename. A cancelled run deletes the
        // partial file and returns without an error; a failed rename deletes it and throws, and
        // the exception reaches onFailure.
        if (cancelled.get() || !temp.renameTo(file)) {
            temp.delete();
            if (!cancelled.get()) {
                throw new IOException("cannot save " + file);
            }
        }
    }

    private void post(final AtomicBoolean cancelled, final Runnable task) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!cancelled.get()) {
                    task.run();
                }
            }
        });
    }

    private static String fileName(String url) {
        String name = Uri.parse(url).getLastPathSegment();
        // Without a last path segment, the URL's hash code becomes the file name.
        return name == null || name.isEmpty() ? String.valueOf(url.hashCode()) : name;
    }
}
