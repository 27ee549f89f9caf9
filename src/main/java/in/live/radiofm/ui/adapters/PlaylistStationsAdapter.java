package in.live.radiofm.ui.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import in.live.radiofm.app.AppApplication;
import in.live.radiofm.remote.model.GoogleNativeAdModel;
import in.live.radiofm.remote.model.StationModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The player's playlist, with the current station's name in bold.
 */
public class PlaylistStationsAdapter extends BaseStationAdapter {

    private OnListItemClickListener mClickListener;

    private String mCurrentStationId;

    public interface OnListItemClickListener {
        void onListItemClick(StationModel stationModel, int index);
    }

    public PlaylistStationsAdapter(Context context, OnListItemClickListener listener) {
        super(context, new ArrayList<Object>());
        mClickListener = listener;
    }

    /**
     * Shows a copy of the playlist, so rows added here never change the playlist being played.
     * The current station is the one AppApplication holds.
     */
    public void addList(List<Object> playlist) {
        mCurrentStationId = AppApplication.getInstance().getCurrentModel().getStationId();
        setDataList(new ArrayList<>(playlist));
    }

    /**
     * Puts an ad row just below the row at position, so it shows beside the current station while
     * the rows up to position keep their indexes.
     */
    public void addAdView(int position) {
        int adPosition = Math.min(Math.max(position + 1, 0), mDataList.size());
        mDataList.add(adPosition, new GoogleNativeAdModel());
        notifyItemInserted(adPosition);
    }

    /** Marks the station with this id as the current one. */
    public void setCurrentStationId(String currentStationId) {
        mCurrentStationId = currentStationId;
        notifyDataSetChanged();
    }

    @Override
    protected boolean isMarked(StationModel model) {
        return !TextUtils.isEmpty(mCurrentStationId) && mCurrentStationId.equals(model.getStationId());
    }

    @Override
    protected void onRowClicked(View view, int position) {
        if (mClickListener != null) {
            mClickListener.onListItemClick((StationModel) mDataList.get(position), position);
        }
    }
}
