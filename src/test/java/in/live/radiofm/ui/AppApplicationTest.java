/*
 * Robolectric tests of app-wide behaviour held in AppApplication. They cover restoring the current
 * station after a restart with no server and offering the rate dialog only once. They also check
 * when an interstitial is asked for, by session, by play count and not in car mode. Last come the
 * share, rate and audio-effects intents. Each test starts the local server first and keeps the
 * application object for direct calls.
 */
package in.live.radiofm.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.UiModeManager;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.audiofx.AudioEffect;
import android.os.Looper;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import androidx.recyclerview.widget.RecyclerView;

import in.live.radiofm.R;
import in.live.radiofm.app.AppApplication;
import in.live.radiofm.database.DataSource;
import in.live.radiofm.host.AppHost;
import in.live.radiofm.remote.helper.PreferenceHelper;
import in.live.radiofm.remote.model.StationModel;
import in.live.radiofm.ui.activities.BottomNavigationActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppApplicationTest {

    private AppApplication mApp;

    @Before
    public void startServer() {
        AppHost.startServer();
        mApp = (AppApplication) RuntimeEnvironment.getApplication();
    }

    @Test
    public void currentStationSurvivesARestartWithItsGenre() {
        AppHost.launch();
        mApp.setCurrentModel(null); // memory gone, as after a restart
        AppHost.server().stop(); // and no startup answer this time
        // The second launch can only take the station from what the first launch stored, since
        // memory was cleared and the server no longer answers.
        AppHost.launch();

        StationModel station = mApp.getCurrentModel();
        assertEquals("101", station.getStationId());
        assertEquals("Mumbai Pop FM", station.getStationName());
        // The genre is checked too, so it must be stored along with the id, name and link.
        assertEquals("Pop", station.getStationGenre());
        assertEquals("http://localhost:8765/stream/101.wav", station.getStationStreamLink());
    }

    private static void waitForState(int state) {
        AppHost.waitUntil(() -> AppApplication.getInstance().getLastPlayerState() == state);
    }

    @Test
    public void rateNowIsOfferedOnceAtTheSecondPlayOfALaterSession() {
        DataSource db = new DataSource(mApp);
        db.getAppCounter(true); // an earlier session
        BottomNavigationActivity home = AppHost.launch();
        RecyclerView stations = home.findViewById(R.id.id_home_language_list_rv);
        AppHost.waitUntil(() -> stations.getAdapter().getItemCount() > 0 && home.isMediaControllerConnected());
        // Two taps on the first station, each played and then stopped, give the success count of 2
        // that the dialog waits for.
        for (int play = 1; play <= 2; play++) {
            Tabs.row(stations, 0).performClick();
            waitForState(PlaybackStateCompat.STATE_PLAYING);
            MediaControllerCompat.getMediaController(home).getTransportControls().stop();
            waitForState(PlaybackStateCompat.STATE_STOPPED);
        }
        assertEquals(2, mApp.getSuccessPlayCount());
        // The first query returns true and the second false, so asking uses up the offer.
        assertTrue(mApp.shouldShowRateNowDialog());
        assertFalse(mApp.shouldShowRateNowDialog());

        // Not once the app is rated.
        mApp.reset();
        PreferenceHelper.setRateAppPref(mApp, 1);
        mApp.setSuccessPlayCount();
        mApp.setSuccessPlayCount();
        assertFalse(mApp.shouldShowRateNowDialog());
    }

    /** Whether loadAd() asked the ad stand-in for an interstitial (its no-fill answer is then queued). */
    private boolean loadAdAsks() {
        AppHost.settle();
        mApp.loadAd();
        // A load that asks leaves a queued answer on the main looper, so a non-idle looper means a
        // request was made; settling before and after keeps other work from counting.
        boolean asked = !shadowOf(Looper.getMainLooper()).isIdle();
        AppHost.settle();
        return asked;
    }

    @Test
    public void interstitialLoadsOnTheFirstPlayButNotTheNextOnesOfAFirstSessionNorInTheCar() {
        BottomNavigationActivity home = AppHost.launch();
        RecyclerView stations = home.findViewById(R.id.id_home_language_list_rv);
        AppHost.waitUntil(() -> stations.getAdapter().getItemCount() > 0 && home.isMediaControllerConnected());
        Tabs.row(stations, 0).performClick();
        AppHost.open(home); // the player screen, where the interstitial shows
        waitForState(PlaybackStateCompat.STATE_PLAYING);
        MediaControllerCompat.getMediaController(home).getTransportControls().stop();
        waitForState(PlaybackStateCompat.STATE_STOPPED);

        assertEquals(1, mApp.getSuccessPlayCount());
        // After one play in a first session the interstitial is asked for; the next plays of that
        // session ask nothing.
        assertTrue(loadAdAsks());
        mApp.setSuccessPlayCount();
        assertFalse(loadAdAsks());
        mApp.setSuccessPlayCount();
        assertFalse(loadAdAsks()); // play 3 asks only from the third session on

        mApp.reset();
        mApp.setSuccessPlayCount();
        // With one play after reset, switching the UI mode to car keeps loadAd from asking.
        shadowOf(mApp.getSystemService(UiModeManager.class)).setCurrentModeType(Configuration.UI_MODE_TYPE_CAR);
        assertFalse(loadAdAsks());
    }

    @Test
    public void shareRateAndEffectsIntents() throws Exception {
        AppHost.launch();
        shadowOf(mApp).clearNextStartedActivities();
        mApp.shareApp();
        Intent chooser = shadowOf(mApp).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share text is read from the intent wrapped inside the chooser.
        assertEquals(mApp.getString(R.string.fp_share_intent_app),
                ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
        mApp.rateApp();
        assertEquals("market://details?id=com.liveradio.fm", shadowOf(mApp).getNextStartedActivity().getDataString());

        Intent effects = AppApplication.createEffectsIntent();
        assertEquals(AudioEffect.ACTION_DISPLAY_AUDIO_EFFECT_CONTROL_PANEL, effects.getAction());
        // A missing extra gives the default 0, so assertNotEquals(0) also proves that the extra is
        // present.
        int session = effects.getIntExtra(AudioEffect.EXTRA_AUDIO_SESSION, 0);
        assertNotEquals(0, session);
        assertEquals(mApp.getAudioSessionId(), session);
        assertEquals("31", AppApplication.getAppVersion());
    }
}
