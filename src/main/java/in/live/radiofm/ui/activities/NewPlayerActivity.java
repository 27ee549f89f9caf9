/*
 * Draws the player screen. The station name and image come from the application's current station
 * model, the subtitle comes from the session metadata, and the state line and button label come
 * from the playback state. MediaBaseActivity's hooks feed both. onCreate calls them with null
 * first so the screen is filled before the session connects, and in that case the state falls back
 * to the last player state the application stored. The button stops playback when that stored
 * state is active and plays otherwise.
 */
package in.live.radiofm.ui.activities;

import android.os.Bundle;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import in.live.radiofm.R;
import in.live.radiofm.app.AppApplication;
import in.live.radiofm.remote.helper.ImageHelper;
import in.live.radiofm.remote.model.StationModel;
import in.live.radiofm.ui.fragments.PlaylistStationsFragment;

/**
 * The player screen: the current station, its stream title and state, one play/stop button, and
 * the playlist below.
 */
public class NewPlayerActivity extends MediaBaseActivity {

    private ImageView mStationImage;
    private TextView mName;
    private TextView mSubtitle;
    private TextView mState;
    private Button mPlayStop;
    /**
     * URL of the image last handed to the image loader, so repeated updates for the same station
     * don't load it again.
     */
    private String mShownImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_player);
        mStationImage = findViewById(R.id.player_station_iv);
        mName = findViewById(R.id.player_station_name_tv);
        mSubtitle = findViewById(R.id.player_subtitle_tv);
        mState = findViewById(R.id.player_state_tv);
        mPlayStop = findViewById(R.id.player_play_stop_btn);
        mPlayStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps before the session connects do nothing.
                if (!isMediaControllerConnected()) {
                    return;
                }
                MediaControllerCompat.TransportControls controls =
                        MediaControllerCompat.getMediaController(NewPlayerActivity.this).getTransportControls();
                // Decides from the application's stored last state, not the controller's. Playing,
                // buffering and connecting all count as active, so a tap while connecting stops.
                if (isActive(AppApplication.getInstance().getLastPlayerState())) {
                    controls.stop();
                } else {
                    controls.play();
                }
            }
        });
        // Only on first creation. After a recreation the fragment manager restores the playlist
        // fragment, and adding it again would put a second copy in the container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.player_playlist_container, new PlaylistStationsFragment()).commit();
        }
        // Fills the views before any session exists, using the stored state and the station
        // without stream metadata.
        showStation(null);
        onPlaybackStateUpdated(null);
    }

    private static boolean isActive(int state) {
        return state == PlaybackStateCompat.STATE_PLAYING || state == PlaybackStateCompat.STATE_BUFFERING
                || state == PlaybackStateCompat.STATE_CONNECTING;
    }

    // Name and image of the current station; the subtitle is the stream title, else the genre.
    private void showStation(MediaMetadataCompat metadata) {
        // Assumes a current station is set; its fields are read without a null check.
        StationModel station = AppApplication.getInstance().getCurrentModel();
        mName.setText(station.getStationName());
        String subtitle = metadata == null ? null : metadata.getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE);
        mSubtitle.setText(TextUtils.isEmpty(subtitle) ? station.getStationGenre() : subtitle);
        // TextUtils.equals treats two nulls as equal, so a station without an image never calls
        // the loader.
        if (!TextUtils.equals(mShownImage, station.getStationImage())) {
            mShownImage = station.getStationImage();
            ImageHelper.getInstance().displayImage(mShownImage, R.drawable.ic_flag_default, mStationImage);
        }
    }

    @Override
    protected void onMetadataUpdated(MediaMetadataCompat metadata) {
        showStation(metadata);
    }

    @Override
    protected void onPlaybackStateUpdated(PlaybackStateCompat state) {
        // A null state, as passed from onCreate, falls back to the last state the application
        // stored.
        int current = state != null ? state.getState() : AppApplication.getInstance().getLastPlayerState();
        if (current == PlaybackStateCompat.STATE_PLAYING) {
            mState.setText(R.string.player_state_playing);
        } else if (isActive(current)) {
            mState.setText(R.string.player_state_connecting);
        } else if (current == PlaybackStateCompat.STATE_ERROR) {
            // The error text is only known from a real state; the stored fallback gives an empty
            // message.
            mState.setText(getString(R.string.player_state_error, state != null ? state.getErrorMessage() : ""));
        } else {
            mState.setText(R.string.player_state_stopped);
        }
        // Active states show Stop, so the label matches what the tap handler will do with the same
        // stored state.
        mPlayStop.setText(isActive(current) ? R.string.player_stop : R.string.player_play);
        // A new station starts with its own name and image.
        showStation(MediaControllerCompat.getMediaController(this) != null
                ? MediaControllerCompat.getMediaController(this).getMetadata() : null);
    }
}
