/*
 * Robolectric tests for the screens home opens: the countries list with its filter and sort
 * dialog, one country's stations, festive and genre station lists, and the recommended list when
 * offline. Each test starts the server, launches home, keeps the HomeFragment and waits for the
 * country strip. It then calls the fragment's handlers directly and picks up the started screen
 * with AppHost.open. texts reads each laid-out row, and waitForRows waits until the whole list
 * equals the expected names in order.
 */
package in.live.radiofm.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import in.live.radiofm.R;
import in.live.radiofm.app.AppApplication;
import in.live.radiofm.host.AppHost;
import in.live.radiofm.remote.helper.PreferenceHelper;
import in.live.radiofm.ui.dialogs.ListSortDialog;
import in.live.radiofm.ui.fragments.HomeFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Home's "see all" and genre/language handlers, the screens they open, and the sort dialog. */
@RunWith(RobolectricTestRunner.class)
// A tall screen, so every row of the lists is laid out.
@Config(qualifiers = "h1200dp")
public class StationScreensTest {

    private BottomNavigationActivity mNav;
    private HomeFragment mHome;

    private void launchHome() {
        mNav = AppHost.launch();
        // If more than one HomeFragment were present, the last one found is kept.
        for (Fragment f : mNav.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeFragment) {
                mHome = (HomeFragment) f;
            }
        }
        RecyclerView strip = mNav.findViewById(R.id.id_home_country_list_rv);
        // Waits for the country strip so the handlers act on loaded data.
        AppHost.waitUntil(() -> strip.getAdapter().getItemCount() > 0);
    }

    /** The row texts of the list (null for a row not laid out yet). */
    private static List<String> texts(RecyclerView list, int textId) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            // A null for a row without a holder keeps the list from ever equalling the expected
            // names until every row is laid out.
            texts.add(holder == null ? null : ((TextView) holder.itemView.findViewById(textId)).getText().toString());
        }
        return texts;
    }

    private static void waitForRows(RecyclerView list, int textId, String... expected) {
        // List equality checks count and order together, so an extra, missing or reordered row
        // keeps waiting.
        AppHost.waitUntil(() -> texts(list, textId).equals(Arrays.asList(expected)));
    }

    private static void tapRow(RecyclerView list, int position) {
        // The row must already have a view holder; otherwise this throws rather than tapping.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        AppHost.settle();
    }

    private static Activity waitForStations(Activity screen, Class<?> type, String title, String... names) {
        // Checks the screen class and title before waiting for its station rows.
        assertEquals(type, screen.getClass());
        assertEquals(title, screen.getTitle().toString());
        waitForRows(screen.findViewById(R.id.id_station_list_rv), R.id.id_station_name_tv, names);
        return screen;
    }

    private CountriesActivity openCountries() {
        // The handler is given the "see all" sub-heading view, and that view selects the countries
        // screen.
        mHome.onClick(mNav.findViewById(R.id.id_country_tab_sub_heading_tv));
        return (CountriesActivity) AppHost.open(mNav);
    }

    private static ListSortDialog openSortDialog(CountriesActivity countries, int option) {
        countries.findViewById(R.id.id_countries_sort_btn).performClick();
        AppHost.settle();
        // The dialog is taken as the first fragment of the countries screen, so it must be the
        // only one there.
        ListSortDialog dialog = (ListSortDialog) countries.getSupportFragmentManager().getFragments().get(0);
        RecyclerView options = dialog.getView().findViewById(R.id.rvList);
        // Option positions are sort choices; clicking the radio button only selects one, and Apply
        // or close decides whether it is kept.
        options.findViewHolderForAdapterPosition(option).itemView.findViewById(R.id.id_sort_option_rb).performClick();
        return dialog;
    }

    @Test
    public void countriesFilterSortOpenACountryAndPlay() {
        AppHost.startServer();
        launchHome();
        CountriesActivity countries = openCountries();
        RecyclerView list = countries.findViewById(R.id.id_countries_rv);
        // With no stored sort, the countries come alphabetically.
        waitForRows(list, R.id.id_country_name_tv, "Brazil", "France", "Germany", "India", "United Kingdom", "United States");

        ((EditText) countries.findViewById(R.id.id_countries_search_et)).setText("united");
        // "united" matches "United Kingdom" and "United States" whatever the case, and leaves out
        // the other four.
        waitForRows(list, R.id.id_country_name_tv, "United Kingdom", "United States");

        // Apply stores the choice and the host sorts by it (1: name Z-A), keeping the filter.
        ListSortDialog dialog = openSortDialog(countries, 1);
        dialog.getView().findViewById(R.id.btnApply).performClick();
        waitForRows(list, R.id.id_country_name_tv, "United States", "United Kingdom");
        // Apply stored choice 1, and the filtered list reversed to Z-A.
        assertEquals(1, PreferenceHelper.getCountrySortPref(countries));

        // Row 0 is now United States, whose screen lists two stations.
        tapRow(list, 0);
        Activity stations = waitForStations(AppHost.open(countries), CountryStationsActivity.class,
                "United States", "Hudson Jazz", "Christmas Carols USA");

        tapRow(stations.findViewById(R.id.id_station_list_rv), 1);
        // Row 1 of the United States list is the station with id "202"; the tap makes it current
        // and opens the player.
        assertEquals("202", AppApplication.getInstance().getCurrentModel().getStationId());
        assertEquals(NewPlayerActivity.class, AppHost.open(stations).getClass());
        // The server must then count a play request for that id.
        AppHost.waitUntil(() -> AppHost.server().getPlays("202") > 0);
    }

    @Test
    public void storedSortAppliesOnOpenAndCloseDiscardsTheChoice() {
        AppHost.startServer();
        // Stored before launch, so the countries screen applies it when it opens.
        PreferenceHelper.setCountrySortPref(RuntimeEnvironment.getApplication(), 2);
        launchHome();
        CountriesActivity countries = openCountries();
        RecyclerView list = countries.findViewById(R.id.id_countries_rv);
        // 2: most stations first (India 3, US 2, UK 2, the rest 1), ties in server order.
        String[] byStations = {"India", "United States", "United Kingdom", "Germany", "France", "Brazil"};
        // Ties such as United States and United Kingdom with 2 stations each keep the server's
        // order.
        waitForRows(list, R.id.id_country_name_tv, byStations);

        ListSortDialog dialog = openSortDialog(countries, 0);
        // Closing the dialog drops the option just picked.
        dialog.getView().findViewById(R.id.ivClose).performClick();
        AppHost.settle();
        // Both the stored choice and the shown order are unchanged.
        assertEquals(2, PreferenceHelper.getCountrySortPref(countries));
        assertEquals(Arrays.asList(byStations), texts(list, R.id.id_country_name_tv));
    }

    @Test
    public void festiveAndGenreHandlersOpenTheirStations() {
        AppHost.startServer();
        launchHome();
        // Position 0 is the festive entry, which opens the festive screen; the null arguments are
        // not needed for it.
        mHome.onGenreClicked(null, 0, null);
        waitForStations(AppHost.open(mNav), FestiveStationsActivity.class, "Festive stations",
                "Diwali Beats", "Christmas Carols USA", "Rio Carnaval");

        // Position 1 opens the genre screen titled "Pop".
        mHome.onGenreClicked(null, 1, null);
        waitForStations(AppHost.open(mNav), GenreStationsActivity.class, "Pop", "Mumbai Pop FM", "Berlin Pop Welle");
    }

    @Test
    public void stationListUsesTheBackupDomainShowsTheEmptyTextAndNeedsANetwork() {
        AppHost.startServer().setPrimaryEmpty(true);
        // The finally block turns the empty-primary switch off even if an assertion fails, so the
        // Polka and offline steps use the primary answers.
        try {
            launchHome();
            mNav.startActivity(new Intent(mNav, GenreStationsActivity.class).putExtra("genre", "Jazz"));
            waitForStations(AppHost.open(mNav), GenreStationsActivity.class, "Jazz", "Hudson Jazz", "Paris Jazz Club");
        } finally {
            AppHost.server().setPrimaryEmpty(false);
        }
        // The genre "Polka" has no stations, so the screen must show its empty text with zero
        // rows.
        mNav.startActivity(new Intent(mNav, GenreStationsActivity.class).putExtra("genre", "Polka"));
        Activity empty = AppHost.open(mNav);
        View emptyText = empty.findViewById(R.id.id_station_list_empty_tv);
        AppHost.waitUntil(() -> emptyText.getVisibility() == View.VISIBLE);
        assertTrue(((RecyclerView) empty.findViewById(R.id.id_station_list_rv)).getAdapter().getItemCount() == 0);

        // Without a network nothing is requested and the screen says so.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        mNav.startActivity(new Intent(mNav, RecommendedActivity.class));
        Activity offline = AppHost.open(mNav);
        // The toast uses the screen's no_network string, and the list stays empty.
        assertEquals(offline.getString(R.string.no_network), ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((RecyclerView) offline.findViewById(R.id.id_station_list_rv)).getAdapter().getItemCount());
    }
}
