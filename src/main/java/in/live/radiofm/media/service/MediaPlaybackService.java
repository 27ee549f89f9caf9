/*
 * Bridges the media session and LocalPlayback. SessionCallback turns play, pause and stop commands
 * into player calls. The player reports back through the PlaybackListener.Callback methods, which
 * publish each state to the session and AppApplication. The first PLAYING after each CONNECTING
 * counts as a play, which updates recents and the play count and loads an ad. Each report then
 * decides whether the service stays in the foreground, shows its notification or stops. Metadata
 * can arrive on another thread and is posted to the main thread before it reaches the session.
 */
package in.live.radiofm.media.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.media.MediaBrowserServiceCompat;

import java.util.ArrayList;
import java.util.List;

import in.live.radiofm.R;
import in.live.radiofm.app.AppApplication;
import in.live.radiofm.media.interfaces.PlaybackListener;
import in.live.radiofm.remote.model.StationModel;
import in.live.radiofm.ui.activities.NewPlayerActivity;

/**
 * Owns the media session and LocalPlayback: session commands drive the player, and the player's
 * states and metadata go to the session, the application and the notification.
 */
public class MediaPlaybackService extends MediaBrowserServiceCompat implements PlaybackListener.Callback {

    /**
     * Started with this action (e.g. by the sleep timer), the service stops playback.
     */
    public static final String ACTION_STOP = "in.live.radiofm.ACTION_STOP";
    private static final String CHANNEL_ID = "playback";
    private static final int NOTIFICATION_ID = 1001;
    /**
     * Every state built here advertises the same four actions, so controllers keep play, pause and
     * stop available whatever the state.
     */
    private static final long ACTIONS = PlaybackStateCompat.ACTION_PLAY | PlaybackStateCompat.ACTION_PAUSE
            | PlaybackStateCompat.ACTION_STOP | PlaybackStateCompat.ACTION_PLAY_PAUSE;

    private MediaSessionCompat mSession;
    private LocalPlayback mPlayback;
    /**
     * Bound to the main looper so that session updates from other threads run on the main thread.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    // Set when a new stream connects: only its first PLAYING counts as a play, not a rebuffer's.
    private boolean mNewStream;

    @Override
    public void onCreate() {
        super.onCreate();
        mPlayback = new LocalPlayback(this);
        mPlayback.setCallback(this);
        mSession = new MediaSessionCompat(this, "MediaPlaybackService");
        mSession.setCallback(new SessionCallback());
        // The session starts in STATE_NONE, so controllers see no playback until the first play.
        mSession.setPlaybackState(new PlaybackStateCompat.Builder().setActions(ACTIONS)
                .setState(PlaybackStateCompat.STATE_NONE, PlaybackStateCompat.PLAYBACK_POSITION_UNKNOWN, 1f).build());
        // Publishing the token lets MediaBrowser clients connect to this session.
        setSessionToken(mSession.getSessionToken());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Any other start, such as the one in onPlay, only keeps the service running.
        if (intent != null && ACTION_STOP.equals(intent.getAction())) {
            mPlayback.stop(false, true);
        }
        // If the process is killed, the system does not recreate the service on its own.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // Clearing the callback first means the stop below reports nothing back into a service
        // that is being destroyed.
        mPlayback.setCallback(null);
        mPlayback.stop(false, true);
        mSession.release();
        super.onDestroy();
    }

    @Nullable
    @Override
    public BrowserRoot onGetRoot(@NonNull String clientPackageName, int clientUid, @Nullable Bundle rootHints) {
        // Every client gets the same root, whatever its package or uid.
        return new BrowserRoot("root", null);
    }

    @Override
    public void onLoadChildren(@NonNull String parentId, @NonNull Result<List<MediaBrowserCompat.MediaItem>> result) {
        // Stations are browsed in the app's own screens, not through the browser.
        result.sendResult(new ArrayList<MediaBrowserCompat.MediaItem>());
    }

    private class SessionCallback extends MediaSessionCompat.Callback {
        @Override
        public void onPlay() {
            // Started as well as bound, so playback outlives the screens.
            startService(new Intent(getApplicationContext(), MediaPlaybackService.class));
            mSession.setActive(true);
            // Plays whichever station AppApplication holds as current, so that model must be set
            // before play is sent to the session.
            mPlayback.play(AppApplication.getInstance().getCurrentModel());
        }

        @Override
        public void onPause() {
            // A live stream cannot pause: it stops and keeps its notification.
            mPlayback.stop(true, false);
        }

        @Override
        public void onStop() {
            mPlayback.stop(false, true);
        }
    }

    @Override
    public void onPlaybackStatusChanged(int state, boolean showNotification, boolean shouldKill, int error) {
        // After an error the player goes idle (reported as paused); the error stays the state.
        if (state == PlaybackStateCompat.STATE_PAUSED
                && AppApplication.getInstance().getLastPlayerState() == PlaybackStateCompat.STATE_ERROR) {
            // The error stays on the session and in AppApplication, and the notification is left
            // untouched.
            return;
        }
        setState(new PlaybackStateCompat.Builder().setActions(ACTIONS)
                .setState(state, PlaybackStateCompat.PLAYBACK_POSITION_UNKNOWN, 1f));
        // Trace: CONNECTING sets the flag, BUFFERING passes, and the first PLAYING counts once and
        // clears it. A later BUFFERING followed by PLAYING is not counted again until the next
        // CONNECTING.
        if (state == PlaybackStateCompat.STATE_CONNECTING) {
            mNewStream = true;
        } else if (state == PlaybackStateCompat.STATE_PLAYING && mNewStream) {
            mNewStream = false;
            // A failure while writing recents is printed, so the play count and the ad load still
            // run.
            try {
                AppApplication.getInstance().addToRecent();
            } catch (Exception e) {
                e.printStackTrace();
            }
            AppApplication.getInstance().setSuccessPlayCount();
            AppApplication.getInstance().loadAd();
        }
        // shouldKill takes precedence over showNotification. stopSelf ends only the started state,
        // and the service lives on while clients are still bound.
        if (shouldKill) {
            stopForeground(true);
            mSession.setActive(false);
            stopSelf();
        } else if (showNotification) {
            showNotification(state);
        } else {
            // stopForeground(true) also removes the notification.
            stopForeground(true);
        }
    }

    @Override
    public void onCompletion() {
        // STOPPED has already been reported; a live station has no next item to go on to.
    }

    @Override
    public void onError(String error) {
        // The error message is published with a generic error code. stopForeground(false) keeps
        // the notification showing while the service leaves the foreground.
        setState(new PlaybackStateCompat.Builder().setActions(ACTIONS)
                .setState(PlaybackStateCompat.STATE_ERROR, PlaybackStateCompat.PLAYBACK_POSITION_UNKNOWN, 1f)
                .setErrorMessage(PlaybackStateCompat.ERROR_CODE_UNKNOWN_ERROR, error));
        stopForeground(false);
    }

    @Override
    public void onMetadataUpdate(final MediaMetadataCompat metadata) {
        // Also called from LocalPlayback's metadata scheduler thread.
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The session is only touched on the main thread.
                mSession.setMetadata(metadata);
            }
        });
    }

    private void setState(PlaybackStateCompat.Builder builder) {
        PlaybackStateCompat playbackState = builder.build();
        // The session and AppApplication get the same state. Only PLAYING counts as playing, so
        // BUFFERING and CONNECTING report false.
        mSession.setPlaybackState(playbackState);
        AppApplication.getInstance().setLastPlayerState(playbackState);
        AppApplication.getInstance().setPlaying(playbackState.getState() == PlaybackStateCompat.STATE_PLAYING);
    }

    // The station's notification; the service is in the foreground while a stream plays or loads.
    private void showNotification(int state) {
        // Creating a channel that already exists does nothing, so this runs on every notification.
        // Low importance means the channel makes no sound.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
        }
        StationModel station = AppApplication.getInstance().getCurrentModel();
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for every notification,
        // and tapping it opens the player screen.
        PendingIntent openPlayer = PendingIntent.getActivity(this, 0, new Intent(this, NewPlayerActivity.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        android.app.Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_flag_default)
                .setContentTitle(station.getStationName())
                .setContentText(station.getStationGenre())
                .setContentIntent(openPlayer)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setStyle(new androidx.media.app.NotificationCompat.MediaStyle().setMediaSession(mSession.getSessionToken()))
                .build();
        // These are the states that play or load a stream and keep the service in the foreground.
        // PAUSED, STOPPED and the rest leave the foreground but keep the notification, and notify
        // redraws it for the new state.
        if (state == PlaybackStateCompat.STATE_PLAYING || state == PlaybackStateCompat.STATE_BUFFERING
                || state == PlaybackStateCompat.STATE_CONNECTING) {
            startForeground(NOTIFICATION_ID, notification);
        } else {
            stopForeground(false);
            NotificationManagerCompat.from(this).notify(NOTIFICATION_ID, notification);
        }
    }
}
