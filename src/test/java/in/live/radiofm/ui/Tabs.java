package in.live.radiofm.ui;

import static org.robolectric.Shadows.shadowOf;

import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import in.live.radiofm.R;
import in.live.radiofm.host.AppHost;
import in.live.radiofm.ui.activities.BottomNavigationActivity;

import org.robolectric.RuntimeEnvironment;

/** What the tab tests do as a user: pick a tab, find its page, tap rows and station menu items. */
final class Tabs {

    private Tabs() {
    }

    /** Taps the bottom tab at {@code index} and returns its page. */
    static <T extends Fragment> T open(BottomNavigationActivity home, int index, Class<T> type) {
        BottomNavigationView nav = home.findViewById(R.id.id_bottom_navigation);
        nav.findViewById(nav.getMenu().getItem(index).getItemId()).performClick();
        AppHost.settle();
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Opens the station menu of the row at {@code position} and returns the menu shown. */
    static ListView menu(RecyclerView list, int position) {
        row(list, position).findViewById(R.id.id_station_menu_iv).performClick();
        View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        return (ListView) (content instanceof ListView ? content : ((ViewGroup) content).getChildAt(0));
    }

    static MenuItem item(ListView menu, int index) {
        return (MenuItem) menu.getAdapter().getItem(index);
    }

    /** Taps the menu item at {@code index}. */
    static void choose(ListView menu, int index) {
        menu.performItemClick(null, index, index);
        AppHost.settle();
    }
}
