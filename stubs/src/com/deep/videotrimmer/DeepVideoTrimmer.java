// Stand-in for DeepVideoTrimmer (com.deep.videotrimmer), in the app's own variant: a video preview,
// a range bar and Replace / Cancel / Save buttons (Cancel and Save take the ids btCancel and btSave
// where the app declares them). Save cuts the chosen time range of the source
// into a new MP4 file with the framework's MediaExtractor and MediaMuxer. When the extractor finds
// no track in the source (on the JVM under Robolectric, whose MediaExtractor knows only sources a
// test registered), the file is copied whole instead.
package com.deep.videotrimmer;

import android.app.Dialog;
import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaMuxer;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.VideoView;

import com.deep.videotrimmer.interfaces.OnTrimVideoListener;
import com.deep.videotrimmer.view.RangeSeekBarView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;

public class DeepVideoTrimmer extends FrameLayout {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final VideoView videoView;
    private final RangeSeekBarView rangeBar;
    private OnTrimVideoListener listener;
    private Uri source;
    private long durationMs;
    private long maxDurationMs;
    private int rotation;
    private int mode;

    public DeepVideoTrimmer(Context context) {
        this(context, null);
    }

    public DeepVideoTrimmer(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        addView(column, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        videoView = new VideoView(context);
        column.addView(videoView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        rangeBar = new RangeSeekBarView(context, null);
        // The id the library's own layout gives the bar, when the app declares it.
        int barId = getResources().getIdentifier("timeLineBar", "id", context.getPackageName());
        if (barId != 0) {
            rangeBar.setId(barId);
        }
        int barHeight = (int) (48 * getResources().getDisplayMetrics().density);
        column.addView(rangeBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, barHeight));
        LinearLayout buttons = new LinearLayout(context);
        column.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addButton(buttons, "Replace", () -> listener.replaceMedia());
        addButton(buttons, "Cancel", () -> listener.cancelAction(""));
        addButton(buttons, "Save", this::save);
    }

    private static void addButton(LinearLayout row, String text, final Runnable action) {
        Button button = new Button(row.getContext());
        button.setText(text);
        // btCancel, btSave: ids the app declares (btReplace it does not)
        int id = row.getResources().getIdentifier("bt" + text, "id", row.getContext().getPackageName());
        if (id != 0) {
            button.setId(id);
        }
        button.setOnClickListener(v -> action.run());
        row.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
    }

    /** Longest clip that can be kept, in seconds. */
    public void setMaxDuration(int seconds) {
        maxDurationMs = seconds * 1000L;
        rangeBar.setRange(durationMs, maxDurationMs);
    }

    public void setOnTrimVideoListener(OnTrimVideoListener listener) {
        this.listener = listener;
    }

    /** Loads the video; a source the device cannot read is reported through cancelAction. */
    public void setVideoURI(Uri uri) {
        source = uri;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(getContext(), uri);
            durationMs = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            int width = (int) parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            int height = (int) parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            rotation = (int) parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
            boolean turned = rotation == 90 || rotation == 270;
            mode = (turned ? height > width : width > height) ? 1 : 0;
        } catch (RuntimeException e) {
            if (listener != null) {
                listener.cancelAction("The video cannot be read: " + e.getMessage());
            }
            return;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // nothing more to free
            }
        }
        rangeBar.setRange(durationMs, maxDurationMs);
        videoView.setVideoURI(uri);
    }

    private static long parse(String value) {
        try {
            return value == null ? 0 : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public void destroy() {
        videoView.stopPlayback();
    }

    private void save() {
        if (source == null) {
            return;
        }
        final Dialog dialog = new Dialog(getContext());
        dialog.setContentView(new ProgressBar(getContext()));
        dialog.setCancelable(false);
        dialog.show();
        videoView.pause();
        final long startUs = rangeBar.getStartMs() * 1000L;
        final long endUs = durationMs > 0 ? rangeBar.getEndMs() * 1000L : -1;
        new Thread(() -> {
            File dir = getContext().getExternalFilesDir(Environment.DIRECTORY_MOVIES);
            final File out = new File(dir != null ? dir : getContext().getFilesDir(), "trimmed_" + System.currentTimeMillis() + ".mp4");
            try {
                cut(startUs, endUs, out);
                mainHandler.post(() -> listener.getResult(Uri.parse(out.getAbsolutePath()), mode, dialog));
            } catch (IOException | RuntimeException e) {
                out.delete();
                mainHandler.post(() -> {
                    dialog.dismiss();
                    listener.cancelAction("The video could not be cut: " + e.getMessage());
                });
            }
        }, "video-trimmer").start();
    }

    /** Writes the samples of [startUs, endUs] (endUs < 0: to the end) of the source into out. */
    private void cut(long startUs, long endUs, File out) throws IOException {
        MediaExtractor extractor = new MediaExtractor();
        try {
            extractor.setDataSource(getContext(), source, null);
            int trackCount = extractor.getTrackCount();
            if (trackCount == 0) {
                copySource(out);
                return;
            }
            MediaMuxer muxer = new MediaMuxer(out.getPath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            int[] outTrack = new int[trackCount];
            int bufferSize = 1 << 20;
            for (int i = 0; i < trackCount; i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                outTrack[i] = -1;
                if (mime != null && (mime.startsWith("video/") || mime.startsWith("audio/"))) {
                    extractor.selectTrack(i);
                    outTrack[i] = muxer.addTrack(format);
                    if (format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)) {
                        bufferSize = Math.max(bufferSize, format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE));
                    }
                }
            }
            muxer.setOrientationHint(rotation);
            muxer.start();
            extractor.seekTo(startUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            ByteBuffer buffer = ByteBuffer.allocate(bufferSize);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            long firstUs = -1;
            for (int size; (size = extractor.readSampleData(buffer, 0)) >= 0; extractor.advance()) {
                long timeUs = extractor.getSampleTime();
                if (endUs >= 0 && timeUs > endUs) {
                    break;
                }
                int track = outTrack[extractor.getSampleTrackIndex()];
                if (track < 0) {
                    continue;
                }
                if (firstUs < 0) {
                    firstUs = timeUs;
                }
                info.set(0, size, Math.max(0, timeUs - firstUs), extractor.getSampleFlags());
                muxer.writeSampleData(track, buffer, info);
            }
            muxer.stop();
            muxer.release();
        } finally {
            extractor.release();
        }
    }

    private void copySource(File out) throws IOException {
        String scheme = source.getScheme();
        try (InputStream in = scheme == null || "file".equals(scheme)
                ? new FileInputStream(source.getPath())
                : getContext().getContentResolver().openInputStream(source);
             OutputStream os = new FileOutputStream(out)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                os.write(buffer, 0, n);
            }
        }
    }
}
