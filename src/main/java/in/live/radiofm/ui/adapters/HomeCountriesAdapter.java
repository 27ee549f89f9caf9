/*
 * Binds countries into RecyclerView rows, each showing a flag, a name and a station count in
 * parentheses, and lets the rows be narrowed by a case-insensitive name search. The Filter from
 * getFilter builds a subset of mDataList on the filter thread, and publishResults swaps it into
 * mFilteredList, which getItemCount, binding and clicks all read. setDataList replaces both lists
 * with fresh copies and drops any filter in effect. A click hands the CountryListData at the
 * clicked position to the registered listener.
 */
package in.live.radiofm.ui.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import in.live.radiofm.R;
import in.live.radiofm.remote.helper.ImageHelper;
import in.live.radiofm.remote.model.CountryListData;

import java.util.ArrayList;
import java.util.List;

/**
 * mFilteredList is what is displayed and clicked, and it may be a filtered subset. mDataList is
 * the full list that filtering searches.
 */
public class HomeCountriesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {

    /**
     * onCreateViewHolder inflates the ad container for VIEW_TYPE_ADS and the country row for any
     * other type, while getItemViewType returns VIEW_TYPE_LIST_ITEM for every position.
     */
    private static final int VIEW_TYPE_ADS = 11101;

    private static final int VIEW_TYPE_LIST_ITEM = 11102;

    private Context mContext;

    private List<CountryListData> mDataList;

    private List<CountryListData> mFilteredList;

    private ItemClickedListener mClickListener;

    private boolean isSearching;

    public interface ItemClickedListener {
        public void onItemClicked(Object modelObject);
    }

    public HomeCountriesAdapter(Context context, List<CountryListData> dataList, boolean isSearching) {
        this.mContext = context;
        mDataList = dataList;
        // Both fields refer to the caller's list until setDataList() or a non-empty filter
        // replaces mFilteredList.
        mFilteredList = mDataList;
        this.isSearching = isSearching;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        if (viewType == VIEW_TYPE_ADS) {
            View view = LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.custom_search_adview_container, parent, false);
            return new CountryAdViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.layout_home_country_list_item, parent, false);
            return new CountryViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        try {
            // An out-of-range position, or a holder that is not a CountryViewHolder, throws here.
            // The exception is only logged, and the row is left unbound.
            CountryListData data = mFilteredList.get(position);
            CountryViewHolder viewHolder = (CountryViewHolder) holder;
            if (data != null) {
                try {
                    // A null or empty URL shows the default flag without loading anything, and any
                    // exception while loading falls back to the same drawable.
                    if (TextUtils.isEmpty(data.getCountryFlagImage())) {
                        viewHolder.flagImage.setImageResource(R.drawable.ic_flag_default);
                    } else {
                        ImageHelper.getInstance().displayImage(data.getCountryFlagImage(), R.drawable.ic_flag_default, viewHolder.flagImage);
                    }
                } catch (Exception e) {
                    viewHolder.flagImage.setImageResource(R.drawable.ic_flag_default);
                }
                viewHolder.countryName.setText(data.getCountryName());
                // For example, a station count of 42 is shown as "(42)".
                String countStr = "(" + data.getCountryStationCount() + ")";
                viewHolder.stationCount.setText(countStr);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return mFilteredList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return VIEW_TYPE_LIST_ITEM;
    }

    /**
     * Copies the input into new ArrayLists, so later changes to the caller's list do not reach the
     * adapter, and the full list is shown again.
     */
    public void setDataList(List<CountryListData> newDataList) {
        mDataList = new ArrayList<>();
        mFilteredList = new ArrayList<>();
        mDataList.addAll(newDataList);
        mFilteredList.addAll(newDataList);
        notifyDataSetChanged();
    }

    @Override
    public Filter getFilter() {

        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSeq) {

                String charString = charSeq.toString();
                // Runs on the filter thread: the shown list changes only in publishResults.
                List<CountryListData> filteredList;
                // An empty query returns mDataList itself rather than a copy, so the full list is
                // shown.
                if (charString.isEmpty()) {
                    filteredList = mDataList;
                } else {
                    // The query and each name are lowercased with the default locale and matched
                    // anywhere in the name, so "dia" matches "India".
                    String query = charString.toLowerCase();
                    List<CountryListData> tempFilteredList = new ArrayList<>();
                    for (int i = 0; i < mDataList.size(); i++) {
                        CountryListData data = mDataList.get(i);
                        if (data.getCountryName().toLowerCase().contains(query)) {
                            tempFilteredList.add(data);
                        }
                    }
                    filteredList = tempFilteredList;
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = filteredList;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Runs on the main thread: the shown list is replaced by reference, and
                // notifyDataSetChanged redraws all rows.
                mFilteredList = (ArrayList<CountryListData>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Passing null is allowed; clicks are then ignored.
     */
    public void setClickListener(ItemClickedListener itemClickedListener) {
        mClickListener = itemClickedListener;
    }

    private class CountryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView flagImage;
        private TextView countryName;
        private TextView stationCount;

        public CountryViewHolder(@NonNull View itemView) {
            super(itemView);
            flagImage = itemView.findViewById(R.id.id_country_flag_iv);
            countryName = itemView.findViewById(R.id.id_country_name_tv);
            stationCount = itemView.findViewById(R.id.id_country_station_count_tv);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            // NO_POSITION while the item is being removed or before layout. Reading the list at
            // that index would throw.
            if (getAdapterPosition() == RecyclerView.NO_POSITION)
                return;
            if (mClickListener != null) {
                // Reads from mFilteredList so the click maps to the item at its position in the
                // currently filtered list.
                mClickListener.onItemClicked(mFilteredList.get(getAdapterPosition()));
            }
        }
    }

    /**
     * Holder for the ad layout; it only looks up the container view.
     */
    private class CountryAdViewHolder extends RecyclerView.ViewHolder {

        FrameLayout adContainer;

        public CountryAdViewHolder(@NonNull View itemView) {
            super(itemView);
            adContainer = itemView.findViewById(R.id.search_ad_view_container);
        }
    }

}
