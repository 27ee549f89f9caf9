/*
 * Robolectric tests that drive playback from a home tap to the service. Each test starts the local
 * server, opens home and waits for the station list and a connected media controller. Stations are
 * tapped through tapStation. Checks read the app's last player state and, by reflection, the
 * service's LocalPlayback and its Wi-Fi lock. The cases cover the player screen's texts, stop and
 * replay, a .pls station, ICY titles, audio focus, network changes, noisy headphones, a 404 stream
 * and the sleep timer.
 */
package in.live.radiofm.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import in.live.radiofm.R;
import in.live.radiofm.app.AppApplication;
import in.live.radiofm.database.DataSource;
import in.live.radiofm.host.AppHost;
import in.live.radiofm.media.service.LocalPlayback;
import in.live.radiofm.media.utils.MediaDataHelper;
import in.live.radiofm.remote.model.StationModel;
import in.live.radiofm.ui.activities.BottomNavigationActivity;
import in.live.radiofm.ui.activities.NewPlayerActivity;
import in.live.radiofm.ui.sleeptimer.SleepTimerCountdown;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {

    // Home's stations (the server's recommended ones): a .wav, a .pls, the ICY station.
    private static final int WAV = 0, PLS = 1, ICY = 2;

    private BottomNavigationActivity mHome;
    private RecyclerView mStations;

    @Before
    public void openHome() {
        AppHost.startServer();
        mHome = AppHost.launch();
        mStations = mHome.findViewById(R.id.id_home_language_list_rv);
        // Needs more than ICY (2) items, that is at least 3, so all three named positions exist,
        // and a connected controller so that taps reach the service.
        AppHost.waitUntil(() -> mStations.getAdapter().getItemCount() > ICY && mHome.isMediaControllerConnected());
    }

    private NewPlayerActivity tapStation(int position) {
        // Scrolling and settling first makes the row's view holder exist;
        // findViewHolderForAdapterPosition returns null for a row that is not laid out.
        mStations.scrollToPosition(position);
        AppHost.settle();
        mStations.findViewHolderForAdapterPosition(position).itemView.performClick();
        // The tap is expected to start NewPlayerActivity from home; the cast fails if anything
        // else opened.
        return (NewPlayerActivity) AppHost.open(mHome);
    }

    private static int state() {
        return AppApplication.getInstance().getLastPlayerState();
    }

    private static void waitForState(int state) {
        AppHost.waitUntil(() -> state() == state);
    }

    private static LocalPlayback playback() {
        // Reads the service's private mPlayback field by reflection, so renaming that field breaks
        // these tests.
        return ReflectionHelpers.getField(AppHost.service(), "mPlayback");
    }

    private static boolean wifiLockHeld() {
        return ((WifiManager.WifiLock) ReflectionHelpers.getField(playback(), "mWifiLock")).isHeld();
    }

    private static String text(NewPlayerActivity player, int id) {
        return ((TextView) player.findViewById(id)).getText().toString();
    }

    @Test
    public void homeStationPlaysOnThePlayerScreenUntilTheStreamEnds() {
        // The server's count for station 101 is read before the tap, so the wait below expects
        // exactly one more request.
        int plays = AppHost.server().getPlays("101");
        NewPlayerActivity player = tapStation(WAV);
        waitForState(PlaybackStateCompat.STATE_PLAYING);
        AppHost.settle();

        assertEquals("Mumbai Pop FM", text(player, R.id.player_station_name_tv));
        assertEquals("Playing", text(player, R.id.player_state_tv));
        assertEquals("Stop", text(player, R.id.player_play_stop_btn));
        AppHost.waitUntil(() -> AppHost.server().getPlays("101") == plays + 1);
        DataSource db = new DataSource(RuntimeEnvironment.getApplication());
        db.open();
        assertEquals("101", db.getAllRecent().get(0).getStationId());
        db.close();
        // A rebuffer of the same stream (buffering, then playing again) is no new play.
        assertEquals(1, AppApplication.getInstance().getSuccessPlayCount());
        // Calling the service's status callback directly simulates a rebuffer without touching the
        // stream.
        AppHost.service().onPlaybackStatusChanged(PlaybackStateCompat.STATE_BUFFERING, true, false, -1);
        AppHost.service().onPlaybackStatusChanged(PlaybackStateCompat.STATE_PLAYING, true, false, -1);
        assertEquals(1, AppApplication.getInstance().getSuccessPlayCount());

        // The stream is a short file: its end reports stopped.
        waitForState(PlaybackStateCompat.STATE_STOPPED);
        AppHost.settle();
        assertEquals("Stopped", text(player, R.id.player_state_tv));
        assertEquals("Play", text(player, R.id.player_play_stop_btn));
    }

    @Test
    public void playerButtonStopsAndPlaysAgain() {
        NewPlayerActivity player = tapStation(WAV);
        waitForState(PlaybackStateCompat.STATE_PLAYING);
        Button button = player.findViewById(R.id.player_play_stop_btn);

        // The lock is held while playing, and the stop below must release it.
        assertTrue(wifiLockHeld());
        button.performClick();
        waitForState(PlaybackStateCompat.STATE_STOPPED);
        // The stop lets go of the Wi-Fi lock and the metadata pushes, and leaves no resume pending.
        assertFalse(wifiLockHeld());
        assertNull(ReflectionHelpers.getField(playback(), "scheduler"));
        assertFalse(playback().isPlaying());
        button.performClick();
        waitForState(PlaybackStateCompat.STATE_PLAYING);
    }

    @Test
    public void plsStationResolvesAndPlays() {
        int plays = AppHost.server().getPlays("103");
        NewPlayerActivity player = tapStation(PLS);
        waitForState(PlaybackStateCompat.STATE_PLAYING);

        assertEquals("Delhi News Radio", text(player, R.id.player_station_name_tv));
        AppHost.waitUntil(() -> AppHost.server().getPlays("103") == plays + 1);
    }

    @Test
    @Config(qualifiers = "h1200dp") // room for the playlist's rows below the player
    public void icyTitleReachesTheMetadataAndThePlaylistMarksTheCurrentStationAndPlaysAnother() {
        NewPlayerActivity player = tapStation(ICY);
        RecyclerView playlist = player.findViewById(R.id.recent_rv);
        // Home's five stations, and the ad row below the current one.
        assertEquals(6, playlist.getAdapter().getItemCount());
        assertTrue(marked(playlist, ICY));
        // Matched by prefix, so anything appended after the ICY title still passes.
        AppHost.waitUntil(() -> text(player, R.id.player_subtitle_tv).startsWith("Hudson Jazz - Song"));

        MediaMetadataCompat metadata = MediaControllerCompat.getMediaController(player).getMetadata();
        assertTrue(metadata.getString(MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE).startsWith("Hudson Jazz - Song"));

        // The next station from the playlist, with no title of its own, shows its genre again.
        playlist.findViewHolderForAdapterPosition(WAV).itemView.performClick();
        // Both the station id and the playing state are awaited, because the state alone could
        // still belong to the ICY station.
        AppHost.waitUntil(() -> "101".equals(AppApplication.getInstance().getCurrentModel().getStationId())
                && state() == PlaybackStateCompat.STATE_PLAYING);
        assertTrue(marked(playlist, WAV));
        assertFalse(marked(playlist, ICY));
        assertEquals("Pop", text(player, R.id.player_subtitle_tv));
    }

    @Test
    public void focusLossStopsAndRegainResumes() {
        tapStation(WAV);
        waitForState(PlaybackStateCompat.STATE_PLAYING);
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        // Takes the listener from the last focus request Robolectric recorded, so focus changes
        // can be fed straight to the playback.
        AudioManager.OnAudioFocusChangeListener focus = shadowOf(audio).getLastAudioFocusRequest().listener;

        // Ducking lowers the volume and keeps playing.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK);
        AppHost.settle();
        assertEquals(PlaybackStateCompat.STATE_PLAYING, state());

        // A permanent loss, unlike ducking, stops playback and drops the Wi-Fi lock.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        AppHost.settle();
        assertFalse(wifiLockHeld());
        assertNetworkChangeKeepsItStopped();

        // Regaining focus after the permanent loss resumes play with no new tap.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        waitForState(PlaybackStateCompat.STATE_PLAYING);
    }

    @Test
    public void networkChangeWhilePlayingRestarts() {
        int plays = AppHost.server().getPlays("101");
        tapStation(WAV);
        waitForState(PlaybackStateCompat.STATE_PLAYING);

        // A connectivity broadcast while playing restarts the stream, which the server sees as one
        // more request: plays + 2 counts the first play and the restart.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppHost.waitUntil(() -> AppHost.server().getPlays("101") == plays + 2);
        waitForState(PlaybackStateCompat.STATE_PLAYING);
    }

    /**
     * A row counts as marked when its station name is bold; settling first lets the adapter rebind
     * after a station change.
     */
    private static boolean marked(RecyclerView playlist, int position) {
        AppHost.settle();
        Typeface name = ((TextView) playlist.findViewHolderForAdapterPosition(position).itemView
                .findViewById(R.id.id_station_name_tv)).getTypeface();
        // A TextView with no typeface set returns null here, which counts as not marked.
        return name != null && name.getStyle() == Typeface.BOLD;
    }

    @Test
    public void playerWithoutAPlaylistSaysSo() {
        // A fresh process, opened from the notification: no list was played from yet.
        MediaDataHelper.getInstance().setCurrentPlaylist(null, 0);
        mHome.startActivity(new Intent(mHome, NewPlayerActivity.class));
        NewPlayerActivity player = (NewPlayerActivity) AppHost.open(mHome);

        assertEquals("Playlist unavailable", text(player, R.id.recent_tv));
    }

    @Test
    public void becomingNoisyStops() {
        tapStation(WAV);
        waitForState(PlaybackStateCompat.STATE_PLAYING);

        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        AppHost.settle();
        assertNetworkChangeKeepsItStopped();
    }

    /** A stop by headphones or by focus loss is not undone by a network change. */
    private static void assertNetworkChangeKeepsItStopped() {
        // Headphone and focus stops both leave PAUSED rather than STOPPED, and the broadcast that
        // follows must not change that.
        assertEquals(PlaybackStateCompat.STATE_PAUSED, state());
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppHost.settle();
        assertEquals(PlaybackStateCompat.STATE_PAUSED, state());
    }

    @Test
    public void missingStreamReportsTheError() {
        StationModel missing = new StationModel();
        missing.setStationId("999");
        missing.setStationName("Gone FM");
        // The link follows the server's stream path but uses an id the test expects not to be
        // served, so the request ends in 404.
        missing.setStationStreamLink("http://localhost:8765/stream/999.wav");
        AppApplication.getInstance().setCurrentModel(missing);
        // Play goes through the transport controls with whatever setCurrentModel stored, with no
        // list tap.
        MediaControllerCompat.getMediaController(mHome).getTransportControls().play();

        waitForState(PlaybackStateCompat.STATE_ERROR);
        PlaybackStateCompat state = MediaControllerCompat.getMediaController(mHome).getPlaybackState();
        // String.valueOf turns a null message into "null", so the assertion fails instead of
        // throwing.
        assertTrue(String.valueOf(state.getErrorMessage()).contains("404"));
    }

    @Test
    public void sleepTimerStopsPlayback() {
        tapStation(WAV);
        waitForState(PlaybackStateCompat.STATE_PLAYING);
        // A one-element array lets the anonymous listener set a flag that the test can read.
        boolean[] finished = {false};
        AppApplication.getInstance().setSleepTimer(1, new SleepTimerCountdown.OnCountdownListener() {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                finished[0] = true;
            }
        });

        // Advancing the paused main looper by 61 seconds runs the countdown's ticks and its
        // onFinish without real waiting, just past the one minute set above.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        AppHost.settle();
        assertTrue(finished[0]);
        // The countdown's onFinish calls the app's cancelCountdown, after which the app reports 0
        // minutes.
        assertEquals(0, AppApplication.getInstance().getSleepTimeInMinutes());
        // STOPPED follows from the ACTION_STOP intent that the countdown sends to
        // MediaPlaybackService.
        assertEquals(PlaybackStateCompat.STATE_STOPPED, state());
        // Stopped by the timer (the service stops itself), not by the stream's end.
        assertTrue(shadowOf(AppHost.service()).isStoppedBySelf());
    }
}
