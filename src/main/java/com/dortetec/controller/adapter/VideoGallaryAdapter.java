package com.dortetec.controller.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dortetec.R;
import com.dortetec.socialmedia.common.Video;
import com.dortetec.view.activity.VideoTrimmerActivity;

import java.util.ArrayList;

/**
 * Grid of video thumbnails. Tapping one opens VideoTrimmerActivity for that video's path.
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
        ViewHolder vh = new ViewHolder(view);
        return vh;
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
                // Started for a result, so the activity gets the outcome in onActivityResult with
                // request code 100. The path travels under the "path" extra.
                Intent intent = new Intent(activity, VideoTrimmerActivity.class);
                intent.putExtra("path", al_video.get(position).getPath());
                activity.startActivityForResult(intent, 100);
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
