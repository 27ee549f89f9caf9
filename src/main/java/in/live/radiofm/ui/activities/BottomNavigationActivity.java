package in.live.radiofm.ui.activities;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import in.live.radiofm.R;
import in.live.radiofm.ui.fragments.FavoritesListFragment;
import in.live.radiofm.ui.fragments.HomeFragment;
import in.live.radiofm.ui.fragments.RecentListFragment;
import in.live.radiofm.ui.fragments.SearchFragment;
import in.live.radiofm.ui.fragments.SettingsFragment;

/**
 * Home screen: the Home, Search, Favorites, Recent and Settings pages in a ViewPager, one bottom
 * tab each. Only the selected page gets menu visibility, which is how a page learns it is shown.
 */
public class BottomNavigationActivity extends MediaBaseActivity implements BottomNavigationView.OnNavigationItemSelectedListener {

    private static final int PAGE_COUNT = 5;

    private ViewPager mViewPager;

    private BottomNavigationView mBottomNavigation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Like SplashActivity: the theme is set before the layout inflates.
        if (AppCompatDelegate.getDefaultNightMode() == AppCompatDelegate.MODE_NIGHT_YES) {
            setTheme(R.style.darkTheme);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bottom_navigation);

        mViewPager = findViewById(R.id.id_home_view_pager);
        mBottomNavigation = findViewById(R.id.id_bottom_navigation);

        // Every page stays created, so a page's view exists when it is selected and its
        // setMenuVisibility(true) can reload it (Favorites checks isVisible()).
        mViewPager.setOffscreenPageLimit(PAGE_COUNT - 1);
        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(),
                FragmentPagerAdapter.BEHAVIOR_SET_USER_VISIBLE_HINT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                switch (position) {
                    case 1:
                        return new SearchFragment();
                    case 2:
                        return new FavoritesListFragment();
                    case 3:
                        return new RecentListFragment();
                    case 4:
                        return new SettingsFragment();
                    default:
                        return new HomeFragment();
                }
            }

            @Override
            public int getCount() {
                return PAGE_COUNT;
            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                mBottomNavigation.getMenu().getItem(position).setChecked(true);
            }
        });
        mBottomNavigation.setOnNavigationItemSelectedListener(this);
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Tabs and pages share their order.
        Menu menu = mBottomNavigation.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i) == item) {
                mViewPager.setCurrentItem(i, false);
                return true;
            }
        }
        return false;
    }
}
