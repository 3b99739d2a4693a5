/*
 * Lists the device's videos from the MediaStore and hands the one the user picks to
 * VideoTrimmerActivity. It then passes the trimmer's answer back to whichever screen opened this
 * one. onCreate reads the "user_from" extra and checks permissions. That check either starts
 * FetchVideoTask, whose results getDateSortedList groups by day label into a vertical list, or,
 * after a fresh grant, has loadVideos fill a 3-column grid. A tap in the day list records videoUrl
 * and opens the trimmer with request code 100. onActivityResult then finishes with RESULT_OK,
 * forwards the trimmed Uri and orientation flag upward, or reopens the trimmer on videoUrl when
 * the result code is 1.
 */
package com.dortetec.view.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dortetec.Model.GalleryVideo;
import com.dortetec.Model.Videos;
import com.dortetec.R;
import com.dortetec.controller.adapter.VideoGallaryAdapter;
import com.dortetec.controller.adapter.VideoGalleryAdapter;
import com.dortetec.controller.util.AppUtil;
import com.dortetec.controller.util.UiUtil;
import com.dortetec.socialmedia.common.Video;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class VideoGallaryActivity extends BaseActivity implements View.OnClickListener {

    RecyclerView.LayoutManager recyclerViewLayoutManager;
    RecyclerView recyclerView;
    /**
     * Rebuilt from scratch by each loadVideos call; it backs the grid adapter.
     */
    public ArrayList<Video> videoList;
    private VideoGallaryAdapter videoAdapter;
    private TextView textViewTitle;
    private LinearLayout linearLayoutBackButton;
    /**
     * Progress dialog that FetchVideoTask.onPreExecute shows and onPostExecute dismisses.
     */
    private Dialog dialog;
    /**
     * Shares the value 100 with the trimmer request code; they stay apart because permission
     * results and activity results arrive through different callbacks.
     */
    private static final int REQUEST_PERMISSIONS = 100;


    private VideoGalleryAdapter videoGalleryAdapter;
    /**
     * Path of the last tapped video, kept so that a result code of 1 can reopen the trimmer on the
     * same file.
     */
    private String videoUrl;
    /**
     * Forwarded as "user_from" to the trimmer; stays empty when the launching intent lacks that
     * extra.
     */
    private String isFrom = "";

    /**
     * Requests both storage permissions, whether or not a rationale applies, only when both are
     * missing; if either is granted, the MediaStore query task runs at once.
     */
    private void checkPermission() {
        // checkSelfPermission returns 0 for PERMISSION_GRANTED, so each test here means "not
        // granted".
        if ((ContextCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != 0)
                && (ContextCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.READ_EXTERNAL_STORAGE) != 0)) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_PERMISSIONS);
        } else {
            new FetchVideoTask().execute();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSIONS) {
            // Each granted entry in grantResults calls loadVideos, so granting both permissions runs
            // the query twice. An empty array, as from a cancelled dialog, does nothing.
            for (int i = 0; i < grantResults.length; i++) {
                if ((grantResults.length > 0) && (grantResults[i] == PackageManager.PERMISSION_GRANTED)) {
                    // loadVideos queries on the main thread and shows no progress dialog, unlike
                    // FetchVideoTask.
                    loadVideos();
                } else {
                    Toast.makeText(this,
                            "The app was not allowed to read or write to your storage." +
                                    " Hence, it cannot function properly. " +
                                    "Please consider granting it this permission", Toast.LENGTH_LONG)
                            .show();
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK with data means finish or forward, and RESULT_OK without data (trimmer back
        // press or replaceMedia) leaves this screen open. Code 1 comes from the trimmer after its
        // photo-frame step returned 1.
        if (resultCode == RESULT_OK) {
            if (requestCode == 100) {
                // Runs for any RESULT_OK from request 100, before the data is checked; the grid
                // shown after a fresh permission grant has no day list.
                if (videoGalleryAdapter != null) videoGalleryAdapter.setVideoClickEnable();
                if (data != null) {
                    // The trimmer sends "Main Activity" back after its photo-frame step succeeds,
                    // and also echoes it from cancelAction when this screen was opened with that
                    // origin; either way this screen closes.
                    if (data.getStringExtra("user_from").equals("Main Activity")) {
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        // isCancle "true" comes from the trimmer's cancelAction; "false" arrives
                        // together with a trimmed Uri from getResult.
                        if (data.getStringExtra("isCancle").equals("true")) {
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            Uri selectedImageUri = data.getData();
                            // The trimmer's mode integer as a string, passed on unchanged to the
                            // caller.
                            String isLandscape = data.getStringExtra("isLandscape");
                            // With a null Uri the activity stays open and sets no result.
                            if (null != selectedImageUri) {
                                Intent intent = new Intent();
                                intent.setData(selectedImageUri);
                                intent.putExtra("isLandscape", isLandscape);
                                setResult(RESULT_OK, intent);
                                finish();
                            }
                        }
                    }
                }
            }
        } else if (resultCode == 1) {
            // Reopens the trimmer on the last tapped path with the same origin, using request code
            // 100 so that its result lands back in this method.
            Intent intent = new Intent(getApplicationContext(), VideoTrimmerActivity.class);
            intent.putExtra("path", videoUrl);
            intent.putExtra("user_from", isFrom);
            startActivityForResult(intent, 100);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_gallary);
        // Views must be bound before getVideoList, because loadVideos and the fetch task both set an
        // adapter on recyclerView.
        initializeView();
        getBundleData();
        getVideoList();
        fontStyle();
        registerEvents();
    }

    private void getBundleData() {
        if (getIntent().getStringExtra("user_from") != null) {
            isFrom = getIntent().getStringExtra("user_from");
        }
    }

    private void fontStyle() {
        Typeface montserratMedium = Typeface
                .createFromAsset(getAssets(), "fonts/Montserrat-Medium.ttf");
        textViewTitle.setTypeface(montserratMedium);
    }

    private void registerEvents() {
        linearLayoutBackButton.setOnClickListener(this);
    }

    private void initializeView() {
        textViewTitle = findViewById(R.id.textViewTitle);
        linearLayoutBackButton = findViewById(R.id.linearLayoutBackButton);
        recyclerView = findViewById(R.id.recyclerViewVideo);
        // The 3-column grid is used only by loadVideos's adapter. setVideoGalleryListAdapter
        // replaces it with a vertical list.
        recyclerViewLayoutManager = new GridLayoutManager(getApplicationContext(), 3);
        recyclerView.setLayoutManager(recyclerViewLayoutManager);
    }

    private void getVideoList() {
        checkPermission();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.linearLayoutBackButton:
                handleBackButton();
                break;
        }
    }

    private void handleBackButton() {
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Runs the MediaStore query off the main thread. onPreExecute and onPostExecute run on the
     * main thread and bracket the query with the shared progress dialog.
     */
    public class FetchVideoTask extends AsyncTask<Void, Void, List<Videos>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog = UiUtil.showProgressDialog(VideoGallaryActivity.this);
        }

        @Override
        protected List<Videos> doInBackground(Void... params) {
            List<Videos> listImages = new ArrayList<>();
            // Images.Media.DATA names the same column as Video.Media.DATA, so pathColm and
            // thumbColm resolve to the same index and thumbURL ends up equal to fullURL.
            String[] projection = {MediaStore.Video.VideoColumns._ID,
                    MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME,
                    MediaStore.Video.Media.DATE_TAKEN,
                    MediaStore.Video.Media.DATA, MediaStore.Images.Media.DATA
            };

            Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            // managedQuery ties the cursor to this activity's lifecycle, which is why it is not
            // closed here. With no sort order the rows come in provider order; getDateSortedList
            // reorders them by day later.
            Cursor cursor = managedQuery(
                    uri,
                    projection, // Which columns to return
                    null,       // Return all rows
                    null,
                    null);
            // An empty result skips the loop and returns an empty list, which onPostExecute
            // ignores.
            if (cursor.moveToFirst()) {
                int bucketColumn = cursor.getColumnIndex(MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME);
                int dateColumn = cursor.getColumnIndex(MediaStore.Video.Media.DATE_TAKEN);
                int pathColm = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
                int thumbColm = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                int imageIdColm = cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID);

                do {
                    // Get the field values
                    String albumName = cursor.getString(bucketColumn);
                    // DATE_TAKEN holds epoch milliseconds as text. convertDateFormat turns it into
                    // a day label, so all videos from the same local day share one string.
                    String date = convertDateFormat(cursor.getString(dateColumn));
                    String fullImageUrl = cursor.getString(pathColm);
                    String thumbImageUrl = cursor.getString(thumbColm);
                    String imageId = cursor.getString(imageIdColm);
                    Videos singleImage = new Videos();
                    singleImage.setId(imageId);
                    singleImage.setDate(date);
                    singleImage.setAlbumName(albumName);
                    singleImage.setFullURL(fullImageUrl);
                    singleImage.setThumbURL(thumbImageUrl);
                    listImages.add(singleImage);

                } while (cursor.moveToNext());
            }
            return listImages;
        }

        @Override
        protected void onPostExecute(List<Videos> listImages) {
            super.onPostExecute(listImages);
            UiUtil.dismissDialog(dialog);
            // When the query found no videos nothing is shown, though the dialog has already been
            // dismissed.
            if (!AppUtil.isCollectionEmpty(listImages)) {
                getDateSortedList(listImages);
            }

        }
    }

    /**
     * Groups videos by day label into GalleryVideo entries, newest day first. Example: labels A
     * (older), B, A give the unique set {A, B}, sorted to [A, B]. That yields group A with two
     * videos and group B with one, reversed to [B, A]. Each label scans the whole input, so the
     * cost is labels times videos.
     */
    private void getDateSortedList(List<Videos> listImages) {
        if (!AppUtil.isCollectionEmpty(listImages)) {
            ArrayList<String> listDates = new ArrayList<>();
            List<GalleryVideo> listGalleryItem = new ArrayList<>();
            for (int counter = 0; counter < listImages.size(); counter++) {
                listDates.add(listImages.get(counter).getDate());
            }
            // The HashSet drops duplicate labels; its iteration order is arbitrary, which the sort
            // below fixes.
            Set<String> unique = new HashSet<>();
            unique.addAll(listDates);
            listDates.clear();
            listDates.addAll(unique);
            // An empty label from a missing date sorts before all dated labels; unparsable labels
            // compare as equal to anything.
            Collections.sort(listDates, new StringDateComparator());
            for (String date : listDates) {
                List<Videos> newList = new ArrayList<>();
                // Copies each matching item into a new Videos object, so the groups share no
                // instances with listImages; only the five copied fields carry over.
                for (Videos item : listImages) {
                    if (date.equals(item.getDate())) {
                        Videos image = new Videos();
                        image.setDate(date);
                        image.setAlbumName(item.getAlbumName());
                        image.setId(item.getId());
                        image.setFullURL(item.getFullURL());
                        image.setThumbURL(item.getThumbURL());
                        newList.add(image);
                    }
                }
                GalleryVideo boDateList = new GalleryVideo();
                boDateList.setDate(date);
                boDateList.setVideos(newList);
                listGalleryItem.add(boDateList);
            }

            // The sort is ascending, oldest first, so reversing puts the most recent day at the
            // top; the empty label sorts first and so ends up last.
            Collections.reverse(listGalleryItem);
            // The cast holds because listGalleryItem was created as an ArrayList.
            setVideoGalleryListAdapter((ArrayList<GalleryVideo>) listGalleryItem);
        }
    }

    private void setVideoGalleryListAdapter(ArrayList<GalleryVideo> arrayListGalleryVideos) {
        if (arrayListGalleryVideos != null) {
            // Swaps the 3-column grid for a vertical list, since each row here is a whole day
            // group.
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(VideoGallaryActivity.this);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setDrawingCacheEnabled(true);
            recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
            // A tap on any video inside a group opens the trimmer through startVideoTrimming.
            videoGalleryAdapter = new VideoGalleryAdapter(VideoGallaryActivity.this, arrayListGalleryVideos, new VideoGalleryAdapter.VideoGalleryListener() {
                @Override
                public void onGalleryVideoClick(Videos item) {
                    startVideoTrimming(item);
                }
            });
            Parcelable listState = layoutManager.onSaveInstanceState();
            recyclerView.setAdapter(videoGalleryAdapter);
            layoutManager.onRestoreInstanceState(listState);
        }
    }

    public void startVideoTrimming(Videos item) {
        videoUrl = item.getFullURL();
        Intent intent = new Intent(getApplicationContext(), VideoTrimmerActivity.class);
        intent.putExtra("path", item.getFullURL());
        intent.putExtra("user_from", isFrom);
        // Request code 100 routes the trimmer's result to the request-100 branch of
        // onActivityResult.
        startActivityForResult(intent, 100);
    }

    /**
     * Orders day labels by the dates they parse to in the same "EE, MMM dd, yyyy" pattern that
     * convertDateFormat writes. Both use the default locale, so written labels parse back.
     */
    class StringDateComparator implements Comparator<String> {

        SimpleDateFormat dateFormat = new SimpleDateFormat("EE, MMM dd, yyyy");

        @Override
        public int compare(String lhs, String rhs) {
            if (TextUtils.isEmpty(lhs) || TextUtils.isEmpty(rhs)) {
                // Empty counts as 0 and non-empty as 1. An empty left label gives 0 - 1 = -1, an
                // empty right label gives 1 - 0 = 1, and two empty labels give 0.
                return (TextUtils.isEmpty(lhs) ? 0 : 1) - (TextUtils.isEmpty(rhs) ? 0 : 1);
            }
            if (!TextUtils.isEmpty(lhs) && !TextUtils.isEmpty(rhs)) {
                try {
                    return dateFormat.parse(lhs).compareTo(dateFormat.parse(rhs));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            return 0;
        }
    }

    /**
     * Turns DATE_TAKEN milliseconds into a label of weekday, month abbreviation, two-digit day and
     * four-digit year, in the default locale and time zone. Empty input yields "", and text that
     * is not a whole number makes Long.parseLong throw NumberFormatException.
     */
    private String convertDateFormat(String joinOnDate) {
        String formattedDate = "";
        if (!AppUtil.isStringEmpty(joinOnDate)) {
            long longValue = Long.parseLong(joinOnDate);
            Date date = new Date(longValue);
            SimpleDateFormat sdf = new SimpleDateFormat("EE, MMM dd, yyyy");
            formattedDate = sdf.format(date);
        }
        return formattedDate;
    }

    /**
     * Runs the query on the calling thread, newest DATE_TAKEN first. It replaces videoList and
     * shows it in the 3-column grid. Thumbnails.DATA names the same column as DATA.
     */
    public void loadVideos() {
        Uri uri;
        Cursor cursor;
        int column_index_data, column_index_folder_name, column_id, column_index_thumb;
        String absolutePathOfVideo = null;
        uri = android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI;

        String[] projection = {MediaStore.MediaColumns.DATA,
                MediaStore.Video.Media.BUCKET_DISPLAY_NAME, MediaStore.Video.Media._ID, MediaStore.Images.Thumbnails.DATA};

        cursor = getApplicationContext().getContentResolver().query(uri, projection, null, null, MediaStore.MediaColumns.DATE_TAKEN + " DESC");

        column_index_data = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
        column_index_folder_name = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.BUCKET_DISPLAY_NAME);
        column_id = cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID);
        column_index_thumb = cursor.getColumnIndexOrThrow(MediaStore.Images.Thumbnails.DATA);
        // A fresh list on each call, so a second call (when both permissions were granted)
        // replaces the entries rather than appending.
        videoList = new ArrayList<Video>();
        while (cursor.moveToNext()) {
            absolutePathOfVideo = cursor.getString(column_index_data);


            Log.e("Column", absolutePathOfVideo);
            Log.e("Folder", String.valueOf(cursor.getString(column_index_folder_name)));
            Log.e("column_id", cursor.getString(column_id));
            Log.e("thum", cursor.getString(column_index_thumb));

            Video video = new Video();
            // Each entry starts unselected; only path and thumbnail come from the cursor, while
            // folder name and id are only logged.
            video.setBoolean_selected(false);
            video.setPath(absolutePathOfVideo);
            video.setThumb(cursor.getString(column_index_thumb));
            videoList.add(video);
            Log.d("Video item", videoList.get(0).toString());
        }
        // Unlike FetchVideoTask's managed cursor, this one comes straight from the content
        // resolver and is closed here by hand.
        cursor.close();
        videoAdapter = new VideoGallaryAdapter(getApplicationContext(), videoList, this);
        recyclerView.setAdapter(videoAdapter);
    }

    @Override
    public void onBackPressed() {
        // Returns RESULT_OK with no data, the same as the on-screen back button.
        setResult(RESULT_OK);
        finish();
    }
}
