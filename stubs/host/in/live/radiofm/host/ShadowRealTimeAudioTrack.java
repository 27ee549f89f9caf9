// Host's part (stand-in for the phone's speaker): Robolectric's AudioTrack has played all that was
// written at once; this one plays in the clock's time, as a speaker does.
package in.live.radiofm.host;

import android.media.AudioTrack;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAudioTrack;

@Implements(AudioTrack.class)
public class ShadowRealTimeAudioTrack extends ShadowAudioTrack {

    @RealObject
    AudioTrack mTrack;
    private long mStartedAt;

    @Implementation
    @Override
    protected void play() {
        super.play();
        mStartedAt = SystemClock.uptimeMillis();
    }

    @Implementation
    @Override
    protected int getPlaybackHeadPosition() {
        long played = (SystemClock.uptimeMillis() - mStartedAt) * mTrack.getSampleRate() / 1000;
        return (int) Math.min(super.getPlaybackHeadPosition(), played);
    }
}
