/*
 * Shows a station search screen: trending search tags appear as chips until the user submits a
 * query, either from the keyboard's search action or by tapping a chip, and the results then
 * replace the chips in a list. getTrendingData and getSearchedData each build a network task whose
 * callback shows a progress dialog in onStart, then parses the JSON reply in onComplete and
 * switches which of the chip panel, the result list and the message text is visible. Result rows
 * live in mSearchData, whose index 0 holds a native ad entry whenever there are results, so
 * adapter positions and list indexes stay aligned. Tapping a row hands that same list to the media
 * layer and opens the player, while a row's child view opens a favorite and share menu. The
 * fragment listens on the default EventBus only between attach and detach.
 */
package in.live.radiofm.ui.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.media.session.MediaControllerCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

import in.live.radiofm.R;
import in.live.radiofm.app.AppApplication;
import in.live.radiofm.media.utils.MediaDataHelper;
import in.live.radiofm.remote.asynctask.GetSearchedListTask;
import in.live.radiofm.remote.asynctask.GetTrendingSearchTagsTask;
import in.live.radiofm.remote.helper.NetworkAPIHandler;
import in.live.radiofm.remote.model.GoogleNativeAdModel;
import in.live.radiofm.remote.model.StationModel;
import in.live.radiofm.ui.activities.MediaBaseActivity;
import in.live.radiofm.ui.activities.NewPlayerActivity;
import in.live.radiofm.ui.adapters.SearchStationAdapter;
import in.live.radiofm.utils.EventBusMessageType;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own adapter click listener and editor action listener, so row taps, child
 * taps and the keyboard search key all arrive at the methods below.
 */
public class SearchFragment extends Fragment implements SearchStationAdapter.SearchedItemChildClickedListener,SearchStationAdapter.SearchedItemClickedListener, TextView.OnEditorActionListener{
    /**
     * Search List RecyclerView & Adapter & List.
     */
    private RecyclerView mSearch_rv;
    /**
     * Created once in onViewCreated; each later result list goes in through setDataList rather
     * than through a new adapter.
     */
    private SearchStationAdapter mAdapter;
    /**
     * Replaced by a new list on every search response with results, so the adapter must be
     * handed the new list through setDataList. Holding an older reference would show stale rows.
     */
    private List<Object> mSearchData;

    /**
     * Search Empty TxtView
     */
    private TextView mSearchEmpty_tv;

    /**
     * Search Box Views.
     */
    private EditText mSearch_edt;
    /**
     * Shown while the search box holds at least one character, spaces included.
     */
    private ImageView mClear_iv;

    /**
     * ProgressDialog.
     */
    private ProgressDialog mProgressDialog;

    /**
     * Kept so the progress dialog's back key handler can cancel the trending request in flight.
     */
    private GetTrendingSearchTagsTask mTrendingSearchTask;

    /**
     * Kept so the progress dialog's back key handler can cancel the search request in flight.
     */
    private GetSearchedListTask mGetSearchedTask;

    /**
     * Receives one Chip per trending tag and is rebuilt whenever a trending reply holds at least
     * one tag.
     */
    private ChipGroup mTrendingSearchChipGroup;

    /**
     * Panel around the chips; shown while the search box is empty and hidden once a search reply
     * arrives.
     */
    private ConstraintLayout mTrendingSearch_cl;

    public SearchFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Paired with the unregister in onDetach, so the subscriber method below runs only while
        // the fragment has an activity; EventBus rejects a second register of the same object.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_search, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mTrendingSearch_cl = view.findViewById(R.id.trending_searches_cl);

        mTrendingSearchChipGroup = view.findViewById(R.id.search_tags_cg);

        /**
         * Initialize Search RecyclerView & Adapter.
         */
        mSearch_rv = view.findViewById(R.id.search_rv);
        mSearch_rv.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // Starts empty; the adapter and mSearchData share this list until the first search with
        // results replaces it.
        mSearchData = new ArrayList<>();
        mAdapter = new SearchStationAdapter(getActivity(), mSearchData);
        mAdapter.setSearchedItemClickListener(this);
        mAdapter.setSearchedItemChildClickListener(this);
        mSearch_rv.setAdapter(mAdapter);

        /**
         * Initialize Error etc TxtView Views.
         */
        mSearchEmpty_tv = view.findViewById(R.id.id_search_heading);

        /**
         * Initialize Search Edt and Add onEditor On Search Action Listener.
         */
        mSearch_edt = view.findViewById(R.id.toolbar_search_edt);
        mClear_iv = view.findViewById(R.id.clear_icon_iv);

        mSearch_edt.setOnEditorActionListener(this);
        // The two callbacks differ on whitespace: a box holding "  " shows the clear icon, yet
        // trims to empty, so the trending panel comes back and the list hides.
        mSearch_edt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    mClear_iv.setVisibility(View.VISIBLE);
                } else {
                    mClear_iv.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit; a box that is empty after trimming returns to the
                // trending view, while a non-empty one leaves whatever the last search showed.
                if(mSearch_edt.getText().toString().trim().length()==0){
                    mSearch_rv.setVisibility(View.GONE);
                    mSearchEmpty_tv.setText("");
                    mTrendingSearch_cl.setVisibility(View.VISIBLE);
                }
            }
        });

        mClear_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting empty text fires afterTextChanged above, which hides the list and shows
                // the trending panel before the chips are requested again.
                mSearch_edt.setText("");
                mSearchEmpty_tv.setText("");
                mSearch_edt.clearFocus();
                getTrendingData();
            }
        });

        /**
         * Hide SoftInput Method While Touching The List.
         */
        mSearch_rv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v.getWindowToken(), 0);
                // Returning false leaves the touch unconsumed, so the list still scrolls and its
                // rows still receive clicks.
                return false;
            }
        });

        // If Network Is Available Get Data.
        if (NetworkAPIHandler.isNetworkAvailable(getActivity()))
           getTrendingData();
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
    }

    /****************************************************************************************************
     *                                    SearchView On Editor Action Listener.
     *
     *
     * @param textView
     * @param actionId
     * @param event
     * @return
     ***************************************************************************************************/
    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        // Every search key press is consumed by returning true, even when the box is blank or
        // offline and nothing is requested; other actions return false so the edit text keeps its
        // default handling.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            String searchString = mSearch_edt.getText().toString().trim();
            if (NetworkAPIHandler.isNetworkAvailable(getActivity()) && searchString.length() != 0) {
                getSearchedData(searchString);
            }
            return true;
        }
        return false;
    }

    /****************************************************************************************************
     *                                    Searched Item Clicked Listener.
     *
     *
     * @param view
     * @param stationModel
     * @param pos
     ***************************************************************************************************/
    @Override
    public void onSearchedItemClicked(View view, StationModel stationModel, int pos) {
        // pos is NO_POSITION when the row no longer has an adapter position. The size check also
        // covers a list replaced by a newer search.
        if (pos == RecyclerView.NO_POSITION || pos >= mSearchData.size()) {
            return;
        }
        try {
            if (getActivity() != null && !getActivity().isFinishing()) {
                if (NetworkAPIHandler.isNetworkAvailable(getActivity())) {
                    // The host must be a MediaBaseActivity; any other host makes the cast throw,
                    // and the catch below swallows it so the tap does nothing. A media controller
                    // that is not yet connected also makes the tap do nothing, with no message.
                    if (((MediaBaseActivity) getActivity()).isMediaControllerConnected()) {
                        // Pausing first stops the current stream before the current model and
                        // playlist change underneath it.
                        if (((MediaBaseActivity) getActivity()).isPlaying()) {
                            MediaControllerCompat.getMediaController(getActivity()).getTransportControls().pause();
                        }

                        AppApplication.getInstance().setCurrentModel(stationModel);
                        MediaDataHelper.getInstance().setCurrentPosition(pos);
                        // The playlist is the whole result list with its ad entry, so pos indexes
                        // into it directly: with the ad at 0, the first station tapped arrives as
                        // pos 1.
                        MediaDataHelper.getInstance().setCurrentPlaylist(mSearchData, pos);

                        // play is sent only after the model, position and playlist are set, so the
                        // media side starts from the tapped station.
                        MediaControllerCompat.getMediaController(getActivity()).getTransportControls().play();

                        AppApplication.getInstance().getFireBaseAnalytics().sendPlayEvent("Search");
                        startActivity(new Intent(getActivity(), NewPlayerActivity.class));
                    }
                } else {
                    Toast.makeText(getActivity(), getString(R.string.no_network), Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSearchedItemChildClicked(View view, int pos) {
        // Position and row-type checks are done inside showPopup.
        showPopup(view, pos);
    }

    /**
     * Notify Adapter About Add to Favorite Or Remove from Favorite.
     * @param eventBusMessageType
     */
    @Subscribe
    public void onEventReceived(EventBusMessageType eventBusMessageType) {
        // Only events of type 2200 are handled; the whole list rebinds, as the changed row is not
        // known here.
        if(eventBusMessageType.getEventType() == 2200){
            if(mAdapter != null){
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Get Tranding Search Chip Data.
     */
    public void getTrendingData() {
        // Each call makes a new task and callback; the back key handler reads the field, so only
        // the newest trending request can be cancelled from the dialog.
        mTrendingSearchTask = new GetTrendingSearchTagsTask(new GetTrendingSearchTagsTask.CallBack() {
            @Override
            public void onStart() {
                // mProgressDialog is shared with getSearchedData, so whichever onStart ran last
                // owns it, and every dismiss in either callback acts on that one dialog.
                mProgressDialog = new ProgressDialog(getActivity());
                mProgressDialog.setMessage(getString(R.string.please_wait));
                mProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        try {
                            // Cancels the request on back but returns false, so the dialog's own
                            // back handling still runs as well.
                            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && mTrendingSearchTask != null) {
                                mTrendingSearchTask.cancelAsync();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return false;
                    }
                });

                // Touches outside do not close it, so before the reply the back key is the only
                // way out.
                mProgressDialog.setCanceledOnTouchOutside(false);
                mProgressDialog.show();
            }

            @Override
            public void onComplete(String response) {
                // A reply that arrives after the fragment has lost its activity is dropped, since
                // getString and getActivity().getResources() below need one.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                 mProgressDialog.dismiss();
                }
                if (response != null && response.length() != 0) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // getInt throws JSONException when success is missing, which the catch
                        // prints; the screen then changes only by the dismissed dialog.
                        if (jsonObject.getInt("success") == 1 && jsonObject.has("data")) {
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            // Old chips are removed only when the new reply has tags, so a reply
                            // with an empty array keeps the previous ones.
                            if (jsonArray.length() > 0) {
                                mTrendingSearchChipGroup.removeAllViews();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject data=jsonArray.getJSONObject(i);
                                    final Chip chip = new Chip(mTrendingSearchChipGroup.getContext());
                                         chip.setText(data.getString("search_text"));

                                    // Chip ids are the array indexes 0, 1, 2 and so on, so they
                                    // are unique only within this group.
                                    chip.setId(i);
                                    chip.setTextColor(getActivity().getResources().getColor(R.color.search_text_lm));
                                    chip.setChipBackgroundColor(getActivity().getResources().getColorStateList(R.color.browser_actions_bg_grey));
                                    chip.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            // The box is filled first; being non-empty, it skips
                                            // the text watcher's empty-box branch, and the same
                                            // text then goes out as the query.
                                            mSearch_edt.setText(chip.getText().toString());
                                            getSearchedData(chip.getText().toString());
                                        }
                                    });
                                    mTrendingSearchChipGroup.addView(chip);
                                    // Set on every loop pass; once any chip exists the result is
                                    // the same as setting it once.
                                    mTrendingSearch_cl.setVisibility(View.VISIBLE);
                                    mSearchEmpty_tv.setVisibility(View.GONE);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onCancel() {
                // Cancel and error only close the dialog; the chips, list and message stay as they
                // were.
                try {
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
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
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Get Searched Data List.
     * @param query
     */
    public void getSearchedData(String query) {
        // The search is logged to analytics before the request is built, so a query that is later
        // cancelled or fails is still counted.
        AppApplication.getInstance().getFireBaseAnalytics().sendSearchEvent(query);
        mGetSearchedTask = new GetSearchedListTask(query, new GetSearchedListTask.CallBack() {
            @Override
            public void onStart() {
                mProgressDialog = new ProgressDialog(getActivity());
                mProgressDialog.setMessage(getString(R.string.please_wait));
                mProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        try {
                            // Same back key handling as the trending dialog, but any exception
                            // here is dropped without printing.
                            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && mGetSearchedTask != null) {
                                mGetSearchedTask.cancelAsync();
                            }
                        } catch (Exception e) {
                        }
                        return false;
                    }
                });

                mProgressDialog.setCanceledOnTouchOutside(false);
                mProgressDialog.show();
            }

            @Override
            public void onComplete(String response) {
                // As in the trending callback, the result is dropped once the fragment has left
                // its activity: getString and the dialog's window go with it.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }

                // A null or empty reply leaves the list, chips and message as they were.
                if (response == null || response.length() == 0) {
                    return;
                }

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int success = jsonObject.getInt("success");

                    // Parsed into a new list that becomes mSearchData only when it goes to the
                    // adapter, so the rows on screen and the clicks keep one list.
                    List<Object> searchData = new ArrayList<>();
                    if (success == 1) {
                        if (jsonObject.has("data")) {
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            if (jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject data = jsonArray.getJSONObject(i);
                                    StationModel stationModel = new StationModel();

                                    // Each key read with getString is required: a station missing
                                    // any of them throws, and the whole reply falls to the error
                                    // text in the catch, not just that one row.
                                    stationModel.setStationId(data.getString("st_id"));
                                    stationModel.setStationName(data.getString("name"));
                                    stationModel.setStationImage(data.getString("image"));
                                    stationModel.setStationGenre(data.getString("genre"));
                                    stationModel.setStationRegion(data.getString("region"));
                                    stationModel.setStationStreamLink(data.getString("st_link"));
                                    stationModel.setStationCountryName(data.getString("country_name"));
                                    // paid_station and subscribe_type come as a pair: once the
                                    // first is present, a missing second key throws like any other
                                    // required field.
                                    if (data.has("paid_station")) {
                                        stationModel.setPaidStation(data.getString("paid_station"));
                                        stationModel.setSubscriptionType(data.getString("subscribe_type"));
                                    }
                                    searchData.add(stationModel);
                                }
                                // Example: three stations parse into a list of three; the ad entry
                                // added next makes it four, with stations at indexes 1 to 3.
                                mSearchData = searchData;
                                if (mSearchData != null && mSearchData.size() > 0) {
                                    addNativeAdModel();
                                }
                                if (mAdapter != null) {
                                    mAdapter.setDataList(mSearchData);
                                }
                                mTrendingSearch_cl.setVisibility(View.GONE);
                                mSearchEmpty_tv.setVisibility(View.GONE);
                                mSearch_rv.setVisibility(View.VISIBLE);
                            } else {
                                // An empty data array shows the no-results text in place of the
                                // list and chips; a reply with success 1 but no data key changes
                                // nothing on screen.
                                mSearch_rv.setVisibility(View.GONE);
                                mTrendingSearch_cl.setVisibility(View.GONE);
                                mSearchEmpty_tv.setVisibility(View.VISIBLE);
                                mSearchEmpty_tv.setText(getString(R.string.search_empty_data_desc));
                            }
                        }
                    } else {
                        // Any success value other than 1 is shown as no results, the same as an
                        // empty array.
                        mTrendingSearch_cl.setVisibility(View.GONE);
                        mSearchEmpty_tv.setVisibility(View.VISIBLE);
                        mSearch_rv.setVisibility(View.GONE);
                        mSearchEmpty_tv.setText(getString(R.string.search_empty_data_desc));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Parse failures show a separate error text from the no-results one.
                    mTrendingSearch_cl.setVisibility(View.GONE);
                    mSearchEmpty_tv.setVisibility(View.VISIBLE);
                    mSearchEmpty_tv.setText(getString(R.string.search_error_dec));
                }
            }

            @Override
            public void onCancel() {
                try {
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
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
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Show PopUp.
     * @param view
     * @param pos
     */
    private void showPopup(final View view, int pos) {
        // Rejects stale positions and every non-station row, such as the ad entry at index 0, so
        // only station rows get a menu.
        if (pos == RecyclerView.NO_POSITION || (mSearchData.size() <= pos) || (!(mSearchData.get(pos) instanceof StationModel))) {
            return;
        }
        final StationModel model = (StationModel) mSearchData.get(pos);
        if (getActivity() == null || model == null) {
            return;
        }
        PopupMenu popup = new PopupMenu(getActivity(), view);
        popup.inflate(R.menu.stations_drop_down_menu);
        // The title of item 0 reflects the station's favorite state when the menu opens; the click
        // handler checks that state again.
        if (AppApplication.getInstance().isStationInFavorite(model)) {
            popup.getMenu().getItem(0).setTitle(getString(R.string.menu_station_favorite_remove));
        } else {
            popup.getMenu().getItem(0).setTitle(getString(R.string.menu_station_favorite));
        }
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                try {
                    switch (item.getItemId()) {
                        case R.id.id_station_menu_add_favorite:
                            try {
                                // The toggle reads the current favorite state rather than the menu
                                // title, so the action matches the favorites even if they changed
                                // while the menu was open.
                                if (AppApplication.getInstance().isStationInFavorite(model)) {
                                    AppApplication.getInstance().removeStationFromFavorite(model);
                                } else {
                                    AppApplication.getInstance().addToFavorite(model);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case R.id.id_station_menu_share:
                            try {
                                AppApplication.getInstance().shareStation(model);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                    }
                } catch (Exception e) {
                }
                // Returning false reports the click as unhandled for every item.
                return false;
            }
        });
        popup.show();
    }
    /**
     * Add Native Ad View in Search List Data.
     */
    private void addNativeAdModel() {
        try {
            // Inserted at index 0, ahead of every station, which is why station rows start at
            // position 1 and showPopup skips non-station entries.
            mSearchData.add(0, new GoogleNativeAdModel());
        } catch (Exception e) {

            e.printStackTrace();
        }
    }
}
