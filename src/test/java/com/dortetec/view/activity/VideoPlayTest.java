/*
 * Tests VideoPlayActivity under Robolectric against a local backend server started at the top of
 * each test. The first test writes a seven-byte file at the relative path the screen reads as its
 * photo. It then checks that the video view gets the sample URI in the started state, and that the
 * address the screen stored in imageUrl serves back the same bytes. The second test writes no file
 * and expects the connection toast with no video set. Results come after setup returns, so both
 * poll with await, which idles the main looper between checks; tearDown stops the server and
 * removes the written folder.
 */
package com.dortetec.view.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.VideoView;

import com.dortetec.R;
import com.dortetec.stubs.BackendServer;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.concurrent.Callable;

/** The app's own test screen, started directly by the host: it uploads a photo, then plays a sample video. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayTest {

    /** The code names a web address as the photo's file: a path relative to the working directory here. */
    private static final File PHOTO = new File("https://api.androidhive.info/images/sample.jpg");
    /**
     * Seven bytes that stand for the photo; the first test compares the server's answer against
     * exactly these.
     */
    private static final byte[] JPEG = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9};
    private final BackendServer server = new BackendServer();

    @After
    public void tearDown() throws Exception {
        server.stop();
        // java.io.File folds the doubled slash in PHOTO, so the file lies under a relative folder
        // named https:, which is removed whole after each test.
        FileUtils.deleteDirectory(new File("https:"));
    }

    @Test
    public void thePhotoReachesTheUploadServerAndTheSampleVideoPlays() throws Exception {
        server.start();
        // Files.write does not create folders, so the parents of the relative path are made first.
        PHOTO.getParentFile().mkdirs();
        Files.write(PHOTO.toPath(), JPEG);
        VideoView video = start();
        // The video URI is set after setup, so the test waits for it instead of reading it at
        // once.
        await(() -> shadowOf(video).getVideoURIString() != null);
        assertEquals("https://www.radiantmediaplayer.com/media/bbb-360p.mp4", shadowOf(video).getVideoURIString());
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
        // the server kept the photo under the address it answered, which the screen read from meta_data
        String imageUrl = ReflectionHelpers.getField(video.getContext(), "imageUrl");
        try (InputStream in = new URL(imageUrl).openStream()) {
            assertArrayEquals(JPEG, in.readAllBytes());
        }
    }

    @Test
    public void withoutThePhotoFileAsOnAPhoneTheScreenToastsTheConnectionMessageAndPlaysNothing() throws Exception {
        server.start();
        VideoView video = start();
        // The toast is shown after setup returns, so the test waits for it.
        await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Cannot connect to Internet...Please check your connection!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(video).getVideoURIString());
    }

    private static VideoView start() {
        // setup runs create, start and resume, so the screen's work begins before the view is
        // returned.
        return Robolectric.buildActivity(VideoPlayActivity.class).setup().get().findViewById(R.id.vdVw);
    }

    private static void await(Callable<Boolean> cond) throws Exception {
        // Up to 500 rounds, each running the looper's pending tasks then sleeping 10 ms, about 5 s
        // of real time.
        for (int i = 0; i < 500 && !cond.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The condition is checked once more, so a success on the last round still passes.
        assertTrue("timed out", cond.call());
    }
}
