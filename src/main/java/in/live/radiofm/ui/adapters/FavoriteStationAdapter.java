package in.live.radiofm.ui.adapters;

import android.content.Context;

import java.util.List;

/**
 * Favourite stations: the same rows, listeners and menu icon as the home station list.
 */
public class FavoriteStationAdapter extends HomeFeaturedStationAdapter {

    public FavoriteStationAdapter(Context context, List<Object> dataList) {
        super(context, dataList);
    }
}
