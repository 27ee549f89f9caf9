/*
 * Plays a radio station's stream through ExoPlayer and reports its state and metadata to a
 * PlaybackListener.Callback, while reacting to audio focus, headphone unplugging and network
 * changes. A play call stops any current stream, requests audio focus, builds the player if needed
 * and picks a loading path from the stream link; a playlist link is first resolved in the
 * background. Reporting CONNECTING registers the noisy and connectivity receivers, and player
 * state changes then drive the reported state: READY starts a 10-second metadata push, while IDLE
 * and ENDED stop it. Focus changes update shared flags and go through configMediaPlayerState,
 * which stops, ducks or restarts the stream. mState, mPlayOnFocusGain and mediaPlayer are shared
 * by the callbacks, the receivers and the scheduled task.
 */
package in.live.radiofm.media.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.MediaMetadata;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.MetadataOutput;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;

import in.live.radiofm.app.AppApplication;
import in.live.radiofm.media.interfaces.PlaybackListener;
import in.live.radiofm.remote.asynctask.GetStreamingUrl;
import in.live.radiofm.remote.asynctask.PostStationLogTask;
import in.live.radiofm.remote.model.StationModel;

import java.util.LinkedList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import saschpe.exoplayer2.ext.icy.IcyHttpDataSource;

/**
 * One object serves as the audio focus listener, the player listener and both ICY listeners, so
 * every callback reads and writes the same fields.
 */
public class LocalPlayback implements PlaybackListener,
        AudioManager.OnAudioFocusChangeListener, Player.Listener,
        IcyHttpDataSource.IcyHeadersListener, IcyHttpDataSource.IcyMetadataListener, MetadataOutput {

    /**
     * Duck volume is 20% of full volume; both values go to ExoPlayer's setVolume.
     */
    public static final float VOLUME_DUCK = 0.2f;
    public static final float VOLUME_NORMAL = 1.0f;
    /**
     * Passed as the error code whenever a state report carries no error.
     */
    public static final int PLAYBACK_ERROR_NONE = -1;

    // Indicates the state we should put the player in when we gain focus
    private boolean mPlayOnFocusGain;

    // Do I have audio focus?
    private int mAudioFocus = AUDIO_NO_FOCUS_NO_DUCK;
    private static final int AUDIO_NO_FOCUS_NO_DUCK = 0;
    private static final int AUDIO_NO_FOCUS_CAN_DUCK = 1;
    private static final int AUDIO_FOCUSED = 2;
    /**
     * True only after AUDIOFOCUS_LOSS_TRANSIENT; cleared by a gain, by any other focus change and
     * by BUFFERING, and read on ENDED to keep focus held.
     */
    private boolean isAfterTransientLoss = false;

    private AudioManager mAudioManager;
    /**
     * The last state passed to updatePlayerState, not read back from the player; the focus-loss
     * branch and the connectivity receiver compare against it.
     */
    private int mState = PlaybackStateCompat.STATE_NONE;

    private ConnectivityReceiver connectivityReceiver;

    private PlaybackListener.Callback mCallback;
    private SimpleExoPlayer mediaPlayer;

    private final WifiManager.WifiLock mWifiLock;

    private Context mContext;
    private NoisyBroadcastListener mAudioNoisyReceiver;

    /**
     * The station the player is actually loading or playing; it is copied from
     * stationToBePlayedModel only when the player reaches BUFFERING, so metadata and focus-gain
     * restarts use it.
     */
    private StationModel currentStationModel;
    /**
     * The station of the latest play call, set before its stream is prepared.
     */
    private StationModel stationToBePlayedModel;

    /**
     * Set once the player has been released, so getState can tell STOPPED apart from never
     * started.
     */
    private boolean mExoPlayerNullIsStopped = false;
    /**
     * Both flags are stored by stop and play and passed along with every state report.
     */
    private boolean showNotification = false;
    private boolean shouldKill = false;

    /**
     * Non-null exactly while the periodic metadata task is scheduled.
     */
    private ScheduledExecutorService scheduler;
    /**
     * Latest ICY stream title; empty means the station genre is shown instead.
     */
    private String mSongTitle = "";

    /**
     * Creates the Wi-Fi lock without acquiring it; setStream acquires it when a stream is
     * prepared.
     */
    public LocalPlayback(Context context) {
        this.mContext = context;
        this.mAudioManager = (AudioManager) context.getSystemService(
                Context.AUDIO_SERVICE);
        WifiManager wifiManager = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);
        this.mWifiLock = wifiManager
                .createWifiLock(WifiManager.WIFI_MODE_FULL,
                        "uAmp_lock");

        showNotification = false;
        shouldKill = false;
        try {
            // Before Lollipop no session id is generated and 0 is tried; AudioManager.ERROR is
            // never stored, and any exception is printed and ignored.
            int audioSessionId = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ?
                    mAudioManager.generateAudioSessionId() : 0;

            if (audioSessionId != AudioManager.ERROR) {
                AppApplication.getInstance().setAudioSessionId(audioSessionId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                mAudioFocus = AUDIO_FOCUSED;
                mPlayOnFocusGain = true;
                isAfterTransientLoss = false;
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                // Only the duckable loss leaves playback running; both other losses mean the
                // player must stop.
                mAudioFocus = focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK ?
                        AUDIO_NO_FOCUS_CAN_DUCK : AUDIO_NO_FOCUS_NO_DUCK;
                isAfterTransientLoss = focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT;
                // If we are playing, we need to reset media player by calling configMediaPlayerState
                // with mAudioFocus properly set.
                if (mState == PlaybackStateCompat.STATE_PLAYING && mAudioFocus == AUDIO_NO_FOCUS_NO_DUCK) {
                    // If we don't have audio focus and can't duck, we remember to resume playing when we gain audio focus.
                    mPlayOnFocusGain = true;
                }
                break;
            // Other values, such as transient gains, leave mAudioFocus unchanged but still reapply
            // it below.
            default:
                isAfterTransientLoss = false;
        }
        configMediaPlayerState();
    }

    /**
     * Applies mAudioFocus to the player. Without focus it stops a playing or buffering stream;
     * otherwise it sets the volume and restarts the stream only when the player is neither playing
     * nor buffering and a resume is pending. It does nothing before the first player exists or
     * after it is released.
     */
    private void configMediaPlayerState() {
        if (mediaPlayer == null) {
            return;
        }
        if (mAudioFocus == AUDIO_NO_FOCUS_NO_DUCK) {
            // If we don't have audio focus and can't duck, we have to stop the playback.
            if (isPlaying() || isPlayAttempting()) {
                stopMediaPlayer();
            }
        } else {
            if (mAudioFocus == AUDIO_NO_FOCUS_CAN_DUCK) {
                // We're allowed to play, but only quietly
                mediaPlayer.setVolume(VOLUME_DUCK);
            } else {
                mediaPlayer.setVolume(VOLUME_NORMAL);
            }
            // Focus is abandoned before play asks for it again, and the restart plays
            // currentStationModel, the last station that reached BUFFERING.
            if (!mediaPlayer.getPlayWhenReady() && !isPlayAttempting() && mPlayOnFocusGain) {
                giveUpAudioFocus();
                play(currentStationModel);
            }

            // The pending resume is used once; play sets it again, so it is cleared after that
            // call returns.
            mPlayOnFocusGain = false;
        }
    }

    /**
     * Focus is kept while the player is buffering, so a stream still being set up does not lose
     * it.
     */
    private void giveUpAudioFocus() {
        if (isPlayAttempting()) {
            return;
        }
        mAudioManager.abandonAudioFocus(this);
    }

    @Override
    public int getState() {
        if (mediaPlayer == null) {
            if (mExoPlayerNullIsStopped) {
                return PlaybackStateCompat.STATE_STOPPED;
            } else {
                return PlaybackStateCompat.STATE_NONE;
            }
        } else {
            switch (mediaPlayer.getPlaybackState()) {
                case Player.STATE_IDLE:
                    return PlaybackStateCompat.STATE_PAUSED;
                case Player.STATE_BUFFERING:
                    return PlaybackStateCompat.STATE_BUFFERING;
                case Player.STATE_READY:
                    return mediaPlayer.getPlayWhenReady() ? PlaybackStateCompat.STATE_PLAYING :
                            PlaybackStateCompat.STATE_PAUSED;
                case Player.STATE_ENDED:
                    return PlaybackStateCompat.STATE_PAUSED;
                default:
                    return PlaybackStateCompat.STATE_NONE;
            }
        }
    }

    @Override
    public boolean isPlaying() {
        // Also true while a focus-gain resume is pending, even when the player is stopped or
        // absent.
        return mPlayOnFocusGain || (mediaPlayer != null && mediaPlayer.getPlayWhenReady());
    }

    @Override
    public boolean isPlayAttempting() {
        return (mediaPlayer != null && mediaPlayer.getPlaybackState() == Player.STATE_BUFFERING);
    }

    @Override
    public void stop(boolean showNotification, boolean shouldKill) {
        this.showNotification = showNotification;
        this.shouldKill = shouldKill;
        if (shouldKill) {
            if (isPlaying() || isPlayAttempting()) {
                stopMediaPlayer();
            }
            updatePlayerState(PlaybackStateCompat.STATE_STOPPED,
                    PLAYBACK_ERROR_NONE);
        } else {
            if (isPlayAttempting()) {
                return;
            }
            if (isPlaying()) {
                stopMediaPlayer();
            }
        }
        if (!this.showNotification) {
            unregisterConnectivityListener();
        }
        unregisterNoisyListener();
        // A stop leaves no resume pending.
        mPlayOnFocusGain = false;
        giveUpAudioFocus();
    }

    /**
     * start and pause do nothing; playback starts only through play and ends through stop, focus
     * loss or an unplugged headset.
     */
    @Override
    public void start() {
    }

    @Override
    public void pause(boolean userRequest) {
    }

    @Override
    public void play(StationModel stationToBePlayedModel) {
        showNotification = true;
        shouldKill = false;
        if (isPlaying() || isPlayAttempting()) {
            stopMediaPlayer();
        }
        this.stationToBePlayedModel = stationToBePlayedModel;
        // The last stream's title does not describe the new stream.
        mSongTitle = "";
        if (stationToBePlayedModel != null) {
            playFromMediaPlayer();
        }
    }

    @Override
    public boolean isNotificationAlive() {
        return showNotification;
    }

    @Override
    public String getCurrentMediaId() {
        // No media id or connection is tracked; these always return null and false.
        return null;
    }

    @Override
    public void setCurrentMediaId(String mediaId) {
    }

    @Override
    public void setState(int state) {
    }

    @Override
    public boolean isConnected() {
        return false;
    }

    @Override
    public void setCallback(PlaybackListener.Callback callback) {
        this.mCallback = callback;
    }


    @Override
    public void onMediaMetadataChanged(MediaMetadata mediaMetadata) {

    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {

    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

    }

    @Override
    public void onPlaybackStateChanged(int playbackState) {
        switch (playbackState) {
            case Player.STATE_IDLE:
                // A stop or an error: the metadata pushes end with the stream.
                stopMetadataScheduler();
                if (this.mCallback != null) {
                    this.mCallback.onPlaybackStatusChanged(getState(), true, false, PLAYBACK_ERROR_NONE);
                }
                break;
            case Player.STATE_BUFFERING:
                // set transient loss to false
                isAfterTransientLoss = false;
                currentStationModel = stationToBePlayedModel;
                updatePlayerState(PlaybackStateCompat.STATE_BUFFERING,
                        PLAYBACK_ERROR_NONE);
                updatePlayerMetadata();
                break;
            case Player.STATE_READY:
                updatePlayerState(PlaybackStateCompat.STATE_PLAYING,
                        PLAYBACK_ERROR_NONE);
                startMetadataScheduler();
                break;
            case Player.STATE_ENDED:
                stopMetadataScheduler();
                // The media player finished playing the current stream.
                releaseResources(true);
                updatePlayerState(PlaybackStateCompat.STATE_STOPPED,
                        PLAYBACK_ERROR_NONE);
                // After a transient loss focus is kept, so the system's later gain can still reach
                // this listener.
                if (!isAfterTransientLoss) {
                    giveUpAudioFocus();
                }
                if (this.mCallback != null) {
                    this.mCallback.onCompletion();
                }
                break;
        }
    }

    @Override
    public void onMetadata(Metadata metadata) {
        // Container metadata is only logged; song titles shown to the user come from the ICY
        // callbacks.
        Log.e("onMetadata", "-------8------: " + " " + metadata);
    }

    @Override
    public void onPlayerError(ExoPlaybackException e) {

        String what;
        switch (e.type) {
            case ExoPlaybackException.TYPE_SOURCE:
                what = e.getSourceException().getMessage();
                break;
            case ExoPlaybackException.TYPE_RENDERER:
                what = e.getRendererException().getMessage();
                break;
            case ExoPlaybackException.TYPE_UNEXPECTED:
                what = e.getUnexpectedException().getMessage();
                break;
            default:
                what = "Unknown: " + e;
        }

        if (this.mCallback != null) {
            this.mCallback.onError("ExoPlayer error " + what);
        }
    }

    /**
     * The guard means at most one periodic task exists at a time.
     */
    private void startMetadataScheduler() {
        if (scheduler != null) {
            // A READY after a rebuffer keeps the task already running.
            return;
        }
        scheduler = Executors.newSingleThreadScheduledExecutor();
        // Runs immediately, then every 10 seconds, until IDLE or ENDED stops it.
        scheduler.scheduleAtFixedRate(
                new Runnable() {
                    @Override
                    public void run() {
                        getMetadata();
                    }
                }, 0, 10, TimeUnit.SECONDS);
    }

    /**
     * shutdownNow interrupts a running push; clearing the field lets the next READY schedule a
     * fresh task.
     */
    private void stopMetadataScheduler() {
        try {
            if (scheduler != null) {
                scheduler.shutdown();
                scheduler.shutdownNow();
                scheduler = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the scheduler's thread and pushes the current station's metadata, which picks up the
     * latest ICY title.
     */
    private void getMetadata() {
        updatePlayerMetadata();
        if (mediaPlayer != null) {
            updatePlayerMetadata();
        }
    }

    /**
     * The callback is told first, using the stored notification and kill flags, then mState is
     * updated and receiver registration is adjusted for the new state.
     */
    private void updatePlayerState(int state, int error) {
        if (this.mCallback != null) {
            this.mCallback.onPlaybackStatusChanged(state, showNotification,
                    shouldKill, error);
        }
        this.mState = state;
        
        // The noisy receiver is registered only on CONNECTING and dropped on ERROR or STOPPED (and
        // by stop()); every other state leaves its registration as it is. The connectivity receiver
        // is registered on CONNECTING too, so its sticky broadcast arrives while it is ignored.
        if (this.mState == PlaybackStateCompat.STATE_CONNECTING) {
            registerNoisyListener();
            registerConnectivityListener();
        } else if (this.mState == PlaybackStateCompat.STATE_ERROR
                || this.mState == PlaybackStateCompat.STATE_STOPPED) {
            unregisterNoisyListener();
        }
    }

    // Pushes the current station's metadata to the callback
    private void updatePlayerMetadata() {
        // Nothing is pushed before a station has reached BUFFERING or while no callback is set.
        if (mCallback == null || currentStationModel == null) {
            return;
        }
        MediaMetadataCompat.Builder builder = new MediaMetadataCompat.Builder()
                .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID,
                        currentStationModel.getStationId())
                .putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, currentStationModel.getStationName())
                .putString(MediaMetadataCompat.METADATA_KEY_TITLE, currentStationModel.getStationName());
        // A non-empty ICY title fills subtitle and artist; otherwise the genre fills both.
        // Example: title "Song A" gives subtitle and artist "Song A", genre still in GENRE.
        if (!TextUtils.isEmpty(mSongTitle)) {
            builder.putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE, mSongTitle);
            builder.putString(MediaMetadataCompat.METADATA_KEY_ARTIST, mSongTitle);
        } else {
            builder.putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE, currentStationModel.getStationGenre());
            builder.putString(MediaMetadataCompat.METADATA_KEY_ARTIST,
                    currentStationModel.getStationGenre());
        }

        builder.putString(MediaMetadataCompat.METADATA_KEY_GENRE, currentStationModel.getStationGenre());

        mCallback.onMetadataUpdate(builder
                .build());
    }

    /**
     * Only a granted focus request starts anything; a denial returns silently, with no state
     * report, no error and no log. The player is built once with the ICY data source and reused
     * until ENDED releases it. The station log task runs for every granted attempt, before a
     * playlist is resolved.
     */
    private void playFromMediaPlayer() {
        // Request audio focus for playback, this registers the afChangeListener
        int result = mAudioManager.requestAudioFocus(this,
                // Use the music audioType since we are going to be playing music
                AudioManager.STREAM_MUSIC,
                // Request permanent focus
                AudioManager.AUDIOFOCUS_GAIN);
        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            // We have audio focus now
            mPlayOnFocusGain = true;
            if (mediaPlayer == null) {
                mediaPlayer = new SimpleExoPlayer.Builder(mContext).setMediaSourceFactory(new DefaultMediaSourceFactory(new IcyHttpDataSource.Factory(this, this))).build();
                mediaPlayer.addListener(this);
            }
            // Substring checks run in this order, so a link containing both ".pls" and "aac" takes
            // the playlist path. The playlist is resolved asynchronously and only its first URL is
            // played; an error is reported, and an empty list leaves the player unprepared.
            if (stationToBePlayedModel.getStationStreamLink().contains(".pls")) {
                // Nothing is reported as CONNECTING until the playlist resolves, so the receivers
                // are registered only after setStream runs.
                new GetStreamingUrl(mContext, stationToBePlayedModel.getStationStreamLink(), new GetStreamingUrl.CallBack() {

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onError() {
                        if (mCallback != null) {
                            mCallback.onError("Playlist could not be read");
                        }
                    }

                    @Override
                    public void onComplete(LinkedList<String> streamingUrl) {
                        if (streamingUrl != null && streamingUrl.size() != 0) {
                            setStream(streamingUrl.get(0));
                        }
                    }
                });
            } else if (stationToBePlayedModel.getStationStreamLink().contains("aac")) {
                // Same steps as setStream, except the link string goes to MediaItem directly
                // without Uri parsing.
                mediaPlayer.setMediaItem(MediaItem.fromUri(stationToBePlayedModel.getStationStreamLink()));
                mediaPlayer.prepare();
                mediaPlayer.setPlayWhenReady(true);
                // Start the wifi lock (we do this every time, but it's only
                // needed if we're
                // streaming from the network)
                if (!mWifiLock.isHeld()) {
                    mWifiLock.acquire();
                }
                updatePlayerState(PlaybackStateCompat.STATE_CONNECTING,
                        PLAYBACK_ERROR_NONE);
            } else if (stationToBePlayedModel.getStationStreamLink().contains("m3u8")) {
                // HLS, RTMP and any other link all share setStream.
                setStream(stationToBePlayedModel.getStationStreamLink());
            } else if (stationToBePlayedModel.getStationStreamLink().contains("rtmp")){
                setStream(stationToBePlayedModel.getStationStreamLink());
            } else {
                setStream(stationToBePlayedModel.getStationStreamLink());
            }
            new PostStationLogTask(mContext, stationToBePlayedModel.getStationId())
                    .execute();
        }
    }

    /**
     * The media item is set and prepared before play-when-ready, then the Wi-Fi lock is taken and
     * CONNECTING is reported, which registers both receivers.
     */
    private void setStream(String streamUrl) {
        mediaPlayer.setMediaItem(MediaItem.fromUri(Uri.parse(streamUrl)));
        mediaPlayer.prepare();
        mediaPlayer.setPlayWhenReady(true);
        // Start the wifi lock (we do this every time, but it's only needed if we're
        // streaming from the network)
        if (!mWifiLock.isHeld()) {
            mWifiLock.acquire();
        }
        updatePlayerState(PlaybackStateCompat.STATE_CONNECTING,
                PLAYBACK_ERROR_NONE);
    }

    /**
     * Clearing play-when-ready first makes getPlayWhenReady report false, so isPlaying no longer
     * counts the player; stop then moves it to IDLE, which ends the metadata task, while the
     * player object is kept for reuse.
     */
    private void stopMediaPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.setPlayWhenReady(false);
            mediaPlayer.stop();
        }
        // The Wi-Fi lock goes with the stream; the next play takes it again.
        releaseResources(false);
    }

    /**
     * Restarts the current request when the network comes back on mobile or Wi-Fi; other
     * connection types are ignored.
     */
    private class ConnectivityReceiver extends BroadcastReceiver {

        /**
         * Tracks whether this receiver is registered, so register and unregister each run at most
         * once per cycle.
         */
        private boolean isRegistered = false;

        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts during CONNECTING are ignored so a network change cannot restart a stream
            // that is still being set up. On a mobile or wifi connection, a stream that was
            // playing or buffering is restarted; one stopped by headphones or a focus loss, whose
            // resume is only pending, is not.
            if (mState == PlaybackStateCompat.STATE_CONNECTING) {
                return;
            }
            if (intent.getAction().equals(
                    ConnectivityManager.CONNECTIVITY_ACTION)) {
                ConnectivityManager cm = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = cm.getActiveNetworkInfo();
                if (networkInfo != null && networkInfo.isConnected()) {
                    if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                        // play stops the old stream and prepares the requested station again from
                        // its link.
                        if ((mediaPlayer != null && mediaPlayer.getPlayWhenReady()) || isPlayAttempting()) {
                            play(stationToBePlayedModel);
                        }
                    } else if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                        if ((mediaPlayer != null && mediaPlayer.getPlayWhenReady()) || isPlayAttempting()) {
                            play(stationToBePlayedModel);
                        }
                    }
                }
            }
        }

        public void setRegistered(boolean isRegistered) {
            this.isRegistered = isRegistered;
        }

        public boolean isRegistered() {
            return isRegistered;
        }
    }

    /**
     * Exceptions are printed and swallowed, and the flag is cleared only after a successful
     * unregister.
     */
    private void unregisterConnectivityListener() {
        try {
            if (connectivityReceiver != null && connectivityReceiver.isRegistered()) {
                mContext.unregisterReceiver(connectivityReceiver);
                connectivityReceiver.setRegistered(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The receiver is created lazily and kept, so registering again reuses the same instance.
     */
    private void registerConnectivityListener() {
        try {
            if (connectivityReceiver == null) {
                connectivityReceiver = new ConnectivityReceiver();
            }
            if (!connectivityReceiver.isRegistered()) {
                mContext.registerReceiver(connectivityReceiver,
                        new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
                connectivityReceiver.setRegistered(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void registerNoisyListener() {
        try {
            if (mAudioNoisyReceiver == null) {
                mAudioNoisyReceiver = new NoisyBroadcastListener();
            }
            if (mContext != null && mAudioNoisyReceiver != null && !mAudioNoisyReceiver.isRegistered()) {
                mContext.registerReceiver(mAudioNoisyReceiver, new IntentFilter(
                        AudioManager.ACTION_AUDIO_BECOMING_NOISY));
                mAudioNoisyReceiver.setRegistered(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Like stop, this keeps the receiver while the player is buffering.
     */
    private void unregisterNoisyListener() {
        try {
            if (isPlayAttempting()) {
                return;
            }
            if (mContext != null && mAudioNoisyReceiver != null && mAudioNoisyReceiver.isRegistered()) {
                mContext.unregisterReceiver(mAudioNoisyReceiver);
                mAudioNoisyReceiver.setRegistered(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Headphone unplugging stops a playing or buffering stream and abandons focus, unless the
     * player is still buffering after the stop.
     */
    private class NoisyBroadcastListener extends BroadcastReceiver {

        private boolean isRegistered = false;

        @Override
        public void onReceive(Context context, Intent intent) {
            if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction())) {
                // Stop the playback
                if (isPlaying() || isPlayAttempting()) {
                    stopMediaPlayer();
                }
                giveUpAudioFocus();
            }
        }

        public void setRegistered(boolean isRegistered) {
            this.isRegistered = isRegistered;
        }

        public boolean isRegistered() {
            return isRegistered;
        }
    }

    @Override
    public void onIcyHeaders(IcyHttpDataSource.IcyHeaders icyHeaders) {

    }

    @Override
    public void onIcyMetaData(IcyHttpDataSource.IcyMetadata metadata) {
        try {
            mSongTitle = metadata.getStreamTitle();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Releases resources used for playback: the wifi lock and possibly
     * the player.
     *
     * @param releaseMediaPlayer Indicates whether the Media Player should also
     *                           be released or not
     */
    private void releaseResources(boolean releaseMediaPlayer) {
        // Stops and releases the Media Player, if it's available
        if (releaseMediaPlayer && mediaPlayer != null) {
            // The player is released and dropped, so the next play builds a new one; getState
            // reports STOPPED and any pending resume is cleared.
            mediaPlayer.release();
            mediaPlayer.removeListener(this);
            mediaPlayer = null;
            mExoPlayerNullIsStopped = true;
            mPlayOnFocusGain = false;
        }
        // we can also release the Wifi lock, if we're holding it
        if (mWifiLock.isHeld()) {
            mWifiLock.release();
        }
    }
}
