/*
 * RecyclerView adapter for a photo grid. Each Photo is loaded with Glide, from its full URL with a
 * spinner until the load ends, or else from its local URI. Taps depend on PhotoGalleryActivity's
 * static select-click flag. When it is set, a tap passes the photo's URL or URI and its file name
 * to onPhotoClick. When it is not set, a tap toggles selection up to a cap set by the stored
 * "CollageClickStatus" mode, reports to onMultiPhotoClick, and plays a bounce animation. The
 * adapter reads and writes PhotoGalleryActivity's static count, toast and timestamp fields, and
 * binding also rewrites each Photo's selected flag.
 */
package com.dortetec.controller.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.dortetec.R;
import com.dortetec.controller.animation.MyBounceInterpolator;
import com.dortetec.controller.helper.SharePreference;
import com.dortetec.socialmedia.common.Photo;
import com.dortetec.view.activity.PhotoGalleryActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class AlbumPhotosAdapter extends RecyclerView.Adapter<AlbumPhotosAdapter.ItemViewHolder> {
    Context mContext;
    ArrayList<Photo> albumPhotoArrayList;
    PhotoAlbumGridListener photoAlbumGridListener;
    private String clickStatus;

    public AlbumPhotosAdapter(Context mContext, ArrayList<Photo> albumPhotoArrayList, PhotoAlbumGridListener photoAlbumGridListener) {
        this.mContext = mContext;
        this.albumPhotoArrayList = albumPhotoArrayList;
        this.photoAlbumGridListener = photoAlbumGridListener;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.photo_grid_item, parent, false);
        return new ItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, final int position) {

        // Declared final so the click listener below can capture the photo bound at this position.
        final Photo phonePhoto = albumPhotoArrayList.get(position);
        // The remote URL wins when both sources are set. The URI is used only when the URL is
        // null.
        if (phonePhoto.getFullURL() != null) {
            holder.progressBarLoader.setVisibility(View.VISIBLE);

            Glide.with(mContext)
                    .load(phonePhoto.getFullURL())
                    .listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            holder.progressBarLoader.setVisibility(View.GONE);
                            // Returning false from either callback lets Glide carry on with its
                            // default handling after the spinner is hidden.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            holder.progressBarLoader.setVisibility(View.GONE);
                            return false;
                        }
                    })
                    .placeholder(R.drawable.ic_social_media_placeholder)
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(holder.imageViewPhoto);
        } else if (phonePhoto.getPhotoUri() != null) {
            // Local images hide the spinner at once, since no progress callback is attached to
            // them.
            holder.progressBarLoader.setVisibility(View.GONE);
            // Local images are decoded at 200x200, and a thumbnail at 0.2 of that size is shown
            // while the full one loads.
            Glide.with(mContext).load(phonePhoto.getPhotoUri())
                    .placeholder(R.drawable.ic_placeholder)
                    .fitCenter()
                    .override(200, 200)
                    .thumbnail(0.2f)
                    .into(holder.imageViewPhoto);
        }

        // While select-click mode is on, every rebind clears the photo's selected flag, so items
        // scrolled back into view come back unselected.
        if (PhotoGalleryActivity.getIsSelectClick()) {
            holder.viewSelected.setVisibility(View.GONE);
            holder.imageViewSelected.setVisibility(View.GONE);
            albumPhotoArrayList.get(position).setSelected(false);
        } else {
            if (albumPhotoArrayList.get(position).isSelected()) {
                holder.viewSelected.setVisibility(View.VISIBLE);
                holder.imageViewSelected.setVisibility(View.VISIBLE);
                albumPhotoArrayList.get(position).setSelected(true);
            } else {
                holder.viewSelected.setVisibility(View.GONE);
                holder.imageViewSelected.setVisibility(View.GONE);
                albumPhotoArrayList.get(position).setSelected(false);
            }
        }

        holder.imageViewPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The flag is read again at tap time, so a mode change after binding still takes
                // effect.
                if (PhotoGalleryActivity.getIsSelectClick()) {
                    if (phonePhoto.getFullURL() != null) {
                        photoAlbumGridListener.onPhotoClick(phonePhoto.getFullURL(), phonePhoto.getFileName());
                    } else if (phonePhoto.getPhotoUri() != null) {
                        photoAlbumGridListener.onPhotoClick(phonePhoto.getPhotoUri(), phonePhoto.getFileName());
                    }
                } else {

                    // Deselecting is always allowed; the caps apply only to new selections.
                    if (albumPhotoArrayList.get(position).isSelected()) {
                        holder.viewSelected.setVisibility(View.GONE);
                        holder.imageViewSelected.setVisibility(View.GONE);
                        albumPhotoArrayList.get(position).setSelected(false);
                    } else {
                        clickStatus = SharePreference.getdata(mContext, "CollageClickStatus");

                        // In "Normal" mode a count of 0 to 9 selects the photo, a count of exactly
                        // 10 shows a throttled toast, and 11 or more does nothing. The adapter
                        // never changes isPhotoSelected itself.
                        if (clickStatus.equals("Normal") && PhotoGalleryActivity.isPhotoSelected < 10) {
                            holder.viewSelected.setVisibility(View.VISIBLE);
                            holder.imageViewSelected.setVisibility(View.VISIBLE);
                            albumPhotoArrayList.get(position).setSelected(true);
                        } else if (clickStatus.equals("Normal") && PhotoGalleryActivity.isPhotoSelected < 11) {
                            checkTimeAndShowToast(PhotoGalleryActivity.mPreviousTime, clickStatus);
                        }

                        // In "CollageClick" mode the same pattern applies with a cap of 4: counts
                        // 0 to 3 select, and exactly 4 gives the toast.
                        if (clickStatus.equals("CollageClick") && PhotoGalleryActivity.isPhotoSelected < 4) {
                            holder.viewSelected.setVisibility(View.VISIBLE);
                            holder.imageViewSelected.setVisibility(View.VISIBLE);
                            albumPhotoArrayList.get(position).setSelected(true);
                        } else if (clickStatus.equals("CollageClick") && PhotoGalleryActivity.isPhotoSelected < 5) {
                            checkTimeAndShowToast(PhotoGalleryActivity.mPreviousClickTimeCollage, clickStatus);
                        }


                    }
                    // This runs on every tap outside select-click mode, including deselects and
                    // refused selections. The photo's isSelected value tells the listener which
                    // one happened.
                    photoAlbumGridListener.onMultiPhotoClick(albumPhotoArrayList.get(position));
                    animateOnClick(holder.imageFrame);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return albumPhotoArrayList.size();
    }

    /**
     * Caches the child views of photo_grid_item so binding does not look them up again.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView imageViewPhoto, imageViewSelected;
        View viewSelected;
        FrameLayout imageFrame;
        ProgressBar progressBarLoader;

        public ItemViewHolder(View itemView) {
            super(itemView);
            imageViewPhoto = (ImageView) itemView.findViewById(R.id.imageViewPhoto);
            viewSelected = (View) itemView.findViewById(R.id.viewSelected);
            imageViewSelected = (ImageView) itemView.findViewById(R.id.imageViewSelected);
            imageFrame = (FrameLayout) itemView.findViewById(R.id.imageFrame);
            progressBarLoader = (ProgressBar) itemView.findViewById(R.id.progressBarLoader);
        }
    }

    /**
     * Callbacks to the host: onPhotoClick for a single-photo pick, onMultiPhotoClick for a
     * selection toggle.
     */
    public interface PhotoAlbumGridListener {
        void onPhotoClick(String url, String imageName);

        void onMultiPhotoClick(Photo photo);
    }

    // perform scaling animation on image click
    // this method has bounce animation
    private void animateOnClick(FrameLayout imageView) {

        // The 5000 ms duration replaces whatever duration the bounce resource declares.
        final Animation myAnim = AnimationUtils.loadAnimation(mContext, R.anim.bounce);
        myAnim.setDuration(5000);
        MyBounceInterpolator interpolator = new MyBounceInterpolator(0.05, 21.5);
        myAnim.setInterpolator(interpolator);
        imageView.startAnimation(myAnim);
    }

    /**
     * Shows the toast when there is no earlier time, when the gap is exactly 0 ms, or when more
     * than 5 whole seconds have passed. For example, a gap of 5999 ms truncates to 5 s and is
     * suppressed, while 6000 ms gives 6 s and shows it.
     */
    private void checkTimeAndShowToast(Date mlastClickTime, String status) {
        Date today = Calendar.getInstance().getTime();
        if (mlastClickTime != null) {
            long diff = today.getTime() - mlastClickTime.getTime();
            if (diff != 0) {
                long differenceInSeconds = TimeUnit.MILLISECONDS.toSeconds(diff);

                if (differenceInSeconds > 5) {
                    showToast(status);
                }
            } else {
                showToast(status);
            }

        } else {
            showToast(status);
        }
    }

    /**
     * Any status other than "Normal" takes the collage branch.
     */
    private void showToast(String status) {
        if (status.equals("Normal")) {
            PhotoGalleryActivity.mToastMaxTen = Toast.makeText(mContext, mContext.getString(R.string.str_can_select_ten_image), Toast.LENGTH_SHORT);
            PhotoGalleryActivity.mToastMaxTen.show();

            // Recording the time here makes the next check measure from this toast, which
            // throttles repeats.
            PhotoGalleryActivity.mPreviousTime = Calendar.getInstance().getTime();
        } else {
            PhotoGalleryActivity.mToastCollage = Toast.makeText(mContext, mContext.getString(R.string.str_cannot_select_image), Toast.LENGTH_SHORT);
            PhotoGalleryActivity.mToastCollage.show();
            PhotoGalleryActivity.mPreviousClickTimeCollage = Calendar.getInstance().getTime();
        }
    }
}
