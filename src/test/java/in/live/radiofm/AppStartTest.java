/*
 * Robolectric tests of app start. With the local server up, home fills its country and station
 * lists and keeps the startup answer's anonymous id and splash station. With the server stopped,
 * home still opens, stays empty and starts no further activity.
 */
package in.live.radiofm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.recyclerview.widget.RecyclerView;

import in.live.radiofm.app.AppApplication;
import in.live.radiofm.host.AppHost;
import in.live.radiofm.remote.helper.PreferenceHelper;
import in.live.radiofm.ui.activities.BottomNavigationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void startOpensHomeFilledFromTheServer() {
        AppHost.startServer();
        BottomNavigationActivity home = AppHost.launch();
        RecyclerView countries = home.findViewById(R.id.id_home_country_list_rv);
        RecyclerView stations = home.findViewById(R.id.id_home_language_list_rv);
        // Only the station list is awaited; the country list is asserted right after with no wait
        // of its own, so it must be filled by then too.
        AppHost.waitUntil(() -> stations.getAdapter().getItemCount() > 0);

        assertTrue(countries.getAdapter().getItemCount() > 0);
        // The startup answer's anonymous id and splash station are kept.
        assertFalse(PreferenceHelper.getAnonymousId(RuntimeEnvironment.getApplication()).isEmpty());
        assertFalse(AppApplication.getInstance().getCurrentModel().getStationStreamLink().isEmpty());
    }

    @Test
    public void startWithTheServerDownStillOpensHome() {
        // startServer() followed at once by stop() leaves no server to answer, so the startup
        // request fails.
        AppHost.startServer().stop();
        BottomNavigationActivity home = AppHost.launch();
        RecyclerView stations = home.findViewById(R.id.id_home_language_list_rv);
        AppHost.settle();

        assertEquals(0, stations.getAdapter().getItemCount());
        // The failed startup request opens home once.
        assertNull(shadowOf(home).getNextStartedActivity());
    }
}
