package in.live.radiofm.ui.sleeptimer;

import android.content.Intent;
import android.os.CountDownTimer;

import in.live.radiofm.app.AppApplication;
import in.live.radiofm.media.service.MediaPlaybackService;

/**
 * The sleep timer: counts down and then stops playback through the playback service, whether or
 * not a screen is open.
 * It wraps a CountDownTimer rather than extending it, because CountDownTimer's start() and
 * cancel() are final and isClockTicking() must follow them.
 */
public class SleepTimerCountdown {

    private final CountDownTimer mTimer;
    private OnCountdownListener mListener;
    private boolean mClockTicking;

    public SleepTimerCountdown(long millisInFuture, long countDownInterval) {
        mTimer = new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (mListener != null) {
                    mListener.onTick(millisUntilFinished);
                }
            }

            @Override
            public void onFinish() {
                mClockTicking = false;
                AppApplication app = AppApplication.getInstance();
                // The end leaves the app as a cancel does: no timer set.
                app.cancelCountdown();
                try {
                    app.startService(new Intent(app, MediaPlaybackService.class)
                            .setAction(MediaPlaybackService.ACTION_STOP));
                } catch (IllegalStateException e) {
                    // Android refuses starts while the app is in the background with no service
                    // running; then nothing is playing.
                    e.printStackTrace();
                }
                if (mListener != null) {
                    mListener.onFinish();
                }
            }
        };
    }

    public void setCountdownListener(OnCountdownListener listener) {
        mListener = listener;
    }

    public boolean isClockTicking() {
        return mClockTicking;
    }

    public void start() {
        mClockTicking = true;
        mTimer.start();
    }

    public void cancel() {
        mClockTicking = false;
        mTimer.cancel();
    }

    public interface OnCountdownListener {
        void onTick(long millisUntilFinished);

        void onFinish();
    }
}
