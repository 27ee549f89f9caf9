/*
 * Shows one list of stations and plays the one the user taps. onCreate reads the request (type,
 * value, title) from getListRequest(), sets up the RecyclerView and, only when the network is up,
 * starts one GetListDataTask. The task's onComplete parses the JSON reply into StationModels,
 * replaces the list field, hands it to the adapter and shows the empty text when nothing came
 * back. A tap on a station row does several things in order: it pauses any playback, records the
 * station, its position and this list as the playlist, sends play, logs the request type and opens
 * the player. onDestroy cancels the task if one was made.
 */
package in.live.radiofm.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.media.session.MediaControllerCompat;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import in.live.radiofm.R;
import in.live.radiofm.app.AppApplication;
import in.live.radiofm.media.utils.MediaDataHelper;
import in.live.radiofm.remote.asynctask.GetListDataTask;
import in.live.radiofm.remote.helper.NetworkAPIHandler;
import in.live.radiofm.remote.model.CountryListData;
import in.live.radiofm.remote.model.StationModel;
import in.live.radiofm.ui.adapters.HomeFeaturedStationAdapter;
import in.live.radiofm.ui.fragments.HomeFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A station list fetched from the server; tapping a station plays it. This screen lists the
 * stations of the country in HomeFragment.ACT_COUNTRY_MODEL; the other station screens extend it
 * and override only getListRequest().
 */
public class CountryStationsActivity extends MediaBaseActivity implements HomeFeaturedStationAdapter.SearchedItemClickedListener {

    /**
     * Replaced as a whole on each completed load rather than filled in place, and this object is
     * what a tap passes on as the playlist.
     */
    private List<Object> mStationDataList = new ArrayList<>();
    private HomeFeaturedStationAdapter mStationsAdapter;
    private TextView mEmptyTv;
    /**
     * Kept only so onDestroy can cancel a request still running.
     */
    private GetListDataTask mGetListDataTask;
    /**
     * The request type, sent as the analytics label of every play started here.
     */
    private String mType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_station_list);
        // The array is {type, value, title}, for example {"festive", "", festive title} or
        // {"country", code, name}, and index 0 and 1 go to the server.
        String[] request = getListRequest();
        mType = request[0];
        setTitle(request[2]);

        mEmptyTv = findViewById(R.id.id_station_list_empty_tv);
        RecyclerView stationListRv = findViewById(R.id.id_station_list_rv);
        stationListRv.setLayoutManager(new LinearLayoutManager(this));
        mStationsAdapter = new HomeFeaturedStationAdapter(this, mStationDataList);
        mStationsAdapter.setSearchedItemClickListener(this);
        stationListRv.setAdapter(mStationsAdapter);

        // Offline, no task is created, so the list stays empty and mGetListDataTask stays null.
        if (NetworkAPIHandler.isNetworkAvailable(this)) {
            getListData(request[0], request[1]);
        } else {
            Toast.makeText(this, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The list_data request type, its value and the screen title.
     */
    protected String[] getListRequest() {
        CountryListData country = (CountryListData) getIntent().getSerializableExtra(HomeFragment.ACT_COUNTRY_MODEL);
        // The intent must carry a CountryListData under this key; without it the cast yields null
        // and getCountryCode() throws during onCreate.
        return new String[]{"country", country.getCountryCode(), country.getCountryName()};
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when onCreate found no network.
        if (mGetListDataTask != null) {
            mGetListDataTask.cancelAsync();
        }
    }

    @Override
    public void onSearchedItemClicked(View v, int position) {
        // Plays as HomeFragment does, with this screen's list as the playlist.
        if (mStationDataList.get(position) instanceof StationModel) {
            StationModel model = (StationModel) mStationDataList.get(position);
            try {
                if (NetworkAPIHandler.isNetworkAvailable(this)) {
                    // With no connected media controller the tap does nothing.
                    if (isMediaControllerConnected()) {
                        // Pausing first stops the old stream before the current station and
                        // playlist are switched.
                        if (isPlaying()) {
                            MediaControllerCompat.getMediaController(this).getTransportControls().pause();
                        }
                        AppApplication.getInstance().setCurrentModel(model);
                        MediaDataHelper.getInstance().setCurrentPosition(position);
                        // Position and playlist are set before play() is sent.
                        MediaDataHelper.getInstance().setCurrentPlaylist(mStationDataList, position);
                        MediaControllerCompat.getMediaController(this).getTransportControls().play();
                        AppApplication.getInstance().getFireBaseAnalytics().sendPlayEvent(mType);
                        startActivity(new Intent(this, NewPlayerActivity.class));
                    }
                } else {
                    Toast.makeText(this, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                // Any failure while switching is only printed; the player screen is not opened.
                e.printStackTrace();
            }
        }
    }

    private void getListData(String type, String value) {
        mGetListDataTask = new GetListDataTask(type, value, new GetListDataTask.CallBack() {
            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(String output) {
                // Station keys as in the home response; a bad or empty response leaves the list
                // empty and shows the empty text.
                List<Object> stations = new ArrayList<>();
                try {
                    JSONObject jsonObject = new JSONObject(output);
                    // A reply whose success is not 1 leaves the new list empty.
                    if (jsonObject.getInt("success") == 1) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // Every key below is required; getString throws when one is missing.
                            JSONObject object = jsonArray.getJSONObject(i);
                            StationModel model = new StationModel();
                            model.setStationId(object.getString("st_id"));
                            model.setStationName(object.getString("name"));
                            model.setStationImage(object.getString("image"));
                            model.setStationGenre(object.getString("genre"));
                            model.setStationRegion(object.getString("region"));
                            model.setStationStreamLink(object.getString("st_link"));
                            model.setStationCountryName(object.getString("country_name"));
                            model.setPaidStation(object.getString("paid_station"));
                            model.setSubscriptionType(object.getString("subscribe_type"));
                            stations.add(model);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // One bad element drops the whole reply, for example if the third station has
                    // no "genre", the two already parsed are cleared, so a partial list is never
                    // shown.
                    stations.clear();
                }
                // A playlist handed to the player earlier keeps pointing at the old list object.
                mStationDataList = stations;
                mStationsAdapter.setDataList(mStationDataList);
                mEmptyTv.setVisibility(mStationDataList.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onError() {
                // The rows already loaded stay on screen while the empty text is shown over them.
                mEmptyTv.setVisibility(View.VISIBLE);
            }

            @Override
            public void onCancel() {
            }
        });
    }
}
