/*
 * A grid adapter that shows a thumbnail for each video and reports taps to a VideoGridListener.
 * getView reuses the recycled view when there is one. It then rebinds the thumbnail, tag and click
 * listener for that position. Taps reach the listener only while isVideoClick is false. The field
 * starts false, and setVideoClickEnable sets it back to false.
 */
package com.dortetec.controller.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dortetec.Model.Videos;
import com.dortetec.R;
import com.dortetec.controller.helper.MultiClickPreventer;

import java.util.ArrayList;

public class VideoGridAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<Videos> phoneVideoArrayList;
    private VideoGridListener photoGridListener;
    private String clickStatus;
    /**
     * Gates onClick dispatch; a boxed Boolean that is auto-unboxed in the click check.
     */
    private Boolean isVideoClick = false;

    public VideoGridAdapter(Context context, ArrayList<Videos> videos, VideoGridListener videoClickListener) {
        mContext = context;
        phoneVideoArrayList = videos;
        photoGridListener = videoClickListener;
    }

    /**
     * Called by the gallery adapter after it handles a click, so this grid forwards taps again.
     */
    public void setVideoClickEnable() {
        isVideoClick = false;
    }

    @Override
    public int getCount() {
        return phoneVideoArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return phoneVideoArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so ids change when the list order changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View gridItem = convertView;
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final Videos videos = phoneVideoArrayList.get(position);
        // A view is inflated only when there is no convertView. Its thumbnail, tag and click
        // listener are bound to this position every time, including for a recycled view.
        if (convertView == null) {
            gridItem = new View(mContext);
            // Inflates without a parent, so the grid sets the item's layout parameters.
            gridItem = inflater.inflate(R.layout.video_grid_item, null);
        }
            ImageView imageViewPhoto = (ImageView) gridItem.findViewById(R.id.imageViewPhoto);
            // Glide keeps its request in the view's tag, so the video tag of a recycled view goes
            // first.
            imageViewPhoto.setTag(null);
            // With no thumbnail URL, the image view shows the layout's image.
            if (videos.getThumbURL() != null)
                Glide.with(mContext).load(videos.getThumbURL()).placeholder(R.drawable.ic_placeholder).fitCenter().into(imageViewPhoto);
            else
                imageViewPhoto.setImageResource(R.drawable.ph_photo);
            // The tag holds the Videos object for this position.
            imageViewPhoto.setTag(phoneVideoArrayList.get(position));
            MultiClickPreventer.avoidDoubleClicks(imageViewPhoto.getRootView());
            // Each bind creates a new listener, so a recycled view never keeps a stale position.
            imageViewPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Runs before the gate check, so every tap goes through MultiClickPreventer
                    // even when it is ignored.
                    MultiClickPreventer.avoidDoubleClicks(v);
                    if (!isVideoClick) {
                        // Uses the final position captured when this view was bound.
                        photoGridListener.onVideoClick(phoneVideoArrayList.get(position));
                    }
                }
            });
        return gridItem;
    }

    public interface VideoGridListener {
        void onVideoClick(Videos video);
    }

    /**
     * Dispatches by view id; only imageViewPhoto is handled, and the position is read from the
     * view's tag.
     */
    private class AdapterClickListener implements View.OnClickListener {

        AdapterClickListener() {

        }

        public void onClick(View view) {
            switch (view.getId()) {

                case R.id.imageViewPhoto:
                    final int position = (int) view.getTag();
                    MultiClickPreventer.avoidDoubleClicks(view);
                    photoGridListener.onVideoClick(phoneVideoArrayList.get(position));


            }
        }
    }
}
