/*
 * Robolectric tests for the search tab (tab 1). Each test starts the AppHost server itself,
 * sometimes with a fault switched on first, then opens the tab and waits for the trending chips. A
 * search types into the toolbar box, fires the IME search action and then settles. Rows are read
 * through Tabs.row, which lays the list out so that view holders exist. The server switches for an
 * empty primary answer, a truncated answer and an answer without data are shared state, so
 * serverAnswersAgain turns all three off after every test. One test runs GetTrendingSearchTagsTask
 * on its own against a stopped server.
 */
package in.live.radiofm.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

import in.live.radiofm.R;
import in.live.radiofm.app.AppApplication;
import in.live.radiofm.host.AppHost;
import in.live.radiofm.remote.asynctask.GetTrendingSearchTagsTask;
import in.live.radiofm.ui.activities.BottomNavigationActivity;
import in.live.radiofm.ui.fragments.SearchFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchTabTest {

    private BottomNavigationActivity mHome;
    private View mPage;

    /**
     * Waits on the chips because the trending tags arrive asynchronously and several tests count
     * them.
     */
    private void openSearch() {
        mHome = AppHost.launch();
        mPage = Tabs.open(mHome, 1, SearchFragment.class).getView();
        AppHost.waitUntil(() -> chips().getChildCount() > 0);
    }

    /**
     * Resets every server fault switch, even after a failed test, so no fault carries into the
     * next test.
     */
    @After
    public void serverAnswersAgain() {
        AppHost.server().setPrimaryEmpty(false);
        AppHost.server().setTruncated(false);
        AppHost.server().setWithoutData(false);
    }

    private ChipGroup chips() {
        return mPage.findViewById(R.id.search_tags_cg);
    }

    private RecyclerView results() {
        return mPage.findViewById(R.id.search_rv);
    }

    private String heading() {
        return ((TextView) mPage.findViewById(R.id.id_search_heading)).getText().toString();
    }

    /**
     * Settling after the action lets the result list, heading and dialogs be read at once.
     */
    private void search(String text) {
        EditText box = mPage.findViewById(R.id.toolbar_search_edt);
        box.setText(text);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppHost.settle();
    }

    /**
     * Position 0 of a result list is the ad row, so station names are read from position 1.
     */
    private String name(int position) {
        return ((TextView) Tabs.row(results(), position).findViewById(R.id.id_station_name_tv)).getText().toString();
    }

    @Test
    public void trendingTagsComeFromTheBackupWhenThePrimaryAnswersEmpty() {
        // The primary answers empty, so the five chips with "Jazz" first must come from the backup
        // source.
        AppHost.startServer().setPrimaryEmpty(true);
        openSearch();
        assertEquals(5, chips().getChildCount());
        assertEquals("Jazz", ((Chip) chips().getChildAt(0)).getText().toString());
    }

    @Test
    public void searchesByTextAndByChipWithTheAdRowFirst() {
        AppHost.startServer();
        openSearch();
        search("jazz");
        assertEquals(3, results().getAdapter().getItemCount());
        // The count of 3 is one ad row plus two stations; the ad row has its own view type.
        assertNotEquals(results().getAdapter().getItemViewType(1), results().getAdapter().getItemViewType(0));
        assertEquals("Hudson Jazz", name(1));
        assertEquals("Paris Jazz Club", name(2));
        assertEquals(View.VISIBLE, results().getVisibility());

        // Clicking a chip copies its text into the box and runs a search for it.
        chips().getChildAt(1).performClick(); // "News"
        AppHost.settle();
        assertEquals("News", ((EditText) mPage.findViewById(R.id.toolbar_search_edt)).getText().toString());
        assertEquals("Delhi News Radio", name(1));
        assertEquals("Thames News", name(2));
    }

    @Test
    public void noResultsErrorClearAndBlankText() {
        AppHost.startServer();
        openSearch();
        // "zzz" matches nothing, so the heading shows the no-results text; the next successful
        // search hides the heading again.
        search("zzz");
        assertEquals("No results found", heading());
        search("jazz");
        assertEquals(View.GONE, mPage.findViewById(R.id.id_search_heading).getVisibility());

        // A truncated answer ends the search with the error heading. The switch is turned off
        // right after so that later steps get whole answers.
        AppHost.server().setTruncated(true);
        search("jazz");
        assertEquals("Something went wrong. Please try again.", heading());
        AppHost.server().setTruncated(false);
        // Trending stays hidden while the page shows a result or an error.
        assertEquals(View.GONE, mPage.findViewById(R.id.trending_searches_cl).getVisibility());

        // The clear icon empties the heading and brings back trending with its five chips.
        mPage.findViewById(R.id.clear_icon_iv).performClick();
        AppHost.settle();
        assertEquals("", heading());
        assertEquals(View.VISIBLE, mPage.findViewById(R.id.trending_searches_cl).getVisibility());
        assertEquals(5, chips().getChildCount());

        // A query of blanks must start nothing: the latest dialog is still the same object, so no
        // progress dialog opened, and trending stays visible.
        Dialog last = ShadowDialog.getLatestDialog();
        search("   ");
        assertSame(last, ShadowDialog.getLatestDialog());
        assertEquals(View.VISIBLE, mPage.findViewById(R.id.trending_searches_cl).getVisibility());
    }

    @Test
    public void trendingTagsWithTheServerDownEndInOneErrorOnTheMainThread() {
        // Stopping the server right after it starts leaves nothing to answer the task's request.
        AppHost.startServer().stop();
        List<String> calls = new ArrayList<>();
        // Nothing is called on the task after construction, so the test relies on the constructor
        // alone to start the work.
        new GetTrendingSearchTagsTask(new GetTrendingSearchTagsTask.CallBack() {
            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(String data) {
                calls.add("complete");
            }

            @Override
            public void onError() {
                // Records which thread delivered the error, so the assertion can require the main
                // looper.
                calls.add(Looper.myLooper() == Looper.getMainLooper() ? "error" : "error off the main thread");
            }

            @Override
            public void onCancel() {
            }
        });
        AppHost.waitUntil(() -> !calls.isEmpty());
        AppHost.settle();
        // Exactly one entry: no completion, no second error and no call off the main thread.
        assertEquals(Arrays.asList("error"), calls);
    }

    @Test
    public void rowsKeptByAnAnswerWithoutDataStillPlayTheirStations() {
        AppHost.startServer();
        openSearch();
        search("jazz");
        // The "news" answer carries no data, so the jazz rows from the previous search stay on
        // screen; row 1 must still play Hudson Jazz.
        AppHost.server().setWithoutData(true);
        search("news");
        // The media controller must be connected before the row click can set the current station.
        AppHost.waitUntil(mHome::isMediaControllerConnected);
        Tabs.row(results(), 1).performClick();
        assertEquals("Hudson Jazz", AppApplication.getInstance().getCurrentModel().getStationName());
    }

    @Test
    public void anAnswerAfterThePageHasLeftIsDropped() {
        AppHost.startServer();
        openSearch();
        // Tapping the tab again returns the fragment that is already open.
        SearchFragment page = Tabs.open(mHome, 1, SearchFragment.class);
        EditText box = mPage.findViewById(R.id.toolbar_search_edt);
        box.setText("zzz");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The page is removed before settling, so the "zzz" answer arrives after the page has
        // gone.
        mHome.getSupportFragmentManager().beginTransaction().remove(page).commitNow();
        AppHost.settle();
        // The answer ("no results") changes nothing on the page it has left.
        assertEquals("", heading());
    }

    @Test
    public void stationMenuTogglesFavouriteAndShares() {
        AppHost.startServer();
        openSearch();
        search("jazz");
        // Row 1 is the first station after the ad row.
        ListView menu = Tabs.menu(results(), 1);
        assertEquals("Add to favourites", Tabs.item(menu, 0).getTitle());
        Tabs.choose(menu, 0);
        assertEquals("Hudson Jazz added to favourites", ShadowToast.getTextOfLatestToast());

        menu = Tabs.menu(results(), 1);
        // The first item's title follows the favourite state, so it now offers removal.
        assertEquals("Remove from favourites", Tabs.item(menu, 0).getTitle());
        Tabs.choose(menu, 0);
        assertEquals("Hudson Jazz removed from favourites", ShadowToast.getTextOfLatestToast());

        // Item 1 of row 2 shares Paris Jazz Club; the chooser check is the one the home tab uses.
        Tabs.choose(Tabs.menu(results(), 2), 1);
        HomeTabTest.assertSharesStation(mHome, "Paris Jazz Club");
    }
}
