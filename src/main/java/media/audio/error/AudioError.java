/*
 * Carries a status code and a file path; AudioPlayer passes code 0 when playback starts.
 */
package media.audio.error;

/**
 * 一次播放的状态，随开始回调传出：code 为 0 表示正常开始
 */
public class AudioError {
    public final int code;
    public final String path;

    public AudioError(int code, String path) {
        this.code = code;
        this.path = path;
    }
}
