/*
 * RecyclerView adapter for a row of color swatches. Each item image is tinted with its model's
 * color code. The selected swatch gets a highlight background at 30dp; the others have no
 * background at 33dp. A tap only reports the position and model through ColorStyleListener and
 * does not change the selection. The host changes the selection by calling
 * updateColorStyleView(position), which marks exactly that index and rebinds every item.
 */
package com.dortetec.controller.adapter;

import android.content.Context;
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

public class ColorStyleAdapter extends RecyclerView.Adapter<ColorStyleAdapter.ColorStyleViewHolder> {

    private int globalPosition;
    private ArrayList<ColorsModel> colorsModelArrayList;
    private Context context;
    private ColorStyleListener listener;

    public ColorStyleAdapter(ArrayList<ColorsModel> colorsModelArrayList, Context context, ColorStyleListener listener) {
        this.colorsModelArrayList = colorsModelArrayList;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public ColorStyleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.color_style_adapter, parent, false);
        return new ColorStyleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ColorStyleViewHolder holder, int position) {

        setTypeFace(holder);

        ColorsModel colorsModel = (ColorsModel) colorsModelArrayList.get(position);
        holder.colorsImageView.setImageResource(colorsModel.getColorselectedImageId());
        // The color int tints the drawable, so one image resource can serve every color.
        holder.colorsImageView.setColorFilter(colorsModel.getColorCode());

        // The layout params are replaced on each bind in both branches, so a recycled holder never
        // keeps the size from its previous item.
        if (colorsModel.isSelected()) {
            holder.outerLinearlayout.setBackground(context.getDrawable(R.drawable.doodle_color_click_background));
            holder.colorsImageView.setLayoutParams(new LinearLayout.LayoutParams((int) AppUtil.convertDpToPixel(30, context), (int) AppUtil.convertDpToPixel(30, context)));
        } else {
            holder.outerLinearlayout.setBackground(null);
            holder.colorsImageView.setLayoutParams(new LinearLayout.LayoutParams((int) AppUtil.convertDpToPixel(33, context), (int) AppUtil.convertDpToPixel(33, context)));
        }

        // The tag carries the bound position to the shared click listener. It stays correct
        // because selection changes rebind every item.
        holder.colorsImageView.setTag(position);
        // A new listener object is created on every bind.
        holder.colorsImageView.setOnClickListener(new AdapterClickListener());
    }

    @Override
    public int getItemCount() {
        return colorsModelArrayList.size();
    }

    public class ColorStyleViewHolder extends RecyclerView.ViewHolder {

        private ImageView colorsImageView;
        private LinearLayout outerLinearlayout;

        public ColorStyleViewHolder(View itemView) {
            super(itemView);
            colorsImageView = (ImageView) itemView.findViewById(R.id.colorsImageView);
            outerLinearlayout = (LinearLayout) itemView.findViewById(R.id.outerLinearlayout);
        }
    }

    public interface ColorStyleListener {

        void onColorsItemClick(int position, ColorsModel colorsModel);
    }

    private class AdapterClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.colorsImageView) {
                // The tag holds a boxed Integer set in onBindViewHolder, and the cast unboxes it.
                int index = (int) v.getTag();
                listener.onColorsItemClick(index, colorsModelArrayList.get(index));
            }

        }
    }

    /**
     * Exactly one model ends up selected when position is in range. A position outside the list,
     * such as -1, clears every selection.
     */
    public void updateColorStyleView(int position) {

        int i = 0;
        for (ColorsModel colorsModel : colorsModelArrayList) {

            if (position == i) {
                colorsModel.setSelected(true);
            } else {
                colorsModel.setSelected(false);
            }
            i++;
        }
        // A full refresh is used because both the previously selected item and the new one must be
        // redrawn.
        notifyDataSetChanged();
    }

    private void setTypeFace(ColorStyleViewHolder holder) {


    }

}
