/*
 * A generic one-text-row list for the home screen. Subclasses choose each item's text through
 * getLabel and receive taps through onTagClicked. The click listener is set once per holder in
 * onCreateViewHolder and reads the holder's adapter position at tap time, so a recycled holder
 * reports the item it shows now. The list is held by reference, and a null list shows no rows.
 */
package in.live.radiofm.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import in.live.radiofm.R;

import java.util.List;

/**
 * One-line rows of the home genre and language lists; a tap hands over position and item.
 */
public abstract class HomeTagAdapter<T> extends RecyclerView.Adapter<HomeTagAdapter.TagViewHolder> {

    protected List<T> mDataList;

    HomeTagAdapter(Context context, List<T> dataList) {
        mDataList = dataList;
    }

    public void setDataList(List<T> dataList) {
        mDataList = dataList;
        notifyDataSetChanged();
    }

    /** The text a row shows. */
    protected abstract String getLabel(T item);

    protected abstract void onTagClicked(View view, int position, T item);

    @NonNull
    @Override
    public TagViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The holder is final so the listener can read its position when tapped, rather than the
        // position it had when created.
        final TagViewHolder holder = new TagViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_home_tag_item, parent, false));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                // NO_POSITION comes while the row is being removed or before layout, and such taps
                // are dropped.
                if (position != RecyclerView.NO_POSITION) {
                    onTagClicked(v, position, mDataList.get(position));
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull TagViewHolder holder, int position) {
        holder.name.setText(getLabel(mDataList.get(position)));
    }

    @Override
    public int getItemCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    static class TagViewHolder extends RecyclerView.ViewHolder {
        private TextView name;

        TagViewHolder(@NonNull View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.id_tag_name_tv);
        }
    }
}
