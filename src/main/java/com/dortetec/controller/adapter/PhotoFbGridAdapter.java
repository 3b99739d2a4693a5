/*
 * Backs a photo grid of social-media Photo items: each full-size image is loaded with Glide behind
 * a placeholder and spinner, and each photo carries a selected flag. Behaviour depends on static
 * state in PhotoGalleryActivity. When getIsSelectClick() is true, a tap forwards the photo's URL
 * and file name as a single pick. Otherwise a tap toggles selection, capped by the gallery's
 * selection count and the "CollageClickStatus" preference, then reports the photo to
 * onMultiPhotoClick and plays a bounce animation. The time of the last limit toast is also kept in
 * PhotoGalleryActivity's static fields, so toast throttling is shared by every adapter instance.
 */
package com.dortetec.controller.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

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

public class PhotoFbGridAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Held by reference; the selected flags written during binding and taps change the caller's
     * Photo objects.
     */
    private ArrayList<Photo> finalfbPhotoList ;
    /**
     * Re-read from preferences on every unselected tap, so a mode change takes effect without
     * rebuilding the adapter.
     */
    private String clickStatus;
    private PhotoGridAdapter.PhotoGridListener photoGridListener;

    public PhotoFbGridAdapter(Context context, ArrayList<Photo> finalfbPhotoList,
                              PhotoGridAdapter.PhotoGridListener photoGridListener){
        this.mContext=context;
        this.finalfbPhotoList =finalfbPhotoList;
        this.photoGridListener = photoGridListener;
    }

    @Override
    public int getCount() {
        // The list must be non-null; an empty list gives an empty grid.
        return finalfbPhotoList.size();
    }

    @Override
    public Object getItem(int position) {
        return finalfbPhotoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so ids are not stable if the list is reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final Photo phonePhoto = finalfbPhotoList.get(position);
        View v = convertView;
        // A layout is inflated only when no recycled view is offered; a recycled view keeps its
        // children, which are looked up again below.
        if (convertView == null) {
            v = new View(mContext);
            v = inflater.inflate(R.layout.photo_grid_item, null);
        }
            final View viewSelected;
            final ImageView imageViewSelected;
            final ImageView imageViewPhoto;
            final FrameLayout imageFrame;
            final ProgressBar progressBarLoader;
            imageViewPhoto = (ImageView) v.findViewById(R.id.imageViewPhoto);
            viewSelected = (View) v.findViewById(R.id.viewSelected);
            imageViewSelected = (ImageView) v.findViewById(R.id.imageViewSelected);
            imageFrame = (FrameLayout) v.findViewById(R.id.imageFrame);
            progressBarLoader = v.findViewById(R.id.progressBarLoader);
            // Glide keeps its request in the view's tag, so the photo tag of a recycled view goes
            // first.
            imageViewPhoto.setTag(null);
            // A photo with no full URL gets a static image and no spinner; otherwise the spinner
            // stays visible until Glide reports the image ready.
            if (phonePhoto.getFullURL() != null) {
                progressBarLoader.setVisibility(View.VISIBLE);
                Glide.with(mContext).load(phonePhoto.getFullURL())
                        .listener(new RequestListener<String, GlideDrawable>() {
                                      @Override
                                      public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                                          // Returning false lets Glide handle the failure itself;
                                          // the spinner is hidden only on success.
                                          return false;
                                      }

                                      @Override
                                      public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                          progressBarLoader.setVisibility(View.GONE);
                                          // Returning false lets Glide put the loaded drawable
                                          // into the ImageView as usual.
                                          return false;
                                      }
                                  }
                        ).placeholder(R.drawable.ic_social_media_placeholder).centerCrop().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(imageViewPhoto);
            } else {
                imageViewPhoto.setImageResource(R.drawable.ph_photo);
                progressBarLoader.setVisibility(View.GONE);
            }
                // Set after into(), so the photo replaces the tag Glide used for its request.
                imageViewPhoto.setTag(finalfbPhotoList.get(position));
                // In single-pick mode, every row that binds hides its overlay and clears its
                // selected flag, so selections left from multi-select vanish as rows are redrawn.
                if (PhotoGalleryActivity.getIsSelectClick()) {
                    viewSelected.setVisibility(View.GONE);
                    imageViewSelected.setVisibility(View.GONE);
                    finalfbPhotoList.get(position).setSelected(false);
                } else if (finalfbPhotoList.get(position).isSelected()) {
                    viewSelected.setVisibility(View.VISIBLE);
                    imageViewSelected.setVisibility(View.VISIBLE);
                    finalfbPhotoList.get(position).setSelected(true);
                } else {
                    viewSelected.setVisibility(View.GONE);
                    imageViewSelected.setVisibility(View.GONE);
                    finalfbPhotoList.get(position).setSelected(false);
                }
                imageViewPhoto.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View current) {
                        // Single-pick mode skips toggling, limits and animation and passes only
                        // the URL and file name.
                        if (PhotoGalleryActivity.getIsSelectClick()) {
                            photoGridListener.onPhotoClick(phonePhoto.getFullURL(),phonePhoto.getFileName());
                        } else {

                            // Deselecting is always allowed, whatever the current count or mode.
                            if (finalfbPhotoList.get(position).isSelected()) {
                                viewSelected.setVisibility(View.GONE);
                                imageViewSelected.setVisibility(View.GONE);
                                finalfbPhotoList.get(position).setSelected(false);

                            } else {
                                clickStatus = SharePreference.getdata(mContext, "CollageClickStatus");
                                // In "Normal" mode, a count from 0 to 9 selects the photo; at
                                // exactly 10 the throttled limit toast shows instead; at 11 or
                                // more nothing happens.
                                if (clickStatus.equals("Normal") && PhotoGalleryActivity.isPhotoSelected < 10) {
                                    viewSelected.setVisibility(View.VISIBLE);
                                    imageViewSelected.setVisibility(View.VISIBLE);
                                    finalfbPhotoList.get(position).setSelected(true);
                                } else if (clickStatus.equals("Normal") && PhotoGalleryActivity.isPhotoSelected < 11) {
                                    checkTimeAndShowToast();
                                }
                                // In "CollageClick" mode the cap is 4: counts 0 to 3 select, and
                                // exactly 4 shows the cannot-select toast.
                                if (clickStatus.equals("CollageClick") && PhotoGalleryActivity.isPhotoSelected < 4) {
                                    viewSelected.setVisibility(View.VISIBLE);
                                    imageViewSelected.setVisibility(View.VISIBLE);
                                    finalfbPhotoList.get(position).setSelected(true);
                                } else if (clickStatus.equals("CollageClick") && PhotoGalleryActivity.isPhotoSelected < 5) {
                                    Toast.makeText(mContext, mContext.getString(R.string.str_cannot_select_image), Toast.LENGTH_SHORT).show();
                                }

                            }


                            // Called after every toggle attempt, including refused ones, with the
                            // photo's current flag, so the listener sees the final state.
                            photoGridListener.onMultiPhotoClick(finalfbPhotoList.get(position));

                            animateOnClick(imageFrame);

                        }
                    }
                });

        return v;
    }

    private void animateOnClick(FrameLayout imageFrame){
        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.bounce);

        // Overrides whatever duration the bounce resource declares, making it five seconds.
        animation.setDuration(5000);

        // This custom Interpolator is used to control the
        // rate of change in the animation.
        MyBounceInterpolator interpolator = new MyBounceInterpolator(0.05, 21.5);

        animation.setInterpolator(interpolator);

        imageFrame.startAnimation(animation);
    }

    // Shows the ten-image limit toast at most once every five seconds
    private void checkTimeAndShowToast() {
        Date currentTime = Calendar.getInstance().getTime();
        if (PhotoGalleryActivity.mPreviousTime!=null) {
            long diff = currentTime.getTime() - PhotoGalleryActivity.mPreviousTime.getTime();
            if (diff != 0) {
                // toSeconds truncates, so the toast repeats only once at least 6,000 ms have
                // passed: 5,900 ms gives 5, which is not greater than 5, while 6,000 ms gives 6.
                long seconds = TimeUnit.MILLISECONDS.toSeconds(diff);
                if (seconds > 5) {
                    showToast();
                }
            }else{
                showToast();
            }
        }else{
            showToast();
        }
    }

    private void showToast() {
        // The toast and its time are stored in PhotoGalleryActivity's static fields so the next
        // checkTimeAndShowToast call, from any adapter, measures from this display.
        PhotoGalleryActivity.mToastMaxTen = Toast.makeText(mContext, mContext.getString(R.string.str_can_select_ten_image), Toast.LENGTH_SHORT);
        PhotoGalleryActivity.mToastMaxTen.show();
        PhotoGalleryActivity.mPreviousTime = Calendar.getInstance().getTime();
    }

    /**
     * Two callbacks: onMultiPhotoClick receives a photo whose selection was toggled, and
     * onPhotoClick receives the URL and file name of a single pick.
     */
    public interface PhotoGridListener {
        void onMultiPhotoClick(Photo photo);

        void onPhotoClick(String fullUrl, String fileName);
    }
}
