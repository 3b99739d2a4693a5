// Stand-in for the native GIF decoder of android-gif-drawable (pl.droidsonroids.gif), which is built for Android
// and can't load on the JVM: a Robolectric shadow of GifInfoHandle (used by robolectric.properties) that skips the
// library load and answers the natives a GifDrawable made from a resource calls, decoding the GIF with
// javax.imageio: its size, and each frame drawn at its place over the last one into the drawable's bitmap, with the
// delay to the next frame. The other natives keep Robolectric's default (nothing done, 0).
package com.dortetec.stubs;

import android.graphics.Bitmap;

import java.awt.image.BufferedImage;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.MemoryCacheImageInputStream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.w3c.dom.Node;

@Implements(className = "pl.droidsonroids.gif.GifInfoHandle", isInAndroidSdk = false)
public class ShadowGifInfoHandle {

    private static final Map<Long, Gif> OPEN = new ConcurrentHashMap<>();
    private static final AtomicLong LAST = new AtomicLong();

    private static class Gif {
        ImageReader reader;
        BufferedImage screen;
        int frames, next;
    }

    @Implementation
    protected static void __staticInitializer__() {
        // the real one loads the native library
    }

    /** Reads the GIF that starts at offset in the file and keeps it under a new handle. */
    @Implementation
    protected static long openFileDescriptor(FileDescriptor fd, long offset, boolean closeOriginal) throws IOException {
        FileInputStream in = new FileInputStream(fd);
        in.getChannel().position(offset);
        Gif gif = new Gif();
        gif.reader = ImageIO.getImageReadersByFormatName("gif").next();
        gif.reader.setInput(new MemoryCacheImageInputStream(in));
        gif.frames = gif.reader.getNumImages(true);
        Node screen = child(gif.reader.getStreamMetadata().getAsTree("javax_imageio_gif_stream_1.0"), "LogicalScreenDescriptor");
        gif.screen = new BufferedImage(attr(screen, "logicalScreenWidth"), attr(screen, "logicalScreenHeight"),
                BufferedImage.TYPE_INT_ARGB);
        long handle = LAST.incrementAndGet();
        OPEN.put(handle, gif);
        return handle;
    }

    @Implementation
    protected static int getWidth(long handle) {
        return OPEN.get(handle).screen.getWidth();
    }

    @Implementation
    protected static int getHeight(long handle) {
        return OPEN.get(handle).screen.getHeight();
    }

    /** Draws the next frame into the bitmap; returns the ms until the one after it is due. */
    @Implementation
    protected static long renderFrame(long handle, Bitmap bitmap) throws IOException {
        Gif gif = OPEN.get(handle);
        int i = gif.next;
        gif.next = (i + 1) % gif.frames;
        Node meta = gif.reader.getImageMetadata(i).getAsTree("javax_imageio_gif_image_1.0");
        Node at = child(meta, "ImageDescriptor");
        Node control = child(meta, "GraphicControlExtension");
        gif.screen.createGraphics().drawImage(gif.reader.read(i), attr(at, "imageLeftPosition"),
                attr(at, "imageTopPosition"), null);
        int w = gif.screen.getWidth(), h = gif.screen.getHeight();
        bitmap.setPixels(gif.screen.getRGB(0, 0, w, h, null, 0, w), 0, w, 0, 0, w, h);
        return control == null ? 0 : attr(control, "delayTime") * 10L;
    }

    @Implementation
    protected static void free(long handle) {
        OPEN.remove(handle);
    }

    private static Node child(Node parent, String name) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeName().equals(name)) return n;
        }
        return null;
    }

    private static int attr(Node node, String name) {
        return Integer.parseInt(node.getAttributes().getNamedItem(name).getNodeValue());
    }
}
