/*
 * Walks the app's video path screen by screen under Robolectric, with no real activity stack: each
 * activity is built from the intent its predecessor started for a result, and results are passed
 * back by hand with receiveResult. addVideo registers clips through MediaStoreStandIn with a byte
 * size, duration, picture size and optional frame colours. The helpers build screens and idle the
 * main looper while background lists, frames and trimming finish. The cases cover the full path to
 * the editor, the 30 s cap on the editor path, a storage grant after the gallery opens,
 * cancelling, and clips that are too small, unreadable or without a picture size.
 */
package com.dortetec.view.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.deep.videotrimmer.view.RangeSeekBarView;
import com.dortetec.R;
import com.dortetec.stubs.MediaStoreStandIn;

import java.io.File;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** A device video picked, trimmed (at most 30 s), a frame of it chosen, on to the editor. */
@RunWith(RobolectricTestRunner.class)
public class VideoJobTest {

    /**
     * Five opaque ARGB colours, one per frame of a described clip; index 2 is pure blue, which the
     * first test expects after picking the third frame.
     */
    private static final int[] COLORS = {0xffff0000, 0xff00ff00, 0xff0000ff, 0xffffff00, 0xff00ffff};
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void mediaStore() {
        MediaStoreStandIn.install();
        // Before each test, every clip the shadow media player opens reports 8000 ms and prepares
        // with no delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(8000, 0));
    }

    @Test
    public void homeVideoTrimFrameSaveOpensTheEditorAndItsCloseGoesBackHome() throws Exception {
        // Granted before home starts, so the gallery lists clips at once instead of asking; the
        // third test leaves this out on purpose.
        grantStorage();
        // 4096 bytes is accepted, while the 1024-byte clip in the last test is refused as corrupt.
        File clip = addVideo("clip.mp4", 4096, 8000, 320, 180);
        MediaStoreStandIn.player(8000, 320, 180);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.videoTextView).performClick();
        IntentForResult galleryStart = shadowOf(home).getNextStartedActivityForResult();
        Activity gallery = start(VideoGallaryActivity.class, galleryStart.intent);
        RecyclerView days = gallery.findViewById(R.id.recyclerViewVideo);
        // The clip was registered as taken now, so the first day row is headed Today.
        assertEquals("Today", ((TextView) days.getChildAt(0).findViewById(R.id.textViewDate)).getText().toString());
        firstOfDay(days).performClick();
        IntentForResult trimStart = shadowOf(gallery).getNextStartedActivityForResult();
        // The trimmer receives the plain file path of the chosen clip in the path extra.
        assertEquals(clip.getPath(), trimStart.intent.getStringExtra("path"));

        Activity trimmer = start(VideoTrimmerActivity.class, trimStart.intent);
        File trimmed = save(trimmer);
        MediaStoreStandIn.describe(trimmed.getPath(), 8000, 320, 180, COLORS); // one frame per 70 px of width: 5 over 8 s
        // The frames are described only after save, because the trimmed file's name is known only
        // once it exists; the idle then lets the trimmer start the frame screen.
        idle(100);
        IntentForResult frameStart = shadowOf(trimmer).getNextStartedActivityForResult();
        // The frame screen gets the trimmed file's path as the intent data, not a content URI.
        assertEquals(trimmed.getPath(), frameStart.intent.getData().toString());

        Activity frames = start(PhotoFrameSelectionActivity.class, frameStart.intent);
        RecyclerView strip = frames.findViewById(R.id.rv_frame_view);
        assertEquals(5, strip.getAdapter().getItemCount());
        // Child 2 is the third frame, which was given COLORS[2], blue.
        strip.getChildAt(2).findViewById(R.id.iv_frame).performClick();
        idle(100);
        frames.findViewById(R.id.btSave).performClick();
        IntentForResult editor = shadowOf(frames).getNextStartedActivityForResult();
        assertEquals(ConstraintActivity.class.getName(), editor.intent.getComponent().getClassName());
        assertEquals(trimmed.getPath(), editor.intent.getStringExtra("VIDEO_URL"));
        // The first seven characters of IMAGE_PATH are a prefix ahead of the file path and are cut
        // off so BitmapFactory gets a plain path.
        int pixel = BitmapFactory.decodeFile(editor.intent.getStringExtra("IMAGE_PATH").substring(7)).getPixel(5, 5);
        // Loose bounds instead of equality with pure blue, so small colour changes in the saved
        // image do not fail the check.
        assertTrue(Color.blue(pixel) > 240 && Color.red(pixel) < 16 && Color.green(pixel) < 16); // the chosen frame

        // the editor closes (result 2020): frame screen, trimmer and gallery close back to home
        shadowOf(frames).receiveResult(editor.intent, 2020, null);
        // Each screen's result is forwarded by hand to the one that started it, as the framework
        // would: frames to trimmer, then trimmer to gallery.
        shadowOf(trimmer).receiveResult(frameStart.intent, shadowOf(frames).getResultCode(), shadowOf(frames).getResultIntent());
        shadowOf(gallery).receiveResult(trimStart.intent, shadowOf(trimmer).getResultCode(), shadowOf(trimmer).getResultIntent());
        assertTrue(frames.isFinishing() && trimmer.isFinishing() && gallery.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(gallery).getResultCode());
    }

    @Test
    public void forTheEditorsArPathTheTrimmedClipOfAtMost30SecondsGoesBack() throws Exception {
        grantStorage();
        addVideo("long.mp4", 8192, 45000, 180, 320); // 45 s, portrait
        // user_from PhotoEditActivity selects the editor's path, where the trimmed clip goes
        // straight back to the gallery's caller.
        Activity gallery = start(VideoGallaryActivity.class,
                new Intent(app, VideoGallaryActivity.class).putExtra("user_from", "PhotoEditActivity"));
        firstOfDay(gallery.findViewById(R.id.recyclerViewVideo)).performClick();
        IntentForResult trimStart = shadowOf(gallery).getNextStartedActivityForResult();
        Activity trimmer = start(VideoTrimmerActivity.class, trimStart.intent);
        RangeSeekBarView bar = trimmer.findViewById(R.id.timeLineBar);
        // The 45 s clip opens with its range capped: end minus start is 30000 ms, not 45000.
        assertEquals(30000, bar.getEndMs() - bar.getStartMs());
        File trimmed = save(trimmer);
        idle(100);
        shadowOf(gallery).receiveResult(trimStart.intent, shadowOf(trimmer).getResultCode(), shadowOf(trimmer).getResultIntent());
        Intent back = shadowOf(gallery).getResultIntent();
        assertEquals(trimmed.getPath(), back.getData().toString());
        // The clip is 180 wide and 320 high, taller than wide, so isLandscape is 0.
        assertEquals("0", back.getStringExtra("isLandscape"));
    }

    @Test
    public void afterAFreshStorageGrantTheGridPicksLikeTheDayList() throws Exception {
        File clip = addVideo("clip.mp4", 4096, 8000, 320, 180);
        Activity gallery = start(VideoGallaryActivity.class,
                new Intent(app, VideoGallaryActivity.class).putExtra("user_from", "Main Activity"));
        // Storage was not granted, so the gallery asks for it on start with request code 100.
        assertEquals(100, shadowOf(gallery).getLastRequestedPermission().requestCode);
        grantStorage();
        // The grant is made first so later permission checks pass, then the callback gets both
        // permissions with result 0, PERMISSION_GRANTED.
        gallery.onRequestPermissionsResult(100, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{0, 0});
        // Gives the gallery time to load its list after the grant.
        idle(100);
        ((RecyclerView) gallery.findViewById(R.id.recyclerViewVideo)).getChildAt(0).findViewById(R.id.iv_video).performClick();
        IntentForResult trimStart = shadowOf(gallery).getNextStartedActivityForResult();
        assertEquals("Main Activity", trimStart.intent.getStringExtra("user_from"));

        // the frame screen was cancelled (result 1): the same clip is trimmed again
        shadowOf(gallery).receiveResult(trimStart.intent, 1, null);
        // Result 1 from the trimmer leg makes the gallery start the trimmer again for the same
        // path.
        IntentForResult again = shadowOf(gallery).getNextStartedActivityForResult();
        assertEquals(clip.getPath(), again.intent.getStringExtra("path"));
        // cancel in the trimmer: the gallery closes
        Activity trimmer = start(VideoTrimmerActivity.class, again.intent);
        // Cancel is found by its text inside the timeline, since the test addresses it by label
        // and not by id.
        find(trimmer.findViewById(R.id.timeLine), "Cancel").performClick();
        shadowOf(gallery).receiveResult(again.intent, shadowOf(trimmer).getResultCode(), shadowOf(trimmer).getResultIntent());
        assertTrue(gallery.isFinishing());
    }

    @Test
    public void tooSmallUnreadableOrSizelessClipsAreRefusedOrStillGiveAFrame() throws Exception {
        grantStorage();
        addVideo("tiny.mp4", 1024, 8000, 320, 180);
        Activity gallery = start(VideoGallaryActivity.class,
                new Intent(app, VideoGallaryActivity.class).putExtra("user_from", "Main Activity"));
        firstOfDay(gallery.findViewById(R.id.recyclerViewVideo)).performClick();
        // A 1024-byte clip is refused with the corrupt-video toast and nothing is started.
        assertEquals(app.getString(R.string.currupt_video), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(gallery).getNextStartedActivity());

        // a clip the device cannot read: the trimmer gives up with the corrupt-video message
        File broken = addVideo("broken.mp4", 4096, 8000, 320, 180);
        // The shadow metadata retriever throws for this path, as it would for a file the device
        // cannot read.
        ShadowMediaMetadataRetriever.addException(DataSource.toDataSource(broken.getPath()), new IllegalArgumentException());
        // Clears earlier toasts so the next check sees only the trimmer's message.
        ShadowToast.reset();
        Activity trimmer = start(VideoTrimmerActivity.class, new Intent(app, VideoTrimmerActivity.class)
                .putExtra("path", broken.getPath()).putExtra("user_from", "Main Activity"));
        assertEquals(app.getString(R.string.currupt_video), ShadowToast.getTextOfLatestToast());
        assertEquals("true", shadowOf(trimmer).getResultIntent().getStringExtra("isCancle"));

        // a clip whose picture size the player cannot read: one frame; Cancel gives result 1
        File clip = addVideo("sizeless.mp4", 4096, 8000, 0, 0, COLORS[0]);
        Activity frames = start(PhotoFrameSelectionActivity.class,
                new Intent(app, PhotoFrameSelectionActivity.class).setData(Uri.parse(clip.getPath())));
        assertEquals(1, ((RecyclerView) frames.findViewById(R.id.rv_frame_view)).getAdapter().getItemCount());
        frames.findViewById(R.id.btCancel).performClick();
        // Result 1 is the code the gallery treats as trim again, as in the third test.
        assertEquals(1, shadowOf(frames).getResultCode());
    }

    private void grantStorage() {
        // Granted on the application shadow, so every activity built afterwards passes its storage
        // permission checks.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** A clip in DCIM, listed in the media store as taken now, with what the phone's reader tells of it. */
    private File addVideo(String name, int size, int durationMs, int width, int height, int... frames) throws Exception {
        // Every clip goes into DCIM, so all land in the gallery's one list of device videos.
        return MediaStoreStandIn.addVideo(app, "DCIM", name, size, durationMs, width, height, frames);
    }

    private static View firstOfDay(RecyclerView days) {
        // The day row's photoGrid is a plain ViewGroup, so its first cell is taken by child index,
        // not through an adapter.
        return ((ViewGroup) days.getChildAt(0).findViewById(R.id.photoGrid)).getChildAt(0).findViewById(R.id.imageViewPhoto);
    }

    /** Presses the trimmer's Save and waits for the cut file, before its result reaches the screen. */
    private File save(Activity trimmer) throws InterruptedException {
        // Save is located by its label inside the timeline view.
        find(trimmer.findViewById(R.id.timeLine), "Save").performClick();
        File dir = app.getExternalFilesDir(Environment.DIRECTORY_MOVIES);
        // Checks up to 100 times, sleeping 50 ms after each miss, about 5 s in all before giving
        // up.
        for (int i = 0; i < 100; i++, Thread.sleep(50)) {
            File[] files = dir.listFiles((d, name) -> name.startsWith("trimmed_"));
            // listFiles gives null if the folder is missing; exactly one trimmed_ file is
            // expected, since each test saves at most once.
            if (files != null && files.length == 1) {
                // A further pause once the file exists, before the caller idles the looper for the
                // trimmer's result.
                Thread.sleep(100);
                return files[0];
            }
        }
        throw new AssertionError("nothing trimmed");
    }

    private static Activity start(Class<? extends Activity> cls, Intent intent) throws InterruptedException {
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        // 20 rounds of 50 ms looper time plus 20 ms of real sleep: 1 s on the main looper and at
        // least 400 ms of wall time for background threads to post back.
        for (int i = 0; i < 20; i++, Thread.sleep(20)) { // background lists and frames
            idle(50);
        }
        return activity;
    }

    /**
     * Depth-first search for the first Button whose text equals text exactly; null when none
     * matches.
     */
    private static Button find(View view, String text) {
        if (view instanceof Button && ((Button) view).getText().toString().equals(text)) {
            return (Button) view;
        }
        Button found = null;
        // The loop stops at the first match, so an earlier child wins over a later one with the
        // same label.
        for (int i = 0; view instanceof ViewGroup && found == null && i < ((ViewGroup) view).getChildCount(); i++) {
            found = find(((ViewGroup) view).getChildAt(i), text);
        }
        return found;
    }

    private static void idle(long ms) {
        // Advances Robolectric's main-looper clock by ms and runs the tasks due by then; no real
        // time passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
