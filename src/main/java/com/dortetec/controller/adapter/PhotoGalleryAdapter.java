package com.dortetec.controller.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.copilot.analytics.predifined.OnBoardingStartedAnalyticsEvent;
import com.copilot.analytics.predifined.SignupAnalyticsEvent;
import com.copilot.authentication.model.enums.SignupAnonymouslyError;
import com.copilot.core.Copilot;
import com.copilot.core.network.interfaces.RequestListener;
import com.dortetec.R;
import com.dortetec.controller.customview.MyGridView;
import com.dortetec.controller.helper.SharePreference;
import com.dortetec.controller.manager.DeviceManager;
import com.dortetec.controller.model.GalleryPhoto;
import com.dortetec.controller.util.AppUtil;
import com.dortetec.customevents.TapPhotoAnalyticsEvent;
import com.dortetec.socialmedia.common.Photo;

import java.util.ArrayList;

/**
 * Adapter with one row per GalleryPhoto: a date heading above a grid of that row's photos. Taps in
 * the inner grids are passed on to PhotoGalleryListener.
 */
public class PhotoGalleryAdapter extends RecyclerView.Adapter<PhotoGalleryAdapter.PhotoGalleryViewHolder> {

    /**
     * Single-photo taps closer together than this many milliseconds (one second) are dropped. The
     * times come from elapsedRealtime, so changing the wall clock does not affect the gap.
     */
    private static final long MIN_CLICK_INTERVAL = 1000;
    /**
     * Holds the list of whichever row was bound most recently, not any fixed row.
     */
    private ArrayList<Photo> finalPhotoList;
    private PhotoGridAdapter photoGridAdapter;
    private Context mContext;
    private PhotoGalleryListener photoGalleryListener;
    private ArrayList<GalleryPhoto> galleryPhotoArrayList;
    /**
     * One timestamp serves every row's grid, so the one-second guard applies across the whole
     * gallery, not per row.
     */
    private long mLastClickTime = 0;

    public PhotoGalleryAdapter(Context context, ArrayList<GalleryPhoto> galleryPhotoArrayList,
                               PhotoGalleryListener photoGalleryListener) {
        this.mContext = context;
        this.galleryPhotoArrayList = galleryPhotoArrayList;
        this.photoGalleryListener = photoGalleryListener;
    }

    public interface PhotoGalleryListener {
        void onGalleryPhotoClick(String photoUri, String albumName);

        void onMultiPhotoGalleryClick(Photo photo);
    }

    @Override
    public PhotoGalleryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        Log.d("hhh", "this adapter acll ");
        // Inflate the layout
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.photo_gallery_list_item, parent, false);

        // Return a new holder instance
        return new PhotoGalleryViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(PhotoGalleryViewHolder holder, int position) {

        // Get the data model based on position
        GalleryPhoto galleryPhoto = galleryPhotoArrayList.get(position);

        // Set item views based on the data model
        holder.textViewDate.setText(AppUtil.convertDateFormatToWeekDays(galleryPhoto.getDate()));
              setTypeFace(holder);

        finalPhotoList = galleryPhoto.getFinalPhotoList();

        // A new grid adapter is built on every bind. The field keeps only the latest one.
        photoGridAdapter = new PhotoGridAdapter(mContext, finalPhotoList, new PhotoGridAdapter.PhotoGridListener() {
            @Override
            public void onPhotoClick(String photoUri, String photoAlbumName) {

                // Drops the tap if less than MIN_CLICK_INTERVAL has passed since the last accepted
                // one.
                if (SystemClock.elapsedRealtime() - mLastClickTime < MIN_CLICK_INTERVAL) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();

                //send analytics event
                Copilot.getInstance().Report.logEvent(new TapPhotoAnalyticsEvent());

                //register anonymous user
                registerAnonymousUser();

                // Signup runs asynchronously, so it may still be in progress when the listener is
                // called.
                photoGalleryListener.onGalleryPhotoClick(photoUri, photoAlbumName);
            }

            @Override
            public void onMultiPhotoClick(Photo photo) {
                //send analytics event
                Copilot.getInstance().Report.logEvent(new TapPhotoAnalyticsEvent());

                //register anonymous user
                registerAnonymousUser();

                photoGalleryListener.onMultiPhotoGalleryClick(photo);
            }
        });

        holder.photoGrid.setAdapter(photoGridAdapter);
    }

    @SuppressWarnings("deprecation")
    private void setTypeFace(PhotoGalleryViewHolder photoGalleryHolder) {

        // The font file is loaded from assets again on every bind.
        Typeface typeface = Typeface.createFromAsset(mContext.getAssets(), "fonts/MuseoSans.otf");
        photoGalleryHolder.textViewDate.setTypeface(typeface);
    }

    @Override
    public int getItemCount() {
        return galleryPhotoArrayList.size();
    }

    /**
     * Redraws only the grid adapter from the most recent bind. Call it only after at least one row
     * has been bound, because photoGridAdapter is null until then.
     */
    public void updateListOnCancel() {

        Log.v("finalPhotoList", "finalPhotoList:-" + finalPhotoList);
        photoGridAdapter.notifyDataSetChanged();
    }

    /**
     * Provide a direct reference to each of the views within a data item
     * Used to cache the views within the item layout for fast access
     */
    public class PhotoGalleryViewHolder extends RecyclerView.ViewHolder {
        // Your holder should contain a member variable for any view that will be set as you render a row
        private MyGridView photoGrid;
        private TextView textViewDate;

        /**
         * We also create a constructor that accepts the entire item row
         * and does the view lookups to find each subview
         */
        public PhotoGalleryViewHolder(View itemView) {
            // Stores the itemView in a public final member variable that can be used
            // to access the context from any ViewHolder instance.
            super(itemView);

            photoGrid = (MyGridView) itemView.findViewById(R.id.photoGrid);
            textViewDate = (TextView) itemView.findViewById(R.id.textViewDate);
        }
    }

    /**
     * this is required to register
     * anonymous user with the Copilot SDK.
     */
    private void registerAnonymousUser() {

        //if connectivity available
        if (DeviceManager.isNetworkAvailable()) {

            //if guest user not registered yet through offline mode
            if (SharePreference.getBoolean(mContext, "IS_GUEST_USER_OFFLINE")) {

                //request to copilot sdk
                Copilot.getInstance().Manage.CopilotConnect.Auth.signup().withNoGdprConsentRequired().anonymously().build().execute(new RequestListener<Void, SignupAnonymouslyError>() {
                    // Clearing IS_GUEST_USER_OFFLINE means later taps no longer attempt signup.
                    @Override
                    public void success(Void aVoid) {

                        //after registration store the on boarding status
                        SharePreference.putBoolean(mContext, "isOnBoardingStarted", true);
                        SharePreference.putBoolean(mContext, "USER_ELEVATE", true);
                        SharePreference.putBoolean(mContext, "IS_GUEST_USER_OFFLINE", false);

                        //send analytics event
                        Copilot.getInstance().Report.logEvent(new SignupAnalyticsEvent());
                        Copilot.getInstance().Report.logEvent(new OnBoardingStartedAnalyticsEvent("fromPush", "onboarding_started"));
                    }

                    @Override
                    public void error(SignupAnonymouslyError e) {

                        // No error case changes any preference, so IS_GUEST_USER_OFFLINE stays
                        // true and the next tap tries signup again.
                        switch (e) {
                            case InvalidApplicationId:
                                break;

                            case InvalidParameters:
                                break;

                            case ConnectivityError:
                                break;

                            case GeneralError:
                                break;
                        }
                    }
                });
            }
        }
    }
}
