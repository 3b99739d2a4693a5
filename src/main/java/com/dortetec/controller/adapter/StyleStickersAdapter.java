/*
 * Shows sticker bitmaps in a grid. On a tap it reports an analytics event and passes the sticker
 * to StickerListener. Each tap works out a category name from the tapped index and stores it in
 * the adapter-wide categoryName field before reporting.
 */
package com.dortetec.controller.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.copilot.core.Copilot;
import com.dortetec.R;
import com.dortetec.controller.model.Stickers;
import com.dortetec.customevents.TapStickerAnalyticsEvent;

import java.util.List;

public class StyleStickersAdapter extends RecyclerView.Adapter<StyleStickersAdapter.BorderViewHolder> {

        private List<Stickers> stickersArrayList;
        private Context context;
        private StickerListener listener;

private static final String TAG = "StyleStickersAdapter";
    private String categoryName;

public StyleStickersAdapter(List<Stickers> stickersArrayList, Context context, StickerListener listener) {

        this.stickersArrayList = stickersArrayList;
        this.context = context;
        this.listener = listener;
        }

@Override
public BorderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // infalte the item Layout
        View v = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.style_stricker_adapter_item, parent, false);
        return new BorderViewHolder(v);
        }

/**
 * method for filling the contents to the Views of the GirdView when it will be scrolled
 */
@Override
public void onBindViewHolder(BorderViewHolder holder, final int position) {
        setTypeFace(holder);
        final Stickers strickers = stickersArrayList.get(position);

        // getStickerImage supplies a ready Bitmap, so nothing is decoded here.
        holder.imageViewStricker.setImageBitmap(strickers.getStickerImage());

        holder.imageViewStricker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The category follows index ranges: 0 to 14 is Holiday_2021, 15 to 25 is Objects,
                // 26 to 31 is Person, and 32 and 33 are Words. For index 20 the first test fails
                // and position<26 holds, giving Objects. Above 33 no branch matches, and
                // categoryName keeps the value from the previous tap, or null if there was none.
                if(position<15)
                {
                    categoryName="Holiday_2021";
                } else if (position<26) {
                    categoryName="Objects";
                } else if (position<32) {
                    categoryName="Person";
                }
                else if (position<=33) {
                    categoryName="Words";
                }
                Log.d("hhh", "Name :-"+strickers.getName());
                Copilot.getInstance().Report.logEvent(new TapStickerAnalyticsEvent(categoryName, strickers.getName()));
                // The selected argument is always false here; the listener also receives the index
                // and the sticker.
                listener.onItemClick(position, false, strickers);
            }
        });

        }

private void setTypeFace(StyleStickersAdapter.BorderViewHolder holder) {
}

@Override
public int getItemCount() {
        return stickersArrayList.size();
        }


public class BorderViewHolder extends RecyclerView.ViewHolder {

    private ImageView imageViewStricker;

    public BorderViewHolder(View itemView) {
        super(itemView);
        imageViewStricker = itemView.findViewById(R.id.imageViewStricker);
    }
}

    public interface StickerListener
    {
        /**
         * Receives the tapped index in filterType, a selected flag and the sticker.
         */
        void onItemClick(int filterType, boolean selected, Stickers stickers);
    }
}
