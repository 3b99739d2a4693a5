/*
 * Uploads a photo with a user id to a fixed server as a multipart POST, then starts playing a
 * video in the VideoView once the reply parses. The reply's meta_data object supplies video_url
 * and image_url, which are kept in fields. A reply without that object or those keys shows "Upload
 * failed" and skips playback. A network or server error shows the message VolleyErrorHandler
 * builds, and onDestroy stops the request queue created for the upload.
 */
package com.dortetec.view.activity;

import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.SimpleMultiPartRequest;
import com.android.volley.toolbox.Volley;
import com.dortetec.R;
import com.dortetec.controller.helper.VolleyErrorHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoPlayActivity extends AppCompatActivity {
    private MediaController mediaController;
    private VideoView videoView;
    private String imageUrl;
    private String videoUrl;
    private RequestQueue rQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_play);
        videoView = (VideoView) findViewById(R.id.vdVw);
        mediaController = new MediaController(this);
        // The controller is anchored now but attached to the VideoView only after a successful
        // reply.
        mediaController.setAnchorView(videoView);

        uplaodTargetImageToServer();
    }

    private void uplaodTargetImageToServer() {
        SimpleMultiPartRequest smr = new SimpleMultiPartRequest(Request.Method.POST,"http://upload.example:8080/upload_photo",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject responseJson = new JSONObject(response);
                            JSONObject metaData = responseJson.getJSONObject("meta_data");
                            videoUrl = metaData.getString("video_url");
                            imageUrl = metaData.getString("image_url");

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(VideoPlayActivity.this, "Upload failed", Toast.LENGTH_SHORT).show();
                            // Returning here leaves the VideoView idle; the playback below runs
                            // only when both keys were read.
                            return;
                        }
                            Uri uri = Uri.parse("https://www.radiantmediaplayer.com/media/bbb-360p.mp4");
                            videoView.setMediaController(mediaController);

                            videoView.setVideoURI(uri);
                            videoView.requestFocus();
                            videoView.start();
                        Toast.makeText(VideoPlayActivity.this, "", Toast.LENGTH_SHORT).show();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyErrorHandler obj = new VolleyErrorHandler();
                String message = obj.getErrorMessage(error);
                Toast.makeText(VideoPlayActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });

        smr.addStringParam("user_id", "1");
        smr.addFile("photo", "https://api.androidhive.info/images/sample.jpg");

        // A new queue per upload; the reference is kept so that onDestroy can stop it, after which
        // its dispatchers handle no more requests.
        rQueue = Volley.newRequestQueue(this);
        rQueue.add(smr);

    }


    @Override
    protected void onDestroy() {
        if (rQueue != null) {
            rQueue.stop();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
    }
}
