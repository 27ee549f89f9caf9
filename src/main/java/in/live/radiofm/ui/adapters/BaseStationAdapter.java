/*
 * Binds a mixed list of ad placeholders and station models into a RecyclerView. getItemViewType
 * picks the row layout from each entry's class. onBindViewHolder fills station rows and leaves ad
 * rows as inflated. StationViewHolder routes taps: the row body goes to the abstract onRowClicked,
 * and the menu icon goes to the optional child listener. Subclasses supply onRowClicked and may
 * override isMarked to bold a station's name. The list is held by reference, so positions passed
 * to listeners index whatever list was last set.
 */
package in.live.radiofm.ui.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import in.live.radiofm.R;
import in.live.radiofm.remote.helper.ImageHelper;
import in.live.radiofm.remote.model.GoogleNativeAdModel;
import in.live.radiofm.remote.model.StationModel;

import java.util.List;

/**
 * Station list rows shared by the station adapters. A GoogleNativeAdModel entry renders as an ad
 * row; every other entry is a StationModel row whose taps go to the subclass.
 */
public abstract class BaseStationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The two view-type values only need to differ from each other; RecyclerView reuses holders
     * only within the same type.
     */
    private static final int VIEW_TYPE_ADS = 11101;

    private static final int VIEW_TYPE_LIST_ITEM = 11102;

    /**
     * May be null, in which case the adapter shows no rows.
     */
    protected List<Object> mDataList;

    /**
     * The context argument is not stored.
     */
    BaseStationAdapter(Context context, List<Object> dataList) {
        mDataList = dataList;
    }

    /**
     * Shows the given list. The list is kept, not copied, so positions the fragments get back
     * index their own list.
     */
    public void setDataList(List<Object> dataList) {
        mDataList = dataList;
        // Rebinds every row, since the new list can differ at any position.
        notifyDataSetChanged();
    }

    /** A station row was tapped. */
    protected abstract void onRowClicked(View view, int position);

    private SearchedItemChildClickedListener mChildClickListener;

    /** The menu icon of a station row was tapped. */
    public interface SearchedItemChildClickedListener {
        void onSearchedItemChildClicked(View view, int position);
    }

    /** Station rows show the menu icon only once this listener is set. */
    public void setSearchedItemChildClickListener(SearchedItemChildClickedListener listener) {
        mChildClickListener = listener;
    }

    /** Whether the station's name is marked (bold). */
    protected boolean isMarked(StationModel model) {
        return false;
    }

    @Override
    public int getItemViewType(int position) {
        // Any entry that isn't an ad gets the station layout, whether or not it is a StationModel.
        return mDataList.get(position) instanceof GoogleNativeAdModel ? VIEW_TYPE_ADS : VIEW_TYPE_LIST_ITEM;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == VIEW_TYPE_ADS) {
            return new AdViewHolder(inflater.inflate(R.layout.custom_search_adview_container, parent, false));
        }
        return new StationViewHolder(inflater.inflate(R.layout.layout_station_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Skips ad rows. A station-layout row whose entry isn't a StationModel is also left
        // unfilled.
        if (!(holder instanceof StationViewHolder) || !(mDataList.get(position) instanceof StationModel)) {
            return;
        }
        StationViewHolder viewHolder = (StationViewHolder) holder;
        StationModel model = (StationModel) mDataList.get(position);
        viewHolder.stationName.setText(model.getStationName());
        // The typeface is set on every bind, not only when marked, so a recycled holder doesn't
        // carry bold over from another station.
        viewHolder.stationName.setTypeface(null, isMarked(model) ? Typeface.BOLD : Typeface.NORMAL);

        // "Genre, Country", leaving out whichever is empty.
        String genre = model.getStationGenre();
        String country = model.getStationCountryName();
        // For genre Jazz and country France this shows "Jazz, France". An empty genre shows only
        // the country, an empty country shows only the genre, and both empty show an empty line.
        if (TextUtils.isEmpty(genre)) {
            viewHolder.stationGenre.setText(country);
        } else if (TextUtils.isEmpty(country)) {
            viewHolder.stationGenre.setText(genre);
        } else {
            viewHolder.stationGenre.setText(genre + ", " + country);
        }

        // An empty URL gets the default drawable directly, so a recycled row never keeps the
        // previous station's image.
        if (TextUtils.isEmpty(model.getStationImage())) {
            viewHolder.stationImage.setImageResource(R.drawable.ic_flag_default);
        } else {
            ImageHelper.getInstance().displayImage(model.getStationImage(), R.drawable.ic_flag_default, viewHolder.stationImage);
        }
        // Visibility is decided on each bind, so a listener set later shows its icons only on rows
        // bound after that.
        viewHolder.menuIcon.setVisibility(mChildClickListener != null ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    private class StationViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView stationImage;
        private TextView stationName;
        private TextView stationGenre;
        private ImageView menuIcon;

        StationViewHolder(@NonNull View itemView) {
            super(itemView);
            stationImage = itemView.findViewById(R.id.id_station_image_iv);
            stationName = itemView.findViewById(R.id.id_station_name_tv);
            stationGenre = itemView.findViewById(R.id.id_station_genre_tv);
            menuIcon = itemView.findViewById(R.id.id_station_menu_iv);
            // One handler serves both views; onClick tells them apart by view identity.
            itemView.setOnClickListener(this);
            menuIcon.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // NO_POSITION while the row is being removed or before layout.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            // A menu tap with no listener set does nothing; the icon is hidden in that case
            // anyway.
            if (v == menuIcon) {
                if (mChildClickListener != null) {
                    mChildClickListener.onSearchedItemChildClicked(v, position);
                }
            } else {
                onRowClicked(v, position);
            }
        }
    }

    private static class AdViewHolder extends RecyclerView.ViewHolder {
        AdViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
