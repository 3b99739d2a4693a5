/*
 * Shows PrintPreview bitmaps in a RecyclerView and keeps a selection flag on each model, drawing a
 * border view for each selected item. Tapping an image toggles its flag. Only a new selection is
 * reported to MultiPrintListener.onImageClick; a deselection just hides the border.
 * updateMultiPrintView makes exactly the given position selected and rebinds every row.
 * getCroppedImageList returns the same list the adapter reads and changes.
 */
package com.dortetec.controller.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.dortetec.R;
import com.dortetec.controller.model.PrintPreview;

import java.util.ArrayList;

public class MultiPrintAdapter extends RecyclerView.Adapter<MultiPrintAdapter.MultiPrintViewHolder> {

    private Context mContext;
    /**
     * The list passed in is used directly, so selection changes made here show up in the caller's
     * list.
     */
    private ArrayList<PrintPreview> selectedImageArrayList;
    private MultiPrintListener multiPrintListener;

    public MultiPrintAdapter(Context mContext, ArrayList<PrintPreview> selectedImageArrayList, MultiPrintListener multiPrintListener) {
        this.mContext = mContext;
        this.selectedImageArrayList = selectedImageArrayList;
        this.multiPrintListener = multiPrintListener;
    }

    @NonNull
    @Override
    public MultiPrintViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        //Inflate item layout and create ViewHolder

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.multiprint_layout_item, parent, false);
        return new MultiPrintAdapter.MultiPrintViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MultiPrintViewHolder holder, int position) {

        PrintPreview multiPrintModule = selectedImageArrayList.get(position);

        // A single item fills the whole width, several items wrap their content
        if (selectedImageArrayList.size() == 1) {
            ConstraintLayout.LayoutParams constraintLayoutParams = new ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.MATCH_PARENT,
                    ConstraintLayout.LayoutParams.MATCH_PARENT
            );
            holder.constraintLayout.setLayoutParams(constraintLayoutParams);
        } else {
            ConstraintLayout.LayoutParams constraintLayoutParams = new ConstraintLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.WRAP_CONTENT,
                    ConstraintLayout.LayoutParams.MATCH_PARENT
            );
            holder.constraintLayout.setLayoutParams(constraintLayoutParams);
        }

        holder.touchImageView.setImageBitmap(multiPrintModule.getImagebitmap());
        // The model is stored as the view's tag, so code holding only the view can find its
        // PrintPreview.
        holder.touchImageView.setTag(multiPrintModule);

        // The border is redrawn from the model's flag on each bind, so a recycled holder never
        // keeps another item's border.
        if (multiPrintModule.isSelected()) {
            holder.view_frame_border_view.setVisibility(View.VISIBLE);
        } else {
            holder.view_frame_border_view.setVisibility(View.GONE);
        }

        // The flag lives on the model rather than the holder, so a toggle survives scrolling.
        // Position is the value captured when the row was bound.
        holder.touchImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (multiPrintModule.isSelected()) {
                    multiPrintModule.setSelected(false);
                    holder.view_frame_border_view.setVisibility(View.GONE);
                } else {
                    multiPrintModule.setSelected(true);
                    holder.view_frame_border_view.setVisibility(View.VISIBLE);
                    multiPrintListener.onImageClick(position, multiPrintModule);
                }
            }

        });
    }

    @Override
    public int getItemCount() {
        return selectedImageArrayList.size();
    }

    /**
     * Changes margins only when the view's params are MarginLayoutParams; otherwise it does
     * nothing. requestLayout makes the new margins take effect.
     */
    public static void setMargins(View view, int left, int top, int right, int bottom) {
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            p.setMargins(left, top, right, bottom);
            view.requestLayout();
        }
    }

    /**
     * Returns the adapter's own list, including the current selection flags.
     */
    public ArrayList<PrintPreview> getCroppedImageList() {
        return selectedImageArrayList;
    }

    //Interface that view click call back
    public interface MultiPrintListener {
        void onImageClick(int position, PrintPreview printPreview);

        void onImageDeselect();
    }

    public class MultiPrintViewHolder extends RecyclerView.ViewHolder {

        ImageView touchImageView;
        View view_frame_border_view;
        ConstraintLayout constraintLayout;

        public MultiPrintViewHolder(@NonNull View itemView) {
            super(itemView);

            touchImageView = itemView.findViewById(R.id.touchImageView);
            view_frame_border_view = itemView.findViewById(R.id.view_frame_border_view);
            constraintLayout = itemView.findViewById(R.id.constraintLayout);

        }
    }

    /*
     * Code to update the selected image view
     *
     * */

    public void updateMultiPrintView(int selectedPosition) {
        // Example: with four items and selectedPosition 2, only index 2 ends up selected; a
        // position outside 0..3 leaves every item deselected. notifyDataSetChanged then rebinds
        // every row so the borders match.
        int position = 0;
        for (PrintPreview multiPrintModule : selectedImageArrayList) {
            if (selectedPosition == position) {
                multiPrintModule.setSelected(true);
            } else {
                multiPrintModule.setSelected(false);
            }
            position++;
        }
        notifyDataSetChanged();
    }
}
