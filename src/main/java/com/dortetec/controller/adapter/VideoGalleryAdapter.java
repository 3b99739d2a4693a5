/*
 * Shows a RecyclerView list of dated video groups, where each row has a formatted date and a
 * nested grid of that group's videos. Each bind creates a new VideoGridAdapter for the row and
 * stores it in a shared field, so setVideoClickEnable only reaches the adapter from the most
 * recent bind. A tap in any grid is checked against the file's size and then forwarded to the
 * VideoGalleryListener. After one video is forwarded, later taps are ignored until
 * setVideoClickEnable clears the isVideoClick flag.
 */
package com.dortetec.controller.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dortetec.Model.GalleryVideo;
import com.dortetec.Model.Videos;
import com.dortetec.R;
import com.dortetec.controller.customview.MyGridView;
import com.dortetec.controller.util.AppUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * Adapter over the gallery groups; the owner supplies the listener that receives the accepted
 * video.
 */
public class VideoGalleryAdapter extends RecyclerView.Adapter<VideoGalleryAdapter.PhotoGalleryViewHolder> {
    private Context mContext;
    private ArrayList<GalleryVideo> galleryPhotoArrayList;
    private ArrayList<Videos> finalPhotoList;
    private VideoGalleryAdapter.VideoGalleryListener photoGalleryListener;
    /**
     * Holds only the grid adapter created by the latest onBindViewHolder call and is replaced on
     * each bind.
     */
    private VideoGridAdapter videoGridAdapter;
    /**
     * One flag for the whole list, so a click accepted in any row blocks every row's grid.
     */
    private boolean isVideoClick = false;

    public VideoGalleryAdapter(Context context, ArrayList<GalleryVideo> arrayList,
                               VideoGalleryListener galleryPhotoListener) {
        mContext = context;
        galleryPhotoArrayList = arrayList;
        photoGalleryListener = galleryPhotoListener;
    }

    @NonNull
    @Override
    public VideoGalleryAdapter.PhotoGalleryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View galleryView = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_gallery_list_item, parent, false);
        return new PhotoGalleryViewHolder(galleryView);
    }

    @Override
    public void onBindViewHolder(@NonNull PhotoGalleryViewHolder holder, int position) {
        GalleryVideo galleryVideo = galleryPhotoArrayList.get(position);
        holder.textViewDate.setText((AppUtil.convertDateFormatToWeekDays(galleryVideo.getDate())));
        setTypeFace(holder);
        // Reassigned on each bind, so this field always refers to the videos of the row bound
        // last.
        finalPhotoList = galleryVideo.getVideos();
        videoGridAdapter = new VideoGridAdapter(mContext, finalPhotoList, new VideoGridAdapter.VideoGridListener() {
            @Override
            public void onVideoClick(Videos video) {
                // Integer division gives whole kilobytes: 1500 bytes gives 1 and 2048 gives 2. A
                // file that does not exist reports length 0, which gives 0.
                int videoSize = Integer.parseInt(String.valueOf(new File(video.getFullURL()).length() / 1024));
                // Files under 2048 bytes count as corrupt and only show a toast; the click flag
                // stays unchanged.
                if(videoSize != 0 && videoSize != 1){
                    // Once set, this flag stays true until setVideoClickEnable runs, so repeated
                    // taps forward nothing.
                    if (!isVideoClick) {
                        isVideoClick = true;
                        photoGalleryListener.onGalleryVideoClick(video);
                    }
                } else {
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.currupt_video), Toast.LENGTH_SHORT).show();
                }
            }
        });
        holder.photoGrid.setAdapter(videoGridAdapter);
    }

    /**
     * Must follow at least one bind, because videoGridAdapter is null until then. Also clears this
     * adapter's own flag so taps are accepted again.
     */
    public void setVideoClickEnable() {
        videoGridAdapter.setVideoClickEnable();
        isVideoClick = false;
    }

    private void setTypeFace(PhotoGalleryViewHolder holder) {
        // The font is loaded from assets again on every bind.
        Typeface muSan = Typeface.createFromAsset(mContext.getAssets(), "fonts/MuseoSans.otf");
        holder.textViewDate.setTypeface(muSan);
    }

    @Override
    public int getItemCount() {
        return galleryPhotoArrayList.size();
    }

    public interface VideoGalleryListener {
        void onGalleryVideoClick(Videos video);
    }

    /**
     * Holds the date label and the grid that each bind fills.
     */
    public class PhotoGalleryViewHolder extends RecyclerView.ViewHolder {
        private TextView textViewDate;
        private MyGridView photoGrid;

        public PhotoGalleryViewHolder(View itemView) {
            super(itemView);
            photoGrid = (MyGridView) itemView.findViewById(R.id.photoGrid);
            textViewDate = (TextView) itemView.findViewById(R.id.textViewDate);
        }
    }
}
