/*
 * Displays photos grouped in rows: each row shows a weekday-style date header and a nested
 * MyGridView driven by its own PhotoFbGridAdapter. Taps in the nested grid are logged as tap-photo
 * analytics events, may trigger an anonymous signup, and are then forwarded to
 * FbPhotoGalleryListener. Single taps are also throttled to one per second. The signup runs only
 * while the network is available and a stored flag marks the user as an offline guest. Its success
 * clears that flag, so the signup is attempted again only while the flag stays set.
 */
package com.dortetec.controller.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.os.SystemClock;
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

public class FbInstagramPhotoGridAdapter extends RecyclerView.Adapter<FbInstagramPhotoGridAdapter.FbPhotoGalleryViewHolder> {
    private ArrayList<GalleryPhoto> galleryPhotoArrayList;
    private FbPhotoGalleryListener photoGalleryListener;
    private Context mContext;
    /**
     * Overwritten on every bind, so it refers only to the grid adapter of the most recently bound
     * row.
     */
    private PhotoFbGridAdapter photoGridAdapter;
    /**
     * Time of the last accepted single tap in SystemClock.elapsedRealtime milliseconds. It is one
     * field for the whole adapter, so the throttle spans all rows.
     */
    private long mLastClickTime = 0;

    public interface FbPhotoGalleryListener {
        void onGalleryPhotoClick(String uri, String bucketName);

        void onGalleryPhotoLongClick(Photo photo);
    }

    public FbInstagramPhotoGridAdapter(Context context, ArrayList<GalleryPhoto> finalPhotosArrayList, FbPhotoGalleryListener photoGalleryListener) {
        this.mContext = context;
        this.galleryPhotoArrayList = finalPhotosArrayList;
        this.photoGalleryListener = photoGalleryListener;
    }

    @Override
    public FbPhotoGalleryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.photo_gallery_list_item, parent, false);
        return new FbPhotoGalleryViewHolder(v);
    }

    @Override
    public void onBindViewHolder(FbPhotoGalleryViewHolder holder, int position) {
        final GalleryPhoto galleryPhoto = galleryPhotoArrayList.get(position);

        holder.textViewDate.setText(AppUtil.convertDateFormatToWeekDays(galleryPhoto.getDate()));
        setTypeFace(holder);

        // A fresh grid adapter is built on each bind so a recycled row shows this group's photo
        // list instead of the previous one's.
        photoGridAdapter = new PhotoFbGridAdapter(mContext, galleryPhoto.getFinalPhotoList(), new PhotoGridAdapter.PhotoGridListener() {
            @Override
            public void onPhotoClick(String uri, String author) {
                // Example: a tap at 5000 ms is accepted, one at 5800 is dropped because 800 is
                // below 1000, and one at 6100 is accepted since 1100 is not. elapsedRealtime is
                // unaffected by wall-clock changes.
                if (SystemClock.elapsedRealtime() - mLastClickTime < 1000L) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                Copilot.getInstance().Report.logEvent(new TapPhotoAnalyticsEvent());
                // registerAnonymousUser reports nothing back here, so the tap is forwarded
                // whatever the signup outcome.
                registerAnonymousUser();
                photoGalleryListener.onGalleryPhotoClick(uri, author);
            }

            @Override
            public void onMultiPhotoClick(Photo photo) {
                // Multi-photo taps skip the one-second throttle but are logged and checked for
                // signup the same way.
                Copilot.getInstance().Report.logEvent(new TapPhotoAnalyticsEvent());
                registerAnonymousUser();
                photoGalleryListener.onGalleryPhotoLongClick(photo);
            }
        });
        holder.photoGrid.setAdapter(photoGridAdapter);
    }

    private void setTypeFace(FbPhotoGalleryViewHolder holder) {
        Typeface typefacetextViewDate = Typeface.createFromAsset(mContext.getAssets(), "fonts/MuseoSans.otf");
        Typeface typefaceRegular = Typeface.createFromAsset(mContext.getAssets(), "fonts/SF-Pro-Display-Regular.otf");
        holder.textViewDate.setTypeface(typefacetextViewDate);

    }

    @Override
    public int getItemCount() {
        return galleryPhotoArrayList.size();
    }

    public class FbPhotoGalleryViewHolder extends RecyclerView.ViewHolder {
        private TextView textViewDate;
        private MyGridView photoGrid;

        public FbPhotoGalleryViewHolder(View itemView) {
            super(itemView);
            photoGrid = itemView.findViewById(R.id.photoGrid);
            textViewDate = itemView.findViewById(R.id.textViewDate);
        }
    }

    private void registerAnonymousUser() {
        // Both checks must pass: without network, or with the guest-offline flag unset, nothing is
        // sent.
        if (DeviceManager.isNetworkAvailable()) {
            if (SharePreference.getBoolean(mContext, "IS_GUEST_USER_OFFLINE")) {
                Copilot.getInstance().Manage.CopilotConnect.Auth.signup().withNoGdprConsentRequired().anonymously().build().execute(new RequestListener<Void, SignupAnonymouslyError>() {
                    @Override
                    public void success(Void responseObj) {
                        // Setting IS_GUEST_USER_OFFLINE to false stops later taps from signing up
                        // again. The onboarding flags and the two analytics events are written in
                        // the same success callback.
                        SharePreference.putBoolean(mContext, "isOnBoardingStarted", true);
                        SharePreference.putBoolean(mContext, "USER_ELEVATE", true);
                        SharePreference.putBoolean(mContext, "IS_GUEST_USER_OFFLINE", false);
                        Copilot.getInstance().Report.logEvent(new SignupAnalyticsEvent());
                        Copilot.getInstance().Report.logEvent(new OnBoardingStartedAnalyticsEvent("fromPush", "onboarding_started"));
                    }

                    @Override
                    public void error(SignupAnonymouslyError error) {
                        switch (error) {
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
