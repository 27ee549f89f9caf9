/*
 * Shows the user's favourite stations from the local DataSource, with a native ad item placed at
 * index 0. Between onAttach and onDetach the fragment is registered on EventBus. The list is
 * reloaded when event type 2100 arrives, or when menu visibility turns on while the fragment is
 * visible. Tapping a station makes it the current model and hands the whole list, ad item
 * included, to MediaDataHelper as the playlist with the tapped position. It then starts playback
 * and opens the player screen. A child tap opens a popup to delete or share that station.
 */
package in.live.radiofm.ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.media.session.MediaControllerCompat;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

import in.live.radiofm.R;
import in.live.radiofm.app.AppApplication;
import in.live.radiofm.database.DataSource;
import in.live.radiofm.media.utils.MediaDataHelper;
import in.live.radiofm.remote.helper.NetworkAPIHandler;
import in.live.radiofm.remote.model.GoogleNativeAdModel;
import in.live.radiofm.remote.model.StationModel;
import in.live.radiofm.ui.activities.MediaBaseActivity;
import in.live.radiofm.ui.activities.NewPlayerActivity;
import in.live.radiofm.ui.adapters.FavoriteStationAdapter;
import in.live.radiofm.utils.EventBusMessageType;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class FavoritesListFragment extends Fragment implements FavoriteStationAdapter.SearchedItemClickedListener, FavoriteStationAdapter.SearchedItemChildClickedListener {

    /**
     * Created on the first reload and kept. Each reload opens it before its queries and closes it
     * afterwards.
     */
    private DataSource mDataSource;
    private RecyclerView mFavoriteList_rv;
    private FavoriteStationAdapter mStationsAdapter;
    /**
     * Mixed list holding a GoogleNativeAdModel at index 0 followed by StationModel entries. The
     * adapter and the playlist handed to MediaDataHelper both use this same instance.
     */
    private List<Object> mStationsList;
    /**
     * Shown in place of the list when there are no favourites.
     */
    private ConstraintLayout mAdViewContainer_cl;
    private FrameLayout mPlayerBannerContainer;   //Exit medium Container
    /**
     * Assigned by loadPlayerBannerAd and added to mPlayerBannerContainer once the ad loads.
     */
    private AdView mPlayerBannerAd;

    public FavoritesListFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registration lasts until onDetach, so events can arrive before onCreateView has built
        // the views.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_favorites, container, false);

        mAdViewContainer_cl = rootView.findViewById(R.id.native_banner_ad_container);
        mPlayerBannerContainer = rootView.findViewById(R.id.id_native_exit_ad_container);

        mFavoriteList_rv = rootView.findViewById(R.id.favorite_rv);
        mFavoriteList_rv.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // Starts empty; only getFavoriteStationsList puts stations into it.
        mStationsList = new ArrayList<Object>();
        mStationsAdapter = new FavoriteStationAdapter(getActivity(), mStationsList);
        mStationsAdapter.setSearchedItemClickListener(this);
        mStationsAdapter.setSearchedItemChildClickListener(this);
        mFavoriteList_rv.setAdapter(mStationsAdapter);

        return rootView;
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);

        // Reloads only when visibility turns on and the fragment is already visible; a call made
        // before it is shown loads nothing.
        if (menuVisible) {
            if (isVisible()) {
                getFavoriteStationsList();
            }
        }
    }

    @Override
    public void onSearchedItemClicked(View v, int pos) {
        // pos is NO_POSITION for an item no longer bound, and the list can shrink between binding
        // and the click. The ad row at index 0 is not a StationModel, so tapping it does nothing.
        if (pos != RecyclerView.NO_POSITION) {
            if (pos < mStationsList.size()) {
                if (mStationsList.get(pos) instanceof StationModel) {
                    StationModel model = (StationModel) mStationsList.get(pos);

                    try {
                        // With no network, a toast is shown. With a network but no connected media
                        // controller, the tap does nothing.
                        if (NetworkAPIHandler.isNetworkAvailable(getActivity())) {
                            if (((MediaBaseActivity) getActivity()).isMediaControllerConnected()) {

                                // The current model is set before play() so that playback starts
                                // on the tapped station.
                                AppApplication.getInstance().setCurrentModel(model);
                                // The playlist still contains the ad item, so pos lines up with
                                // it. For example, the first station sits at pos 1.
                                MediaDataHelper.getInstance().setCurrentPlaylist(mStationsList, pos);
                                MediaControllerCompat.getMediaController(getActivity()).getTransportControls().play();

                                // The catch below covers any exception from these calls, including
                                // the cast of the activity to MediaBaseActivity.
                                AppApplication.getInstance().getFireBaseAnalytics().sendPlayEvent("Favorite");

                                Intent playerPage = new Intent(getActivity(), NewPlayerActivity.class);
                                startActivity(playerPage);
                            }
                        } else {
                            Toast.makeText(getActivity(), getString(R.string.no_network), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    public void onSearchedItemChildClicked(View v, int pos) {
        showPopup(v, pos);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Subscribe
    public void onEventReceived(EventBusMessageType event) {
        switch (event.getEventType()) {
            // Event type 2100 makes the fragment reload its favourites from the database.
            case 2100:
                getFavoriteStationsList();
                break;
        }
    }

    private void getFavoriteStationsList() {
        // A non-empty list is cleared in place, so the instance the adapter holds stays the same;
        // otherwise a new list is created and handed to the adapter by setDataList.
        if (mStationsList != null && mStationsList.size() > 0) {
            mStationsList.clear();
        } else {
            mStationsList = new ArrayList<>();
        }
        if (mDataSource == null) {
            mDataSource = new DataSource(getActivity());
        }
        mDataSource.open();

        // The ad item is added only when there is at least one favourite. For example, three
        // favourites give a list of four items; zero favourites hide the list and show the
        // container instead.
        if (mDataSource.getFavoriteListSize() > 0) {
            mStationsList.addAll(mDataSource.getFavoriteList());

            addNativeAdModel();
            mStationsAdapter.setDataList(mStationsList);
            mFavoriteList_rv.setVisibility(View.VISIBLE);
            mAdViewContainer_cl.setVisibility(View.GONE);
            mDataSource.close();
        } else {
            mFavoriteList_rv.setVisibility(View.GONE);
            mAdViewContainer_cl.setVisibility(View.VISIBLE);
            mDataSource.close();
        }
    }

    private void showPopup(View anchor, int pos) {
        if (pos != RecyclerView.NO_POSITION) {
            // Guards against a position that is past the end after the list has shrunk.
            if (mStationsList.size() > pos) {
                if (mStationsList.get(pos) instanceof StationModel) {
                    final StationModel model = (StationModel) mStationsList.get(pos);
                    // No popup is shown once the activity is gone or finishing.
                    if (model != null && getActivity() != null && !getActivity().isFinishing()) {
                        PopupMenu popup = new PopupMenu(getActivity(), anchor);
                        popup.inflate(R.menu.favorite_drop_down_menu);
                        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                try {
                                    switch (item.getItemId()) {
                                        // Removes the station through AppApplication; this
                                        // fragment's list is not changed here.
                                        case R.id.id_favorite_delete:

                                            try {
                                                // Remove the station from the Favourite DB.
                                                AppApplication.getInstance().removeStationFromFavorite(model);
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }
                                            break;

                                        case R.id.id_favorite_share:
                                            try {
                                                // Share the station
                                                AppApplication.getInstance().shareStation(model);
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }
                                            break;

                                        default:
                                            break;
                                    }
                                } catch (Exception e) {
                                }
                                // Returning false reports the menu click as not consumed.
                                return false;
                            }
                        });
                        popup.show();
                    }
                }
            }
        }
    }

    // Puts a native ad item at the top of the list.
    private void addNativeAdModel() {
        try {
            // Inserting at index 0 moves every station one place down, which the click handlers
            // account for by ignoring non-StationModel items.
            mStationsList.add(0, new GoogleNativeAdModel());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadPlayerBannerAd() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            // Builds a fresh AdView each time this method is called, sized as a 250-high
            // rectangle.
            mPlayerBannerAd = new AdView(getActivity(), getString(R.string.app_exit_medium_rectangle_ad_key), AdSize.RECTANGLE_HEIGHT_250);

            AdListener adListener = new AdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    // A failed load hides the container instead of leaving an empty space.
                    mPlayerBannerContainer.setVisibility(View.GONE);
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    if (mPlayerBannerContainer != null) {
                        mPlayerBannerContainer.removeAllViews();
                        if (mPlayerBannerAd != null) {
                            // A view can have only one parent, so the ad is detached from any
                            // previous parent before addView, which would otherwise throw
                            // IllegalStateException.
                            if (mPlayerBannerAd.getParent() != null) {
                                ((ViewGroup) mPlayerBannerAd.getParent()).removeView(mPlayerBannerAd);
                            }

                            mPlayerBannerContainer.addView(mPlayerBannerAd);
                        }
                    }
                }

                @Override
                public void onAdClicked(Ad ad) {
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                }
            };

            AdSettings.addTestDevice("YOUR_TEST_DEVICE_HASH");

            // Loading runs asynchronously; the listener above is called when it finishes or fails.
            mPlayerBannerAd.loadAd(mPlayerBannerAd.buildLoadAdConfig().withAdListener(adListener).build());
        }
    }
}
