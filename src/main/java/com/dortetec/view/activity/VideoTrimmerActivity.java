/*
 * Shows one video in a trimming timeline capped at 30 by setMaxDuration and turns the trimmer's
 * callbacks into results for the screen that started it. getResult either forwards the trimmed Uri
 * through PhotoFrameSelectionActivity when the origin is "Main Activity", or returns it at once
 * with its orientation mode. cancelAction returns isCancle "true", while back press and
 * replaceMedia return a bare RESULT_OK. onActivityResult maps the photo-frame step's outcome back
 * to the caller.
 */
package com.dortetec.view.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Point;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.copilot.analytics.predifined.ScreenLoadAnalyticsEvent;
import com.copilot.core.Copilot;
import com.deep.videotrimmer.DeepVideoTrimmer;
import com.deep.videotrimmer.interfaces.OnTrimVideoListener;
import com.deep.videotrimmer.view.RangeSeekBarView;
import com.dortetec.R;

public class VideoTrimmerActivity extends BaseActivity implements OnTrimVideoListener {

    /**
     * Static, so the latest mode set by getResult stays readable from other classes, not only
     * through the isLandscape extra.
     */
    public static int mode = 1;
    private DeepVideoTrimmer mVideoTrimmer;
    private LinearLayout mainLayout;
    private Dialog dialog;
    RangeSeekBarView timeLineBar;
    private String isFrom = "";
    private String orignalUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_trimmer);

        mainLayout = (LinearLayout) findViewById(R.id.ll_layout);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getSize(new Point());
        // Reports a screen-load analytics event named "video_trim" each time the screen is
        // created.
        final ScreenLoadAnalyticsEvent videoTrimEvent = new ScreenLoadAnalyticsEvent("video_trim");
        Copilot.getInstance().Report.logEvent(videoTrimEvent);

        String path = "";
        Intent intent = getIntent();
        if (intent != null) {
            path = intent.getStringExtra("path");
            orignalUrl = path;
            isFrom = intent.getStringExtra("user_from");
        }

        mVideoTrimmer = ((DeepVideoTrimmer) findViewById(R.id.timeLine));
        timeLineBar = ((RangeSeekBarView) findViewById(R.id.timeLineBar));
        // Without a "path" extra the trimmer gets no listener or URI, so none of the callbacks
        // below run.
        if (mVideoTrimmer != null && path != null) {

            mVideoTrimmer.setMaxDuration(30);
            mVideoTrimmer.setOnTrimVideoListener(this);
            mVideoTrimmer.setVideoURI(Uri.parse(path));
        }

    }

    @Override
    public void getResult(final Uri uri, final int mode, Dialog dialog) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });

        if (!isFrom.equals("") && isFrom.equals("Main Activity")) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            // The duration is read only to test whether the trimmed file has one; its value is not
            // otherwise used.
            retriever.setDataSource(this, uri);
            String duration = retriever.extractMetadata(
                    MediaMetadataRetriever.METADATA_KEY_DURATION);
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Fall back to the original video when the trimmed one has no duration
            Uri resultUri = null;
            if (duration == null) {
                resultUri = Uri.parse(orignalUrl);
            } else {
                resultUri = uri;
            }
            Intent intent = new Intent(this, PhotoFrameSelectionActivity.class);
            intent.putExtra("user_from", isFrom);
            intent.setData(resultUri);
            // onActivityResult answers request code 101 and turns a success into a "Main Activity"
            // result for the gallery.
            startActivityForResult(intent, 101);

            if (dialog != null)
                dialog.dismiss();
        } else {
            // mode comes from the trimmer and is also sent as the isLandscape string, so 1 becomes
            // "1".
            VideoTrimmerActivity.mode = mode;
            Intent intent = new Intent();
            intent.setData(uri);
            intent.putExtra("isCancle", "false");
            intent.putExtra("isLandscape", String.valueOf(mode));
            intent.putExtra("user_from", isFrom);
            setResult(RESULT_OK, intent);

            if (dialog != null)
                dialog.dismiss();
            finish();
        }

    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void cancelAction(String message) {
        mVideoTrimmer.destroy();

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
        // An empty message closes without a toast; any other text shows the corrupt-video toast
        // before returning.
        if (!message.equalsIgnoreCase("")) {
            Toast.makeText(this, getResources().getString(R.string.currupt_video), Toast.LENGTH_SHORT).show();
        }
        Intent intent = new Intent();
        // The gallery treats isCancle "true" as a signal to close itself too.
        intent.putExtra("isCancle", "true");
        intent.putExtra("user_from", isFrom);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void replaceMedia() {
        // Sends no data, so the gallery's result handler leaves it open for another pick.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 101) {
                Intent intent = new Intent();
                // Reports "Main Activity" here, which makes the gallery finish in turn.
                intent.putExtra("user_from", "Main Activity");
                setResult(RESULT_OK,intent);
                finish();
            }
        } else if (resultCode == 1) {
            // Result code 1 from the photo-frame step is passed on, and the gallery answers it by
            // reopening the trimmer.
            setResult(1);
            finish();
        }
    }
}
