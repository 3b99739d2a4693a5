/*
 * Renders a list of color swatches and tracks which one is selected. Binding tints each swatch
 * image with the model's color code. For the selected model it also puts a background drawable
 * tinted the same color behind the swatch. Taps go through AdapterClickListener, which reads the
 * row position from the view tag and hands it, with the model, to DoodleColorListener. The
 * selected flag lives on the ColorsModel objects of the list passed in, so
 * updateDoodleColorStyleView changes those shared objects and then redraws every row.
 */
package com.dortetec.controller.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.dortetec.R;
import com.dortetec.controller.model.ColorsModel;
import com.dortetec.controller.util.AppUtil;

import java.util.ArrayList;

public class DoodleColorAdapter extends RecyclerView.Adapter<DoodleColorAdapter.ColorStyleViewHolder> {
    /**
     * Held by reference, not copied; bind reads the selected flag that updateDoodleColorStyleView
     * writes on these same objects.
     */
    private ArrayList<ColorsModel> colorsModelArrayList;
    private DoodleColorListener listener;
    private Context context;
    private int globalPosition;

    public interface DoodleColorListener {
        void onDoodleColorItemClick(int position, ColorsModel colorItem);
    }

    public DoodleColorAdapter(ArrayList<ColorsModel> colorsModelArrayList, Context context, DoodleColorListener listener) {
        this.colorsModelArrayList = colorsModelArrayList;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public ColorStyleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.doodle_color_adapter, parent, false);
        return new ColorStyleViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ColorStyleViewHolder holder, int position) {
        setTypeFace(holder);

        final ColorsModel colorsModel = colorsModelArrayList.get(position);

        holder.colorsImageView.setImageResource(colorsModel.getColorselectedImageId());
        // ImageView.setColorFilter(int) applies the color in SRC_ATOP mode, so the swatch resource
        // keeps its shape and takes the model's color.
        holder.colorsImageView.setColorFilter(colorsModel.getColorCode());

        if (colorsModel.isSelected()) {
            Drawable unwrappedDrawable = context.getDrawable(R.drawable.doodle_color_click_background);

            // A color code of -1 gets the fixed color #F0F0F0 for its ring instead of its own
            // code. SRC_IN keeps only the drawable's shape and fills it with the chosen color.
            if (colorsModel.getColorCode() == -1) {
                unwrappedDrawable.setColorFilter(Color.parseColor("#F0F0F0"), PorterDuff.Mode.SRC_IN);
            } else {
                unwrappedDrawable.setColorFilter(colorsModel.getColorCode(), PorterDuff.Mode.SRC_IN);
            }
            holder.doodleLinearlayout.setBackground(unwrappedDrawable);
            holder.colorsImageView.setLayoutParams(new LinearLayout.LayoutParams((int) AppUtil.convertDpToPixel(30, context), (int) AppUtil.convertDpToPixel(30, context)));
        } else {
            // Cleared explicitly because a recycled holder may still carry the selected background
            // from an earlier row.
            holder.doodleLinearlayout.setBackground(null);
            holder.colorsImageView.setLayoutParams(new LinearLayout.LayoutParams((int) AppUtil.convertDpToPixel(30, context), (int) AppUtil.convertDpToPixel(30, context)));
        }
        // AdapterClickListener unboxes this tag on tap, so it is set on every bind to match the
        // row the holder now shows.
        holder.doodleLinearlayout.setTag(position);
        holder.doodleLinearlayout.setOnClickListener(new AdapterClickListener());
    }

    private void setTypeFace(ColorStyleViewHolder holder) {
    }

    @Override
    public int getItemCount() {
        return colorsModelArrayList.size();
    }

    public class ColorStyleViewHolder extends RecyclerView.ViewHolder {
        private ImageView colorsImageView;
        private LinearLayout doodleLinearlayout;
        private View doodleView;
        private View doodleDisplayView;

        public ColorStyleViewHolder(View itemView) {
            super(itemView);
            colorsImageView = itemView.findViewById(R.id.colorsImageView);
            doodleLinearlayout = itemView.findViewById(R.id.doodleLinearlayout);
        }
    }

    private class AdapterClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.doodleLinearlayout:
                    int colorposition = (Integer) view.getTag();
                    listener.onDoodleColorItemClick((Integer) view.getTag(), colorsModelArrayList.get(colorposition));
                    break;
            }
        }
    }

    /**
     * Marks only the item at globalPosition as selected. With four items and 2, items 0, 1 and 3
     * become false and item 2 true; a value outside 0 to size-1 clears them all.
     * notifyDataSetChanged then rebinds every row.
     */
    public void updateDoodleColorStyleView(int globalPosition) {
        int position = 0;
        for (ColorsModel colorsModel : colorsModelArrayList) {
            if (globalPosition == position) {
                colorsModel.setSelected(true);
            } else {
                colorsModel.setSelected(false);
            }
            position++;
        }
        notifyDataSetChanged();
    }
}
