/*
 * Shows one row per ThumbnailItem and keeps a single selected index that only setSelected (or
 * updateFilterImageFooterView) changes. A tap does not move the highlight itself: it hands the
 * tapped position, a new Filter built from that item's name, and whether it differs from the
 * current selection to the listener, which is expected to call setSelected afterwards. Each
 * selection change rebinds every row so the old and new rows both redraw.
 */
package com.dortetec.controller.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dortetec.R;
import com.dortetec.controller.helper.filters.ThumbnailItem;
import com.zomato.photofilters.imageprocessors.Filter;

import java.util.List;

/**
 * The filter strip: each filter's preview and name, the selected one in bold black on a
 * highlighted background. The overlay copy (isOverlay) is only shown by the filter tutorial and
 * takes no taps.
 */
public class NewFilterListAdapter extends RecyclerView.Adapter<NewFilterListAdapter.FilterHolder> {

    private final List<ThumbnailItem> thumbnailItems;
    private final Context context;
    private final NewFilterListener listener;
    private final boolean isOverlay;
    /**
     * Starts at 0, so the first row is highlighted until setSelected is called; it is not checked
     * against the list size.
     */
    private int selectedPosition;

    public interface NewFilterListener {
        void onFilterSelected(int position, Filter filter, boolean isUpdate);
    }

    public NewFilterListAdapter(List<ThumbnailItem> thumbnailItems, Context context, NewFilterListener listener, boolean isOverlay) {
        this.thumbnailItems = thumbnailItems;
        this.context = context;
        this.listener = listener;
        this.isOverlay = isOverlay;
    }

    @Override
    public FilterHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.filter_adapter, parent, false);
        return new FilterHolder(v);
    }

    @Override
    public void onBindViewHolder(FilterHolder holder, int position) {
        ThumbnailItem item = thumbnailItems.get(position);
        holder.imageViewFilter.setImageBitmap(item.image);
        holder.textViewFilterTitle.setText(item.filterName);
        // Colour, typeface and background are set on both branches because holders are recycled; a
        // view that showed the selected row would otherwise keep its highlight when bound to
        // another row.
        boolean selected = position == selectedPosition;
        holder.textViewFilterTitle.setTextColor(context.getResources().getColor(selected ? R.color.color_black : R.color.color_text_gray));
        holder.textViewFilterTitle.setTypeface(selected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        if (selected)
            holder.background.setBackgroundResource(isOverlay ? R.drawable.filter_image_white_background : R.drawable.filter_image_background);
        else
            holder.background.setBackground(null);
        // In overlay mode the thumbnail gets no listener and is made non-clickable, so taps do
        // nothing.
        if (isOverlay) {
            holder.imageViewFilter.setOnClickListener(null);
            holder.imageViewFilter.setClickable(false);
        } else {
            holder.imageViewFilter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at tap time rather than captured at bind time, since
                    // rows can shift; NO_POSITION means the holder is no longer bound to a row.
                    int pos = holder.getAdapterPosition();
                    if (pos == RecyclerView.NO_POSITION)
                        return;
                    // The flag is false on a tap on the current row: with row 2 selected, tapping
                    // row 2 sends false and tapping row 5 sends true.
                    listener.onFilterSelected(pos, new Filter(thumbnailItems.get(pos).filterName), pos != selectedPosition);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return thumbnailItems.size();
    }

    /**
     * Marks position as the chosen filter and redraws the strip.
     */
    public void setSelected(int position) {
        selectedPosition = position;
        // Rebinds all rows, which is how the previous selection loses its highlight.
        notifyDataSetChanged();
    }

    /**
     * Same effect as setSelected.
     */
    public void updateFilterImageFooterView(int position) {
        setSelected(position);
    }

    static class FilterHolder extends RecyclerView.ViewHolder {
        final ImageView imageViewFilter;
        final TextView textViewFilterTitle;
        final View background;

        FilterHolder(View itemView) {
            super(itemView);
            imageViewFilter = itemView.findViewById(R.id.imageViewFilter);
            textViewFilterTitle = itemView.findViewById(R.id.textViewFilterTitle);
            background = itemView.findViewById(R.id.relativeLayoutbackground);
        }
    }
}
