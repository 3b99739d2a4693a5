/*
 * Lists font samples, one row per TextStyleModel, and tells the owner which font was tapped
 * together with its loaded Typeface. Binding loads each row's font from the fonts/textfont assets
 * folder and highlights the row whose model is selected. The click listener reads the row index
 * from the text view's tag and the Typeface from the holder. The owner calls updateTextStyleView
 * to move the single selection, which rewrites the flags in the shared list and rebinds all rows.
 */
package com.dortetec.controller.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dortetec.R;
import com.dortetec.controller.model.TextStyleModel;

import java.util.ArrayList;

public class TextStyleAdapter extends RecyclerView.Adapter<TextStyleAdapter.TextStyleViewHolder> {

    public int globalPosition;
    private ArrayList<TextStyleModel> textStyleModelsList;
    private Context context;
    private TextStyleListener listener;
    /*calling constructor of TextStyleAdapter with the text style list and passing the context*/
    public TextStyleAdapter(ArrayList<TextStyleModel> textStyleModelsList, Context context, TextStyleListener listener) {
        this.textStyleModelsList = textStyleModelsList;
        this.context = context;
        this.listener = listener;
    }

    @NonNull
    @Override
    public TextStyleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
//intializing and inflating text_style_adapter on each row
        View view =
                LayoutInflater.from(parent.getContext()).inflate(R.layout.text_style_adapter, parent, false);
        return new TextStyleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TextStyleViewHolder holder, int position) {
        setTypeFace(holder);
//getting the model at this position
        TextStyleModel model = textStyleModelsList.get(position);

        // getFontString is a file name under fonts/textfont/ in the app assets. createFromAsset
        // runs on every bind, so each row's sample shows in its own font.
        Typeface customFont = Typeface.createFromAsset(context.getAssets(), "fonts/textfont/"+model.getFontString());
        holder.fontsTextView.setTypeface(customFont);


        // Both branches set the background, so a recycled row loses any earlier highlight.
        if (model.isSelected()){
            holder.fontsLinearLayout.setBackground(context.getResources().getDrawable(R.drawable.text_white_background));
        } else {
            holder.fontsLinearLayout.setBackground(null);
        }

        holder.fontsTextView.setTag(position);

        // The listener keeps the holder, so at tap time it reads the typeface this holder was last
        // bound with, which matches the index in the tag.
        holder.fontsTextView.setOnClickListener(new AdapterClickListener(holder));
    }

    private class AdapterClickListener implements View.OnClickListener {
        TextStyleViewHolder holder;
        private AdapterClickListener(TextStyleViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.fontsTextView) {

                    int position = (int) view.getTag();
                    // The Typeface passed on is the one already applied to the text view, so the
                    // owner does not need to load the font again.
                    listener.onTextItemClick(position,holder.fontsTextView.getTypeface() , textStyleModelsList.get(position));
            }
        }
    }

    private void setTypeFace(TextStyleViewHolder holder) {
    }

    /*returning the size of the list of text style models*/
    @Override
    public int getItemCount() {
        return textStyleModelsList.size();
    }
    /*Custom viewHolder class*/
    public class TextStyleViewHolder extends RecyclerView.ViewHolder {
        private TextView fontsTextView;
        private LinearLayout fontsLinearLayout;

        public TextStyleViewHolder(@NonNull View itemView) {
            super(itemView);
//mapping/binding the view object when view is initialized
            fontsTextView = (TextView) itemView.findViewById(R.id.fontsTextView);
            fontsLinearLayout = itemView.findViewById(R.id.fontsLinearLayout);
        }
    }

    public interface TextStyleListener {
        void onTextItemClick(int position, Typeface typeface, TextStyleModel textStyleModel);
    }

    /**
     * Sets selected only on the model at index position and clears every other one. In a
     * three-item list, position 1 leaves the flags false, true, false. A position outside the list
     * clears them all. notifyDataSetChanged then rebinds every row to show the change.
     */
    public void updateTextStyleView(int position) {
        int pos = 0;
        for (TextStyleModel textStyleModel : textStyleModelsList) {
            if (position == pos)
                textStyleModel.setSelected(true);
            else
                textStyleModel.setSelected(false);

            pos++;
        }
        notifyDataSetChanged();
    }

}
