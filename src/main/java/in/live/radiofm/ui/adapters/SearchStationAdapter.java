/*
 * Forwards station row taps to an optional listener with the entry at that position cast to
 * StationModel and the position itself. Menu icon taps go through the base class's child listener
 * instead. Row taps reach this listener only after setSearchedItemClickListener has been called.
 */
package in.live.radiofm.ui.adapters;

import android.content.Context;
import android.view.View;

import in.live.radiofm.remote.model.StationModel;

import java.util.List;

/**
 * Search results with a menu icon per row; a row tap also hands over the tapped station.
 */
public class SearchStationAdapter extends BaseStationAdapter {

    private SearchedItemClickedListener mClickListener;

    public interface SearchedItemClickedListener {
        void onSearchedItemClicked(View view, StationModel stationModel, int position);
    }

    public SearchStationAdapter(Context context, List<Object> dataList) {
        super(context, dataList);
    }

    public void setSearchedItemClickListener(SearchedItemClickedListener listener) {
        mClickListener = listener;
    }

    @Override
    protected void onRowClicked(View view, int position) {
        if (mClickListener != null) {
            mClickListener.onSearchedItemClicked(view, (StationModel) mDataList.get(position), position);
        }
    }
}
