/*
 * Robolectric tests for the home tab of BottomNavigationActivity. Before each test the AppHost
 * server starts, the home screen launches, and the test waits until the language list has rows.
 * The tests call the HomeFragment refresh handler with and without a network. They also detach and
 * reattach the fragment to check that its lists survive a rebuilt view, and open a station row's
 * menu through the Tabs helpers. assertSharesStation is package-visible so that SearchTabTest can
 * reuse the same share-chooser check.
 */
package in.live.radiofm.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import in.live.radiofm.R;
import in.live.radiofm.host.AppHost;
import in.live.radiofm.ui.activities.BottomNavigationActivity;
import in.live.radiofm.ui.fragments.HomeFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {

    /**
     * A new home activity for each test; its shadow's started-activity queue is what
     * assertSharesStation reads.
     */
    private BottomNavigationActivity mHome;
    private RecyclerView mStations;

    @Before
    public void openHome() {
        // The server starts before launch, and the wait on the language adapter keeps every test
        // from acting on a list that has not filled yet.
        AppHost.startServer();
        mHome = AppHost.launch();
        mStations = mHome.findViewById(R.id.id_home_language_list_rv);
        AppHost.waitUntil(() -> mStations.getAdapter().getItemCount() > 0);
    }

    @Test
    public void pullRefreshesTheHomeLists() {
        // The pull asks the server again: a new request's progress shows, then the answer ends the spinner.
        SwipeRefreshLayout swipe = mHome.findViewById(R.id.id_swipe_refresh);
        // The dialog left over from the first load; the wait compares against it to tell a new
        // progress dialog from the old one.
        Dialog before = ShadowDialog.getLatestDialog();
        swipe.setRefreshing(true);
        Tabs.open(mHome, 0, HomeFragment.class).onRefresh();
        // The condition holds only once a newer dialog exists and is no longer showing, so the
        // refresh request has been answered.
        AppHost.waitUntil(() -> ShadowDialog.getLatestDialog() != before && !ShadowDialog.getLatestDialog().isShowing());
        AppHost.settle();
        assertFalse(swipe.isRefreshing());
        // Five is the language row count for the server's answer, the same count checked after the
        // view is rebuilt.
        assertEquals(5, mStations.getAdapter().getItemCount());
    }

    @Test
    public void refreshWithoutNetworkSaysSoAndEndsTheSpinner() {
        // A null active network makes the app see no connection for the refresh below.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        SwipeRefreshLayout swipe = mHome.findViewById(R.id.id_swipe_refresh);
        swipe.setRefreshing(true);
        Tabs.open(mHome, 0, HomeFragment.class).onRefresh();
        // Checked before settling: onRefresh shows the toast directly rather than after a request.
        assertEquals("No Internet Connection !!", ShadowToast.getTextOfLatestToast());
        AppHost.settle();
        // Even with nothing fetched, the spinner set by hand above must be turned off.
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void listsStayWhenTheHomeViewIsMadeAgain() {
        HomeFragment home = Tabs.open(mHome, 0, HomeFragment.class);
        RecyclerView countries = mHome.findViewById(R.id.id_home_country_list_rv);
        int countryCount = countries.getAdapter().getItemCount();
        // Detaching and then attaching with commitNow destroys and recreates the fragment's view
        // on the same fragment instance, so the lists must come back from kept state rather than a
        // new view.
        home.getParentFragmentManager().beginTransaction().detach(home).commitNow();
        home.getParentFragmentManager().beginTransaction().attach(home).commitNow();
        AppHost.settle();

        // Looked up again through the new view, because the earlier reference belongs to the
        // destroyed one.
        countries = home.getView().findViewById(R.id.id_home_country_list_rv);
        assertEquals(countryCount, countries.getAdapter().getItemCount());
        assertEquals(5, ((RecyclerView) home.getView().findViewById(R.id.id_home_language_list_rv)).getAdapter().getItemCount());
    }

    @Test
    public void stationMenuAddsToFavouritesOnceAndShares() {
        // Item 0 is the favourites action; the second tap on the same station checks the duplicate
        // guard's toast.
        Tabs.choose(Tabs.menu(mStations, 0), 0);
        assertEquals("Mumbai Pop FM added to favourites", ShadowToast.getTextOfLatestToast());
        Tabs.choose(Tabs.menu(mStations, 0), 0);
        assertEquals("Mumbai Pop FM is already in favourites", ShadowToast.getTextOfLatestToast());

        // Item 1 is share.
        Tabs.choose(Tabs.menu(mStations, 0), 1);
        assertSharesStation(mHome, "Mumbai Pop FM");
    }

    /**
     * Takes the next started activity off the shadow's queue, expects a chooser, and checks that
     * the wrapped share intent's text names the station.
     */
    static void assertSharesStation(BottomNavigationActivity home, String name) {
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Listen to " + name + " on Radio FM", share.getStringExtra(Intent.EXTRA_TEXT));
    }
}
