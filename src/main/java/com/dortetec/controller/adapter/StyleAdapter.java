/*
 * Shows a list of StyleModel entries, each as an image with a title, and passes taps back to the
 * owner through StyleListener. onCreateViewHolder inflates the style_adapter row, and
 * StyleListHolder looks up its three views once. onBindViewHolder then fills those views from the
 * model at that index and wires the row's click. The field holds the same ArrayList the caller
 * passed in, so the caller must notify the adapter after changing that list.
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
import com.dortetec.controller.model.StyleModel;

import java.util.ArrayList;

public class StyleAdapter extends RecyclerView.Adapter<StyleAdapter.StyleListHolder> {

    private Context context;
    private StyleListener listener;
    private ArrayList<StyleModel> styleModelArrayList;

    public StyleAdapter(Context context, ArrayList<StyleModel> styleArrayList, StyleListener listener) {

        this.context = context;
        this.styleModelArrayList = styleArrayList;
        this.listener = listener;
    }

    @Override
    public StyleListHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // infalte the item Layout
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.style_adapter, parent, false);
        return new StyleListHolder(v);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(StyleListHolder holder, final int position) {
        // The Roboto-Regular asset font is loaded and applied on every bind, not once per holder.
        setTypeFace(holder);
        final StyleModel styleModel = styleModelArrayList.get(position);
        holder.textViewStyleTitle.setText(styleModel.getStyleName());
        // getStyleImage must return a drawable resource id, because the value goes to
        // setImageResource.
        holder.imageViewStyle.setImageResource(styleModel.getStyleImage());

        holder.linearLayoutStyleItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The model and position are captured when the row is bound, so the listener gets
                // the values from that bind.
                listener.onItemClick(styleModel, position);
            }
        });
    }

    private void setTypeFace(StyleListHolder holder) {
        Typeface customFont = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
        holder.textViewStyleTitle.setTypeface(customFont);
    }

    @Override
    public int getItemCount() {
        return styleModelArrayList.size();
    }


    public class StyleListHolder extends RecyclerView.ViewHolder {

        private TextView textViewStyleTitle;
        private LinearLayout linearLayoutStyleItem;
        private ImageView imageViewStyle;

        public StyleListHolder(View itemView) {
            super(itemView);

            textViewStyleTitle = itemView.findViewById(R.id.textViewStyleTitle);
            linearLayoutStyleItem = itemView.findViewById(R.id.linearLayoutStyleItem);
            imageViewStyle = itemView.findViewById(R.id.imageViewStyle);
        }
    }

    /**
     * The owner implements this callback to learn which style was tapped and at which list index.
     */
    public interface StyleListener
    {
        void onItemClick(StyleModel styleModel, int position);
    }
}
