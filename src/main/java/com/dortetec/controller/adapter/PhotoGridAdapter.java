/*
 * Supplies the cells of a grid of Photo objects, each showing a thumbnail loaded through Glide
 * from the media store and a selection overlay. Behaviour depends on the static
 * PhotoGalleryActivity.getIsSelectClick() flag. When it is true, binding clears each photo's
 * selected flag, and a tap, limited to one per second, reports the photo's URI and album through
 * onPhotoClick. When it is false, a tap toggles the photo's selection within caps read from the
 * "CollageClickStatus" preference and PhotoGalleryActivity.isPhotoSelected, then reports through
 * onMultiPhotoClick and plays a bounce. Selection lives on the Photo objects, and toast timing
 * lives in statics shared with PhotoGalleryActivity.
 */
package com.dortetec.controller.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.dortetec.R;
import com.dortetec.controller.animation.MyBounceInterpolator;
import com.dortetec.controller.helper.SharePreference;
import com.dortetec.socialmedia.common.Photo;
import com.dortetec.view.activity.PhotoGalleryActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class PhotoGridAdapter extends BaseAdapter {


    private Context mContext;

    private ArrayList<Photo> phonePhotoArrayList;
    private PhotoGridListener photoGridListener;

    /**
     * Elapsed-realtime timestamp of the last single-pick tap that was accepted; it is kept per
     * adapter instance.
     */
    private long mLastClickTime = 0;

    /**
     * Holds the mode last read from preferences on a tap; only "Normal" and "CollageClick" lead to
     * a selection.
     */
    private String clickStatus;

    public PhotoGridAdapter(Context mContext, ArrayList<Photo> phonePhotoArrayList, PhotoGridListener photoGridListener) {

        this.mContext = mContext;
        this.phonePhotoArrayList = phonePhotoArrayList;
        this.photoGridListener = photoGridListener;

    }

    public interface PhotoGridListener {

        void onPhotoClick(String photoUri, String photoAlbumName);

        void onMultiPhotoClick(Photo photo);
    }


    @Override
    public int getCount() {
        return phonePhotoArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return phonePhotoArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position doubles as the id, so ids shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        int layoutResource = R.layout.photo_grid_item;
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        final Photo phonePhoto = phonePhotoArrayList.get(position);

        View rowView = convertView;
        // A view is inflated only when there is no convertView. Its image, selection marks and
        // click listener are bound to this position every time, including for a recycled view.
        if (rowView == null) {
            rowView = new View(mContext);

            // get layout from photo_grid_item.xml
            rowView = inflater.inflate(layoutResource, null);
        }


            final ImageView imageViewPhoto = (ImageView) rowView.findViewById(R.id.imageViewPhoto);
            final View viewSelected = rowView.findViewById(R.id.viewSelected);
            final ImageView imageViewSelected = (ImageView) rowView.findViewById(R.id.imageViewSelected);
            final FrameLayout imageFrame = (FrameLayout) rowView.findViewById(R.id.imageFrame);

            imageViewPhoto.setImageResource(R.drawable.ic_placeholder);
            // The tag records which Photo this view is bound to, so the asynchronous load below
            // can tell whether a recycled view has since been rebound.
            imageViewPhoto.setTag(phonePhotoArrayList.get(position));

            if (phonePhoto.getPhotoUri() != null) {

                // Loads the image scaled to fit within 500 by 500, re-encodes it as JPEG at
                // quality 80 into bytes, and decodes those bytes back into a Bitmap in the
                // callback.
                Glide.with(mContext)
                        .loadFromMediaStore(Uri.parse(phonePhoto.getPhotoUri()))
                        .asBitmap()
                        .toBytes(Bitmap.CompressFormat.JPEG, 80)
                        .placeholder(R.drawable.ic_placeholder)
                        .fitCenter()
                        .override(500, 500)
                        .into(new SimpleTarget<byte[]>() {
                            @Override
                            public void onResourceReady(byte[] bytes, GlideAnimation<? super byte[]> glideAnimation) {
                                // Reference comparison: if the view now carries a different Photo,
                                // the late result belongs to an old binding and is dropped.
                                if (imageViewPhoto.getTag() != phonePhoto) {
                                    return;
                                }
                                Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                                imageViewPhoto.setImageBitmap(bitmap);
                            }
                        });
            }

            // In single-pick mode no photo stays marked, so every rebind clears the stored flag.
            if (PhotoGalleryActivity.getIsSelectClick()) {

                viewSelected.setVisibility(View.GONE);
                imageViewSelected.setVisibility(View.GONE);
                phonePhotoArrayList.get(position).setSelected(false);
            } else {

                // In multi-pick mode the overlay mirrors the flag stored on the Photo, which
                // survives view recycling.
                if (phonePhotoArrayList.get(position).isSelected()) {

                    viewSelected.setVisibility(View.VISIBLE);
                    imageViewSelected.setVisibility(View.VISIBLE);
                    phonePhotoArrayList.get(position).setSelected(true);
                } else {

                    viewSelected.setVisibility(View.GONE);
                    imageViewSelected.setVisibility(View.GONE);
                    phonePhotoArrayList.get(position).setSelected(false);
                }
            }

            imageViewPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps within 1000 ms of the last accepted one are ignored; with an accepted
                    // tap at 5000 ms, a tap at 5800 is dropped and a tap at 6000 goes through,
                    // since 6000 - 5000 is not below 1000.
                    if (PhotoGalleryActivity.getIsSelectClick()) {
                        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000L) {
                            return;
                        }
                        mLastClickTime = SystemClock.elapsedRealtime();
                        photoGridListener.onPhotoClick(phonePhoto.getPhotoUri(), phonePhoto.getAlbumName());
                    } else {

                        // Deselecting is always allowed; only new selections are capped.
                        if (phonePhotoArrayList.get(position).isSelected()) {

                            viewSelected.setVisibility(View.GONE);
                            imageViewSelected.setVisibility(View.GONE);
                            phonePhotoArrayList.get(position).setSelected(false);
                        } else {
                            clickStatus = SharePreference.getdata(mContext, "CollageClickStatus");

                            // In Normal mode a photo is selected while the count is below 10; at a
                            // count of at least 10 but below 11 a throttled "ten images" toast is
                            // shown instead, and above that nothing happens.
                            if (clickStatus.equals("Normal") && PhotoGalleryActivity.isPhotoSelected < 10) {

                                viewSelected.setVisibility(View.VISIBLE);
                                imageViewSelected.setVisibility(View.VISIBLE);
                                phonePhotoArrayList.get(position).setSelected(true);
                            } else if (clickStatus.equals("Normal") && PhotoGalleryActivity.isPhotoSelected < 11) {

                                checkTimeAndShowToast();

                            }

                            // In collage mode the cap is 4, and a count of at least 4 but below 5
                            // shows a short toast on every such tap.
                            if (clickStatus.equals("CollageClick") && PhotoGalleryActivity.isPhotoSelected < 4) {

                                viewSelected.setVisibility(View.VISIBLE);
                                imageViewSelected.setVisibility(View.VISIBLE);
                                phonePhotoArrayList.get(position).setSelected(true);
                            } else if (clickStatus.equals("CollageClick") && PhotoGalleryActivity.isPhotoSelected < 5) {
                                Toast.makeText(mContext, mContext.getString(R.string.str_cannot_select_image), Toast.LENGTH_SHORT).show();
                            }
                        }
                        // The listener gets the photo after every multi-pick tap, whether or not
                        // its flag changed.
                        photoGridListener.onMultiPhotoClick(phonePhotoArrayList.get(position));

                        animateOnClick(imageFrame);
                    }
                }
            });

        return rowView;
    }

    private void animateOnClick(FrameLayout layout) {

        // The bounce runs for 5000 ms, shaped by MyBounceInterpolator.
        final Animation customButton = AnimationUtils.loadAnimation(mContext, R.anim.bounce);
        customButton.setDuration(5000);
        MyBounceInterpolator interpolator = new MyBounceInterpolator(0.05, 21.5);
        customButton.setInterpolator(interpolator);

        layout.startAnimation(customButton);
    }

    /**
     * A toast is shown when none has been recorded, when the gap is exactly 0 ms, or when more
     * than 5 whole seconds have passed. With the previous toast at 0 ms, a tap at 5900 ms gives 5
     * seconds and no toast, while one at 6000 ms gives 6 and shows it.
     */
    private void checkTimeAndShowToast() {

        Date currentTime = Calendar.getInstance().getTime();
        if(PhotoGalleryActivity.mPreviousTime != null) {
            long diff = currentTime.getTime() - PhotoGalleryActivity.mPreviousTime.getTime();
            if(diff != 0) {
                long seconds = TimeUnit.MILLISECONDS.toSeconds(diff);
                if(seconds > 5) {
                    showToast();
                }
            }
            else {
                showToast();
            }
        }
        else {
            showToast();
        }
    }

    /**
     * The toast and its time go into PhotoGalleryActivity statics, which checkTimeAndShowToast
     * reads to space out repeats.
     */
    private void showToast() {

        PhotoGalleryActivity.mToastMaxTen = Toast.makeText(mContext, mContext.getString(R.string.str_can_select_ten_image), Toast.LENGTH_SHORT);
        PhotoGalleryActivity.mToastMaxTen.show();
        PhotoGalleryActivity.mPreviousTime = Calendar.getInstance().getTime();
    }
}
