/*
 * Builds the home screen: a horizontal strip of countries and a vertical list of featured
 * stations, both filled from one home-data request and reused when the view is recreated.
 * onCreateView wires adapters over list fields that the fragment keeps, starts the first fetch,
 * and getHomeData's callback parses each JSON section into a fresh list that it hands to the
 * matching adapter. Taps either open a browsing activity or start playback through the host
 * activity's media controller, using mStationDataList as the playlist. Native ads are requested on
 * every resume and bound once loaded, and the banner ad object is torn down in onStop.
 */
package in.live.radiofm.ui.fragments;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.media.session.MediaControllerCompat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.AdSettings;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import in.live.radiofm.R;
import in.live.radiofm.app.AppApplication;
import in.live.radiofm.media.utils.MediaDataHelper;
import in.live.radiofm.remote.asynctask.GetHomeListTask;
import in.live.radiofm.remote.helper.NetworkAPIHandler;
import in.live.radiofm.remote.model.BannerAdsModel;
import in.live.radiofm.remote.model.CountryListData;
import in.live.radiofm.remote.model.GenreListData;
import in.live.radiofm.remote.model.LanguageListData;
import in.live.radiofm.remote.model.StationModel;
import in.live.radiofm.ui.activities.CountriesActivity;
import in.live.radiofm.ui.activities.CountryStationsActivity;
import in.live.radiofm.ui.activities.FestiveStationsActivity;
import in.live.radiofm.ui.activities.GenreStationsActivity;
import in.live.radiofm.ui.activities.LanguageStationsActivity;
import in.live.radiofm.ui.activities.MediaBaseActivity;
import in.live.radiofm.ui.activities.NewPlayerActivity;
import in.live.radiofm.ui.activities.RecommendedActivity;
import in.live.radiofm.ui.adapters.HomeCountriesAdapter;
import in.live.radiofm.ui.adapters.HomeFeaturedStationAdapter;
import in.live.radiofm.ui.adapters.HomeGenresAdapter;
import in.live.radiofm.ui.adapters.HomeLanguagesAdapter;
import in.live.radiofm.utils.SimpleDividerItemDecoration;
import in.live.radiofm.utils.adshelper.NativeAdLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment itself is registered as the listener on every adapter, on the two sub-heading views
 * and on the refresh layout, so all user input arrives through these overrides.
 */
public class HomeFragment extends Fragment implements View.OnClickListener, HomeCountriesAdapter.ItemClickedListener,
        HomeGenresAdapter.GenreClickListener, HomeFeaturedStationAdapter.SearchedItemClickedListener,
        HomeLanguagesAdapter.LanguageClickListener,
        HomeFeaturedStationAdapter.SearchedItemChildClickedListener,
        SwipeRefreshLayout.OnRefreshListener, NativeAdLoader.OnNativeAdListener {

    /**
     * Extra key under which onItemClicked passes the tapped CountryListData to
     * CountryStationsActivity; the receiving side must read it with the same key.
     */
    public static final String ACT_COUNTRY_MODEL = "country_station_country_name";

    private View mParentView;
    /**
     * Typed as Object, so each click handler checks instanceof StationModel before casting; the
     * parser puts only StationModel entries here. Each successful parse replaces the list object,
     * so a position always indexes the list the adapter was last given.
     */
    private List<Object> mStationDataList;

    private HomeFeaturedStationAdapter mStationsAdapter;
    private HomeCountriesAdapter mCountriesAdapter;
    private HomeGenresAdapter mGenresAdapter;
    private HomeLanguagesAdapter mLanguagesAdapter;

    /**
     * These lists live on the fragment instance, not the view, so a recreated view shows what was
     * last fetched; a refresh swaps in new lists rather than clearing the old ones.
     */
    private List<CountryListData> mCountriesDataList;
    private List<GenreListData> mGenreDataList;
    private List<LanguageListData> mLanguageDataList;
    private BannerAdsModel mBannerAdsModel;
    /**
     * Non-null once getHomeData has run: onCreateView treats it as "already fetched", and the
     * progress dialog's back key uses it to cancel the request.
     */
    private GetHomeListTask mGetHomeDataTask;
    /**
     * Container that receives the banner ad layout; its children are removed before each new ad
     * view is added, so it holds at most one.
     */
    private NativeAdLayout mCountryAdView;
    /**
     * Destroyed and set to null in onStop; onAdLoaded compares against this field by identity, so
     * a callback for an ad that has since been replaced or destroyed is ignored.
     */
    private NativeBannerAd mNativeBannerAd;
    private ImageView mQurekaBanner;
    /**
     * A new dialog is created in each request's onStart and dismissed by whichever of onComplete,
     * onCancel or onError runs.
     */
    private ProgressDialog mProgressDialog;
    private SwipeRefreshLayout swipeRefreshLayout;
    private HomePlayerUpdate mListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        mParentView = inflater.inflate(R.layout.fragment_home, container, false);
        swipeRefreshLayout = mParentView.findViewById(R.id.id_swipe_refresh);
        final RecyclerView countryListRv = mParentView.findViewById(R.id.id_home_country_list_rv);
        final RecyclerView stationListRv = mParentView.findViewById(R.id.id_home_language_list_rv);
        final TextView countrySubHeadingTv = mParentView.findViewById(R.id.id_country_tab_sub_heading_tv);
        final TextView stationSubHeadingTv = mParentView.findViewById(R.id.id_language_tab_sub_heading_tv);

        countryListRv.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        countryListRv.addItemDecoration(new SimpleDividerItemDecoration(getActivity()));
        // Keeps a list filled by an earlier fetch, so the new adapter shows the old countries
        // straight away instead of an empty strip.
        if (mCountriesDataList == null) {
            mCountriesDataList = new ArrayList<>();
        }
        // The adapter receives the fragment's own list object; after a fetch, setDataList gives it
        // the replacement list.
        mCountriesAdapter = new HomeCountriesAdapter(getActivity(), mCountriesDataList, false);
        mCountriesAdapter.setClickListener(this);
        countryListRv.setAdapter(mCountriesAdapter);

        if (mGenreDataList == null) {
            mGenreDataList = new ArrayList<>();
        }
        mGenresAdapter = new HomeGenresAdapter(getActivity(), mGenreDataList);
        mGenresAdapter.setGenreClickListener(this);

        if (mLanguageDataList == null) {
            mLanguageDataList = new ArrayList<>();
        }
        mLanguagesAdapter = new HomeLanguagesAdapter(getActivity(), mLanguageDataList);
        mLanguagesAdapter.setLanguageClickListener(this);

        // Featured stations scroll vertically; the same list later becomes the playback playlist
        // in onSearchedItemClicked.
        stationListRv.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        if (mStationDataList == null) {
            mStationDataList = new ArrayList<>();
        }
        mStationsAdapter = new HomeFeaturedStationAdapter(getActivity(), mStationDataList);
        mStationsAdapter.setSearchedItemClickListener(this);
        mStationsAdapter.setSearchedItemChildClickListener(this);
        stationListRv.setAdapter(mStationsAdapter);

        mCountryAdView = mParentView.findViewById(R.id.id_country_ad_view);
        mQurekaBanner = mParentView.findViewById(R.id.ads_banner);

        // Fetches only when no task was created yet, so recreating the view on the same fragment
        // instance does not refetch; it shows the kept lists. Pull-to-refresh always refetches.
        // With no network nothing is requested and no message is shown.
        if (NetworkAPIHandler.isNetworkAvailable(getActivity())) {
            if (mGetHomeDataTask == null) {
                getHomeData();
            }
        }

        // Taps on either sub-heading go through onClick, which picks the target activity by view
        // id.
        countrySubHeadingTv.setOnClickListener(this);
        stationSubHeadingTv.setOnClickListener(this);
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorAccent);
        return mParentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onClick(View view) {
        // Only the two sub-heading ids are handled; any other view that reaches this method is
        // ignored.
        switch (view.getId()) {
            case R.id.id_country_tab_sub_heading_tv:
                startActivity(new Intent(getActivity(), CountriesActivity.class));
                // Called straight after startActivity so the slide animation applies to that
                // transition and not a later one.
                getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                break;
            case R.id.id_language_tab_sub_heading_tv: {
                startActivity(new Intent(getActivity(), RecommendedActivity.class));
                getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                break;
            }
        }
    }

    @Override
    public void onItemClicked(Object item) {
        // Network is checked before the item type: with no network a toast is shown whatever was
        // tapped, and with network an item that is not a CountryListData does nothing.
        if (NetworkAPIHandler.isNetworkAvailable(getActivity())) {
            if (item instanceof CountryListData) {
                CountryListData countryListData = (CountryListData) item;
                Intent intent = new Intent(getActivity(), CountryStationsActivity.class);
                intent.putExtra(ACT_COUNTRY_MODEL, countryListData);
                startActivity(intent);
            }
        } else {
            Toast.makeText(getActivity(), getString(R.string.no_network), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onSearchedItemClicked(View v, int position) {
        // Entries that are not StationModel are ignored. With no network a toast is shown; if the
        // media controller is not connected nothing happens and no message is shown. Any
        // exception, including a failed cast of the host to MediaBaseActivity, is printed and
        // swallowed.
        if (mStationDataList.get(position) instanceof StationModel) {
            StationModel model = (StationModel) mStationDataList.get(position);
            try {
                if (NetworkAPIHandler.isNetworkAvailable(getActivity())) {
                    if (((MediaBaseActivity) getActivity()).isMediaControllerConnected()) {
                        if (((MediaBaseActivity) getActivity()).isPlaying()) {
                            // The current stream is paused before the current model and playlist
                            // are replaced, and play is sent only after both are set.
                            MediaControllerCompat.getMediaController(getActivity()).getTransportControls().pause();
                        }
                        AppApplication.getInstance().setCurrentModel(model);
                        MediaDataHelper.getInstance().setCurrentPosition(position);
                        // The whole home list is handed over as the playlist with the tapped
                        // index, so position 3 starts playback at the fourth entry of
                        // mStationDataList.
                        MediaDataHelper.getInstance().setCurrentPlaylist(mStationDataList, position);
                        MediaControllerCompat.getMediaController(getActivity()).getTransportControls().play();
                        // The play event is tagged with the source screen before the player screen
                        // opens.
                        AppApplication.getInstance().getFireBaseAnalytics().sendPlayEvent("Home");
                        startActivity(new Intent(getActivity(), NewPlayerActivity.class));
                    }
                } else {
                    Toast.makeText(getActivity(), getString(R.string.no_network), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onSearchedItemChildClicked(View view, int position) {
        // The tapped row's overflow view anchors the menu; showPopup checks the position before
        // using it.
        showPopup(view, position);
    }

    @Override
    public void onGenreClicked(View v, int position, GenreListData model) {
        // Position 0 is reserved for festive stations and its genre name is not passed on; for any
        // other position the name is read from mGenreDataList by index, so that list must match
        // what the adapter shows, which setDataList keeps true after each parse.
        if (position == 0) {
            startActivity(new Intent(getActivity(), FestiveStationsActivity.class));
        } else {
            startActivity(new Intent(getActivity(), GenreStationsActivity.class)
                    .putExtra("genre", mGenreDataList.get(position).getName()));
        }
        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
    }

    @Override
    public void onLanguageClicked(View v, int position, LanguageListData model) {
        // Both the full language name and the code parsed from iso_lc_code3 are read from
        // mLanguageDataList at the tapped position and sent under the keys the station activity
        // reads.
        startActivity(new Intent(getActivity(), LanguageStationsActivity.class)
                .putExtra("languageName", mLanguageDataList.get(position).getLanguageName())
                .putExtra("languageCode", mLanguageDataList.get(position).getLanguageCode()));
        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
    }

    @Override
    public void onStop() {
        // After the ad is destroyed the field is nulled, so an onAdLoaded arriving later fails the
        // identity check and does not bind a destroyed ad.
        super.onStop();
        if (mNativeBannerAd != null) {
            mNativeBannerAd.destroy();
            mNativeBannerAd = null;
        }
    }

    @Override
    public void onRefresh() {
        // Every refresh builds a new task through getHomeData, unlike onCreateView, which fetches
        // only once. Without network the spinner still has to be stopped here, because no task
        // callback will do it.
        if (NetworkAPIHandler.isNetworkAvailable(getActivity())) {
            getHomeData();
        } else {
            Toast.makeText(getActivity(), "No Internet Connection !!", Toast.LENGTH_SHORT).show();
            setRefreshing(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Hands the kept station list to the adapter again on every resume, then asks the
            // loader for a home native ad each time; any failure in either step is printed and
            // ignored.
            if (mStationDataList != null && mStationsAdapter != null) {
                mStationsAdapter.setDataList(mStationDataList);
            }
            NativeAdLoader.getInstance().loadHomeNativeAd(getActivity(), this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNativeAdLoaded(final NativeAd nativeAd) {
        // Binding is posted 5 ms later on a Handler tied to the calling thread's looper. isAdded
        // and isVisible are checked when it runs, so an ad that arrives after the fragment was
        // detached or hidden is dropped instead of touching mParentView or the layout inflater.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (HomeFragment.this.isAdded() && HomeFragment.this.isVisible()) {
                    populateNativeAdView(nativeAd);
                }
            }
        }, 5);
    }

    /**
     * Interface for notifying the host.
     */
    public interface HomePlayerUpdate {
        /**
         * Implemented by the host and registered through setHomePlayerUpdateListener.
         */
        public void updateHomePlayer();
    }

    /**
     * Posts the change 30 ms later rather than applying it at once; the null check covers the case
     * where the view has not been created yet.
     */
    private void setRefreshing(final boolean refreshStatus) {
        final Handler handler = new Handler();
        final int delay = 30;

        handler.postDelayed(new Runnable() {
            public void run() {
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setRefreshing(refreshStatus);
                }
            }
        }, delay);
    }

    /**
     * Stores the new task in mGetHomeDataTask, replacing any earlier one, so a back press during
     * loading cancels the most recent request.
     */
    private void getHomeData() {
        mGetHomeDataTask = new GetHomeListTask(new GetHomeListTask.CallBack() {
            @Override
            public void onStart() {
                try {
                    mProgressDialog = new ProgressDialog(getActivity());
                    mProgressDialog.setMessage(getString(R.string.please_wait));
                    // Back cancels the request; returning false leaves the key to the dialog's
                    // default handling, so the dialog can still close itself.
                    mProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode,
                                             KeyEvent event) {
                            try {
                                if (keyCode == KeyEvent.KEYCODE_BACK) {
                                    if (mGetHomeDataTask != null) {
                                        mGetHomeDataTask.cancelAsync();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return false;
                        }
                    });
                    // Touches outside cannot close the dialog; only back or one of the task's end
                    // callbacks removes it.
                    mProgressDialog.setCanceledOnTouchOutside(false);
                    mProgressDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onComplete(String output) {
                try {
                    // The dialog and spinner are cleared first, so they stop even when the output
                    // turns out to be empty or malformed.
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                    setRefreshing(false);
                    // Null or empty output changes nothing: every list and adapter keeps its
                    // previous contents.
                    if (output != null && output.length() != 0) {
                        try {
                            JSONObject jsonObject = new JSONObject(output);
                            // A missing "success" key throws JSONException, caught below, and
                            // nothing is applied; any value other than 1 is ignored without a
                            // message.
                            int success = jsonObject.getInt("success");
                            if (success == 1) {
                                // Each section is optional and replaces its list only when present
                                // and non-empty, so {"success":1,"country":[]} keeps the old
                                // countries. Sections are applied in order country, genre,
                                // language, stations; a missing field in any item makes getString
                                // throw and stops parsing there, so with a bad genre entry the new
                                // countries stay applied while genres, languages and stations keep
                                // their old data.
                                if (jsonObject.has("country")) {
                                    JSONArray jsonArray = jsonObject.getJSONArray("country");
                                    if (jsonArray.length() > 0) {
                                        // A fresh list is built rather than clearing the old one,
                                        // so the previous list object stays as it was.
                                        mCountriesDataList = new ArrayList<>();
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject object = jsonArray.getJSONObject(i);
                                            CountryListData model = new CountryListData();
                                            model.setCountryCode(object.getString("cc"));
                                            model.setCountryFlagImage(object.getString("image"));
                                            model.setCountryStationCount(object.getString("total_radio_stations"));
                                            model.setCountryName(object.getString("c_name"));
                                            mCountriesDataList.add(model);
                                        }
                                        if (mCountriesAdapter != null) {
                                            mCountriesAdapter.setDataList(mCountriesDataList);
                                        }
                                    }
                                }

                                if (jsonObject.has("genre")) {
                                    JSONArray jsonArray = jsonObject.getJSONArray("genre");
                                    if (jsonArray.length() > 0) {
                                        // Genre entries keep the server order, which matters
                                        // because onGenreClicked reserves index 0.
                                        mGenreDataList = new ArrayList<>();
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject object = jsonArray.getJSONObject(i);
                                            GenreListData model = new GenreListData();
                                            model.setId(object.getString("id"));
                                            model.setName(object.getString("name"));
                                            model.setGenreColor(object.getString("genre_image"));
                                            mGenreDataList.add(model);
                                        }
                                        if (mGenreDataList != null) {
                                            mGenresAdapter.setDataList(mGenreDataList);
                                        }
                                    }
                                }

                                if (jsonObject.has("language_data")) {
                                    JSONArray jsonArray = jsonObject.getJSONArray("language_data");
                                    if (jsonArray.length() > 0) {
                                        // Each language keeps its code and country code, which
                                        // onLanguageClicked later passes to the language station
                                        // screen.
                                        mLanguageDataList = new ArrayList<>();
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject object = jsonArray.getJSONObject(i);
                                            LanguageListData model = new LanguageListData();
                                            model.setId(object.getString("id"));
                                            model.setLanguageCode(object.getString("iso_lc_code3"));
                                            model.setLanguageName(object.getString("lc_full_name"));
                                            model.setCountryCode(object.getString("country_code"));
                                            model.setLanguageColor(object.getString("colour_code"));
                                            mLanguageDataList.add(model);
                                        }
                                        if (mLanguageDataList != null) {
                                            mLanguagesAdapter.setDataList(mLanguageDataList);
                                        }
                                    }
                                }

                                if (jsonObject.has("data")) {
                                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                                    if (jsonArray.length() > 0) {
                                        // Station entries become both the list the rows show and
                                        // the indexes the click handlers and popup use.
                                        mStationDataList = new ArrayList<>();
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject object = jsonArray.getJSONObject(i);
                                            StationModel model = new StationModel();
                                            model.setStationId(object.getString("st_id"));
                                            model.setStationName(object.getString("name"));
                                            model.setStationImage(object.getString("image"));
                                            model.setStationGenre(object.getString("genre"));
                                            model.setStationRegion(object.getString("region"));
                                            model.setStationStreamLink(object.getString("st_link"));
                                            model.setStationCountryName(object.getString("country_name"));
                                            // Paid flag and subscription type are stored exactly
                                            // as the strings the server sends; no conversion is
                                            // done here.
                                            model.setPaidStation(object.getString("paid_station"));
                                            model.setSubscriptionType(object.getString("subscribe_type"));
                                            mStationDataList.add(model);
                                        }
                                        if (mStationDataList != null) {
                                            mStationsAdapter.setDataList(mStationDataList);
                                        }
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancel() {
                try {
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                    setRefreshing(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError() {
                try {
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                    setRefreshing(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void showPopup(View v, int position) {

        // A row being removed has NO_POSITION. The size check also guards against a position left
        // over from a list that has since been replaced.
        if (position != RecyclerView.NO_POSITION) {
            if (mStationDataList.size() > position && mStationDataList.get(position) instanceof StationModel) {
                final StationModel model = (StationModel) mStationDataList.get(position);
                // PopupMenu needs a live activity, so nothing is shown while it is null or
                // finishing.
                if (model != null && getActivity() != null && !getActivity().isFinishing()) {
                    PopupMenu popup = new PopupMenu(getActivity(), v);
                    popup.inflate(R.menu.stations_drop_down_menu);
                    // Both actions use the model captured when the menu opened, not a fresh lookup
                    // by position, so a refresh while the menu is open cannot change which station
                    // is acted on.
                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        public boolean onMenuItemClick(MenuItem item) {
                            try {
                                switch (item.getItemId()) {
                                    case R.id.id_station_menu_add_favorite:
                                        AppApplication.getInstance().addToFavorite(model);
                                        break;
                                    case R.id.id_station_menu_share:
                                        try {
                                            AppApplication.getInstance().shareStation(model);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        break;
                                }
                            } catch (Exception ignored) {
                            }
                            // Returning false reports the click as not consumed; the action has
                            // already run at this point.
                            return false;
                        }
                    });
                    popup.show();
                }
            }
        }
    }

    /**
     * Creates a native banner ad whose listener places the inflated layout into mCountryAdView
     * once loading succeeds; load errors, clicks and impressions are received but not acted on.
     */
    private void initializeFacebookNativeAdView() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        // Inflated with no parent; the view gets its parent only when onAdLoaded adds it to the
        // container.
        final LinearLayout facebookNativeAdView = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_native_ad_view_facebook, null);
        mNativeBannerAd = new NativeBannerAd(getActivity(), getString(R.string.home_screen_native_banner_ad));

        NativeAdListener nativeAdListener = new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
                if (facebookNativeAdView == null) {
                    return;
                }

                // Ignores a callback for any ad other than the one currently held, for example
                // after onStop has nulled the field.
                if (mNativeBannerAd != ad) {
                    return;
                }

                // An invalidated ad is not shown, and the container keeps whatever it held before.
                if (mNativeBannerAd.isAdInvalidated()) {
                    return;
                }

                // Inflate Native Ad into Container
                if (mCountryAdView != null) {
                    // Clearing first keeps only one ad layout in the container when a second load
                    // completes.
                    if (mCountryAdView.getParent() != null) {
                        mCountryAdView.removeAllViews();
                    }
                    mCountryAdView.addView(facebookNativeAdView);
                    // Drops any earlier view registration before inflateAd registers the new
                    // layout.
                    mNativeBannerAd.unregisterView();
                    inflateAd(mNativeBannerAd, facebookNativeAdView);
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        };

        // Registers a device identifier as a test device with the ads library before any load is
        // made.
        AdSettings.addTestDevice("5ca56fc3-36ab-4a39-9460-7f0687238616");

        // load the ad
        mNativeBannerAd.loadAd(
                mNativeBannerAd.buildLoadAdConfig()
                        .withAdListener(nativeAdListener)
                        .withMediaCacheFlag(NativeAdBase.MediaCacheFlag.ALL)
                        .build());
    }

    /**
     * Binds the banner's text fields and ad-choices control, then registers the icon and text
     * views as the only click targets.
     */
    private void inflateAd(NativeBannerAd nativeBannerAd, View adView) {
        if (getActivity() == null) {
            return;
        }

        // Create native UI using the ad metadata.
        TextView nativeAdSponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        MediaView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);
        LinearLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
        // The options view is rebuilt and inserted at index 0 after clearing the container, so
        // repeated binds do not stack controls.
        AdOptionsView adOptionsView = new AdOptionsView(getActivity(), nativeBannerAd, mCountryAdView);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        // Set the Text.
        nativeAdSponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());
        nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
        nativeAdSocialContext.setText(nativeBannerAd.getAdBodyText());
        nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
        // INVISIBLE rather than GONE keeps the button's space, so the row layout does not shift
        // when an ad has no call to action.
        nativeAdCallToAction.setVisibility(
                nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);

        // Clickable areas of the ad.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdCallToAction);
        clickableViews.add(nativeAdSponsoredLabel);
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdSocialContext);
        clickableViews.add(nativeAdIcon);
        nativeBannerAd.registerViewForInteraction(adView, nativeAdIcon, clickableViews);

        // Transparent clears any placeholder backgrounds from the layout once real content is
        // bound.
        nativeAdTitle.setBackgroundColor(Color.TRANSPARENT);
        nativeAdSponsoredLabel.setBackgroundColor(Color.TRANSPARENT);
        nativeAdSocialContext.setBackgroundColor(Color.TRANSPARENT);
        nativeAdIcon.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Replaces any earlier listener; a null argument clears it.
     */
    public void setHomePlayerUpdateListener(HomePlayerUpdate listener) {
        mListener = listener;
    }

    /**
     * Runs only from the posted runnable in onNativeAdLoaded after the isAdded check, since it
     * reads mParentView and the fragment's layout inflater.
     */
    private void populateNativeAdView(NativeAd nativeAd) {

        final FrameLayout frameLayout = mParentView.findViewById(R.id.native_ad_layout);

        // Inflate a layout and add it to the parent ViewGroup.
        NativeAdView adView = (NativeAdView) getLayoutInflater()
                .inflate(R.layout.layout_native_ad_view_item, null);

        // Set other ad assets.
        TextView headlineTextView = adView.findViewById(R.id.native_ad_title);
        headlineTextView.setText(nativeAd.getHeadline());
        // Each asset view is set on the NativeAdView as well as filled, so the ads library can
        // track clicks on it.
        adView.setHeadlineView(headlineTextView);

        TextView bodyTextView = adView.findViewById(R.id.native_ad_body);
        bodyTextView.setText(nativeAd.getBody());
        adView.setBodyView(bodyTextView);

        Button callToActionBtn = adView.findViewById(R.id.native_ad_call_to_action);
        callToActionBtn.setText(nativeAd.getCallToAction());
        adView.setCallToActionView(callToActionBtn);

        com.google.android.gms.ads.nativead.MediaView mediaView = adView.findViewById(R.id.native_ad_icon);
        // Only the view is registered here; setNativeAd below fills it with media.
        adView.setMediaView(mediaView);

        // This method tells the Google Mobile Ads SDK that you have finished populating your
        // native ad view with this native ad. The SDK will populate the adView's MediaView
        // with the media content from this native ad.
        adView.setNativeAd(nativeAd);

        // Transparent clears placeholder backgrounds after binding.
        headlineTextView.setBackgroundColor(Color.TRANSPARENT);
        bodyTextView.setBackgroundColor(Color.TRANSPARENT);
        mediaView.setBackgroundColor(Color.TRANSPARENT);

        // Ensure that the parent view doesn't already contain an ad view.
        if (frameLayout.getParent() != null) {
            frameLayout.removeAllViews();
        }

        // Place the AdView into the parent.
        frameLayout.addView(adView);
    }
}
