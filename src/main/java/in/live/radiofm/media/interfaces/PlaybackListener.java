/*
 * Contract between the playback service and a player. The service issues play, stop, pause and
 * start and reads the player's state, and the player reports back through the Callback set with
 * setCallback.
 */
package in.live.radiofm.media.interfaces;

import android.support.v4.media.MediaMetadataCompat;

import in.live.radiofm.remote.model.StationModel;

/**
 * A player the playback service drives (LocalPlayback); it reports back through Callback.
 */
public interface PlaybackListener {

    int getState();

    boolean isPlaying();

    boolean isPlayAttempting();

    void stop(boolean showNotification, boolean shouldKill);

    void start();

    void pause(boolean userRequest);

    void play(StationModel stationModel);

    boolean isNotificationAlive();

    String getCurrentMediaId();

    void setCurrentMediaId(String mediaId);

    void setState(int state);

    boolean isConnected();

    void setCallback(Callback callback);

    interface Callback {
        /**
         * MediaPlaybackService treats shouldKill as "stop the service" and showNotification as
         * "show the station notification"; when both are false, it only leaves the foreground.
         */
        void onPlaybackStatusChanged(int state, boolean showNotification, boolean shouldKill, int error);

        void onCompletion();

        void onError(String error);

        void onMetadataUpdate(MediaMetadataCompat metadata);
    }
}
