/*
 * Builds the home album grid in a list shared with GalleryAdapter: loadAlbums empties it, puts the
 * three social tiles first at the fixed indices, appends one tile per media-store bucket, then
 * fills the social covers and counts, Google from the local cache and Facebook and Instagram on
 * worker threads that post back to the UI thread. Tile taps come back through the adapter listener
 * and open PhotoGalleryActivity with a Social_id, or run the network's sign-in first. The grid is
 * rebuilt after the permission answer, after a Facebook or video result with RESULT_OK and after
 * Instagram sign-in.
 */
package com.dortetec.view.activity;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dortetec.R;
import com.dortetec.controller.adapter.GalleryAdapter;
import com.dortetec.controller.helper.SharePreference;
import com.dortetec.controller.model.PhoneAlbum;
import com.dortetec.socialmedia.common.Album;
import com.dortetec.socialmedia.common.Photo;
import com.dortetec.socialmedia.common.SocialService;
import com.dortetec.socialmedia.facebookphotopicker.FacebookAgent;
import com.dortetec.socialmedia.facebookphotopicker.FacebookPhotoPickerActivity;
import com.dortetec.socialmedia.googlephotopicker.GoogleLoginActivity;
import com.dortetec.socialmedia.googlephotopicker.model.GoogleAlbumEntry;
import com.dortetec.socialmedia.instagramphotopicker.InstagramPhotoPicker;
import com.google.gdata.data.photos.AlbumEntry;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import permission.auron.com.marshmallowpermissionhelper.PermissionResult;

/**
 * The home screen: the photo albums (the Facebook, Instagram and Google tiles, then the phone's
 * folders), the camera, the video path (user_from "Main Activity") and settings. Other screens set
 * resumeStatus when they saved a photo, and the albums are read again on return.
 */
public class MainActivity extends BaseActivity implements BaseActivity.Messanger, View.OnClickListener,
        GalleryAdapter.MemberListListener {
    /**
     * Static so other screens can set it without a reference to this one; onResume clears it
     * before reloading, so one set causes one reload.
     */
    public static boolean resumeStatus;

    /**
     * Positions of the social tiles; loadAlbums adds them in this order and the adapter and click
     * handling compare against the same numbers.
     */
    private static final int FACEBOOK_INDEX = 0;
    private static final int INSTAGRAM_INDEX = 1;
    private static final int GOOGLE_INDEX = 2;
    /**
     * Both request codes lead to a reload when the result is RESULT_OK; any other result is
     * ignored.
     */
    private static final int REQUEST_FACEBOOK = 66;
    private static final int REQUEST_VIDEO = 100;

    /**
     * The adapter shows this very list, so it is changed in place and followed by a notify call
     * rather than replaced.
     */
    private final ArrayList<PhoneAlbum> albums = new ArrayList<>();
    private GalleryAdapter galleryAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity_layout);
        setPostman(this);
        RecyclerView recyclerView = findViewById(R.id.recyclerViewAlbums);
        // Two columns of album tiles.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        galleryAdapter = new GalleryAdapter(this, albums, FACEBOOK_INDEX, INSTAGRAM_INDEX, GOOGLE_INDEX, this);
        recyclerView.setAdapter(galleryAdapter);
        findViewById(R.id.cameraImageView).setOnClickListener(this);
        findViewById(R.id.videoTextView).setOnClickListener(this);
        findViewById(R.id.settingTextView).setOnClickListener(this);
        // All three permission outcomes call loadAlbums, so the grid is always built once the
        // answer comes, with or without phone folders.
        askCompactPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionResult() {
            @Override
            public void permissionGranted() {
                loadAlbums();
            }

            // without storage access only the social tiles are listed
            @Override
            public void permissionDenied() {
                loadAlbums();
            }

            @Override
            public void permissionForeverDenied() {
                loadAlbums();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // getDefaultAdapter gives null on a device without Bluetooth, so that check comes before
        // isEnabled.
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
            // Runs on each onStart while Bluetooth is on, so the service and printer discovery
            // start again each time the home becomes visible.
            startBluetoothService();
            startPrinterDescovery();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (resumeStatus) {
            // Cleared before loading so a reload does not repeat on the next resume unless another
            // screen sets the flag again.
            resumeStatus = false;
            loadAlbums();
        }
    }

    /** The three social tiles, then one tile per phone folder (without storage access: none). */
    private void loadAlbums() {
        // Clearing drops the old tile objects; loadSocialTile relies on this to notice results
        // that belong to an earlier load.
        albums.clear();
        albums.add(socialTile("1", R.string.str_facebook));
        albums.add(socialTile("2", R.string.str_instagram));
        albums.add(socialTile("3", R.string.str_Google));
        // Keyed by bucket id and keeping insertion order; since the cursor runs newest first,
        // folders appear in the order of their newest photo.
        LinkedHashMap<String, PhoneAlbum> folders = new LinkedHashMap<>();
        // A null bucket id queries the photos of all buckets; try-with-resources closes the
        // cursor, and a null cursor simply ends the loop.
        try (Cursor cursor = PhotoGalleryActivity.queryPhonePhotos(this, null)) {
            while (cursor != null && cursor.moveToNext()) {
                Photo photo = PhotoGalleryActivity.phonePhoto(cursor);
                // Column 1 is BUCKET_ID in PHOTO_COLUMNS.
                PhoneAlbum folder = folders.get(cursor.getString(1));
                if (folder == null) {
                    folder = new PhoneAlbum();
                    folder.setId(cursor.getString(1));
                    folder.setName(photo.getAlbumName());
                    // The first row of a folder is its newest photo, so column 3, the file path,
                    // of that row becomes the cover.
                    folder.setCoverUri(cursor.getString(3));
                    folders.put(folder.getId(), folder);
                }
                folder.getAlbumPhotos().add(photo);
                // The count follows the list size, so after a folder's third photo it reads 3.
                folder.setCount(folder.getAlbumPhotos().size());
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        albums.addAll(folders.values());
        // A full refresh, because the list was rebuilt from scratch.
        galleryAdapter.notifyDataSetChanged();
        // The Google tile reads its cache on the UI thread, while Facebook and Instagram are
        // fetched on worker threads.
        loadGoogleTile();
        loadSocialTile(FACEBOOK_INDEX, FacebookAgent.service, InstagramPhotoPicker.getFbAccessToken(this));
        loadSocialTile(INSTAGRAM_INDEX, InstagramPhotoPicker.service, InstagramPhotoPicker.getAccessToken(this));
    }

    private PhoneAlbum socialTile(String id, int name) {
        PhoneAlbum tile = new PhoneAlbum();
        tile.setId(id);
        tile.setName(getString(name));
        // Empty until loadGoogleTile or loadSocialTile supplies a cover.
        tile.setCoverUri("");
        return tile;
    }

    /** Cover and photo count of the signed-in Google account, from its cached albums. */
    private void loadGoogleTile() {
        // Relies on loadAlbums having just placed the Google tile at GOOGLE_INDEX.
        PhoneAlbum tile = albums.get(GOOGLE_INDEX);
        int count = 0;
        for (GoogleAlbumEntry album : PhotoGalleryActivity.googleAlbums(this)) {
            // The cover comes from the first album that has photos: with albums of 0, 5 and 3
            // photos, the second album's first thumbnail is used and the count ends at 8.
            if (count == 0 && !album.getGooglePhotoEntries().isEmpty()) {
                tile.setCoverUri(album.getGooglePhotoEntries().get(0).getPhotoThumbUrl());
            }
            count += album.getGooglePhotoEntries().size();
        }
        tile.setCount(count);
        galleryAdapter.notifyItemChanged(GOOGLE_INDEX);
    }

    /** Cover and photo count of a signed-in network, read off the UI thread from its albums. */
    private void loadSocialTile(final int index, final SocialService service, final String token) {
        // No token means not signed in: the tile keeps its empty cover and no count.
        if (token == null) {
            return;
        }
        // The tile object is taken now so the callback can tell whether loadAlbums replaced it
        // meanwhile.
        final PhoneAlbum tile = albums.get(index);
        new Thread(() -> {
            try {
                // A network call, which is why this runs on its own thread.
                ArrayList<Album> socialAlbums = service.getAlbums(token);
                int count = 0;
                String cover = "";
                for (Album album : socialAlbums) {
                    count += album.getCount();
                    // The first album with a cover supplies the tile's cover; later albums only
                    // add to the count.
                    if (cover.isEmpty() && album.getCoverUri() != null) {
                        cover = album.getCoverUri();
                    }
                }
                // Final copies so the UI-thread lambda can capture the results.
                final int total = count;
                final String coverUri = cover;
                runOnUiThread(() -> {
                    if (index == FACEBOOK_INDEX) {
                        // The Facebook total is stored even when the tile itself is no longer
                        // current.
                        SharePreference.putInt(this, "FACEBOOK_PHOTOS_COUNT", total);
                    }
                    // loadAlbums may have rebuilt the list while the thread ran; the identity
                    // check drops results for a replaced tile, and the size check keeps get from
                    // going out of range.
                    if (albums.size() > index && albums.get(index) == tile) {
                        tile.setCount(total);
                        tile.setCoverUri(coverUri);
                        galleryAdapter.notifyItemChanged(index);
                    }
                });
            } catch (Exception e) {
                // A failed fetch leaves the tile as it was.
                e.printStackTrace();
            }
        }).start();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.cameraImageView) {
            startActivity(new Intent(this, SnapTouchCameraActivity.class));
        } else if (id == R.id.videoTextView) {
            Intent intent = new Intent(this, VideoGallaryActivity.class);
            // Tells the video screen it was opened from the home screen.
            intent.putExtra("user_from", "Main Activity");
            // Started for a result so a RESULT_OK return reloads the grid.
            startActivityForResult(intent, REQUEST_VIDEO);
        } else if (id == R.id.settingTextView) {
            startActivity(new Intent(this, SettingsActivity.class));
        }
    }

    @Override
    public void onPhotoAlbumClick(PhoneAlbum phoneAlbum, String albumName) {
        // Social id "0" marks a phone folder; its tile id is the media-store bucket id, passed as
        // ALBUM_ID.
        openGallery("0", phoneAlbum.getId(), albumName);
    }

    /** A social tile: its photos once signed in, otherwise the network's sign-in first. */
    @Override
    public void onPhotoAlbumClick(String albumId, String albumName, int position) {
        // The position decides the network; tiles at other positions are ignored by this callback.
        if (position == FACEBOOK_INDEX) {
            if (InstagramPhotoPicker.getFbAccessToken(this) != null) {
                openGallery(albumId, null, albumName);
            } else {
                // Started for a result; REQUEST_FACEBOOK with RESULT_OK reloads the grid so the
                // Facebook tile gets its cover and count.
                startActivityForResult(new Intent(this, FacebookPhotoPickerActivity.class), REQUEST_FACEBOOK);
            }
        } else if (position == INSTAGRAM_INDEX) {
            if (InstagramPhotoPicker.getAccessToken(this) != null) {
                openGallery(albumId, null, albumName);
            } else {
                signInToInstagram();
            }
        } else if (position == GOOGLE_INDEX) {
            openGoogle(albumName);
        }
    }

    private void signInToInstagram() {
        new Thread(() -> {
            try {
                // Runs on a worker thread; the first element of the returned array is kept as the
                // Instagram token, and a null result leaves things unchanged.
                String[] account = InstagramPhotoPicker.service.signIn(this);
                if (account != null) {
                    InstagramPhotoPicker.setAccessToken(this, account[0]);
                    // Reloading fetches the Instagram tile with the new token; the album opens on
                    // a later tap.
                    runOnUiThread(this::loadAlbums);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Toasts must be shown from the UI thread.
                runOnUiThread(() -> Toast.makeText(this, R.string.new_something_went_wrong, Toast.LENGTH_SHORT).show());
            }
        }).start();
    }

    /**
     * Signs in to Google (the known account, whose albums come from the cache, or a picked one)
     * and then shows the account's photos.
     */
    private void openGoogle(final String albumName) {
        // Passes the stored Google account name, which may be null when none is known yet.
        GoogleLoginActivity.startGoogleActivity(this, InstagramPhotoPicker.getGoogleTokenID(this),
                new GoogleLoginActivity.AlbumFetchingListener() {
                    @Override
                    public void onAlbumFetchSuccessFromLocal(String currentAccountName, List<GoogleAlbumEntry> entries) {
                        signedIn(currentAccountName);
                    }

                    @Override
                    public void onAlbumFetchSuccessFromServer(String currentAccountName, String userName, List<AlbumEntry> entries) {
                        signedIn(currentAccountName);
                    }

                    @Override
                    public void onAlbumFetchError(Exception exception) {
                        Toast.makeText(MainActivity.this, R.string.new_something_went_wrong, Toast.LENGTH_SHORT).show();
                    }

                    private void signedIn(String accountName) {
                        // The account name is stored where googleAlbums looks it up to find the
                        // cached albums.
                        InstagramPhotoPicker.setGoogleTokenID(MainActivity.this, accountName);
                        // Makes the home reload on return, so the Google tile shows the account's
                        // cover and count.
                        resumeStatus = true;
                        // Social id "3" makes PhotoGalleryActivity show the cached Google albums.
                        openGallery("3", null, albumName);
                    }
                });
    }

    /**
     * For the social tiles albumId is null; PhotoGalleryActivity reads it only for phone folders.
     */
    private void openGallery(String socialId, String albumId, String albumName) {
        Intent intent = new Intent(this, PhotoGalleryActivity.class);
        intent.putExtra("Social_id", socialId);
        intent.putExtra("ALBUM_ID", albumId);
        intent.putExtra("ALBUM_NAME", albumName);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_FACEBOOK && resultCode == RESULT_OK) {
            loadAlbums();
        } else if (requestCode == REQUEST_VIDEO && resultCode == RESULT_OK) {
            loadAlbums();
        }
    }

    /**
     * Nothing to do for this adapter callback on the home screen.
     */
    @Override
    public void onFunStuffClick() {
    }

    /**
     * The home shows no printer state; it is the postman so that BaseActivity restarts the printer
     * scan on a location change.
     */
    @Override
    public void onMessageReceived(int purpose, byte[] data) {
    }

    /**
     * Nothing shown on the home screen depends on the printer link.
     */
    @Override
    public void onMessageBTDisconnected() {
    }
}
