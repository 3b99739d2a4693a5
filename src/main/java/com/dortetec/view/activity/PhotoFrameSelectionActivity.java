/*
 * Lets the user pick one still frame from a video, given as the intent's data URI, and send it to
 * the editor. onCreate reads the URI and measures the video. It then starts a background task that
 * samples evenly spaced frames behind a non-cancelable progress dialog, and the frames fill a
 * horizontal list. Tapping a frame previews it and keeps it in mBitmap. Save writes that bitmap to
 * a file and opens the editor for a result, and the editor's outcome decides whether this screen
 * closes with RESULT_OK.
 */
package com.dortetec.view.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dortetec.R;
import com.dortetec.controller.adapter.VideoFrameAdapter;
import com.dortetec.controller.dropbox.MediaManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class PhotoFrameSelectionActivity extends AppCompatActivity implements View.OnClickListener {
    private ArrayList<Bitmap> frameList = new ArrayList<>();
    private TextView btnSave, btnCancle;
    private ImageView ivPhotoFrame;
    private RecyclerView rvFrameView;
    private VideoFrameAdapter adapter;
    private Uri selectedUri;
    /**
     * Video size in pixels as read by MediaPlayer; both stay 0 when the source cannot be prepared,
     * and each sampled frame is scaled to this size.
     */
    private int width, height;
    private int numeroFrameCaptured;
    private MediaMetadataRetriever retriever;
    /**
     * The frame last tapped in the list; Save writes this bitmap rather than the one shown in the
     * preview.
     */
    private Bitmap mBitmap;

    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_frame_selection);

        ivPhotoFrame = findViewById(R.id.iv_frame);
        rvFrameView = findViewById(R.id.rv_frame_view);
        btnSave = findViewById(R.id.btSave);
        btnCancle = findViewById(R.id.btCancel);
        retriever = new MediaMetadataRetriever();
        setClickListner();
        // Order matters here. The URI must be read before the video is measured, and width must be
        // known before showDialog starts frame sampling, which divides the video by it.
        getBundleData();
        getHeightWidthOfVideo();
        showDialog();

        // The task started in showDialog delivers its frames through onPostExecute on the main
        // thread. That cannot run before onCreate returns, so adapter is assigned by the time
        // frameList is refreshed.
        adapter = new VideoFrameAdapter(this, frameList, selectedUri, new VideoFrameAdapter.Framelistner() {
            @Override
            public void onFrameClick(Bitmap bitmap) {
                mBitmap = bitmap;
                // A landscape frame goes through Bitmap.createBitmap with an identity Matrix, so
                // the preview keeps its size and orientation; mBitmap still holds the adapter's
                // bitmap.
                if (mBitmap.getHeight() < mBitmap.getWidth()) {
                    Matrix matrix = new Matrix();
                    bitmap = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), matrix, true);
                }
                ivPhotoFrame.setImageBitmap(bitmap);
            }
        });
        rvFrameView.setAdapter(adapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        rvFrameView.setLayoutManager(linearLayoutManager);
    }

    private void showDialog() {
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.progress_dialog_layout);
        // Not cancelable, so it stays up while frames load and while Save writes the file.
        dialog.setCancelable(false);

        // execute() runs onPreExecute on this thread right away, so dialog must already exist when
        // this is called.
        FetchPhotoFrame photoFrame = new FetchPhotoFrame();
        photoFrame.execute();

    }

    public class FetchPhotoFrame extends AsyncTask<Void, Void, ArrayList<Bitmap>> {

        @Override
        protected void onPreExecute() {
            show();
        }

        @SuppressLint("NewApi")
        protected ArrayList<Bitmap> doInBackground(Void... arg0) {
            ArrayList<Bitmap> rotatedBitmaps = new ArrayList<>();
            rotatedBitmaps = getAllVideoFrames();// collects frames from the video using MediaMetadataRetriever
            return rotatedBitmaps;

        }

        protected void onPostExecute(ArrayList<Bitmap> selectedFrames) {
            // Frames are appended to the list the adapter already holds, then the list is redrawn
            // and the dialog dismissed.
            frameList.addAll(selectedFrames);
            adapter.notifyDataSetChanged();
            hide();
        }


    }

    private void getHeightWidthOfVideo() {
        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            // On IOException the error is only printed, and the player then reports 0 for both
            // width and height.
            mediaPlayer.setDataSource(String.valueOf(selectedUri));
            mediaPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        }
        width = mediaPlayer.getVideoWidth();
        height = mediaPlayer.getVideoHeight();
        mediaPlayer.release();
    }

    private void setClickListner() {
        btnCancle.setOnClickListener(this);
        btnSave.setOnClickListener(this);
    }

    private void getBundleData() {
        selectedUri = getIntent().getData();
    }

    @SuppressLint("NewApi")
    private ArrayList<Bitmap> getAllVideoFrames() {
        MediaMetadataRetriever mRetriever = new MediaMetadataRetriever();
        ArrayList<Bitmap> frames = new ArrayList<>();
        mRetriever.setDataSource(this, selectedUri);

        // duration in microseconds
        long videoDuration = Integer.parseInt(mRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) * 1000L;
        // Example: width 1080 gives ceil(1080/70) = 16 frames. An 8000 ms video becomes 8,000,000
        // µs, so interval = 500,000 µs and frames fall at 0, 0.5 s, … 7.5 s.
        // one frame per 70 pixels of video width, at least one when the width could not be read
        int numberOfSplits = Math.max(1, (int) Math.ceil(width / (float) 70));
        long interval = videoDuration / numberOfSplits;

        for (int i = 0; i < numberOfSplits; i++) {

            // OPTION_CLOSEST_SYNC takes the sync frame nearest each time, so nearby sample times
            // can yield the same picture. A null frame is skipped, which can leave fewer than
            // numberOfSplits entries.
            Bitmap bitmap = mRetriever.getFrameAtTime(i * interval, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            if (bitmap == null) {
                continue;
            }
            try {
                // When the size could not be read, scaling to 0 by 0 throws, and the catch keeps
                // the unscaled frame.
                bitmap = Bitmap.createScaledBitmap(bitmap, width, height, false);
            } catch (Exception e) {
                e.printStackTrace();
            }

            frames.add(bitmap);

        }
        try {
            mRetriever.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return frames;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btCancel) {
            // Cancel reports result code 1 to the caller, the same code back uses.
            setResult(1);
            finish();
        } else if (id == R.id.btSave) {
            show();
            startPhotoEditActivity();

        }
    }

    @Override
    public void onBackPressed() {
        // The result is set before super.onBackPressed finishes the activity, since a result set
        // after finishing is not delivered.
        setResult(1);
        super.onBackPressed();
        finish();
    }

    private void startPhotoEditActivity() {

        String filePath = MediaManager.saveImageToFile(this, mBitmap, true, "/frames");

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        String mImagePath = "file://" + filePath;
        String[] strArray = filePath.split("/");
        String mFileName = strArray[strArray.length - 1];

        Intent intent = new Intent(this, ConstraintActivity.class);
        intent.putExtra("IMAGE_PATH", mImagePath);
        intent.putExtra("FILE_NAME", mFileName);
        intent.putExtra("VIDEO_URL", String.valueOf(selectedUri));
        intent.putExtra("KEY_PRINT", "SINGLE_PRINT");
        intent.putExtra("Social_id", "0");
        // Request code 1010 is matched in onActivityResult; the dialog shown by onClick is
        // dismissed once the editor has been launched.
        startActivityForResult(intent, 1010);
        hide();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The editor's RESULT_OK for request 1010, or its closing result code 2020, closes this
        // screen with RESULT_OK.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1010) {
                setResult(RESULT_OK);
                finish();
            }
        } else if (resultCode == 2020) {
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Both dialog helpers do nothing when called before showDialog has created the dialog.
     */
    public void show() {
        if (dialog != null) {
            dialog.show();
        }
    }

    public void hide() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

}
