/*
 * Passes a tapped station row to an optional listener, together with its position and the entry at
 * that position cast to StationModel. Menu icons stay hidden because no child listener is set
 * here. Taps are dropped until setItemClickListener is called.
 */
package in.live.radiofm.ui.adapters;

import android.content.Context;
import android.view.View;

import in.live.radiofm.remote.model.StationModel;

import java.util.List;

/**
 * Recently played stations; rows have no menu, a tap hands over the station.
 */
public class RecentStationsAdapter extends BaseStationAdapter {

    private ItemClickedListener mClickListener;

    public interface ItemClickedListener {
        void onItemClicked(View view, int position, StationModel model);
    }

    public RecentStationsAdapter(Context context, List<Object> dataList) {
        super(context, dataList);
    }

    public void setItemClickListener(ItemClickedListener listener) {
        mClickListener = listener;
    }

    @Override
    protected void onRowClicked(View view, int position) {
        if (mClickListener != null) {
            mClickListener.onItemClicked(view, position, (StationModel) mDataList.get(position));
        }
    }
}
