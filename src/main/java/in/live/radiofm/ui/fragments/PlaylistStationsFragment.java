/*
 * Shows the playlist currently held by MediaDataHelper. An ad view is inserted at the current
 * position and the list is scrolled there; if no playlist is available, a text message is shown
 * instead. Tapping a station makes it the current model, updates the highlighted station id and
 * starts playback through the activity's media controller. The fragment is registered on EventBus
 * from attach to detach, and events only redraw the adapter rather than reload the data.
 */
package in.live.radiofm.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.media.session.MediaControllerCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import in.live.radiofm.R;
import in.live.radiofm.app.AppApplication;
import in.live.radiofm.media.utils.MediaDataHelper;
import in.live.radiofm.remote.helper.NetworkAPIHandler;
import in.live.radiofm.remote.model.StationModel;
import in.live.radiofm.ui.activities.MediaBaseActivity;
import in.live.radiofm.ui.adapters.PlaylistStationsAdapter;
import in.live.radiofm.utils.EventBusMessageType;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class PlaylistStationsFragment extends Fragment implements PlaylistStationsAdapter.OnListItemClickListener {
    private RecyclerView mStations_rv;
    private PlaylistStationsAdapter mAdapter;
    private TextView mEmptyList_tv;

    public PlaylistStationsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_recent, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mEmptyList_tv = view.findViewById(R.id.recent_tv);

        mStations_rv = view.findViewById(R.id.recent_rv);
        mStations_rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The fragment passes itself so that station taps come back to onListItemClick.
        mAdapter = new PlaylistStationsAdapter(getActivity(), this);
        mStations_rv.setAdapter(mAdapter);

        if (MediaDataHelper.getInstance().isCurrentPlaylistAvailable()) {

            // The playlist is copied into the adapter once, when the view is created. The ad view
            // goes at the current position, and the scroll to that same index keeps the playing
            // station in view.
            mAdapter.addList(MediaDataHelper.getInstance().getCurrentPlaylist());
            mAdapter.addAdView(MediaDataHelper.getInstance().getCurrentPosition());
            mStations_rv.scrollToPosition(MediaDataHelper.getInstance().getCurrentPosition());
            mEmptyList_tv.setVisibility(View.GONE);

        } else {
            // Uses literal text rather than a string resource.
            mEmptyList_tv.setText("Playlist unavailable");
            mEmptyList_tv.setVisibility(View.VISIBLE);
        }
    }

    // On a playlist station item click.
    @Override
    public void onListItemClick(StationModel stationModel, int index) {
        try {
            if (getActivity() != null && !getActivity().isFinishing()) {
                if (NetworkAPIHandler.isNetworkAvailable(getActivity())) {
                    // Without a connected media controller the tap is ignored, with no message.
                    if (((MediaBaseActivity) getActivity()).isMediaControllerConnected()) {

                        AppApplication.getInstance().setCurrentModel(stationModel);
                        // The adapter is told the new station id only while a playlist is
                        // available; unlike the favourites screen, the playlist itself is not
                        // replaced.
                        if (MediaDataHelper.getInstance().isCurrentPlaylistAvailable()) {
                            mAdapter.setCurrentStationId(AppApplication.getInstance().getCurrentModel().getStationId());
                        }
                        MediaControllerCompat.getMediaController(getActivity()).getTransportControls().play();
                        AppApplication.getInstance().getFireBaseAnalytics().sendPlayEvent("Player");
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
    public void onEventReceived(EventBusMessageType event) {
        switch (event.getEventType()) {
            case 2100:
                // mAdapter is null until onViewCreated runs, because registration happens in
                // onAttach. Event type 2100 redraws only a non-empty adapter, while 2200 redraws
                // whenever the adapter exists.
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
}
