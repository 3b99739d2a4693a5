/*
 * Covers the social photo sources reached from the home screen's tiles: the Google account flow
 * and the Facebook and Instagram sign-ins and galleries, against a local BackendServer and
 * SocialNetwork stubs. setUp starts the server, grants storage permissions and builds the one home
 * screen every test taps through. clickTile lays out the tile list and taps a tile, openTile
 * builds the sign-in screen that tap started, and gallery builds the PhotoGalleryActivity from the
 * home screen's queued intents. Photo cells are found by forcing a layout and walking the view
 * tree, and waitFor polls while running the main looper, since downloads finish on other threads.
 */
package com.dortetec.social;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dortetec.R;
import com.dortetec.controller.helper.SharePreference;
import com.dortetec.socialmedia.common.DeviceManager;
import com.dortetec.socialmedia.common.Photo;
import com.dortetec.socialmedia.facebookphotopicker.FacebookPhotoPickerActivity;
import com.dortetec.socialmedia.googlephotopicker.GoogleLoginActivity;
import com.dortetec.socialmedia.googlephotopicker.model.GoogleUserFeed;
import com.dortetec.socialmedia.instagramphotopicker.InstagramPhotoPicker;
import com.dortetec.stubs.BackendServer;
import com.dortetec.stubs.SocialNetwork;
import com.dortetec.view.activity.ConstraintActivity;
import com.dortetec.view.activity.MainActivity;
import com.dortetec.view.activity.MultiPrintActivity;
import com.dortetec.view.activity.PhotoGalleryActivity;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Google photo albums and Facebook / Instagram photos, from the home screen's social tiles. */
@RunWith(RobolectricTestRunner.class)
public class SocialPhotosTest {
    /**
     * Adapter positions of the tiles in the home screen's tile list.
     */
    private static final int FACEBOOK = 0, INSTAGRAM = 1, GOOGLE = 2;
    private final BackendServer server = new BackendServer();
    private Application app;
    private MainActivity home;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server.start();
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Lets the home screen finish its start-up work before a test taps anything.
        idle();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void googleAlbumsAreFetchedCachedAndShown() throws Exception {
        byte[] beach = jpeg(1);
        new SocialNetwork(server, true).signIn(app, "ann@gmail.com", "Ann"); // her Facebook account has the same name
        // Phone and server hold the same token, so the account is accepted.
        googleAccount("ann@gmail.com", "t1", "t1");
        server.addGooglePhoto("ann@gmail.com", "Trip", beach);
        server.addGooglePhoto("ann@gmail.com", "Trip", jpeg(2));
        server.addGooglePhoto("ann@gmail.com", "Home", jpeg(3));

        Activity google = pickGoogleAccount("ann@gmail.com");
        waitFor(google::isFinishing);
        // The first cached album must be "Trip", holding its two photos.
        GoogleUserFeed cached = (GoogleUserFeed) DeviceManager.loadJson(GoogleUserFeed.class, "/CLASSIC/Google/Json", "ann@gmail.com");
        assertEquals("Trip", cached.getGoogleAlbumEntries().get(0).getAlbumTitle());
        assertEquals(2, cached.getGoogleAlbumEntries().get(0).getGooglePhotoEntries().size());
        // The account name is what gets stored as the Google token ID.
        assertEquals("ann@gmail.com", InstagramPhotoPicker.getGoogleTokenID(app));
        PhotoGalleryActivity gallery = gallery("3");
        // Three photos over both albums.
        List<View> photos = photoViews(gallery, 3);

        // a photo opens the editor, which downloads it where MediaManager keeps social photos
        photos.get(0).performClick();
        Intent edit = shadowOf(gallery).getNextStartedActivity();
        assertEquals("3", edit.getStringExtra("Social_id"));
        // The editor is built only so it starts its download; the file is polled until its length
        // matches the first photo's.
        Robolectric.buildActivity(ConstraintActivity.class, edit).setup();
        File file = new File(Environment.getExternalStorageDirectory(), "CLASSIC/Social/" + edit.getStringExtra("FILE_NAME"));
        waitFor(() -> file.length() == beach.length);
        assertArrayEquals(beach, Files.readAllBytes(file.toPath()));

        // a later open shows the cached albums without asking the server
        int requests = server.googleFeedRequests();
        // Three feed requests for the first load; the count is kept so the later open can be
        // checked against it.
        assertEquals(3, requests);
        google = openTile(GOOGLE);
        // With the feed cached, the Google screen must finish right after start, without the
        // account picker or any new request.
        assertTrue(google.isFinishing());
        photoViews(gallery("3"), 3);
        assertEquals(requests, server.googleFeedRequests());
    }

    @Test
    public void googleSignInFailures() throws Exception {
        // the account picker cancelled: nothing signed in, nothing opened
        Account bob = googleAccount("bob@gmail.com", "old", "new");
        // The phone holds "old" and the server "new", so the phone's token is the one rejected.
        Activity google = openTile(GOOGLE);
        ShadowActivity.IntentForResult picker = shadowOf(google).getNextStartedActivityForResult();
        // A cancelled picker result must finish the Google screen.
        shadowOf(google).receiveResult(picker.intent, Activity.RESULT_CANCELED, null);
        assertTrue(google.isFinishing());

        // an expired token: invalidated, the error is reported, nothing cached or opened
        google = pickGoogleAccount("bob@gmail.com");
        waitFor(google::isFinishing);
        assertEquals(app.getString(R.string.new_something_went_wrong), ShadowToast.getTextOfLatestToast());
        // After the rejection the token must be cleared from the account manager, and nothing
        // cached, stored or opened.
        assertNull(AccountManager.get(app).peekAuthToken(bob, "lh2"));
        assertNull(DeviceManager.loadJson(GoogleUserFeed.class, "/CLASSIC/Google/Json", "bob@gmail.com"));
        assertNull(InstagramPhotoPicker.getGoogleTokenID(app));
        assertNoGallery();
        // The rejection must come before any feed request is made.
        assertEquals(0, server.googleFeedRequests());
    }

    @Test
    public void facebookPhotosOpenTheEditorAndGoToMultiPrint() throws Exception {
        SocialNetwork facebook = new SocialNetwork(server, true);
        facebook.signIn(app, "cy@example.com", "Cy");
        List<byte[]> files = new ArrayList<>();
        // PAGE + 2 photos, more than one page, so the gallery has to fetch a second page.
        for (int i = 0; i < SocialNetwork.PAGE + 2; i++) {
            // Photo i is taken at the base time plus max(i, 3) days plus i seconds: photos 0 to 3
            // all fall on day 3, 0 to 3 s apart, and photo 5 on day 5 plus 5 s.
            files.add(jpeg(i));
            // one a day; the four of the Party were taken seconds apart on day 3
            facebook.addPhoto("cy@example.com", i < 4 ? "Party" : "Timeline", files.get(i), 1700000000000L + Math.max(i, 3) * 86400000L + i * 1000);
        }
        // sign-in from the tile: the albums come back and the tile counts the photos
        Activity picker = openTile(FACEBOOK);
        waitFor(picker::isFinishing);
        // The picker returns OK; its result is handed to the home screen, which then stores the
        // photo count in the preference.
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals("Cy", InstagramPhotoPicker.getFbUserName(app));
        shadowOf(home).receiveResult(picker.getIntent(), Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        waitFor(() -> SharePreference.getInt(app, "FACEBOOK_PHOTOS_COUNT") == SocialNetwork.PAGE + 2);

        // every page of photos shows, by day, newest first; a tap opens the editor with Social_id "1"
        clickTile(FACEBOOK);
        PhotoGalleryActivity gallery = gallery("1");
        List<View> photos = photoViews(gallery, SocialNetwork.PAGE + 2);
        // One adapter item per day: day 3 holds the four Party photos and days 4 to PAGE + 1 one
        // each, so PAGE - 1 items, written as PAGE + 2 - 3.
        assertEquals(SocialNetwork.PAGE + 2 - 3, ((RecyclerView) gallery.findViewById(R.id.recyclerViewPhotos)).getAdapter().getItemCount());
        photos.get(0).performClick();
        Intent edit = shadowOf(gallery).getNextStartedActivity();
        assertEquals("1", edit.getStringExtra("Social_id"));
        assertEquals(((Photo) photos.get(0).getTag()).getFullURL(), edit.getStringExtra("IMAGE_PATH"));
        // Newest first, the first cell is photo PAGE + 1: base + (PAGE + 1) days + (PAGE + 1) s =
        // base + (PAGE + 1) * 86401000.
        assertEquals(1700000000000L + (SocialNetwork.PAGE + 1) * 86401000L, ((Photo) photos.get(0).getTag()).getDateTaken());

        // several go to multi print, which downloads them where MediaManager keeps social photos
        gallery.findViewById(R.id.textViewSelect).performClick();
        photoViews(gallery, SocialNetwork.PAGE + 2).get(1).performClick();
        photoViews(gallery, SocialNetwork.PAGE + 2).get(2).performClick();
        gallery.findViewById(R.id.textViewPrint).performClick();
        Intent print = shadowOf(gallery).getNextStartedActivity();
        assertEquals(MultiPrintActivity.class.getName(), print.getComponent().getClassName());
        assertEquals("1", print.getStringExtra("Social_id"));
        ArrayList<?> selected = (ArrayList<?>) print.getSerializableExtra("SELECTED_IMAGE_LIST");
        assertEquals(2, selected.size());
        MultiPrintActivity multi = Robolectric.buildActivity(MultiPrintActivity.class, print).setup().get();
        for (Object photo : selected) {
            File file = new File(Environment.getExternalStorageDirectory(), "CLASSIC/Social/" + ((Photo) photo).getFileName());
            // For a photo of index 4 or more, day i plus i seconds divided by one day gives i
            // back, which finds its source bytes.
            byte[] sent = files.get((int) ((((Photo) photo).getDateTaken() - 1700000000000L) / 86400000L));
            waitFor(() -> file.length() == sent.length);
            assertArrayEquals(sent, Files.readAllBytes(file.toPath()));
        }
        // once both downloads are in, both show as previews to print
        RecyclerView previews = multi.findViewById(R.id.recyclerViewMultiPrint);
        // The previews are polled until the adapter exists and holds both photos.
        waitFor(() -> previews.getAdapter() != null && previews.getAdapter().getItemCount() == 2);
    }

    @Test
    public void instagramPhotosAndSignInFailures() throws Exception {
        // Facebook sign-in cancelled: no account on the phone, no albums
        Activity picker = openTile(FACEBOOK);
        // No Facebook sign-in is set up, so the picker must finish cancelled and store no token.
        waitFor(picker::isFinishing);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
        assertNull(InstagramPhotoPicker.getFbAccessToken(app));

        // Instagram: signed in from its tile, its photos open the editor with Social_id "2"
        SocialNetwork instagram = new SocialNetwork(server, false);
        instagram.signIn(app, "di@example.com", "di");
        instagram.addPhoto("di@example.com", "Feed", jpeg(7), 1700000000000L);
        clickTile(INSTAGRAM);
        waitFor(() -> InstagramPhotoPicker.getAccessToken(app) != null);
        // The first tap only signs in and must open no gallery; the second tap opens it.
        assertNoGallery();
        clickTile(INSTAGRAM);
        PhotoGalleryActivity gallery = gallery("2");
        photoViews(gallery, 1).get(0).performClick();
        assertEquals("2", shadowOf(gallery).getNextStartedActivity().getStringExtra("Social_id"));

        // access taken away: the gallery reports the error and shows no photos
        instagram.revokeTokens();
        clickTile(INSTAGRAM);
        gallery = gallery("2");
        waitFor(() -> app.getString(R.string.new_something_went_wrong).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.textViewEmpty).getVisibility());
    }

    // ---- helpers ----

    /** A Google account of the phone holding phoneToken for "lh2", and its photo account holding serverToken. */
    private Account googleAccount(String name, String phoneToken, String serverToken) {
        Account account = new Account(name, "com.google");
        shadowOf(AccountManager.get(app)).addAccount(account);
        AccountManager.get(app).setAuthToken(account, "lh2", phoneToken);
        // The first three letters of the name go to the server too.
        server.googleUser(name, name.substring(0, 3), serverToken);
        return account;
    }

    /** Taps the Google tile and picks the account in the account picker it opens. */
    private Activity pickGoogleAccount(String name) {
        Activity google = openTile(GOOGLE);
        ShadowActivity.IntentForResult picker = shadowOf(google).getNextStartedActivityForResult();
        // The account picker must come from the Play services package; its OK result carries the
        // chosen name.
        assertEquals("com.google.android.gms", picker.intent.getPackage());
        shadowOf(google).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, name));
        return google;
    }

    /** Taps the home screen's social tile at position. */
    private void clickTile(int position) {
        RecyclerView albums = home.findViewById(R.id.recyclerViewAlbums);
        // The list is laid out first, since findViewHolderForAdapterPosition returns null for
        // positions that are not bound.
        layout(albums);
        albums.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.social_card_view).performClick();
    }

    /** Taps the home screen's social tile at position and starts the sign-in screen it opens. */
    private Activity openTile(int position) {
        clickTile(position);
        Intent next = shadowOf(home).getNextStartedActivity();
        // The Google tile must start GoogleLoginActivity; any other tile,
        // FacebookPhotoPickerActivity.
        assertEquals(position == GOOGLE ? GoogleLoginActivity.class.getName() : FacebookPhotoPickerActivity.class.getName(),
                next.getComponent().getClassName());
        Class<? extends Activity> screen = position == GOOGLE ? GoogleLoginActivity.class : FacebookPhotoPickerActivity.class;
        Activity started = Robolectric.buildActivity(screen, next).setup().get();
        // Runs the started screen's posted work before returning it.
        idle();
        return started;
    }

    /** Starts the gallery the home screen opened, for the given Social_id. */
    private PhotoGalleryActivity gallery(String socialId) {
        Intent next;
        // Skips queued intents with no component; if the queue empties first, next is null and the
        // loop throws.
        do {
            next = shadowOf(home).getNextStartedActivity();
        } while (next.getComponent() == null);
        assertEquals(PhotoGalleryActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(socialId, next.getStringExtra("Social_id"));
        return Robolectric.buildActivity(PhotoGalleryActivity.class, next).setup().get();
    }

    private void assertNoGallery() {
        // Drains the queue; any explicit intent left means a screen was opened.
        for (Intent next; (next = shadowOf(home).getNextStartedActivity()) != null; ) {
            assertNull(next.getComponent());
        }
    }

    /** The gallery's photo cells once count of them show. */
    private List<View> photoViews(PhotoGalleryActivity gallery, int count) throws Exception {
        List<View> cells = new ArrayList<>();
        // The list is cleared and rebuilt on each poll so it reflects the latest binding; polling
        // stops once exactly count cells are bound.
        waitFor(() -> {
            cells.clear();
            layout(gallery.findViewById(R.id.recyclerViewPhotos));
            find(gallery.findViewById(R.id.recyclerViewPhotos), cells);
            return cells.size() == count;
        });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // past the adapters' 1 s tap guard
        return cells;
    }

    /**
     * Depth-first walk that collects every view with the photo ID in layout order, so index 0 is
     * the first cell.
     */
    private static void find(View v, List<View> out) {
        if (v.getId() == R.id.imageViewPhoto) {
            out.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                find(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    private static void layout(View v) {
        // A fixed exact size of 1080 by 20000 pixels makes RecyclerView bind every cell that fits,
        // not just one screenful.
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 20000);
    }

    private static byte[] jpeg(int shade) throws Exception {
        // Only pixel (0, 0) is set, to shade * 20 as an RGB int, so each shade gives a slightly
        // different image; shade 2 sets it to 40, blue only.
        BufferedImage image = new BufferedImage(16, 12, BufferedImage.TYPE_INT_RGB);
        image.setRGB(0, 0, shade * 20);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }

    /**
     * Runs every task queued on the main looper up to its current time.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * At most 500 rounds of idling plus a 10 ms sleep, about five seconds of real time for
     * background downloads; a final check fails with "timed out".
     */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", done.call());
    }
}
