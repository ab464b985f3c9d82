/*
 * Stand-in for the GiraffePlayer video player library (an ijkplayer renderer with native code),
 * which is not served here. Nothing is drawn or decoded: the player keeps the URL, whether it is
 * playing, the position (a clock that runs while playing) and whether it is full screen, and
 * calls the listeners as the real one does:
 *   play(url) -> playing, OnInfoListener gets what 3 (rendering started); an empty URL -> OnErrorListener(1, 0);
 *   pause() -> OnPauseChangeListener.change(true); start() -> change(false);
 *   stop() -> OnStopChangeListener.change(true);
 *   onConfigurationChanged: landscape is full screen -> OnFullScreenChangeListener.change(...);
 *   onBackPressed in full screen goes back to portrait and returns true, otherwise false;
 *   onPause/onResume pause and resume a playing video; onDestroy stops it silently.
 * With no media, playback never reaches its end, so the onComplete runnable is kept but not run.
 */
package tcking.github.com.giraffeplayer;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.SystemClock;
import android.text.TextUtils;

public class GiraffePlayer {

    private final Activity activity;
    private String url;
    private String title;
    private boolean playing;
    private boolean resumeOnResume;
    private boolean fullScreen;
    private int position;
    private long playingSince;

    private OnFullScreenChangeListener onFullScreenChangeListener;
    private OnPauseChangeListener onPauseChangeListener;
    private OnStopChangeListener onStopChangeListener;
    private Runnable onCompleteRunnable;
    private OnInfoListener onInfoListener;
    private OnErrorListener onErrorListener;

    public GiraffePlayer(Activity activity) {
        this.activity = activity;
    }

    public void setOnFullScreenChangeListener(OnFullScreenChangeListener listener) {
        onFullScreenChangeListener = listener;
    }

    public void setOnPauseChangeListener(OnPauseChangeListener listener) {
        onPauseChangeListener = listener;
    }

    public void setOnStopChangeListener(OnStopChangeListener listener) {
        onStopChangeListener = listener;
    }

    public GiraffePlayer onComplete(Runnable runnable) {
        onCompleteRunnable = runnable;
        return this;
    }

    public GiraffePlayer onInfo(OnInfoListener listener) {
        onInfoListener = listener;
        return this;
    }

    public GiraffePlayer onError(OnErrorListener listener) {
        onErrorListener = listener;
        return this;
    }

    public void play(String url) {
        this.url = url;
        position = 0;
        if (TextUtils.isEmpty(url)) {
            playing = false;
            if (onErrorListener != null) {
                onErrorListener.onError(1, 0);
            }
            return;
        }
        playing = true;
        playingSince = SystemClock.elapsedRealtime();
        if (onInfoListener != null) {
            onInfoListener.onInfo(3, 0);
        }
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void start() {
        if (playing || TextUtils.isEmpty(url)) {
            return;
        }
        playing = true;
        playingSince = SystemClock.elapsedRealtime();
        if (onPauseChangeListener != null) {
            onPauseChangeListener.change(false);
        }
    }

    public void pause() {
        if (!playing) {
            return;
        }
        position = getCurrentPosition();
        playing = false;
        if (onPauseChangeListener != null) {
            onPauseChangeListener.change(true);
        }
    }

    public void stop() {
        playing = false;
        position = 0;
        if (onStopChangeListener != null) {
            onStopChangeListener.change(true);
        }
    }

    public boolean isPlaying() {
        return playing;
    }

    public int getCurrentPosition() {
        if (playing) {
            return position + (int) (SystemClock.elapsedRealtime() - playingSince);
        }
        return position;
    }

    public void seekTo(int msec, boolean showControlPanel) {
        position = msec;
        playingSince = SystemClock.elapsedRealtime();
    }

    public boolean onBackPressed() {
        if (!fullScreen) {
            return false;
        }
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setFullScreen(false);
        return true;
    }

    public void onPause() {
        resumeOnResume = playing;
        pause();
    }

    public void onResume() {
        if (resumeOnResume) {
            resumeOnResume = false;
            start();
        }
    }

    public void onDestroy() {
        playing = false;
        resumeOnResume = false;
    }

    public void onConfigurationChanged(Configuration newConfig) {
        setFullScreen(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
    }

    private void setFullScreen(boolean fullScreen) {
        if (this.fullScreen == fullScreen) {
            return;
        }
        this.fullScreen = fullScreen;
        if (onFullScreenChangeListener != null) {
            onFullScreenChangeListener.change(fullScreen);
        }
    }

    public interface OnFullScreenChangeListener {
        void change(boolean isFullScreen);
    }

    public interface OnPauseChangeListener {
        void change(boolean isPause);
    }

    public interface OnStopChangeListener {
        void change(boolean isStop);
    }

    public interface OnInfoListener {
        void onInfo(int what, int extra);
    }

    public interface OnErrorListener {
        void onError(int what, int extra);
    }
}
