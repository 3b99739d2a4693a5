/*
 * Lists border frames as thumbnail tiles with a name, keeps one of them marked as selected and
 * tells the owner which frame was tapped. onBindViewHolder decodes each frame's drawable and
 * styles the tile by its index and by the Borders selected flag. A shared AdapterClickListener
 * type reads the index back from the image's tag, reports an analytics event and then calls
 * BorderListener. The owner calls updateBordersImageFooterView to move the selection, which
 * changes the flags in the shared list and rebinds every row.
 */
package com.dortetec.controller.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.copilot.core.Copilot;
import com.dortetec.R;
import com.dortetec.controller.model.Borders;
import com.dortetec.controller.util.AppUtil;
import com.dortetec.customevents.TapFrameAnalyticsEvent;

import java.util.ArrayList;

public class StyleBorderAdapter extends RecyclerView.Adapter<StyleBorderAdapter.BorderViewHolder> {

        private ArrayList<Borders> borderArrayList;
        private Context context;
        private BorderListener listener;
private String TAG = StyleBorderAdapter.class.getSimpleName();
public StyleBorderAdapter(ArrayList<Borders> borderArrayList, Context context, BorderListener listener)
        {
        this.borderArrayList = borderArrayList;
        this.context = context;
        this.listener = listener;
        }

@Override
public BorderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

    // infalte the item Layout
    View v = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.style_border_list_item, parent, false);
    return new BorderViewHolder(v);
}

/**
 * method for filling the contents to the Views of the GirdView when it will be scrolled
 */
@Override
public void onBindViewHolder(BorderViewHolder holder, final int position) {
    setTypeFace(holder);
    final Borders border = borderArrayList.get(position);

    try
    {
        // getBorderDrawable is used as a drawable resource id. Any exception in this block is only
        // logged, and the title and selection styling below still run.
        Bitmap bm = BitmapFactory.decodeResource(context.getResources(),
                border.getBorderDrawable());
        // Index 0 is the no-border entry: it gets a plain background colour, shows the
        // imageViewFilterNone overlay and clears the image, so the decoded bitmap is not shown.
        if(position == 0)
        {
            holder.imageViewFilter.setBackgroundColor(context.getResources().getColor(R.color.border_background));
            holder.imageViewFilterNone.setVisibility(View.VISIBLE);
            holder.imageViewFilter.setImageDrawable(null);
        }
        else if(position == 6 || position == 7 || position == 8)
        {
            // Entries at indices 6, 7 and 8 pass their bitmap through AppUtil.rotateBitmap before
            // it is displayed; every other index shows the bitmap as decoded.
            bm = AppUtil.rotateBitmap(bm,8);
            holder.imageViewFilter.setBackground(null);
            holder.imageViewFilter.setImageBitmap(bm);
            holder.imageViewFilterNone.setVisibility(View.GONE);
        }
        else
        {
            // Each non-zero branch resets the background and hides the overlay, because a recycled
            // holder may still carry the index-0 styling.
            holder.imageViewFilter.setBackground(null);
            holder.imageViewFilter.setImageBitmap(bm);
            holder.imageViewFilterNone.setVisibility(View.GONE);
        }

    }
    catch (Exception e)
    {
        Log.e("StyleBorderAdapter_exp",""+e);
    }

    holder.textViewFilterTitle.setText(border.getBorderName());
    //Set Font
    Typeface customFont = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
    Typeface customFontBold = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Bold.ttf");
    holder.textViewFilterTitle.setTypeface(customFont);

    // Selected tiles get black text and the filter_image_background frame, and other tiles get
    // gray text and the white background. Both branches set both values, so recycled rows keep no
    // stale look.
    if(border.isSelected()) {
        holder.textViewFilterTitle.setTextColor(context.getResources().getColor(R.color.color_black));
        holder.borderLinearlayout.setBackground(context.getResources().getDrawable(R.drawable.filter_image_background));
    }
    else {
        holder.textViewFilterTitle.setTextColor(context.getResources().getColor(R.color.color_text_gray));
        holder.borderLinearlayout.setBackground(context.getResources().getDrawable(R.drawable.filter_image_white_background));
    }

    // The tag stores the bound index so the shared click listener can look up the entry when the
    // tap happens.
    holder.imageViewFilter.setTag(position);
    holder.imageViewFilter.setOnClickListener(new AdapterClickListener());
}

private void setTypeFace(BorderViewHolder holder) {
    Typeface customFont = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
    holder.textViewFilterTitle.setTypeface(customFont);
}

@Override
public int getItemCount() {
    return borderArrayList.size();
}


public class BorderViewHolder extends RecyclerView.ViewHolder {

    private TextView textViewFilterTitle;
    private LinearLayout linearLayoutFilterItem;
    private ImageView imageViewFilter, imageViewEdit,imageViewFilterNone;
    private LinearLayout borderLinearlayout;
    private View viewDisplay, viewFilter;

    public BorderViewHolder(View itemView) {
        super(itemView);

        textViewFilterTitle = itemView.findViewById(R.id.textViewFilterTitle);
        linearLayoutFilterItem = itemView.findViewById(R.id.linearLayoutFilterItem);
        borderLinearlayout = itemView.findViewById(R.id.borderLinearlayout);
        imageViewFilter = itemView.findViewById(R.id.imageViewFilter);
        imageViewFilterNone = itemView.findViewById(R.id.imageViewFilterNone);
    }
}

    public interface BorderListener
{
    /**
     * The tapped index arrives in filterType, together with its Borders entry.
     */
    void onItemClick(int filterType, Borders borders);
}

    /**
 * marks the frame at the given position as selected
 *
 */

public void updateBordersImageFooterView(int position) {
    int pos = 0;
    for (Borders borders : borderArrayList) {
        if (position == pos)
            borders.setSelected(true);
        else
            borders.setSelected(false);

        pos++;
    }
    notifyDataSetChanged();
}

private class AdapterClickListener implements View.OnClickListener {
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.imageViewFilter) {


                int position = (int) view.getTag();
                if(borderArrayList .size()>= position) {
                    Log.d("hhh", "Frame Event :-"+borderArrayList.get(position).getEventName()+" : "+borderArrayList.get(position).getCategoryName());

                    // The entry's event and category names are reported as a
                    // TapFrameAnalyticsEvent before the owner is told about the tap.
                    Copilot.getInstance().Report.logEvent(new TapFrameAnalyticsEvent(borderArrayList.get(position).getEventName(), borderArrayList.get(position).getCategoryName()));

                    listener.onItemClick(position, borderArrayList.get(position));
                }
        }
    }
}
}
