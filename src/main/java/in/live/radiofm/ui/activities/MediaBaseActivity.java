/*
 * Keeps an activity bound to the playback service's media session while it is visible. onCreate
 * builds the browser, and onStart connects it. onConnected builds a controller from the session
 * token, sets it on the activity and registers the callback, then pushes the current state and
 * metadata once so a subclass can draw at once. onStop unregisters the callback and disconnects.
 * Subclasses get updates only through the two protected hooks, and isPlaying and
 * isMediaControllerConnected read the controller set on the activity.
 */
package in.live.radiofm.ui.activities;

import android.content.ComponentName;
import android.os.Bundle;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import androidx.appcompat.app.AppCompatActivity;

import in.live.radiofm.media.service.MediaPlaybackService;

/**
 * Base of the screens that control playback: while started, it is connected to
 * MediaPlaybackService and its media controller is set on the activity.
 */
public class MediaBaseActivity extends AppCompatActivity {

    /**
     * Created in onCreate, so it is null before that; isMediaControllerConnected checks for that
     * case.
     */
    private MediaBrowserCompat mMediaBrowser;

    private final MediaControllerCompat.Callback mControllerCallback = new MediaControllerCompat.Callback() {
        @Override
        public void onPlaybackStateChanged(PlaybackStateCompat state) {
            onPlaybackStateUpdated(state);
        }

        @Override
        public void onMetadataChanged(MediaMetadataCompat metadata) {
            onMetadataUpdated(metadata);
        }
    };

    /**
     * Runs after connect() succeeds, so the controller exists only from this point on.
     */
    private final MediaBrowserCompat.ConnectionCallback mConnectionCallback = new MediaBrowserCompat.ConnectionCallback() {
        @Override
        public void onConnected() {
            MediaControllerCompat controller = new MediaControllerCompat(MediaBaseActivity.this,
                    mMediaBrowser.getSessionToken());
            MediaControllerCompat.setMediaController(MediaBaseActivity.this, controller);
            controller.registerCallback(mControllerCallback);
            // Calls the hooks directly once so the screen shows the session's current state now
            // rather than on its next change; either value may be null if the session has none
            // yet.
            onPlaybackStateUpdated(controller.getPlaybackState());
            onMetadataUpdated(controller.getMetadata());
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mMediaBrowser = new MediaBrowserCompat(this,
                new ComponentName(this, MediaPlaybackService.class), mConnectionCallback, null);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Skipping connect when already connected avoids a second connect. An
        // IllegalStateException raised while a connection is still in progress is caught and
        // logged instead of crashing onStart.
        if (!mMediaBrowser.isConnected()) {
            try {
                mMediaBrowser.connect();
            } catch (IllegalStateException e) {
                // Already connecting.
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Null if onConnected never ran, and in that case no callback was registered.
        MediaControllerCompat controller = MediaControllerCompat.getMediaController(this);
        if (controller != null) {
            controller.unregisterCallback(mControllerCallback);
        }
        mMediaBrowser.disconnect();
    }

    public boolean isMediaControllerConnected() {
        // All three must hold: the browser exists, it is connected, and a controller has been set
        // on the activity.
        return mMediaBrowser != null && mMediaBrowser.isConnected()
                && MediaControllerCompat.getMediaController(this) != null;
    }

    public boolean isPlaying() {
        if (!isMediaControllerConnected()) {
            return false;
        }
        PlaybackStateCompat state = MediaControllerCompat.getMediaController(this).getPlaybackState();
        return state != null && state.getState() == PlaybackStateCompat.STATE_PLAYING;
    }

    /**
     * The session's playback state, on connecting and on every change; screens that show it override.
     */
    protected void onPlaybackStateUpdated(PlaybackStateCompat state) {
    }

    /**
     * The session's metadata, on connecting and on every change.
     */
    protected void onMetadataUpdated(MediaMetadataCompat metadata) {
    }
}
