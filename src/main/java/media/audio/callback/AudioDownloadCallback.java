/*
 * Receives AudioDownloader's progress, file or failure on the main thread; only onFailure is
 * optional to override.
 */
package media.audio.callback;

import java.io.File;

/**
 * 下载回调，都在 UI 线程调用。
 */
public abstract class AudioDownloadCallback {

    /**
     * 下载进度，0-100
     */
    public abstract void onProgress(int progress);

    public abstract void onSuccess(File file);

    /**
     * 下载失败
     */
    public void onFailure(Exception e) {
    }
}
