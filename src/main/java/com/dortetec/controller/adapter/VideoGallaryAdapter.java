package com.dortetec.controller.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dortetec.Model.Videos;
import com.dortetec.R;
import com.dortetec.socialmedia.common.Video;
import com.dortetec.view.activity.VideoGallaryActivity;

import java.util.ArrayList;

/**
 * Grid of video thumbnails. Tapping one opens VideoTrimmerActivity for that video's path, through
 * the gallery screen.
 */
public class VideoGallaryAdapter extends
        RecyclerView.Adapter<VideoGallaryAdapter.ViewHolder> {

    Context context;
    public ArrayList<Video> al_video;
    Activity activity;

    /**
     * The list is untyped, so it must hold only Video items or getting the thumb or path fails
     * with a ClassCastException.
     */
    public VideoGallaryAdapter(Context context, ArrayList v, Activity activity) {
        al_video = v;
        this.context = context;
        this.activity = activity;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_videos, parent, false);
        return new ViewHolder(view);
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        Glide.with(context)
                .load("file://" + al_video.get(position).getThumb())
                .skipMemoryCache(false)
                .override(80, 80)
                .fitCenter()
                .placeholder(R.drawable.ic_placeholder)
                .into(holder.iv_video);

        holder.iv_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Started like a pick from the day list, so the trimmer also gets "user_from" and the
                // gallery keeps the path for a relaunch; the outcome comes back for request 100.
                Videos video = new Videos();
                video.setFullURL(al_video.get(position).getPath());
                ((VideoGallaryActivity) activity).startVideoTrimming(video);
            }
        });
    }

    // Return the size of your itemsList (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return al_video.size();
    }

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView iv_video;
        RelativeLayout rl_select;

        public ViewHolder(View itemView) {
            super(itemView);
            iv_video = (ImageView) itemView.findViewById(R.id.iv_video);
        }
    }
}
