/*
 * Binds a list of PhoneAlbum entries into a RecyclerView, where the three positions passed to the
 * constructor (Facebook, Instagram and Google) render as social-account cards and every other
 * position renders as a local album folder card. onBindViewHolder picks the branch by comparing
 * the adapter position with those indices. It reads stored tokens through InstagramPhotoPicker and
 * network state through DeviceManager, then loads cover images into the holder with Glide. Every
 * holder inflates the same layout containing both a folder and a social layout, and each branch
 * sets the visibility of both, so a recycled holder shows only the layout for its current
 * position. Taps go to MemberListListener: folder cards pass the album object, and social cards
 * pass the album id, name and position.
 */
package com.dortetec.controller.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Typeface;
import android.net.Uri;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.dortetec.R;
import com.dortetec.controller.helper.SharePreference;
import com.dortetec.controller.manager.DeviceManager;
import com.dortetec.controller.model.PhoneAlbum;
import com.dortetec.controller.util.AppUtil;
import com.dortetec.socialmedia.instagramphotopicker.InstagramPhotoPicker;

import java.io.File;
import java.util.ArrayList;

public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.ViewHolder> {
    /**
     * Backing list, read directly by adapter position; getItemCount treats a null list as empty.
     */
    private final ArrayList<PhoneAlbum> arrayList;
    Context mContext;
    /**
     * Width of the default display in pixels, read once in the constructor, so it is not refreshed
     * when the window size changes.
     */
    int screenWidth;
    private MemberListListener memberListListener;
    private long selectedAlbumId;
    private String selectedAlbumName = "";
    private String previousAlbumName = "";
    private long previousAlbumId;
    /**
     * Adapter position of the Instagram card; a value that matches no position means no Instagram
     * card is drawn.
     */
    private final int instagramIndex;

    private final int driveIndex;

    LayoutInflater inflater;
    ViewHolder holder;
    /**
     * Adapter position of the Facebook card; it is checked before the Instagram and Google
     * indices, so if indices coincide the Facebook branch wins.
     */
    private final int facebookIndex;

    /**
     * Stores the social-card indices and the click listener, and measures the screen width once
     * through the WindowManager display.
     */
    public GalleryAdapter(Context mContext, ArrayList<PhoneAlbum> arrayList, int facebookIndex, int instagramIndex,
                          int driveIndex,
                          MemberListListener memberListListener) {

        this.mContext = mContext;
        this.arrayList = arrayList;
        this.selectedAlbumId = this.selectedAlbumId;
        this.selectedAlbumName = "";
        this.facebookIndex = facebookIndex;
        this.instagramIndex = instagramIndex;
        this.driveIndex = driveIndex;
        this.memberListListener = memberListListener;
        inflater = LayoutInflater.from(mContext);
        Display display = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        screenWidth = size.x;

    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.gallery_adapter_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {


        final PhoneAlbum albumItem = arrayList.get(position);
        // Fonts are recreated from assets on every bind, before any text is set.
        setTypeface(holder);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds true, decodeFile only fills the size fields of options and
        // returns no bitmap.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(albumItem.getCoverUri(), options);
        options.inJustDecodeBounds = false;

        // Stored Facebook photo count; zero makes the Facebook card show an empty count label.
        int facebookPhotosCount = SharePreference.getInt(mContext, "FACEBOOK_PHOTOS_COUNT");

        if (position == facebookIndex) {
            // Without a Facebook token the card falls to the outer else, which shows the Facebook
            // logo and "add" layout with no count.
            if (InstagramPhotoPicker.getFbAccessToken(mContext) != null) {
                if (!AppUtil.isStringEmpty(albumItem.getCoverUri())) {
                    holder.progressBarLoader.setVisibility(View.VISIBLE);
                    // With a zero stored count, the spinner is shown and hidden in the same pass
                    // and no image request is made.
                    if (facebookPhotosCount == 0) {
                        holder.textviewSocialCount.setText("");
                        holder.progressBarLoader.setVisibility(View.GONE);
                    } else if (DeviceManager.isNetworkAvailable()) {
                        // The listener hides the spinner only on success; both callbacks return
                        // false, so Glide still places the result or the placeholder into the view
                        // itself.
                        Glide.with(mContext)
                                .load(albumItem.getCoverUri())
                                .listener(new RequestListener<String, GlideDrawable>() {
                                    @Override
                                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFirstResource, boolean isMemoryCache) {
                                        holder.progressBarLoader.setVisibility(View.GONE);

                                        return false;
                                    }
                                }).placeholder(R.drawable.ic_social_media_placeholder)
                                .centerCrop()
                                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                .into(holder.socialImageViewGallery);
                        // A transparent background lets the loaded cover show through the social
                        // image container.
                        holder.socialImageRelativelayout.setBackgroundColor(mContext.getResources().getColor(R.color.color_transparent));
                        holder.socialImageViewGallery.setVisibility(View.VISIBLE);
                        holder.imageViewLogo.setVisibility(View.GONE);
                        holder.linearLayoutAddfolder.setVisibility(View.GONE);

                        if (facebookPhotosCount == 0) {
                            holder.textviewSocialCount.setText("");
                        } else {
                            holder.textviewSocialCount.setText("" + albumItem.getCount());
                        }
                    } else {
                        // Offline: only the spinner is hidden and no image request is made.
                        holder.progressBarLoader.setVisibility(View.GONE);
                    }
                } else {
                    // Token present but no cover URI: shows the Facebook logo card, with the album
                    // count unless the stored count is zero.
                    holder.socialImageViewGallery.setImageResource(R.drawable.transperent);
                    holder.socialImageRelativelayout.setBackgroundColor(mContext.getResources().getColor(R.color.white));
                    holder.imageViewLogo.setImageResource(R.drawable.facebook);
                    holder.imageViewLogo.setVisibility(View.VISIBLE);
                    holder.linearLayoutAddfolder.setVisibility(View.VISIBLE);
                    if (facebookPhotosCount == 0) {
                        holder.textviewSocialCount.setText("");
                    } else {
                        holder.textviewSocialCount.setText("" + albumItem.getCount());
                    }

                }
            } else {
                holder.socialImageViewGallery.setImageResource(R.drawable.transperent);
                holder.socialImageRelativelayout.setBackgroundColor(mContext.getResources().getColor(R.color.white));
                holder.imageViewLogo.setImageResource(R.drawable.facebook);
                holder.imageViewLogo.setVisibility(View.VISIBLE);
                holder.linearLayoutAddfolder.setVisibility(View.VISIBLE);
                holder.textviewSocialCount.setText("");
            }
            // Shared by every Facebook case: hide the video icon and folder layout, show the
            // social layout, title and count label.
            holder.imageViewVideoIcon.setVisibility(View.GONE);
            holder.linearLayoutFolderView.setVisibility(View.GONE);
            holder.linearLayoutSocialView.setVisibility(View.VISIBLE);
            holder.socialTextviewImageTitle.setText(mContext.getString(R.string.str_facebook));
            holder.textviewSocialCount.setVisibility(View.VISIBLE);
        } else if (position == instagramIndex) {
            // Instagram uses a different token getter from Facebook; a null token shows the
            // Instagram logo card.
            if (InstagramPhotoPicker.getAccessToken(mContext) != null) {
                holder.progressBarLoader.setVisibility(View.VISIBLE);
                if (DeviceManager.isNetworkAvailable()) {
                    // An online account with zero photos still shows the logo card rather than a
                    // cover.
                    if (albumItem.getCount() == 0) {
                        holder.progressBarLoader.setVisibility(View.GONE);
                        handleLayoutVisibilityForInsta(holder);
                    } else {
                        Glide.with(mContext)
                                .load(albumItem.getCoverUri())
                                .listener(new RequestListener<String, GlideDrawable>() {
                                    @Override
                                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFirstResource, boolean isMemoryCache) {
                                        holder.progressBarLoader.setVisibility(View.GONE);

                                        return false;
                                    }
                                }).placeholder(R.drawable.ic_social_media_placeholder)
                                .centerCrop()
                                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                .into(holder.socialImageViewGallery);
                        holder.socialImageViewGallery.setVisibility(View.VISIBLE);
                        holder.imageViewLogo.setVisibility(View.GONE);
                        holder.linearLayoutAddfolder.setVisibility(View.GONE);

                    }
                    // Runs after handleLayoutVisibilityForInsta, so for zero photos the count
                    // label ends up as "0" rather than empty.
                    holder.textviewSocialCount.setText("" + albumItem.getCount());
                } else {
                    holder.progressBarLoader.setVisibility(View.GONE);
                }
            } else {
                handleLayoutVisibilityForInsta(holder);
            }

            holder.imageViewVideoIcon.setVisibility(View.GONE);
            holder.linearLayoutFolderView.setVisibility(View.GONE);
            holder.linearLayoutSocialView.setVisibility(View.VISIBLE);
            holder.socialTextviewImageTitle.setText(mContext.getString(R.string.str_instagram));
            holder.textviewSocialCount.setVisibility(View.VISIBLE);
        } else if (position == driveIndex) {
            // Google card: with a token and a network, the count label is hidden whether or not a
            // cover is loaded.
            if (InstagramPhotoPicker.getGoogleTokenID(mContext) != null) {
                holder.progressBarLoader.setVisibility(View.VISIBLE);
                if (DeviceManager.isNetworkAvailable()) {
                    if (albumItem.getCount() == 0) {
                        holder.progressBarLoader.setVisibility(View.GONE);
                        handleLayoutVisibilityForGoogle(holder);
                    } else {
                        holder.textviewSocialCount.setVisibility(View.GONE);
                        Glide.with(mContext)
                                .load(albumItem.getCoverUri())
                                .listener(new RequestListener<String, GlideDrawable>() {
                                    @Override
                                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFirstResource, boolean isMemoryCache) {
                                        holder.progressBarLoader.setVisibility(View.GONE);

                                        return false;
                                    }
                                }).placeholder(R.drawable.ic_social_media_placeholder)
                                .centerCrop()
                                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                .into(holder.socialImageViewGallery);
                        holder.socialImageViewGallery.setVisibility(View.VISIBLE);
                        holder.socialImageRelativelayout.setBackgroundColor(mContext.getResources().getColor(R.color.color_transparent));
                        holder.imageViewLogo.setVisibility(View.GONE);
                        holder.linearLayoutAddfolder.setVisibility(View.GONE);

                    }
                    holder.textviewSocialCount.setVisibility(View.GONE);
                } else {
                    holder.progressBarLoader.setVisibility(View.GONE);
                }
            } else {
                // The Google helper leaves the count text alone, so it is cleared here.
                handleLayoutVisibilityForGoogle(holder);
                holder.textviewSocialCount.setText("");
            }

            holder.imageViewVideoIcon.setVisibility(View.GONE);
            holder.linearLayoutFolderView.setVisibility(View.GONE);
            holder.linearLayoutSocialView.setVisibility(View.VISIBLE);
            holder.socialTextviewImageTitle.setText(mContext.getString(R.string.str_Google));
        } else {
            // Folder card: show the folder layout and hide the social one before loading the
            // cover.
            holder.linearLayoutFolderView.setVisibility(View.VISIBLE);
            holder.linearLayoutSocialView.setVisibility(View.GONE);
            String coverUri = arrayList.get(position).getCoverUri();
            // Photo count as text, parsed back to an int to choose between the single-photo and
            // multi-photo paths.
            String count = getImageCountText(albumItem);
            // With exactly one photo, title and count are filled only when the image loads; if it
            // fails, the whole folder layout is hidden. For example, one unreadable photo leaves
            // no visible folder card.
            if (Integer.parseInt(count) == 1) {
                if (coverUri != null) {
                    Glide.with(mContext).
                            load(coverUri)
                            .placeholder(R.drawable.ic_placeholder)
                            .centerCrop()
                            .override(200, 200)
                            .thumbnail(0.2f)
                            .listener(new RequestListener<String, GlideDrawable>() {
                                @Override
                                public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                                    //hide the card if exception occur.
                                    holder.linearLayoutFolderView.setVisibility(View.GONE);
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFirstResource, boolean isMemoryCache) {
                                    holder.textviewImageTitle.setText(albumItem.getName());
                                    holder.textviewCount.setText("" + count);
                                    return false;
                                }
                            })
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE).into(holder.imageViewGallery);

                } else {
                    // Reached only when coverUri is null, so the ternary always passes null to
                    // loadFromMediaStore.
                    Glide.with(mContext)
                            .loadFromMediaStore(coverUri != null ? Uri.parse(coverUri) : null)
                            .placeholder(R.drawable.ic_placeholder)
                            .override(200, 200)
                            .thumbnail(0.2f)
                            .centerCrop()
                            .into(holder.imageViewGallery);
                }

            } else {
                // With zero or several photos, title and count are set before loading, so they
                // show even if the cover fails.
                holder.textviewImageTitle.setVisibility(View.VISIBLE);
                holder.textviewCount.setVisibility(View.VISIBLE);
                holder.textviewImageTitle.setText(albumItem.getName());
                holder.textviewCount.setText("" + count);
                if (coverUri != null) {
                    // loadPhotos may retry with the album's second photo if the cover fails to
                    // load.
                    loadPhotos(albumItem, coverUri, holder);
                } else {
                    Glide.with(mContext)
                            .loadFromMediaStore(coverUri != null ? Uri.parse(coverUri) : null)
                            .placeholder(R.drawable.ic_placeholder)
                            .override(200, 200)
                            .thumbnail(0.2f)
                            .centerCrop()
                            .into(holder.imageViewGallery);
                }
            }

        }

        //Select images from gallery
        holder.card_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                memberListListener.onPhotoAlbumClick(albumItem, albumItem.getName());
            }

        });

        // Social cards report the album id, name and the position captured at bind time.
        holder.social_card_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                memberListListener.onPhotoAlbumClick(albumItem.getId(), albumItem.getName(), position);
            }
        });
    }

    /**
     * Shows the Google Photos logo on a white background and the "add" layout, clearing the cover
     * image.
     */
    private void handleLayoutVisibilityForGoogle(ViewHolder holder) {
        holder.socialImageViewGallery.setImageResource(R.drawable.transperent);
        holder.socialImageRelativelayout.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        holder.imageViewLogo.setImageResource(R.drawable.ic_google_photos);
        holder.imageViewLogo.setVisibility(View.VISIBLE);
        holder.linearLayoutAddfolder.setVisibility(View.VISIBLE);
    }

    /**
     * Same as the Google helper but with the Instagram logo, and it also clears the count text.
     */
    private void handleLayoutVisibilityForInsta(ViewHolder holder) {
        holder.socialImageViewGallery.setImageResource(R.drawable.transperent);
        holder.socialImageRelativelayout.setBackgroundColor(mContext.getResources().getColor(R.color.color_white));
        holder.imageViewLogo.setImageResource(R.drawable.instagram);
        holder.imageViewLogo.setVisibility(View.VISIBLE);
        holder.linearLayoutAddfolder.setVisibility(View.VISIBLE);
        holder.textviewSocialCount.setText("");
    }

    /**
     * Loads with fitCenter rather than centerCrop. On failure it retries once with the photo at
     * index 1 when the album holds at least two photos.
     */
    private void loadPhotos(final PhoneAlbum albumItem, String coverUri, final ViewHolder myHolder) {
        Glide.with(mContext)
                .load(coverUri)
                .placeholder(R.drawable.ic_placeholder)
                .fitCenter()
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        // The retry stops after one step: the second call's model equals nextUri,
                        // so the check below blocks a further retry. For example, if cover "a"
                        // fails and photo 1 is "b", "b" is loaded; if "b" also fails, model "b"
                        // equals nextUri and loading stops.
                        if (albumItem.getAlbumPhotos().size() > 1) {
                            String nextUri = albumItem.getAlbumPhotos().get(1).getPhotoUri();
                            if (nextUri != null && !nextUri.equals(model)) {
                                loadPhotos(albumItem, nextUri, myHolder);
                            }
                        }
                        // Returning false lets Glide show its own failure handling in the view.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFirstResource, boolean isMemoryCache) {
                        return false;
                    }
                })
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(myHolder.imageViewGallery);
    }

    /**
     * Loads two weights from asset fonts and applies regular to titles and semibold to counts and
     * the "add" label.
     */
    private void setTypeface(ViewHolder holder) {
        Typeface graphikRegular = Typeface.createFromAsset(mContext.getAssets(), "fonts/Graphik-Regular.otf");
        Typeface graphikSemibold = Typeface.createFromAsset(mContext.getAssets(), "fonts/Graphik-Semibold.otf");

        holder.socialTextviewImageTitle.setTypeface(graphikRegular);
        holder.textviewSocialCount.setTypeface(graphikSemibold);
        holder.textviewImageTitle.setTypeface(graphikRegular);
        holder.textviewCount.setTypeface(graphikSemibold);
        holder.textViewAddfolder.setTypeface(graphikSemibold);

    }

    @Override
    public int getItemCount() {
        if (arrayList != null) {
            return arrayList.size();
        }
        return 0;
    }

    /**
     * Returns the album's photo count as a decimal string; for example, three photos give "3".
     * Both the try and the catch compute it the same way.
     */
    private String getImageCountText(PhoneAlbum albumItem) {
        String count;
        try {

            String fileNamePath = albumItem.getName();

            count = String.valueOf(albumItem.getAlbumPhotos().size());

        } catch (Exception e) {
            count = String.valueOf(albumItem.getAlbumPhotos().size());
        }
        return count;
    }

    /**
     * Recursively counts files under a directory whose absolute path contains .png, .jpg, .jpeg or
     * .bmp anywhere, matched case-sensitively. For example, "/d/x.jpg" counts, "/d/X.JPG" does
     * not, and a non-directory path gives 0.
     */
    private int getFile(String filePath) {
        File dir = new File(filePath);
        int imageCount = 0;
        if (dir.isDirectory()) {
            File[] dirs = dir.listFiles();
            for (File file : dirs) {
                if (file.isDirectory()) {
                    imageCount += getFile(file.toString());
                } else {
                    try {
                        if (file.getAbsolutePath().contains(".png") ||
                                file.getAbsolutePath().contains(".jpg") ||
                                file.getAbsolutePath().contains(".jpeg") ||
                                file.getAbsolutePath().contains(".bmp")) {
                            imageCount++;
                        }
                    } catch (Exception e) {

                        // Logs the file and the text from its last dot onward.
                        String extension = (file.getAbsolutePath()).substring(file.getAbsolutePath().lastIndexOf("."));
                        Log.e("FileNamePath : ", ">>>>>> " + file.toString() + "\n" + ">>>>>>" + extension);
                        e.printStackTrace();
                    }
                }
            }
        }
        return imageCount;
    }

    //The interface that receives album click messages.
    public interface MemberListListener {
        void onPhotoAlbumClick(PhoneAlbum phoneAlbum, String albumName);

        void onPhotoAlbumClick(String albumId, String albumName, int position);

        void onFunStuffClick();
    }

    /**
     * Holds the views of both the folder and the social layout, so one holder type serves every
     * position.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView textviewImageTitle,textviewSocialCount,textviewCount,socialTextviewImageTitle,textViewAddfolder;
        ImageView imageViewGallery, imageViewVideoIcon;
        LinearLayout linearLayoutFolderView, linearLayoutSocialView,linearLayoutAddfolder;

        RelativeLayout imageRelativelayout,soialRelativeLayoutItem;

        CardView social_card_view,card_view;

        ImageView socialImageViewGallery,imageViewLogo;

        RelativeLayout socialImageRelativelayout;
        ProgressBar progressBarLoader;

        public ViewHolder(View itemView) {
            super(itemView);
            textviewImageTitle = itemView.findViewById(R.id.textviewImageTitle);
            textviewCount = itemView.findViewById(R.id.textviewCount);
            textviewSocialCount = itemView.findViewById(R.id.textviewSocialCount);
            textViewAddfolder = itemView.findViewById(R.id.textViewAddfolder);
            imageViewGallery = itemView.findViewById(R.id.imageViewGallery);
            imageRelativelayout = itemView.findViewById(R.id.imageRelativelayout);
            linearLayoutFolderView = itemView.findViewById(R.id.linearLayoutFolderView);
            linearLayoutSocialView = itemView.findViewById(R.id.linearLayoutSocialView);
            linearLayoutAddfolder = itemView.findViewById(R.id.linearLayoutAddfolder);
            socialImageRelativelayout = itemView.findViewById(R.id.socialImageRelativelayout);
            soialRelativeLayoutItem = itemView.findViewById(R.id.soialRelativeLayoutItem);
            socialImageViewGallery = itemView.findViewById(R.id.socialImageViewGallery);
            imageViewLogo= itemView.findViewById(R.id.imageViewLogo);
            imageViewVideoIcon = itemView.findViewById(R.id.video_icon);
            socialTextviewImageTitle = itemView.findViewById(R.id.socialTextviewImageTitle);
            social_card_view = itemView.findViewById(R.id.social_card_view);
            card_view = itemView.findViewById(R.id.card_view);

            // Spinner on the social card, shown while a social cover is being fetched.
            progressBarLoader = itemView.findViewById(R.id.progressBarLoader);
        }
    }

}
