/*
 * Shows the stored recently played stations in a vertical list, with an ad entry placed first, and
 * starts playback when a station is tapped. Stations are read from the DataSource when the view is
 * built and again whenever a broadcast with the RECENT_ADDED action reaches the inner receiver.
 * EventBus messages only ask the adapter to redraw the list it already holds. The receiver is
 * registered in onCreateView and unregistered in onDestroy, while the EventBus subscription runs
 * from onAttach to onDetach.
 */
package in.live.radiofm.ui.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.media.session.MediaControllerCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import in.live.radiofm.R;
import in.live.radiofm.app.AppApplication;
import in.live.radiofm.database.DataSource;
import in.live.radiofm.remote.helper.NetworkAPIHandler;
import in.live.radiofm.remote.model.GoogleNativeAdModel;
import in.live.radiofm.remote.model.StationModel;
import in.live.radiofm.ui.activities.MediaBaseActivity;
import in.live.radiofm.ui.adapters.RecentStationsAdapter;
import in.live.radiofm.utils.EventBusMessageType;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class RecentListFragment extends Fragment implements RecentStationsAdapter.ItemClickedListener {

    /**
     * Holds the stations plus the ad entry; it is replaced by a new list on each reload and then
     * handed to the adapter.
     */
    private List<Object> mStationsList;
    private RecentStationsAdapter mAdapter;
    private TextView mEmptyList_tv;
    /**
     * Stays null until the first onCreateView registers it, so it also serves as the flag that
     * prevents a second registration.
     */
    private RecentListener mListener;
    private DataSource mDataSource;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mDataSource = new DataSource(getActivity());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Paired with the unregister in onDetach, so the default bus stops delivering events once
        // the fragment is detached.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();

        EventBus.getDefault().unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recent, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.recent_rv);
        mEmptyList_tv = view.findViewById(R.id.recent_tv);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter starts with an empty list, which getRecentStationsList below fills.
        mStationsList = new ArrayList<>();
        mAdapter = new RecentStationsAdapter(getActivity(), mStationsList);
        mAdapter.setItemClickListener(this);
        recyclerView.setAdapter(mAdapter);

        try {
            IntentFilter intent_filter = new IntentFilter();
            intent_filter.addAction(RecentListener.RECENT_ADDED);
            // One receiver for the fragment's life: a view made again keeps it.
            if (mListener == null && getActivity() != null && !getActivity().isFinishing()) {
                mListener = new RecentListener();
                getActivity().registerReceiver(mListener, intent_filter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Called only after the adapter and the empty-state text exist, because it writes to both.
        getRecentStationsList();

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Skips unregistering when no receiver was ever registered, for example when the activity
        // was finishing during onCreateView.
        if (getActivity() != null && mListener != null) {
            getActivity().unregisterReceiver(mListener);
        }
    }

    @Override
    public void onItemClicked(View view, int position, StationModel model) {
        try {
            if (getActivity() != null && !getActivity().isFinishing()) {
                if (NetworkAPIHandler.isNetworkAvailable(getActivity())) {
                    // Playback starts only when the host's media controller is connected;
                    // otherwise the tap is ignored without a message. The cast assumes a
                    // MediaBaseActivity host, and any exception it throws is caught and printed.
                    if (((MediaBaseActivity) getActivity()).isMediaControllerConnected()) {
                        // The tapped station is stored on the application object before play() is
                        // sent.
                        AppApplication.getInstance().setCurrentModel(model);

                        MediaControllerCompat.getMediaController(getActivity()).getTransportControls().play();
                        AppApplication.getInstance().getFireBaseAnalytics().sendPlayEvent("Recent");
                    }
                } else {
                    Toast.makeText(getActivity(), getString(R.string.no_network), Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe
    public void onEventReceived(EventBusMessageType messageType) {
        switch (messageType.getEventType()) {
            // Code 2100 redraws only when the adapter already has rows, while 2200 redraws
            // whenever an adapter exists.
            case 2100:
                if (mAdapter != null && mAdapter.getItemCount() > 0) {
                    mAdapter.notifyDataSetChanged();
                }
                break;
            case 2200:
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    private void getRecentStationsList() {
        if (mDataSource == null) {
            mDataSource = new DataSource(getActivity());
        }
        // Every branch below closes the source again after reading it.
        mDataSource.open();
        if (mDataSource.getRecentListSize() > 0) {
            mStationsList = new ArrayList<>();
            mStationsList.addAll(mDataSource.getAllRecent());
            mDataSource.close();

            // The ad is inserted at index 0 after loading, so three recent stations give four rows
            // with the ad first, and the size check below passes whenever the insertion succeeded.
            addNativeAdModel();

            if (mStationsList != null && mStationsList.size() > 0) {
                mAdapter.setDataList(mStationsList);
            }
            mEmptyList_tv.setVisibility(View.GONE);
        } else {
            // With no recent stations, the adapter keeps whatever list it had, and only the
            // empty-state text is shown.
            mEmptyList_tv.setVisibility(View.VISIBLE);
            mDataSource.close();
        }
    }

    private void addNativeAdModel() {
        try {
            mStationsList.add(0, new GoogleNativeAdModel());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public class RecentListener extends BroadcastReceiver {
        public static final String RECENT_ADDED = "ADDED_TO_RECENT";

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            // Any other action is ignored; each matching broadcast reloads the full list from the
            // DataSource.
            if (RECENT_ADDED.equals(action)) {
                getRecentStationsList();
            }
        }
    }
}
