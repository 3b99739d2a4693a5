package com.dortetec.gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.Request;
import com.dortetec.R;
import com.dortetec.socialmedia.common.Photo;
import com.dortetec.view.activity.ConstraintActivity;
import com.dortetec.view.activity.MainActivity;
import com.dortetec.view.activity.MultiPrintActivity;
import com.dortetec.view.activity.PhotoGalleryActivity;
import com.dortetec.view.activity.SettingsActivity;
import com.dortetec.view.activity.SnapTouchCameraActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Home (album list) and album photos (one → editor, several → multi print). */
public class HomeAndAlbumTest extends GalleryTestSupport {

    @Test
    @Config(qualifiers = "w400dp-h2400dp")
    public void homeListsPhoneAlbumsWithCoverAndCountBesideSocialTilesAndLeadsOn() throws Exception {
        // Camera gets two photos, taken at 1000 and 2000, and Trips one, taken at 3000, so the
        // counts are 2 and 1 and the covers can be told apart by colour.
        String camera = addPhoto("DCIM/Camera", "a.jpg", 1000, RED);
        addPhoto("DCIM/Camera", "b.jpg", 2000, BLUE);
        addPhoto("Pictures/Trips", "c.jpg", 3000, GREEN);
        // as the splash screen opens the home
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("silentLogin", "silentLogin")).setup();
        MainActivity home = controller.get();
        RecyclerView list = home.findViewById(R.id.recyclerViewAlbums);
        // a one-photo album shows its name once its cover has loaded
        waitFor(() -> texts(list, new ArrayList<String>()).contains("Trips"));
        // A further second of app time lets the remaining covers and texts finish loading after
        // Trips appears.
        run(1000);
        // Each social tile contributes three texts: a prompt, the service name and an empty line;
        // the two phone albums follow with name and count, Trips before Camera.
        assertEquals(Arrays.asList("Connect account", "Facebook", "", "Connect account", "Instagram", "",
                "Connect account", "Google Photos", "", "Trips", "1", "Camera", "2"), texts(list, new ArrayList<String>()));
        // Position 3 is Trips, whose only photo is green.
        assertColor(GREEN, pixel(item(list, 3, R.id.imageViewGallery)));
        assertColor(BLUE, pixel(item(list, 4, R.id.imageViewGallery))); // the newest photo is the cover

        // Position 4 is the Camera card.
        item(list, 4, R.id.card_view).performClick();
        Intent album = shadowOf(home).getNextStartedActivity();
        assertEquals(PhotoGalleryActivity.class.getName(), album.getComponent().getClassName());
        assertEquals("0", album.getStringExtra("Social_id"));
        // The album id is the bucket helper's hash of the lowercased parent folder, so it must
        // match the folder of photo a.
        assertEquals(bucket(camera), album.getStringExtra("ALBUM_ID"));
        assertEquals("Camera", album.getStringExtra("ALBUM_NAME"));
        home.findViewById(R.id.cameraImageView).performClick();
        assertEquals(SnapTouchCameraActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.settingTextView).performClick();
        assertEquals(SettingsActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // a photo saved elsewhere (the editor sets resumeStatus) shows when the home comes back
        addPhoto("Pictures/Trips", "d.jpg", 4000, RED);
        // The flag is set before pause and resume so the home reloads its albums on resume.
        MainActivity.resumeStatus = true;
        controller.pause().resume();
        // Waiting for "1" to disappear as well shows that Trips' old count was replaced rather
        // than a second entry added.
        waitFor(() -> texts(list, new ArrayList<String>()).contains("2") && !texts(list, new ArrayList<String>()).contains("1"));
    }

    @Test
    public void albumPhotoOpensTheEditorAndSeveralGoToMultiPrint() throws Exception {
        String a = addPhoto("DCIM/Camera", "a.jpg", 1000, RED);
        String b = addPhoto("DCIM/Camera", "b.jpg", 2000, BLUE);
        addPhoto("Pictures/Trips", "c.jpg", 3000, GREEN);
        // Photo a's bucket opens the Camera album, which holds a and b but not c.
        PhotoGalleryActivity gallery = openAlbum(bucket(a), "Camera").get();
        assertEquals("Camera", text(gallery, R.id.textViewTitle));
        // Camera holds two photos, so no third tile exists; c belongs to Trips.
        assertEquals(null, find(gallery, R.id.imageViewPhoto, 2)); // only this album's photos

        // The first tile is b, the newest, which the IMAGE_PATH check below confirms.
        find(gallery, R.id.imageViewPhoto, 0).performClick();
        Intent edit = shadowOf(gallery).getNextStartedActivity();
        assertEquals(ConstraintActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("file://" + b, edit.getStringExtra("IMAGE_PATH"));
        assertEquals("b.jpg", edit.getStringExtra("FILE_NAME"));
        assertEquals("SINGLE_PRINT", edit.getStringExtra("KEY_PRINT"));
        assertEquals("0", edit.getStringExtra("Social_id"));

        // Enters selection mode, so the following taps mark photos instead of opening the editor.
        gallery.findViewById(R.id.textViewSelect).performClick();
        find(gallery, R.id.imageViewPhoto, 0).performClick();
        find(gallery, R.id.imageViewPhoto, 1).performClick();
        assertEquals("Print (2)", text(gallery, R.id.textViewPrint));
        gallery.findViewById(R.id.textViewPrint).performClick();
        Intent multi = shadowOf(gallery).getNextStartedActivity();
        assertEquals(MultiPrintActivity.class.getName(), multi.getComponent().getClassName());
        List<String> picked = new ArrayList<>();
        for (Photo p : (ArrayList<Photo>) multi.getSerializableExtra("SELECTED_IMAGE_LIST")) picked.add(p.getPhotoUri());
        // The list keeps tap order: tile 0 (b) first, then tile 1 (a).
        assertEquals(Arrays.asList("file://" + b, "file://" + a), picked);
        assertEquals("0", multi.getStringExtra("Social_id"));
    }

    @Test
    @Config(qualifiers = "w400dp-h2400dp")
    public void pickingStopsAtTenWithItsMessageAndCancelDropsThePicks() throws Exception {
        // Only the first path is kept, since all eleven photos share one folder and so one bucket.
        String first = null;
        for (int i = 0; i < 11; i++) {
            // Taken times 1000 to 1010 give each photo a distinct place in the order.
            String path = addPhoto("DCIM/Camera", "p" + i + ".jpg", 1000 + i, RED);
            if (first == null) first = path;
        }
        PhotoGalleryActivity gallery = openAlbum(bucket(first), "Camera").get();
        gallery.findViewById(R.id.textViewSelect).performClick();
        assertEquals("Cancel", text(gallery, R.id.textViewSelect));
        for (int i = 0; i < 10; i++) find(gallery, R.id.imageViewPhoto, i).performClick();
        assertEquals("Print (10)", text(gallery, R.id.textViewPrint));
        // An eleventh pick is refused with the toast, and the count stays at ten.
        find(gallery, R.id.imageViewPhoto, 10).performClick();
        assertEquals("You can select up to 10 images.", ShadowToast.getTextOfLatestToast());
        assertEquals("Print (10)", text(gallery, R.id.textViewPrint));
        // Ten selection marks are shown, so the refused photo was not marked.
        assertEquals(10, marks(gallery));
        // dropping one frees a place
        find(gallery, R.id.imageViewPhoto, 0).performClick();
        // Once tile 0 is dropped the count falls to nine, so tile 10 can be picked, bringing it
        // back to ten.
        find(gallery, R.id.imageViewPhoto, 10).performClick();
        assertEquals("Print (10)", text(gallery, R.id.textViewPrint));

        // Cancel drops every pick, and a tap opens one photo again
        gallery.findViewById(R.id.textViewSelect).performClick();
        // A short run of app time lets the screen finish leaving selection mode.
        run(100);
        assertEquals("Select", text(gallery, R.id.textViewSelect));
        assertFalse(gallery.findViewById(R.id.textViewPrint).isShown());
        assertEquals(0, marks(gallery));
        // Outside selection mode, a tap on tile 3 opens the editor instead of marking the photo.
        find(gallery, R.id.imageViewPhoto, 3).performClick();
        assertEquals(ConstraintActivity.class.getName(), shadowOf(gallery).getNextStartedActivity().getComponent().getClassName());
    }

    /** An album of photos that cannot be read is listed with its count, and its cover gives up once each was tried. */
    @Test
    public void albumOfUnreadablePhotosIsListedAndItsCoverStopsTrying() throws Exception {
        // Both files are empty, so no image can be decoded from either.
        unreadablePhoto("Pictures/Broken", "x.jpg");
        unreadablePhoto("Pictures/Broken", "y.jpg");
        MainActivity home = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("silentLogin", "silentLogin")).setup().get();
        RecyclerView list = home.findViewById(R.id.recyclerViewAlbums);
        waitFor(() -> texts(list, new ArrayList<String>()).contains("Broken"));
        // The album is still listed, and its count of 2 comes from the media store rows, not from
        // readable images.
        assertEquals(Arrays.asList("Connect account", "Facebook", "", "Connect account", "Instagram", "",
                "Connect account", "Google Photos", "", "Broken", "2"), texts(list, new ArrayList<String>()));
        // the cover's load (kept on its view) ends failed instead of starting again
        waitFor(() -> ((Request) item(list, 3, R.id.imageViewGallery).getTag()).isFailed());
    }

    /** An empty file named like a photo, listed in the media store. */
    private void unreadablePhoto(String folder, String name) throws Exception {
        // createNewFile makes a zero-byte file under external storage.
        File file = new File(Environment.getExternalStorageDirectory(), folder + "/" + name);
        file.getParentFile().mkdirs();
        file.createNewFile();
        ContentValues row = new ContentValues();
        // The row carries only the file path, which is enough for the album query to list it.
        row.put(MediaStore.Images.Media.DATA, file.getPath());
        app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
    }

    private static int marks(PhotoGalleryActivity gallery) {
        // Counts shown selection marks by asking for the nth one until none is found.
        int n = 0;
        while (find(gallery, R.id.imageViewSelected, n) != null) n++;
        return n;
    }
}
