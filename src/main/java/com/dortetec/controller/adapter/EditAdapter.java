/*
 * Shows edit options, each row with a title and an icon taken from an EditModel. Binding applies a
 * Roboto font to the title and attaches a click listener that reports the model and its row
 * position to EditListener.
 */
package com.dortetec.controller.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dortetec.R;
import com.dortetec.controller.model.EditModel;

import java.util.ArrayList;

public class EditAdapter extends RecyclerView.Adapter<EditAdapter.EditListHolder> {
    private ArrayList<EditModel> editModelsList;
    private EditListener listener;
    private Context context;

    public interface EditListener {
        void onItemClick(EditModel editItem, int position);
    }

    public EditAdapter(Context context, ArrayList<EditModel> editModelArrayList, EditListener listener) {
        this.context = context;
        this.editModelsList = editModelArrayList;
        this.listener = listener;
    }

    @Override
    public EditListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.edit_adapter, parent, false);
        return new EditListHolder(v);
    }

    @Override
    public void onBindViewHolder(EditListHolder holder, int position) {

        setTypeFace(holder);
        // position indexes editModelsList, so it stays within the size that getItemCount reports.
        final EditModel editModel = editModelsList.get(position);

        holder.textViewEditTitle.setText(editModel.getEditName());
        holder.imageViewEdit.setImageResource(editModel.getEditImage());

        // A new listener replaces the old one on every bind; the model and position it passes are
        // those captured at bind time, not read again on tap.
        holder.linearLayoutEditItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemClick(editModel, position);
            }
        });
    }

    private void setTypeFace(EditListHolder holder) {
        // The font is loaded from the app's assets on each bind; createFromAsset throws if the
        // asset path is not found.
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
        holder.textViewEditTitle.setTypeface(typeface);
    }

    @Override
    public int getItemCount() {
        return editModelsList.size();
    }

    public class EditListHolder extends RecyclerView.ViewHolder {
        private TextView textViewEditTitle;
        private LinearLayout linearLayoutEditItem;
        private ImageView imageViewFilter, imageViewEdit;

        /**
         * Views are looked up once per holder, so later binds of a recycled holder reuse them.
         */
        public EditListHolder(View itemView) {
            super(itemView);

            textViewEditTitle = itemView.findViewById(R.id.textViewEditTitle);
            linearLayoutEditItem = itemView.findViewById(R.id.linearLayoutEditItem);
            imageViewEdit = itemView.findViewById(R.id.imageViewEdit);
        }
    }
}
