package media.audio.callback;

import java.io.File;

/**
 * 下载回调，都在 UI 线程调用。失败时调用 onFailure（默认转交 onError）。
 */
public abstract class AudioDownloadCallback {

    /**
     * 下载进度，0-100
     */
    public abstract void onProgress(int progress);

    public abstract void onSuccess(File file);

    public void onFailure(Exception e) {
        onError(e);
    }

    public void onError(Exception e) {
    }
}
