/*
 * Plays one audio file at a time through a MediaPlayer owned by a singleton. play and stop move
 * onto the main thread, where start releases any previous player, installs a new one and prepares
 * it asynchronously. The prepared, completion and error listeners then report through the caller's
 * callback. mediaPlayer, callback and currentPath are shared state that release resets, and the
 * listeners first check that their player is still the current one, so a replaced player never
 * reports.
 */
package media.audio;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import media.audio.callback.AudioPlayerCallback;
import media.audio.error.AudioError;

/**
 * 单例音频播放器（基于 MediaPlayer），同一时间只播放一个文件，回调在 UI 线程
 */
public class AudioPlayer {

    private static final int PROGRESS_INTERVAL = 100;
    private static AudioPlayer instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer mediaPlayer;
    private AudioPlayerCallback callback;
    private String currentPath = "";

    /**
     * Polls every 100 ms while a player and a callback are set and reports the position as a
     * percentage, capped at 100: 4500 ms into a 9000 ms file gives 50. release removes the task,
     * and once either field is null it stops rescheduling itself.
     */
    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer != null && callback != null) {
                int duration = mediaPlayer.getDuration();
                if (duration > 0) {
                    callback.onProgress(Math.min(100, mediaPlayer.getCurrentPosition() * 100 / duration));
                }
                handler.postDelayed(this, PROGRESS_INTERVAL);
            }
        }
    };

    public static synchronized AudioPlayer getInstance() {
        if (instance == null) {
            instance = new AudioPlayer();
        }
        return instance;
    }

    /**
     * 停止当前播放并播放 path
     */
    public void play(final String path, final AudioPlayerCallback callback) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                start(path, callback);
            }
        });
    }

    private void start(final String path, final AudioPlayerCallback playCallback) {
        release();
        final MediaPlayer player = new MediaPlayer();
        mediaPlayer = player;
        callback = playCallback;
        currentPath = path;
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // A player that a later play call replaced before it finished preparing must not
                // start.
                if (player != mediaPlayer) {
                    return;
                }
                player.start();
                playCallback.onStart(new AudioError(0, path));
                handler.post(progressTask);
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                finish(player, playCallback, true);
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                finish(player, playCallback, false);
                return true;
            }
        });
        try {
            player.setDataSource(path);
            player.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            finish(player, playCallback, false);
        }
    }

    /**
     * Completion and error both end here. On success a final 100 is sent before release clears the
     * state, so onComplete is the last callback and the player is already gone when it runs.
     */
    private void finish(MediaPlayer player, AudioPlayerCallback playCallback, boolean success) {
        if (player != mediaPlayer) {
            return;
        }
        if (success) {
            playCallback.onProgress(100);
        }
        release();
        playCallback.onComplete(success);
    }

    /**
     * True from start until release, including while the file is still preparing.
     */
    public boolean isPlaying() {
        return mediaPlayer != null;
    }

    /**
     * 正在播放的文件路径，没有播放时为 ""
     */
    public String getCurrentPath() {
        return currentPath;
    }

    public void stop() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                release();
            }
        });
    }

    /**
     * Runs the task at once when already on the main thread, so a play or stop call takes effect
     * before it returns; otherwise the task is queued on the main looper.
     */
    private void runOnUiThread(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            handler.post(task);
        }
    }

    private void release() {
        handler.removeCallbacks(progressTask);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        callback = null;
        currentPath = "";
    }
}
