/*
 * Forwards station row taps to an optional listener with the adapter position, while menu icon
 * taps go through the base class's child listener. Taps that arrive before
 * setSearchedItemClickListener is called are dropped.
 */
package in.live.radiofm.ui.adapters;

import android.content.Context;
import android.view.View;

import java.util.List;

/**
 * Station list with a menu icon per row; row and menu taps report the adapter position.
 */
public class HomeFeaturedStationAdapter extends BaseStationAdapter {

    private SearchedItemClickedListener mClickListener;

    public interface SearchedItemClickedListener {
        void onSearchedItemClicked(View view, int position);
    }

    public HomeFeaturedStationAdapter(Context context, List<Object> dataList) {
        super(context, dataList);
    }

    public void setSearchedItemClickListener(SearchedItemClickedListener listener) {
        mClickListener = listener;
    }

    @Override
    protected void onRowClicked(View view, int position) {
        if (mClickListener != null) {
            mClickListener.onSearchedItemClicked(view, position);
        }
    }
}
