package in.live.radiofm.ui.adapters;

import android.content.Context;
import android.view.View;

import java.util.List;

/**
 * Station list with a menu icon per row; row and menu taps report the adapter position.
 */
public class HomeFeaturedStationAdapter extends BaseStationAdapter {

    private SearchedItemClickedListener mClickListener;

    private SearchedItemChildClickedListener mChildClickListener;

    public interface SearchedItemClickedListener {
        void onSearchedItemClicked(View view, int position);
    }

    public interface SearchedItemChildClickedListener {
        void onSearchedItemChildClicked(View view, int position);
    }

    public HomeFeaturedStationAdapter(Context context, List<Object> dataList) {
        super(context, dataList);
    }

    public void setSearchedItemClickListener(SearchedItemClickedListener listener) {
        mClickListener = listener;
    }

    public void setSearchedItemChildClickListener(SearchedItemChildClickedListener listener) {
        mChildClickListener = listener;
    }

    @Override
    protected void onRowClicked(View view, int position) {
        if (mClickListener != null) {
            mClickListener.onSearchedItemClicked(view, position);
        }
    }

    @Override
    protected void onMenuClicked(View view, int position) {
        if (mChildClickListener != null) {
            mChildClickListener.onSearchedItemChildClicked(view, position);
        }
    }

    @Override
    protected boolean hasMenu() {
        return mChildClickListener != null;
    }
}
