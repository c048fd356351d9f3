package media.audio.callback;

import media.audio.error.AudioError;

/**
 * 播放回调，都在 UI 线程调用。
 * <p>
 * 开始播放时调用 onStart；调用方也把这一回调叫作 onPrepared 或 onError，
 * 默认依次转交 onStart → onPrepared → onError，覆盖其中任一个即可。
 */
public abstract class AudioPlayerCallback {

    /**
     * 播放进度，0-100
     */
    public abstract void onProgress(int progress);

    public void onStart(AudioError status) {
        onPrepared(status);
    }

    public void onPrepared(AudioError status) {
        onError(status);
    }

    public void onError(AudioError status) {
    }

    /**
     * 播放结束：success 为 false 表示文件无法播放
     */
    public abstract void onComplete(boolean success);
}
