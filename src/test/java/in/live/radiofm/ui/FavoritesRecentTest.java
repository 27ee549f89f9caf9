/*
 * Robolectric tests of the Favorites and Recent tabs. Each test opens home, waits for the stations
 * and a connected controller, and moves between tabs through the Tabs helper. They check the empty
 * states, and that lists reload when a tab is shown or a change arrives. They also cover the
 * favourite menu's share and delete, and that a station played from home joins Recent and plays
 * again from there.
 */
package in.live.radiofm.ui;

import static org.junit.Assert.assertEquals;

import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import in.live.radiofm.R;
import in.live.radiofm.app.AppApplication;
import in.live.radiofm.database.DataSource;
import in.live.radiofm.host.AppHost;
import in.live.radiofm.ui.activities.BottomNavigationActivity;
import in.live.radiofm.ui.fragments.FavoritesListFragment;
import in.live.radiofm.ui.fragments.HomeFragment;
import in.live.radiofm.ui.fragments.RecentListFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FavoritesRecentTest {

    private BottomNavigationActivity mHome;
    private RecyclerView mStations;

    @Before
    public void openHome() {
        AppHost.startServer();
        mHome = AppHost.launch();
        mStations = mHome.findViewById(R.id.id_home_language_list_rv);
        AppHost.waitUntil(() -> mStations.getAdapter().getItemCount() > 0 && mHome.isMediaControllerConnected());
    }

    private static String name(RecyclerView list, int position) {
        return ((TextView) Tabs.row(list, position).findViewById(R.id.id_station_name_tv)).getText().toString();
    }

    private View favorites() {
        // Tab index 2 is Favorites; the helper returns the fragment, whose view is taken here.
        return Tabs.open(mHome, 2, FavoritesListFragment.class).getView();
    }

    @Test
    public void favouritesReloadWhenShownAndWhenChangedWithTheEmptyStateFirst() {
        View page = favorites();
        RecyclerView list = page.findViewById(R.id.favorite_rv);
        // With no favourites the list is hidden while the native ad container shows.
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.native_banner_ad_container).getVisibility());

        // Stored while another tab shows (no change event): the list follows when its tab is shown.
        Tabs.open(mHome, 0, HomeFragment.class);
        DataSource db = new DataSource(RuntimeEnvironment.getApplication());
        db.open();
        db.addToFavorite(AppApplication.getInstance().getCurrentModel());
        db.close();
        // Still empty, because nothing has reloaded the list yet.
        assertEquals(0, list.getAdapter().getItemCount());
        favorites();
        assertEquals(2, list.getAdapter().getItemCount()); // the ad row, then the station
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals("Mumbai Pop FM", name(list, 1));

        // Added from Home's menu: the change event reloads the list.
        Tabs.open(mHome, 0, HomeFragment.class);
        // Chooses the first item of the second home row's menu, which adds that station; the list
        // grows from 2 to 3 without the tab being reopened.
        Tabs.choose(Tabs.menu(mStations, 1), 0);
        assertEquals(3, list.getAdapter().getItemCount());
    }

    @Test
    public void favouriteMenuSharesAndDeletes() {
        // Favours the first home station before the tab opens, so the list starts with the ad row
        // and that station.
        Tabs.choose(Tabs.menu(mStations, 0), 0);
        RecyclerView list = favorites().findViewById(R.id.favorite_rv);
        assertEquals(2, list.getAdapter().getItemCount());

        // On row 1, past the ad row, menu item 1 shares the station and item 0 deletes it.
        Tabs.choose(Tabs.menu(list, 1), 1);
        HomeTabTest.assertSharesStation(mHome, "Mumbai Pop FM");
        Tabs.choose(Tabs.menu(list, 1), 0);
        assertEquals("Mumbai Pop FM removed from favourites", ShadowToast.getTextOfLatestToast());
        // Deleting the only favourite brings back the empty state with the list hidden.
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void recentReloadsWhenAStationIsAddedAndTapPlaysIt() {
        View page = Tabs.open(mHome, 3, RecentListFragment.class).getView();
        RecyclerView list = page.findViewById(R.id.recent_rv);
        // Recent starts empty, which shows its empty-state text.
        assertEquals(View.VISIBLE, page.findViewById(R.id.recent_tv).getVisibility());

        // A station that starts playing joins Recent, whose broadcast reloads the tab.
        Tabs.row(mStations, 0).performClick();
        // Waits rather than asserting at once, because the reload arrives by broadcast; the 2 is
        // the ad row plus the station.
        AppHost.waitUntil(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(View.GONE, page.findViewById(R.id.recent_tv).getVisibility());
        assertEquals("Mumbai Pop FM", name(list, 1));

        MediaControllerCompat.getMediaController(mHome).getTransportControls().stop();
        AppHost.waitUntil(() -> AppApplication.getInstance().getLastPlayerState() == PlaybackStateCompat.STATE_STOPPED);
        // Plays are counted after the stop, so the wait below expects exactly one request from the
        // Recent tap.
        int plays = AppHost.server().getPlays("101");
        Tabs.row(list, 1).performClick();
        AppHost.waitUntil(() -> AppApplication.getInstance().getLastPlayerState() == PlaybackStateCompat.STATE_PLAYING
                && AppHost.server().getPlays("101") == plays + 1);
    }
}
