/*
 * Shows bitmaps taken from a video as a strip of thumbnails, marks one as selected and hands the
 * selected bitmap to Framelistner. The constructor opens the video at selectedUri with MediaPlayer
 * to read its size, which later decides the thumbnail dimensions. A tap only stores the index and
 * rebinds all rows. The callback fires when the selected row is rebound.
 */
package com.dortetec.controller.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.dortetec.R;

import java.io.IOException;
import java.util.ArrayList;

public class VideoFrameAdapter extends RecyclerView.Adapter<VideoFrameAdapter.MyViewHolder> {

    private LayoutInflater inflater;
    private ArrayList<Bitmap> frameList;
    private Framelistner memberListListener;
    private Context context;
    private Uri selectedUri;
    /**
     * Starts at 0, so the first frame is selected and reported as soon as it is bound.
     */
    private int selectedPosition;
    private int width,height;

    public VideoFrameAdapter(Context ctx, ArrayList<Bitmap> frameList, Uri selectedUri, Framelistner memberListener) {
        inflater = LayoutInflater.from(ctx);
        this.frameList = frameList;
        memberListListener = memberListener;
        context = ctx;
        this.selectedUri=selectedUri;
        getHeightWidthOfVideo();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = inflater.inflate(R.layout.frame_adapter, viewGroup, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder myViewHolder,  final int position) {

        // For a landscape video, one that is wider than it is tall, thumbnails get fixed sizes of
        // 50sdp by 40sdp; otherwise the layout's own sizes stand. width and height do not change
        // after construction, so all rows of one adapter agree.
        if(width>height){
            LinearLayout.LayoutParams params =  new LinearLayout.LayoutParams(context.getResources().getDimensionPixelOffset(R.dimen._50sdp),
                    context.getResources().getDimensionPixelOffset(R.dimen._40sdp));
            myViewHolder.iv.setLayoutParams(params);
        }

        myViewHolder.iv.setImageBitmap(frameList.get(position));

        if (selectedPosition == position) {
            myViewHolder.linearLayoutFrame.setBackground( context.getResources().getDrawable(R.drawable.border));
            myViewHolder.linearLayoutFrame.setPadding(5,5,5,5);
            // onFrameClick is called on every bind of the selected row, including binds caused by
            // scrolling, not only after a tap. A null bitmap at that index is skipped.
            if (frameList.get(position) != null) {
                memberListListener.onFrameClick(frameList.get(selectedPosition));
            }
        } else {
            myViewHolder.linearLayoutFrame.setBackground(null);
            myViewHolder.linearLayoutFrame.setPadding(0,5,0,5);
        }

        myViewHolder.iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rebinding all rows clears the border on the old selection and, through the bind
                // above, reports the new one.
                selectedPosition = position;
                notifyDataSetChanged();
            }
        });

    }

    @Override
    public int getItemCount() {
        return frameList.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder{
        ImageView iv;
        LinearLayout llImage,linearLayoutFrame;
        public MyViewHolder(View itemView) {
            super(itemView);
            iv = (ImageView) itemView.findViewById(R.id.iv_frame);
            llImage = (LinearLayout) itemView.findViewById(R.id.ll_image);
            linearLayoutFrame = (LinearLayout) itemView.findViewById(R.id.linearLayoutFrame);

        }
    }

    public interface Framelistner{
        void onFrameClick(Bitmap bitmap);
    }

    /**
     * Reads the video size through MediaPlayer and then releases it. An IOException from
     * setDataSource or prepare is only printed, and the size is read anyway.
     */
    private void getHeightWidthOfVideo(){
        MediaPlayer mp = new MediaPlayer();
        try {
            mp.setDataSource(String.valueOf(selectedUri));
            mp.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        }

         width = mp.getVideoWidth();
         height = mp.getVideoHeight();
         mp.release();
    }
}
