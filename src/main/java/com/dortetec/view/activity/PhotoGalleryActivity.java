/*
 * Loads the album's photos on a worker thread (paged service calls, the Google JSON cache or a
 * media-store query), then on the UI thread adds them to the photos list shared with the adapter
 * and picks layout and adapter by Social_id. Selection state lives in static fields that onCreate
 * resets: isSelectClick switches taps between opening the editor and picking, and updateSelection
 * recounts isPhotoSelected from the photos' selected flags after each adapter callback. Print
 * hands the picked photos to MultiPrintActivity and leaves picking. queryPhonePhotos, phonePhoto
 * and googleAlbums are static so the home screen reuses them for its tiles.
 */
package com.dortetec.view.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dortetec.R;
import com.dortetec.controller.adapter.AlbumPhotosAdapter;
import com.dortetec.controller.adapter.FbInstagramPhotoGridAdapter;
import com.dortetec.controller.adapter.PhotoGalleryAdapter;
import com.dortetec.controller.helper.SharePreference;
import com.dortetec.controller.model.GalleryPhoto;
import com.dortetec.socialmedia.common.DeviceManager;
import com.dortetec.socialmedia.common.Photo;
import com.dortetec.socialmedia.common.SocialService;
import com.dortetec.socialmedia.facebookphotopicker.FacebookAgent;
import com.dortetec.socialmedia.googlephotopicker.model.GoogleAlbumEntry;
import com.dortetec.socialmedia.googlephotopicker.model.GooglePhotoEntry;
import com.dortetec.socialmedia.googlephotopicker.model.GoogleUserFeed;
import com.dortetec.socialmedia.instagramphotopicker.InstagramPhotoPicker;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;

/**
 * The photos of one album: a phone folder (Social_id "0", ALBUM_ID = media-store bucket) by day,
 * Facebook ("1") or Instagram ("2") by day, or the cached Google albums ("3") in one grid. A tap
 * opens the photo in the editor; after "Select", taps pick up to ten photos for multi print.
 */
public class PhotoGalleryActivity extends BaseActivity implements View.OnClickListener,
        PhotoGalleryAdapter.PhotoGalleryListener, FbInstagramPhotoGridAdapter.FbPhotoGalleryListener,
        AlbumPhotosAdapter.PhotoAlbumGridListener {

    /** True while a tap opens one photo; false while taps pick photos for multi print. */
    private static boolean isSelectClick = true;
    /** How many photos are picked; the adapters refuse more than ten. */
    public static int isPhotoSelected;
    public static Date mPreviousTime;
    public static Date mPreviousClickTimeCollage;
    public static Toast mToastMaxTen;
    public static Toast mToastCollage;

    /**
     * Column order matters: phonePhoto and MainActivity read by index, 0 id, 1 bucket id, 2 bucket
     * name, 3 file path, 4 date taken.
     */
    static final String[] PHOTO_COLUMNS = {MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_ID,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_TAKEN};

    /**
     * "1" Facebook, "2" Instagram, "3" Google; "0" or null mean a phone folder.
     */
    private String socialId;
    /**
     * Filled once by showPhotos; the adapters and the selection count work on this list.
     */
    private final ArrayList<Photo> photos = new ArrayList<>();
    private RecyclerView recyclerView;
    private TextView textViewSelect, textViewPrint, textViewEmpty;

    public static boolean getIsSelectClick() {
        return isSelectClick;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_gallery_activity_layout);
        socialId = getIntent().getStringExtra("Social_id");
        // These statics outlive earlier instances of this screen, so each open starts in
        // single-tap mode with no picks.
        isSelectClick = true;
        isPhotoSelected = 0;
        SharePreference.putdata(this, "CollageClickStatus", "Normal");
        ((TextView) findViewById(R.id.textViewTitle)).setText(getIntent().getStringExtra("ALBUM_NAME"));
        recyclerView = findViewById(R.id.recyclerViewPhotos);
        textViewSelect = findViewById(R.id.textViewSelect);
        textViewPrint = findViewById(R.id.textViewPrint);
        textViewEmpty = findViewById(R.id.textViewEmpty);
        findViewById(R.id.linearLayoutBack).setOnClickListener(this);
        textViewSelect.setOnClickListener(this);
        textViewPrint.setOnClickListener(this);
        // Stays visible until showPhotos hides it.
        findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
        // Network and media-store reads run off the UI thread; the result is handed back through
        // runOnUiThread.
        new Thread(() -> {
            try {
                ArrayList<Photo> loaded = loadPhotos();
                runOnUiThread(() -> showPhotos(loaded));
            } catch (Exception e) {
                e.printStackTrace();
                runOnUiThread(() -> {
                    Toast.makeText(this, R.string.new_something_went_wrong, Toast.LENGTH_SHORT).show();
                    showPhotos(new ArrayList<>());
                });
            }
        }).start();
    }

    /** The media-store photos of one bucket (all buckets when bucketId is null), newest first. */
    static Cursor queryPhonePhotos(Context context, String bucketId) {
        // A null bucket id leaves selection and arguments null, so photos of all buckets are
        // returned; the bucket id is bound through the ? placeholder.
        return context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PHOTO_COLUMNS,
                bucketId == null ? null : MediaStore.Images.Media.BUCKET_ID + " = ?",
                bucketId == null ? null : new String[]{bucketId}, MediaStore.Images.Media.DATE_TAKEN + " DESC");
    }

    /** The photo at the cursor's row (columns PHOTO_COLUMNS). */
    static Photo phonePhoto(Cursor cursor) {
        String path = cursor.getString(3);
        long taken = cursor.getLong(4);
        return new Photo(cursor.getString(0), null, "file://" + path, new File(path).getName(), cursor.getString(2),
                taken != 0 ? taken : new File(path).lastModified());
    }

    private ArrayList<Photo> loadPhotos() throws Exception {
        ArrayList<Photo> list = new ArrayList<>();
        if ("1".equals(socialId) || "2".equals(socialId)) {
            // Facebook and Instagram share this path and differ only in service and token.
            boolean facebook = "1".equals(socialId);
            SocialService service = facebook ? FacebookAgent.service : InstagramPhotoPicker.service;
            String token = facebook ? InstagramPhotoPicker.getFbAccessToken(this) : InstagramPhotoPicker.getAccessToken(this);
            if (token == null) {
                // Reaches the catch in onCreate, which shows the error toast.
                throw new IllegalStateException("Not signed in to " + (facebook ? "Facebook" : "Instagram"));
            }
            // Requests pages from 0 and stops at the first empty one: with 25 photos on pages 0
            // and 1 and none on page 2, three calls yield 50 photos.
            for (int page = 0; ; page++) {
                ArrayList<Photo> pagePhotos = service.getPhotos(token, null, page);
                if (pagePhotos.isEmpty()) {
                    break;
                }
                list.addAll(pagePhotos);
            }
            // Pages are merged and sorted newest first, which byDay needs so that newer days come
            // first.
            Collections.sort(list, (a, b) -> Long.compare(b.getDateTaken(), a.getDateTaken()));
        } else if ("3".equals(socialId)) {
            for (GoogleAlbumEntry album : googleAlbums(this)) {
                // Every photo of a Google album gets the album's date, or 0 when it has none.
                long date = album.getAlbumDate() != null ? album.getAlbumDate().getTime() : 0;
                for (GooglePhotoEntry entry : album.getGooglePhotoEntries()) {
                    // The photo id plus .jpg serves as the file name.
                    list.add(new Photo(entry.getPhotoId(), entry.getPhotoUrl(), null, entry.getPhotoId() + ".jpg",
                            album.getAlbumTitle(), date));
                }
            }
        } else {
            // ALBUM_ID is the bucket id from the home tile; when it is absent, the photos of all
            // buckets are listed.
            try (Cursor cursor = queryPhonePhotos(this, getIntent().getStringExtra("ALBUM_ID"))) {
                while (cursor != null && cursor.moveToNext()) {
                    list.add(phonePhoto(cursor));
                }
            }
        }
        return list;
    }

    /** The albums cached by GoogleLoginActivity for the signed-in Google account (none when absent). */
    static ArrayList<GoogleAlbumEntry> googleAlbums(Context context) {
        ArrayList<GoogleAlbumEntry> albums = new ArrayList<>();
        // The stored account name selects the cached JSON; with no account no file is read and the
        // list stays empty.
        String account = InstagramPhotoPicker.getGoogleTokenID(context);
        GoogleUserFeed feed = account == null ? null
                : (GoogleUserFeed) DeviceManager.loadJson(GoogleUserFeed.class, "/CLASSIC/Google/Json", account);
        if (feed != null && feed.getGoogleAlbumEntries() != null) {
            for (GoogleAlbumEntry album : feed.getGoogleAlbumEntries()) {
                // Albums without a photo list are left out, so callers can read the photo entries
                // without a null check.
                if (album.getGooglePhotoEntries() != null) {
                    albums.add(album);
                }
            }
        }
        return albums;
    }

    private void showPhotos(ArrayList<Photo> loaded) {
        // The screen may have been closed while the worker thread ran; then the views are left
        // alone.
        if (isFinishing()) {
            return;
        }
        findViewById(R.id.progressBar).setVisibility(View.GONE);
        photos.addAll(loaded);
        textViewEmpty.setVisibility(photos.isEmpty() ? View.VISIBLE : View.GONE);
        // Select is offered only when there are photos to pick.
        textViewSelect.setVisibility(photos.isEmpty() ? View.GONE : View.VISIBLE);
        // Google photos go into one three-column grid; all other sources are grouped into day
        // sections in a vertical list.
        if ("3".equals(socialId)) {
            recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
            recyclerView.setAdapter(new AlbumPhotosAdapter(this, photos, this));
        } else {
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            ArrayList<GalleryPhoto> days = byDay(photos);
            // Phone folders use PhotoGalleryAdapter; Facebook and Instagram use
            // FbInstagramPhotoGridAdapter.
            recyclerView.setAdapter("0".equals(socialId) || socialId == null
                    ? new PhotoGalleryAdapter(this, days, this) : new FbInstagramPhotoGridAdapter(this, days, this));
        }
    }

    /** Groups photos (newest first) by their day label "EE, MMM dd, yyyy". */
    private static ArrayList<GalleryPhoto> byDay(ArrayList<Photo> list) {
        // Uses the default locale, so day and month names follow the device language.
        SimpleDateFormat format = new SimpleDateFormat("EE, MMM dd, yyyy");
        // Keeps the days in first-seen order: for newest-first input, two photos of one day and
        // one of an earlier day give two sections, the first holding two photos.
        LinkedHashMap<String, GalleryPhoto> days = new LinkedHashMap<>();
        for (Photo photo : list) {
            String label = format.format(new Date(photo.getDateTaken()));
            GalleryPhoto day = days.get(label);
            if (day == null) {
                day = new GalleryPhoto();
                day.setDate(label);
                days.put(label, day);
            }
            day.getFinalPhotoList().add(photo);
        }
        return new ArrayList<>(days.values());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.linearLayoutBack) {
            onBackPressed();
        } else if (id == R.id.textViewSelect) {
            // Passing the current flag toggles: true (single-tap mode) enters picking, false
            // (picking) leaves it.
            setSelectMode(isSelectClick);
        } else if (id == R.id.textViewPrint) {
            // Picks are gathered in list order, which is newest first except for Google.
            ArrayList<Photo> selected = new ArrayList<>();
            for (Photo photo : photos) {
                if (photo.isSelected()) {
                    selected.add(photo);
                }
            }
            Intent intent = new Intent(this, MultiPrintActivity.class);
            intent.putExtra("SELECTED_IMAGE_LIST", selected);
            intent.putExtra("Social_id", socialId);
            startActivity(intent);
            // Leaving picking clears every selection, so the screen is back in single-tap mode on
            // return.
            setSelectMode(false);
        }
    }

    /** Enters picking (multi) or leaves it, which drops every pick. */
    private void setSelectMode(boolean multi) {
        // False means taps pick photos; true means a tap opens one photo.
        isSelectClick = !multi;
        if (!multi) {
            for (Photo photo : photos) {
                photo.setSelected(false);
            }
        }
        textViewSelect.setText(multi ? R.string.str_cancel : R.string.gallery_select);
        updateSelection();
        // A full redraw so every cell shows or hides its pick mark.
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    private void openEditor(String path, String fileName) {
        Intent intent = new Intent(this, ConstraintActivity.class);
        intent.putExtra("IMAGE_PATH", path);
        intent.putExtra("FILE_NAME", fileName != null ? fileName : Uri.parse(path).getLastPathSegment());
        intent.putExtra("KEY_PRINT", "SINGLE_PRINT");
        intent.putExtra("Social_id", socialId);
        startActivity(intent);
    }

    /** Counts the picks again after an adapter changed one. */
    private void updateSelection() {
        // Recounted from the flags rather than incremented, so repeated callbacks cannot make the
        // count drift.
        isPhotoSelected = 0;
        for (Photo p : photos) {
            if (p.isSelected()) {
                isPhotoSelected++;
            }
        }
        // Print is hidden with no picks; otherwise its label ends with the count, as " (3)" for
        // three picks.
        textViewPrint.setVisibility(isPhotoSelected > 0 ? View.VISIBLE : View.GONE);
        textViewPrint.setText(getString(R.string.str_print) + " (" + isPhotoSelected + ")");
    }

    @Override
    public void onGalleryPhotoClick(String photoUri, String albumName) {
        // For phone photos the file name comes from the uri; for other sources the adapter's
        // second value becomes the file name.
        openEditor(photoUri, "0".equals(socialId) || socialId == null ? null : albumName);
    }

    @Override
    public void onMultiPhotoGalleryClick(Photo photo) {
        // Selection changed in the adapter; only the count and Print button need updating here.
        updateSelection();
    }

    @Override
    public void onGalleryPhotoLongClick(Photo photo) {
        // A long press changes selection like a tap in picking mode, so the count is refreshed.
        updateSelection();
    }

    @Override
    public void onPhotoClick(String url, String imageName) {
        // The Google grid supplies the image name, which becomes the file name.
        openEditor(url, imageName);
    }

    @Override
    public void onMultiPhotoClick(Photo photo) {
        // Picking in the Google grid changes selection, so the count is refreshed.
        updateSelection();
    }
}
