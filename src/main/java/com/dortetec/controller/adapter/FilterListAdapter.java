/*
 * Lists image filters as a preview bitmap with a name, highlighting the one whose model is marked
 * selected. Taps on the preview image report the position and its Filters model to FilterListener.
 * updateFilterImageFooterView moves the selection by rewriting the selected flag on every model in
 * the shared list and then rebinding all rows, so bind only has to read the flag.
 */
package com.dortetec.controller.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dortetec.R;
import com.dortetec.controller.model.Filters;

import java.util.ArrayList;

public class FilterListAdapter extends RecyclerView.Adapter<FilterListAdapter.FiltersViewHolder> {
    /**
     * The empty list is replaced by the constructor's argument, which is kept by reference.
     */
    private ArrayList<Filters> filterArrayList = new ArrayList<>();
    private FilterListener listener;
    private Context context;

    public interface FilterListener {
        void onItemClick(int position, Filters filterItem);
    }

    public FilterListAdapter(ArrayList<Filters> filterArrayList, Context context, FilterListener listener) {
        this.filterArrayList = filterArrayList;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public FilterListAdapter.FiltersViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.filter_adapter, parent, false);
        return new FilterListAdapter.FiltersViewHolder(v);
    }

    @Override
    public void onBindViewHolder(FilterListAdapter.FiltersViewHolder holder, int position) {

        // The bold font set here is overridden a few lines below by the selection branch, which
        // decides the final typeface.
        setTypeFace(holder);
        final Filters filter = filterArrayList.get(position);

        holder.imageViewFilter.setImageBitmap(filterArrayList.get(position).getFilterImagePreview());

        holder.textViewFilterTitle.setText(filterArrayList.get(position).getFilterName());

        // Both fonts are loaded from assets on every bind; which one is applied depends on the
        // selected flag.
        Typeface typefaceRegular = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
        Typeface typefaceBold = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Bold.ttf");

        // Every branch sets color, background and font, so a recycled holder never keeps the look
        // of a previously bound row.
        if (filter.isSelected()) {
            holder.textViewFilterTitle.setTextColor(context.getResources().getColor(R.color.color_black));
            holder.relativeLayoutbackground.setBackgroundResource(R.drawable.filter_image_background);
            holder.textViewFilterTitle.setTypeface(typefaceBold);
        } else {
            holder.textViewFilterTitle.setTextColor(context.getResources().getColor(R.color.color_text_gray));
            holder.relativeLayoutbackground.setBackgroundResource(R.color.color_transparent);
            holder.textViewFilterTitle.setTypeface(typefaceRegular);
        }
        // Only the preview image carries the tag and listener, so taps elsewhere in the row report
        // nothing.
        holder.imageViewFilter.setTag(position);
        holder.imageViewFilter.setOnClickListener(new FilterListAdapter.AdapterClickListener());
    }

    @Override
    public int getItemCount() {
        return filterArrayList.size();
    }

    private void setTypeFace(FilterListAdapter.FiltersViewHolder holder) {
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Bold.ttf");
        holder.textViewFilterTitle.setTypeface(typeface);
    }

    public class FiltersViewHolder extends RecyclerView.ViewHolder {
        private TextView textViewFilterTitle;
        private LinearLayout linearLayoutFilterItem;
        private RelativeLayout relativeLayoutbackground;
        private ImageView imageViewEdit;
        private ImageView imageViewFilter;
        private View viewDisplay, viewFilter;

        public FiltersViewHolder(View itemView) {
            super(itemView);

            textViewFilterTitle = itemView.findViewById(R.id.textViewFilterTitle);
            linearLayoutFilterItem = itemView.findViewById(R.id.linearLayoutFilterItem);
            imageViewFilter = itemView.findViewById(R.id.imageViewFilter);
            relativeLayoutbackground = itemView.findViewById(R.id.relativeLayoutbackground);
        }
    }

    /**
     * Example: with five filters and globalPosition 3, only the fourth is selected and the rest
     * are cleared; -1 or any index past the end leaves none selected. notifyDataSetChanged then
     * redraws all rows.
     */
    public void updateFilterImageFooterView(int globalPosition) {
        int position = 0;
        for (Filters filter : filterArrayList) {
            if (globalPosition == position) {

                filter.setSelected(true);
            } else {
                filter.setSelected(false);
            }
            position++;
        }
        notifyDataSetChanged();
    }

    private class AdapterClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                // Only the preview image's id is handled; its tag holds the position written
                // during bind.
                case R.id.imageViewFilter:
                    int position = (Integer) view.getTag();
                    listener.onItemClick((Integer) view.getTag(), filterArrayList.get(position));
                    break;
            }
        }
    }
}
