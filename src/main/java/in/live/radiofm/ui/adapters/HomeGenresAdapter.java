/*
 * Labels each row with the genre's name and passes taps, with the tapped GenreListData, to an
 * optional GenreClickListener. HomeTagAdapter does the inflating, binding and position lookup.
 * This class only supplies the label and the forwarding, and it drops taps while no listener is
 * set.
 */
package in.live.radiofm.ui.adapters;

import android.content.Context;
import android.view.View;

import in.live.radiofm.remote.model.GenreListData;

import java.util.List;

/**
 * Home genres, one name a row.
 */
public class HomeGenresAdapter extends HomeTagAdapter<GenreListData> {

    private GenreClickListener mClickListener;

    public interface GenreClickListener {
        void onGenreClicked(View view, int position, GenreListData model);
    }

    public HomeGenresAdapter(Context context, List<GenreListData> dataList) {
        super(context, dataList);
    }

    public void setGenreClickListener(GenreClickListener listener) {
        mClickListener = listener;
    }

    @Override
    protected String getLabel(GenreListData item) {
        return item.getName();
    }

    @Override
    protected void onTagClicked(View view, int position, GenreListData item) {
        if (mClickListener != null) {
            mClickListener.onGenreClicked(view, position, item);
        }
    }
}
