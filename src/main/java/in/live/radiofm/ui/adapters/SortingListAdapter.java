/*
 * Shows the sort options as radio buttons and keeps at most one ticked. The selection lives both
 * in mSelectedPosition and in each SortingModel's selected flag, and select rewrites every flag so
 * the two agree, then rebinds. A tap selects the row first and then tells the listener its index.
 * Setting a new list applies the stored index to it.
 */
package in.live.radiofm.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import in.live.radiofm.R;
import in.live.radiofm.media.models.SortingModel;

import java.util.List;

/**
 * Sort options as radio rows. The option at the current sort index is ticked; tapping a row
 * ticks it instead and reports its index.
 */
public class SortingListAdapter extends RecyclerView.Adapter<SortingListAdapter.SortViewHolder> {

    /**
     * Starts as the caller's current sort type, so that type must be an index into the option
     * list; a value outside the list leaves no option ticked.
     */
    private int mSelectedPosition;

    private List<SortingModel> mDataList;

    private ItemClickedListener mClickListener;

    public interface ItemClickedListener {
        void onItemClicked(int position);
    }

    /**
     * The constructor ticks nothing; the flags stay as the models hold them until setDataList or a
     * tap calls select.
     */
    public SortingListAdapter(Context context, int currentSortType, List<SortingModel> dataList) {
        mSelectedPosition = currentSortType;
        mDataList = dataList;
    }

    public void setClickListener(ItemClickedListener listener) {
        mClickListener = listener;
    }

    public void setDataList(List<SortingModel> dataList) {
        mDataList = dataList;
        // Rewrites the new models' flags from the stored index, which also clears ticks they
        // carried from earlier.
        select(mSelectedPosition);
    }

    /** Ticks the option at position and only that one. */
    private void select(int position) {
        mSelectedPosition = position;
        // Needs a non-null list. For three options and position 1, the flags become false, true,
        // false.
        for (int i = 0; i < mDataList.size(); i++) {
            mDataList.get(i).setSelected(i == position);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public SortViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SortViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_sorting_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull SortViewHolder holder, int position) {
        SortingModel model = mDataList.get(position);
        holder.option.setText(model.getName());
        holder.option.setChecked(model.isSelected());
    }

    @Override
    public int getItemCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    class SortViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private RadioButton option;

        SortViewHolder(@NonNull View itemView) {
            super(itemView);
            option = itemView.findViewById(R.id.id_sort_option_rb);
            // A tapped radio button checks itself before this runs. The rebind in select then sets
            // every row from the flags, which unticks the old row.
            option.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            // Selects before notifying, so the tick is already in place when the listener runs.
            select(position);
            if (mClickListener != null) {
                mClickListener.onItemClicked(position);
            }
        }
    }
}
