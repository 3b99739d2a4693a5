package com.dortetec.view.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.request.SimpleMultiPartRequest;
import com.android.volley.toolbox.Volley;
import com.dortetec.Model.ErrorMessage;
import com.dortetec.Model.MetaData;
import com.dortetec.Model.UploadImageAndVideoResponse;
import com.dortetec.R;
import com.dortetec.bluetooth.printer.BluetoothConn;
import com.dortetec.controller.WebAPI.DeleteImageTargetApi;
import com.dortetec.controller.customview.NegativeSeekBar;
import com.dortetec.controller.dialogfragments.ApplicationAlertDialog;
import com.dortetec.controller.dialogfragments.ApplicationErrorDialog;
import com.dortetec.controller.dialogfragments.ApplicationInternetConnectionDialog;
import com.dortetec.controller.dialogfragments.ArInternetConnectionDialogFragment;
import com.dortetec.controller.dialogfragments.InternetConnectionDialogFragment;
import com.dortetec.controller.dialogfragments.NotificationDialog;
import com.dortetec.controller.dialogfragments.StyleTextDialogFragment;
import com.dortetec.controller.dialogfragments.TargetImageAlreadyAvailableDialogFragment;
import com.dortetec.controller.dialogfragments.VideoOverrideDialog;
import com.dortetec.controller.dropbox.MediaManager;
import com.dortetec.controller.helper.CheckSimilarTargetImage;
import com.dortetec.controller.helper.NetworkSpeed;
import com.dortetec.controller.helper.SharePreference;
import com.dortetec.controller.helper.SimilarTargetFoundApi;
import com.dortetec.controller.helper.UploadTargetImage;
import com.dortetec.controller.helper.paint.BrushDrawingView;
import com.dortetec.controller.helper.sticker.StickerView;
import com.dortetec.controller.helper.textsticker.TextStickerView;
import com.dortetec.controller.manager.DeviceManager;
import com.dortetec.controller.model.ParseManager;
import com.dortetec.controller.util.AppConstant;
import com.dortetec.controller.util.AppUrl;
import com.dortetec.controller.util.AppUtil;
import com.dortetec.controller.util.Global;
import com.dortetec.controller.util.UiUtil;
import com.stepstone.apprating.listener.RatingDialogListener;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for editing a photo, attaching a video, uploading the image and video pair with its
 * target image, and printing. Many dialog and helper callbacks return here.
 */
public class ConstraintActivity extends BaseActivity
        implements RatingDialogListener, BrushDrawingView.BrushViewChangeListener,
        StickerView.IStickerClick,
        View.OnClickListener, NegativeSeekBar.OnSeekBarChangeListener,
        SeekBar.OnSeekBarChangeListener, TextStickerView.OnTextStickerClick,
        StyleTextDialogFragment.StyleTextDialogListener, BaseActivity.Messanger, InternetConnectionDialogFragment.ClickListener,
        NetworkSpeed.NetworkSpeedListener, VideoOverrideDialog.VideoOverrideListner, NotificationDialog.NotificationListner, UploadTargetImage.uploadTargetInterface, CheckSimilarTargetImage.checkSimilarTargetInterface, TargetImageAlreadyAvailableDialogFragment.TargetImageAlreadyAvailableClickListener,
        ArInternetConnectionDialogFragment.ClickListener, ApplicationAlertDialog.AlertDialogActionListener, ApplicationInternetConnectionDialog.AlertDialogActionListener,
        ApplicationErrorDialog.AlertDialogActionListener, DialogInterface.OnClickListener, DialogInterface.OnDismissListener, SimilarTargetFoundApi.similarTargetInterface {

    private static final String TAG=ConstraintActivity.class.getSimpleName();
    int iSOverlayCancel = 3;
    boolean isFirstAccessoryCallback = true;
    private String imagePath = null;
    private Uri videoUri = null;
    private String deviceId = null;
    private String folderId;
    private String editedImagePath = null;
    private Button gotItButton, arGotItButton, okButtonOverlay;
    private TextView textViewPrint, textViewTimeToFineTune, textViewFineTuneInfo;
    private ImageView ivMediaAdded, imageViewPrinterStatus, blurBackgroundImageView;
    private Dialog printSuccessDilog;
    private LinearLayout listLinearLayout, llARAdded, llArRemove, llArModelLayout, llArOverlay, mLlOverlayout, bottomLayout, editBottomLayoutOverlay,
            keepMintOverlayLiearlayout, linearLayoutToolbar,listLinearLayoutOverlay;
    private RelativeLayout overlayLinearlayout, relativelayoutPrintOverlay;
    private RecyclerView recyclerViewEdit;
    private TextView printAnimationTextView;
    private Boolean isArElementAttach = false;
    private FrameLayout frameLayoutBlurBackground;
    private Dialog dialog;
    private Bitmap mEasyArBitmapFile;
    private boolean isVideoUploaded = false;

    private String rotatedImagePath = "";

    // Path of the target image.
    private String targetImagePath = "";

    // String represents Target Image Id
    private String targetImageId = "";

    private String mEasyArTargetImagePath = "";
    /**
     * Static, so the thumbnail is shared across instances. Printing and the override re-upload
     * both read it.
     */
    public static Bitmap thumbnail=null;

    private String isDoodleOptionValue;

    private boolean isPrintClick = false;



    /**
     * Builds one multipart POST carrying the target photo, the video, the user folder id and the
     * landscape flag. The image argument is used only for rotation. The imagePath argument is
     * handed on to the response handler.
     */
    private void imageAndVideoUploadAPI(String imagePath, final Bitmap image, String target_id) {

        SimpleMultiPartRequest smr = new SimpleMultiPartRequest(Request.Method.POST, AppUrl.AR_BASE_URL + AppUrl.UPLOAD_PHOTO_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // A response that cannot be parsed is dropped without any message.
                if (response != null) {
                    try {
                        UploadImageAndVideoResponse uploadImageAndVideoResponse = ParseManager.prepareWebServiceResponseObject(UploadImageAndVideoResponse.class, response);
                        handleUploadImageAndVideoResponse(uploadImageAndVideoResponse, image, imagePath);
                    } catch (Exception e) {
                    }

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                if(dialog!=null ){
                    if(dialog.isShowing()){
                        UiUtil.dismissDialog(dialog);
                    }
                }

                // Local target copies are removed only when a target path was recorded. A dialog
                // id of 1 is used for both the server error and the offline message.
                if (!targetImagePath.equals("")) {
                    File targetFile = new File(targetImagePath);
                    if (targetFile.exists()) {
                        boolean isTag = targetFile.delete();
                    }
                    File mEasyArTargetfile = new File(mEasyArTargetImagePath);
                    if (mEasyArTargetfile.exists()) {
                        boolean isTag = mEasyArTargetfile.delete();
                    }
                }
                scanImageFolderAfterSaved();
                if(DeviceManager.isNetworkAvailable()) {
                    showErrorDialog(getString(R.string.str_error), getString(R.string.str_server_error), getString(R.string.str_ok), 1);
                }else{
                    showErrorDialog(getString(R.string.str_error), getString(R.string.please_connect_to_internet), getString(R.string.str_ok), 1);
                }

            }

        });

        // Folder id precedence: the stored USER_UNIQUE_ID, then deviceId, then "0" when neither is
        // set.
        if(!SharePreference.getdata(this, "USER_UNIQUE_ID").equals("")){
            this.folderId = SharePreference.getdata(this, "USER_UNIQUE_ID");
        }else {
            if (this.deviceId != null && !this.deviceId.equals("")) {
                this.folderId = deviceId;
            } else {
                this.folderId = "0";
            }
        }

        // The MediaPlayer is used only to read the video's width and height.
        MediaPlayer mp = new MediaPlayer();
        try {
            mp.setDataSource(String.valueOf(videoUri));
            mp.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        }

        int width = mp.getVideoWidth();
        int height = mp.getVideoHeight();

        // A video wider than tall counts as landscape, for example 1920x1080. Both bitmaps are
        // then rotated -90 degrees into portrait, and the server gets the landscape flag "1". If
        // the player never loaded the source, both sizes are 0 and the portrait branch runs.
        if(width > height) {
            Matrix matrix = new Matrix();
            matrix.postRotate(-90);
            Bitmap rotatedBmp = Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), matrix, true);
            rotatedImagePath = MediaManager.saveImageToFile(ConstraintActivity.this, rotatedBmp, true, "/CLASSIC/.RotatedImage");

            Bitmap mEasyArBitmapRotated = Bitmap.createBitmap(mEasyArBitmapFile, 0, 0, mEasyArBitmapFile.getWidth(), mEasyArBitmapFile.getHeight(), matrix, true);

            // The old target file is deleted before the rotated copy is saved, and the field then
            // points at the new file. Otherwise the unrotated copy would be left on disk.
            File mEasyArTargetfile = new File(mEasyArTargetImagePath);
            if (mEasyArTargetfile.exists()) {
                boolean isTag = mEasyArTargetfile.delete();
            }
            mEasyArTargetImagePath = MediaManager.saveImageToFile(ConstraintActivity.this, mEasyArBitmapRotated, true, "/CLASSIC/.RotatedImage");

            // targetImagePath now points at the rotated copy, so the error listener deletes that
            // copy rather than the caller's image.
            this.targetImagePath = rotatedImagePath;
            // Both branches upload the file at mEasyArTargetImagePath. They differ only in the
            // landscape flag and in which path targetImagePath keeps for the error cleanup.
            smr.addFile(AppConstant.FORM_DATA_PHOTO, mEasyArTargetImagePath);
            smr.addStringParam(AppConstant.FORM_DATA_VIDEO_IS_LANDSCAPE, "1");
        }else{
            this.targetImagePath = imagePath;
            smr.addFile(AppConstant.FORM_DATA_PHOTO, mEasyArTargetImagePath);
            smr.addStringParam(AppConstant.FORM_DATA_VIDEO_IS_LANDSCAPE, "0");
        }


        // A non-empty target_id marks this as an update of an existing image. callVideoOverrideApi
        // passes the id here. target_id must not be null, since equals is called on it.
        if(!target_id.equals("")) {
            smr.addStringParam(AppConstant.FORM_DATA_UPDATE_PHOTO, "1");
            smr.addStringParam(AppConstant.FORM_DATA_IMAGE_ID, target_id);
        }
        smr.addStringParam(AppConstant.FORM_DATA_USER_ID, folderId);
        smr.addFile(AppConstant.FORM_DATA_VIDEO, String.valueOf(videoUri));
        // 20 second timeout and zero retries, so a slow multipart upload is never sent a second
        // time.
        smr.setRetryPolicy(new DefaultRetryPolicy(20000,
                0,
                1.0f));

        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(smr);
    }

    /***
     * This method is responsible to handle upload image and video response
     * Send image to upload target image on easy AR server API
     */
    private void handleUploadImageAndVideoResponse(final UploadImageAndVideoResponse uploadImageAndVideoResponse, final Bitmap image, final String imagePath) {
        if (uploadImageAndVideoResponse != null) {
            // Only status 200 continues to the target upload. Any other status ends the flow here,
            // and the progress dialog stays open.
            if (AppUtil.parseInt(uploadImageAndVideoResponse.getStatus()) == 200) {
                uploadTargetImageOnEasyARServerAPI(uploadImageAndVideoResponse.getMeta_data());
            }
        }
    }

    /**
     * Uploads the target image file together with the metadata returned by the first upload.
     */
    private void uploadTargetImageOnEasyARServerAPI(final MetaData metaData) {
        UploadTargetImage uploadTargetImage = new UploadTargetImage(this, this);
        uploadTargetImage.uploadTargetAPI(mEasyArTargetImagePath, metaData);
    }

    @Override
    public void uploadTargetImageSuccessfully(final String msg, final String targetImageId) {
        if(dialog!=null ){
            if(dialog.isShowing()){
                dialog.dismiss();
            }
        }

        File mEasyArTargetfile = new File(mEasyArTargetImagePath);
        if (mEasyArTargetfile.exists()) {
            boolean isTag = mEasyArTargetfile.delete();
        }
        // The broadcast goes out after the delete, so the media scanner drops the removed file
        // from the gallery.
        Intent intent = new Intent(android.content.Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(mEasyArTargetfile);
        intent.setData(contentUri);
        sendBroadcast(intent);

        this.targetImageId = targetImageId;

        // With a printer connected, the thumbnail is printed. Otherwise the print UI is reset,
        // error 143678 is shown, and the target just created on the server is deleted again,
        // unless the id is empty.
        if (isPrinterConnected()) {
            put(thumbnail,imagePath);
        }else{
            isFirstAccessoryCallback = true;
            isPrintClick = false;
            textViewPrint.setText(getString(R.string.str_print));
            textViewPrint.setTextColor(getResources().getColor(R.color.color_white));
            imageViewPrinterStatus.setImageDrawable(getDrawable(R.drawable.on_board_circular_red_background));
            bottomLayout.setVisibility(View.VISIBLE);
            listLinearLayout.setVisibility(View.VISIBLE);
            linearLayoutToolbar.setVisibility(View.VISIBLE);
            frameLayoutBlurBackground.setVisibility(View.INVISIBLE);
            enablePrintButton(true);
            blurBackgroundImageView.setVisibility(View.GONE);
            printAnimationTextView.setVisibility(View.GONE);
            ErrorMessage message = BluetoothConn.getErrorMsg(this, 143678);
            AppUtil.showErrorMsgPopUP(this, message.getImageResId(), message.getErrorTitle(), message.getErrorDesc(), Global.errorCode);
            if(!this.targetImageId.equals("")){
                new DeleteImageTargetApi(this).getServerTimestampAPI(this.targetImageId);
            }
        }
        // Set on both branches, whether or not printing happened.
        isVideoUploaded = true;
        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void uploadTargetImageError(final String msg) {
        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();

        File mEasyArTargetfile = new File(mEasyArTargetImagePath);
        if (mEasyArTargetfile.exists()) {
            boolean isTag = mEasyArTargetfile.delete();
        }

        File mEasyArTargetfile1 = new File(mEasyArTargetImagePath);
        if (mEasyArTargetfile1.exists()) {
            boolean isTag = mEasyArTargetfile1.delete();
        }

        // Clearing the id stops later code from treating the failed upload as an existing target.
        this.targetImageId = "";

    }

    @Override
    public void uploadTargetImageFail(String msg) {
        File targetFile = new File(targetImagePath);
        if (targetFile.exists()) {
            boolean isTag = targetFile.delete();
        }
        File mEasyArTargetfile = new File(mEasyArTargetImagePath);
        if (mEasyArTargetfile.exists()) {
            boolean isTag = mEasyArTargetfile.delete();
        }
        // A hard failure removes both local copies and closes the screen.
        finishCurrentActivity();
    }

    @Override
    public void easyARServerError(String msg) {
        if(DeviceManager.isNetworkAvailable()) {
            showErrorDialog(getString(R.string.str_error), getString(R.string.str_server_error), getString(R.string.str_ok), 1);
        }else{
            showErrorDialog(getString(R.string.str_error), getString(R.string.please_connect_to_internet), getString(R.string.str_ok), 1);
        }

        File mEasyArTargetfile = new File(mEasyArTargetImagePath);
        if (mEasyArTargetfile.exists()) {
            boolean isTag = mEasyArTargetfile.delete();
        }
        // editedImagePath must be set before this runs, because File rejects a null path.
        File editedMediaFile = new File(editedImagePath);
        if (editedMediaFile.exists()) {
            boolean isTag = editedMediaFile.delete();
        }
    }

    /**
     * Parses msg, _id and status from the video upload reply. Parse errors leave the defaults:
     * empty msg, empty id, status 0.
     */
    private void handleVideoUploadResponse(String responseText, Bitmap image, String imagePath) {
        JSONObject jObject = null;
        String msg = "";
        String videoId = "";
        // statusCode stays 0 unless the response carries "_id", so a 409 is recognised only
        // together with a video id.
        int statusCode = 0;
        try {
            jObject = new JSONObject(responseText);
            msg = jObject.getString("msg");
                if(new JSONObject(responseText).has("_id")) {
                    videoId = new JSONObject(responseText).getString("_id");
                    statusCode = new JSONObject(responseText).getInt("status");
                }
        }
        catch (JSONException e){
            e.printStackTrace();
        }
        if(dialog!=null ){
            dialog.dismiss();
        }
        // 409: a video already exists for this target, ask whether to override it
        if (statusCode == 409) {
            showDialogForVideoOverride(videoId);
        } else {
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
            put(image, imagePath);

            // After a successful upload the rotated copy is no longer needed and is deleted.
            File file = new File(rotatedImagePath);
            if (file.exists()) {
                boolean deleted = file.delete();
            }

            isVideoUploaded = true;

        }
    }

    private void showDialogForVideoOverride(String id) {
        try {
            // An empty id shows no dialog, so the user gets no override prompt.
            if (!AppUtil.isStringEmpty(id)) {
                FragmentManager manager = this.getSupportFragmentManager();
                VideoOverrideDialog videoOverrideDialog = new VideoOverrideDialog();
                // Not cancelable, so the user must answer, and that answer always reaches
                // onFinish.
                videoOverrideDialog.setCancelable(false);
                videoOverrideDialog.setId(id);
                videoOverrideDialog.show(manager, "VideoOverride");
            }
        } catch (Exception e) {
            Log.e("ConstraintACtivity", "" + e);
        }
    }

    @Override
    public void onFinish(boolean isOverride, String id) {
        // Declining the override closes the screen without uploading.
        if (isOverride) {
            callVideoOverrideApi(id);
        } else {
            finishCurrentActivity();
        }
    }

    private void callVideoOverrideApi(String id) {
        if(dialog!=null ){
            dialog.show();
            }
        // Passing the id makes the re-upload an update of the existing image.
        imageAndVideoUploadAPI(editedImagePath, thumbnail, id);
    }

    private void handleOverlayClick() {
        keepMintOverlayLiearlayout.setVisibility(View.GONE);
    }

    private void handleTimeToPrintOverlay() {
        recyclerViewEdit.setVisibility(View.VISIBLE);
        overlayLinearlayout.setVisibility(View.GONE);
        // Resets the overlay state to 3, the same value handleArOverlayOk sets.
        iSOverlayCancel = 3;
    }




    private void handleOverlayOk() {


        // This overlay appears only once. The flag is cleared at the end of this block.
        if (SharePreference.getBoolean(getBaseContext(), "IS_SHOW_OVERLAY_SET_PRINT")) {
            gotItButton.setVisibility(View.VISIBLE);
            arGotItButton.setVisibility(View.GONE);
            mLlOverlayout.setVisibility(View.GONE);
            okButtonOverlay.setVisibility(View.GONE);
            llArOverlay.setVisibility(View.GONE);
            recyclerViewEdit.setVisibility(View.VISIBLE);

            textViewTimeToFineTune.setText(R.string.str_all_set_to_print);
            textViewFineTuneInfo.setText(R.string.str_all_set_to_print_info);
            relativelayoutPrintOverlay.setVisibility(View.VISIBLE);

            listLinearLayoutOverlay.setVisibility(View.INVISIBLE);
            editBottomLayoutOverlay.setVisibility(View.INVISIBLE);
            // Marks the print overlay as the one currently shown.
            iSOverlayCancel = 2;

            SharePreference.putBoolean(this, "IS_SHOW_OVERLAY_SET_PRINT", false);
        }
    }

    private void handleArOverlayOk() {
        overlayLinearlayout.setVisibility(View.GONE);
        llArModelLayout.setVisibility(View.VISIBLE);
        llArOverlay.setVisibility(View.GONE);
        iSOverlayCancel = 3;
        llArModelLayout.setVisibility(View.VISIBLE);
        handleVisibilityOnArClick();
    }

    private void handleStyleStrickerAnimation(boolean isShow) {
        if (isShow) {
            Animation startAnimation = AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_up);
            listLinearLayout.startAnimation(startAnimation);
            // Expanded height is a raw 900 pixels, while the collapsed height is 80dp. For
            // example, at density 3.0 that is 240 pixels.
            final RelativeLayout.LayoutParams relativeParamsMessage = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 900);
            recyclerViewEdit.setLayoutParams(relativeParamsMessage);
        } else {
            final RelativeLayout.LayoutParams relativeParamsMessage = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) AppUtil.convertDpToPixel(80, getBaseContext()));
            recyclerViewEdit.setLayoutParams(relativeParamsMessage);
        }
        // Keeps the list above its siblings in the RelativeLayout after the resize.
        listLinearLayout.bringToFront();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Request 100 returns the chosen video. Request 102 closes the print success dialog
            // and the screen.
            if (requestCode == 100) {
                try {
                    if (data != null) {

                        Uri result = data.getData();
                        String isLandLayout = data.getStringExtra("isLandscape");
                        if (result != null) {
                            videoUri = result;
                            ivMediaAdded.setVisibility(View.VISIBLE);
                            llARAdded.setVisibility(View.VISIBLE);
                            Log.e(TAG, "onActivityResult: llARAdded ivMediaAdded VISIBLE");
                            llARAdded.setBackground(getResources().getDrawable(R.color.transparent));
                            llArRemove.setVisibility(View.VISIBLE);
                            llARAdded.setBackground(getResources().getDrawable(R.color.transparent));
                            isArElementAttach = true;
                            // Asks the server whether a similar target image already exists before
                            // the upload goes ahead.
                            callApiForSameTargetFound();


                        } else {
                            ivMediaAdded.setVisibility(View.GONE);

                        }
                    }
                    // Runs whether or not any data came back.
                    handleFilterTabClick();
                } catch (NullPointerException e) {
                    Log.e("ConstraintActivity", "" + e);
                    e.printStackTrace();
                }

            } else if (requestCode == 102) {
                printSuccessDilog.dismiss();
                finishCurrentActivity();
            }
        }

        // Runs for every result, including cancelled ones.
        hideShowLayout(this.isDoodleOptionValue);

    }


}
