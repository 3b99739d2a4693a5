package com.dortetec.view.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import com.alexvasilkov.gestures.views.GestureImageView;
import com.copilot.core.Copilot;
import com.dortetec.Model.ar.SimilarTargetImageMetaData;
import com.dortetec.R;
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
import com.dortetec.controller.helper.CheckSimilarTargetImage;
import com.dortetec.controller.helper.NetworkSpeed;
import com.dortetec.controller.helper.SharePreference;
import com.dortetec.controller.helper.SimilarTargetFoundApi;
import com.dortetec.controller.helper.UploadTargetImage;
import com.dortetec.controller.helper.paint.BrushDrawingView;
import com.dortetec.controller.helper.paint.DrawingView;
import com.dortetec.controller.helper.sticker.StickerView;
import com.dortetec.controller.helper.textsticker.TextStickerView;
import com.dortetec.controller.manager.DbManager;
import com.dortetec.controller.manager.DeviceManager;
import com.dortetec.controller.util.AppUtil;
import com.dortetec.controller.util.Global;
import com.dortetec.customevents.EditPhotoEvent;
import com.stepstone.apprating.listener.RatingDialogListener;
import com.trafi.anchorbottomsheetbehavior.AnchorBottomSheetBehavior;

import java.io.File;

/**
 * Photo editing screen that also hosts printing and the AR video flow. One onClick switch
 * dispatches every tool button by view id, and many dialog and network helpers call back into this
 * class through the interfaces listed here.
 */
public class ConstraintActivity extends BaseActivity implements RatingDialogListener, BrushDrawingView.BrushViewChangeListener, StickerView.IStickerClick, View.OnClickListener, NegativeSeekBar.OnSeekBarChangeListener, SeekBar.OnSeekBarChangeListener, TextStickerView.OnTextStickerClick, StyleTextDialogFragment.StyleTextDialogListener, BaseActivity.Messanger, InternetConnectionDialogFragment.ClickListener, NetworkSpeed.NetworkSpeedListener, VideoOverrideDialog.VideoOverrideListner, NotificationDialog.NotificationListner, CheckSimilarTargetImage.checkSimilarTargetInterface, TargetImageAlreadyAvailableDialogFragment.TargetImageAlreadyAvailableClickListener, UploadTargetImage.uploadTargetInterface, DialogInterface.OnDismissListener, SimilarTargetFoundApi.similarTargetInterface, ArInternetConnectionDialogFragment.ClickListener, ApplicationAlertDialog.AlertDialogActionListener, ApplicationInternetConnectionDialog.AlertDialogActionListener, ApplicationErrorDialog.AlertDialogActionListener, DialogInterface.OnClickListener {

    private static final String TAG;
    public static Bitmap thumbnail;

    private enum styleOptions {STICKER, DOODLE, TEXT, BORDER}

    private StickerView stickerView;
    private TextStickerView textStickerView;
    private Dialog dialog;
    private RelativeLayout relativeLayoutAddText;
    private TextView buttonDone, textViewPrint, buttonDoneStickers;
    private LinearLayout layoutPrinter;
    private LinearLayout linearLayoutMainToolBar;
    private LinearLayout editBottomLayout;
    private LinearLayout doodleLinearLayout;
    private LinearLayout cancelDoneLinearLayout;
    private RelativeLayout filterOverlayLinearlayout;
    private LinearLayout opacityLinearlayout;
    private LinearLayout opacityOverlayLinearLayout;
    private LinearLayout linearLayoutStickers;
    private RecyclerView recyclerViewEdit;
    private ImageView ivMediaAdded;
    private RelativeLayout relativeLayoutPrintMain;
    private DrawingView customPaintView;
    private SeekBar opacityverticalrangeseekbar;
    private RelativeLayout overlayLinearlayout;
    private ImageView imageViewUndo;
    private LinearLayout linearLayoutDelete;
    private AnchorBottomSheetBehavior<View> behavior;
    LinearLayout linearLayoutButtonDone1;
    private AppCompatSeekBar doodleSeekBarPencil;
    private AppCompatSeekBar doodleSeekBarEraser;
    private LinearLayout llARAdded, llArRemove;
    private LinearLayout llArModelLayout;
    private GestureImageView gestureImageView;
    private NotificationDialog notificationDialog;
    private boolean isDoodleClick;
    private boolean isBitmapEdited;

    private float styletextClick;
    private boolean isFilterItemClick;
    private float styleScale;
    private styleOptions selectedStyle;

    /**
     * Read by the linearLayoutCancel button. A value of 1 sends cancel to the time-to-print
     * overlay handler; any other value, including the starting 3, sends it to the AR overlay
     * handler.
     */
    int iSOverlayCancel = 3;
    /**
     * Set back to true when the "target already available" dialog is cancelled, together with the
     * other print flags.
     */
    boolean isFirstAccessoryCallback = true;
    private String isDoodleOptionValue;

    private boolean isEditOptionSelected = false;
    /**
     * Border
     */
    private boolean isBorderDoneClick = false;

    private Uri videoUri = null;
    private boolean isArEnable = false;
    /**
     * Stays null until an edited image exists. uploadImageVideo starts the server similarity check
     * only when this and videoUri are both non-null.
     */
    private String editedImagePath = null;
    private int editSelectPosition = 0;
    /**
     * Starts as an empty string because the close buttons call equals on it. "onboarding" and
     * "camera" get their own exits; any other value goes back with onBackPressed.
     */
    private String isFrom = "";
    private boolean isTobePrint = false;
    /**
     * Deleted, along with mEasyArTargetImagePath, when the user keeps an existing server target
     * instead of replacing it.
     */
    private String targetImagePath = "";
    private String mEasyArTargetImagePath = "";
    private boolean isSimilarTargetFound = false;
    private boolean isPrintClick = false;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id_2.layoutPrinter:
                Log.d(TAG, "onClick: print");
                // The done counter is cleared before startPrint, so the new job counts from zero.
                printDoneCount = 0;
                startPrint();
                isEditOptionSelected = true;
                // While printing, sticker and text taps, pinch zoom, rotation and image zoom are
                // switched off. This keeps the picture fixed during the job.
                textStickerView.setTextStickerClick(false);
                stickerView.setStickerClick(false);
                disablePinchZoom();
                disableGestureRotation();
                gestureImageView.getController().setZoomEnable(false);
                break;
            case R.id_2.imageViewUndo:
                handleUndoPaint();
                break;
            case R.id_2.linear_layout_viewClose:
            case R.id_2.textViewClose:
                resetEditController();
                // The AR image file is removed before the screen leaves on every close path.
                AppUtil.deleteARImageFile(editedImagePath);
                if (isFrom.equals("onboarding")) {
                    startActivity(new Intent(ConstraintActivity.this, MainActivity.class));
                    finish();
                } else if (isFrom.equals("camera")) {
                    // In the camera case this screen finishes first and then opens a new camera
                    // screen, so going back never returns here.
                    finish();
                    startActivity(new Intent(ConstraintActivity.this, SnapTouchCameraActivity.class));
                } else {
                    onBackPressed();
                }

                break;
            case R.id_2.okButtonOverlay:
                handleTimeToPrintOverlay();
                break;
            case R.id_2.rotateLeftLinearLayout:
                handleRotateOne(2);
                break;
            case R.id_2.rotateRightLinearLayout:
                handleRotateOne(1);
                break;
            case R.id_2.textViewAddText:
                showTextEditorDialog();
                break;
            case R.id_2.filterLinearLayoutCancel:
            case R.id_2.filterOkButtonOverlay:
                handleFilterOverlayVisibility();
                break;
            case R.id_2.buttonDone:
                isBitmapEdited = true;
                // isDraw is a static field on BrushDrawingView. Clearing it stops drawing for
                // every brush view, not only this screen's.
                BrushDrawingView.isDraw = false;
                doodleSeekBarEraser.setVisibility(View.GONE);
                doodleSeekBarPencil.setVisibility(View.VISIBLE);
                isDoodleOptionValue = "";
                handleButtonDone();
                if (isArEnable) {
                    recyclerViewEdit.setVisibility(View.GONE);
                    llArModelLayout.setVisibility(View.VISIBLE);
                }
                relativeLayoutAddText.setVisibility(View.GONE);
                break;
            case R.id_2.linearLayoutButtonDone1:
                isBitmapEdited = true;
                handleButtonDone();
                behavior.setState(4);
                linearLayoutStickers.setVisibility(View.GONE);
                if (isArEnable) {
                    recyclerViewEdit.setVisibility(View.GONE);
                    llArModelLayout.setVisibility(View.VISIBLE);
                }
                break;
            case R.id_2.buttonCancel:
                BrushDrawingView.isDraw = false;
                doodleSeekBarEraser.setVisibility(View.GONE);
                doodleSeekBarPencil.setVisibility(View.VISIBLE);
                //reset pencil pointer
                doodleSeekBarPencil.setMax(10);
                doodleSeekBarPencil.setProgress(1);
                // Cancel still marks the bitmap as edited, the same as done.
                isBitmapEdited = true;
                isDoodleOptionValue = "";
                handleButtonCancel();
                if (isArEnable) {
                    recyclerViewEdit.setVisibility(View.GONE);
                    llArModelLayout.setVisibility(View.VISIBLE);
                }
                relativeLayoutAddText.setVisibility(View.GONE);
                break;
            case R.id_2.linearLayoutButtonCancel1:
                isBitmapEdited = true;
                handleButtonCancel();
                behavior.setState(4);
                linearLayoutStickers.setVisibility(View.GONE);
                if (isArEnable) {
                    recyclerViewEdit.setVisibility(View.GONE);
                    llArModelLayout.setVisibility(View.VISIBLE);
                }
                break;
            case R.id_2.imageViewDeleteSticker:
                // With no style selected, and for DOODLE or BORDER, the delete button does
                // nothing. After a deletion the matching done button becomes clickable and black
                // again.
                if (selectedStyle != null) {
                    if (selectedStyle == styleOptions.STICKER) {
                        stickerView.deleteSelectedStickerFromBank();
                        linearLayoutButtonDone1.setClickable(true);
                        buttonDoneStickers.setTextColor(getResources().getColor(R.color.color_black));
                        // This break leaves the switch early, so the text branch below is skipped
                        // for stickers.
                        break;
                    } else if (selectedStyle == styleOptions.TEXT) {
                        textStickerView.deleteSelectedTextStickerFromBank();
                        buttonDone.setClickable(true);
                        buttonDone.setTextColor(getResources().getColor(R.color.color_black));
                    }
                }
                break;
            case R.id_2.linearLayoutFilter:
                handleFilterTabClick();
                break;
            case R.id_2.linearLayoutEdit:
                Copilot.getInstance().Report.logEvent(new EditPhotoEvent("EDIT"));
                opacityLinearlayout.setVisibility(View.GONE);
                opacityverticalrangeseekbar.setVisibility(View.VISIBLE);
                filterOverlayLinearlayout.setVisibility(View.GONE);
                isEditOptionSelected = false;
                isArEnable = false;
                handleVisibilityOnEditClick();
                buttonDone.setClickable(true);
                buttonDone.setTextColor(getResources().getColor(R.color.color_black));
                handleEditClick();
                break;
            case R.id_2.linearLayoutStyle:
                Copilot.getInstance().Report.logEvent(new EditPhotoEvent("Style"));
                opacityLinearlayout.setVisibility(View.GONE);
                opacityverticalrangeseekbar.setVisibility(View.VISIBLE);
                filterOverlayLinearlayout.setVisibility(View.GONE);
                isEditOptionSelected = true;
                isArEnable = false;
                handleVisibilityOnStyleClick();
                handleStyleClick();
                editSelectPosition = 0;
                break;
            case R.id_2.linearLayoutAr:
                Copilot.getInstance().Report.logEvent(new EditPhotoEvent("Ar"));
                overlayLinearlayout.setVisibility(View.GONE);
                // String.valueOf turns a null videoUri into the text "null". Which branch runs
                // when no video is attached therefore depends on how isStringEmpty treats that
                // text.
                if (AppUtil.isStringEmpty(String.valueOf(videoUri))) {
                    Intent intent = new Intent(ConstraintActivity.this, VideoGallaryActivity.class);
                    intent.putExtra("user_from", "PhotoEditActivity");
                    // Request code 100 is also used by onVideoChange, so both video picks return
                    // through the same result handling.
                    startActivityForResult(intent, 100);
                } else {
                    // Action id 2 marks this alert as the replace-video prompt.
                    showAlertDialog(getString(R.string.str_alert_title_replace_video), getString(R.string.str_alert_sub_title_replace_video), getString(R.string.str_alert_replace_video_btn_name), 2);
                }
                opacityLinearlayout.setVisibility(View.GONE);
                opacityverticalrangeseekbar.setVisibility(View.VISIBLE);
                opacityOverlayLinearLayout.setVisibility(View.GONE);
                isEditOptionSelected = true;
                // startActivityForResult returns at once, so these AR flags and visibility changes
                // are applied while the gallery is still opening.
                isArEnable = true;
                handleVisibilityOnArClick();
                editSelectPosition = 0;
                break;
            case R.id_2.textViewMenu:
                callSharePopUpDialog();
                break;
            case R.id_2.ll_ar_media:
                if (AppUtil.isStringEmpty(String.valueOf(videoUri))) {
                    Intent intent = new Intent(ConstraintActivity.this, VideoGallaryActivity.class);
                    intent.putExtra("user_from", "PhotoEditActivity");
                    startActivityForResult(intent, 100);
                } else {
                    showAlertDialog(getString(R.string.str_alert_title_replace_video), getString(R.string.str_alert_sub_title_replace_video), getString(R.string.str_alert_replace_video_btn_name), 2);
                }
                break;
            case R.id_2.ll_ar_live_filter:
                Toast.makeText(ConstraintActivity.this, R.string.comming_soon, Toast.LENGTH_SHORT).show();
                break;
            case R.id_2.ll_remove:
                handleRemoveArElement();
                break;
            case R.id_2.textViewMultiprintSave:
                handleSaveToCameraRoll();
                break;
            case R.id_2.eraserImageView:
                isDoodleOptionValue = "eraser";
                handleEraserClick();
                break;
            case R.id_2.doodleImageView:
                isDoodleOptionValue = "pencil";
                handleDoodleClick();
                break;

            case R.id_2.arGotItButton:
                handleArOverlayOk();
                break;
            case R.id_2.linearLayoutCancel:
                if (iSOverlayCancel == 1)
                    handleTimeToPrintOverlay();
                else
                    handleArOverlayOk();
                break;
            case R.id_2.gotItButton:
                handleTimeToPrintOverlay();
                break;
        }
    }

    private void handleFilterOverlayVisibility() {
        filterOverlayLinearlayout.setVisibility(View.GONE);
        opacityverticalrangeseekbar.setVisibility(View.VISIBLE);
    }

    private void handleFilterTabClick() {
        Copilot.getInstance().Report.logEvent(new EditPhotoEvent("Filter"));
        opacityLinearlayout.setVisibility(View.GONE);
        opacityverticalrangeseekbar.setVisibility(View.VISIBLE);
        isArEnable = false;
        isEditOptionSelected = true;
        isFilterItemClick = false;
        handleVisibilityOnFilterClick();
        handleFilterClick();
        editSelectPosition = 0;
    }

    private void showTextEditorDialog() {
        isBorderDoneClick = false;
        isDoodleClick = false;
        styletextClick = 0;
        styleScale = 0;

        disablePinchZoom();
        customPaintView.setDoodleDone(false);

        selectedStyle = styleOptions.TEXT;
        textStickerView.setText("", 1);
        cancelDoneLinearLayout.setVisibility(View.VISIBLE);
        StyleTextDialogFragment.getInstance(this, "", 0, 0).show(getFragmentManager(), StyleTextDialogFragment.class.getName());
        textStickerView.setVisibility(View.VISIBLE);
        doodleLinearLayout.setVisibility(View.GONE);
        editBottomLayout.setVisibility(View.GONE);
        linearLayoutMainToolBar.setVisibility(View.GONE);
        linearLayoutDelete.setVisibility(View.INVISIBLE);
        imageViewUndo.setVisibility(View.GONE);
        relativeLayoutPrintMain.setVisibility(View.INVISIBLE);
        linearLayoutStickers.setVisibility(View.GONE);
        hideTextStickerHelpTool();
    }

    /*** Handle Video quality ***/
    private void handleVideoQualityForAR() {
        showNotificationDialog();
    }

    private void showNotificationDialog() {
        FragmentManager manager = getSupportFragmentManager();
        notificationDialog = new NotificationDialog();
        notificationDialog.setCancelable(false);
        notificationDialog.setMessage(getResources().getString(R.string.ar_video_resolution));
        notificationDialog.show(manager, "Notification");


    }

    @Override
    public void onVideoChange() {
        Intent intent = new Intent(ConstraintActivity.this, VideoGallaryActivity.class);
        intent.putExtra("user_from", "PhotoEditActivity");
        startActivityForResult(intent, 100);
    }

    @Override
    public void onFinish() {
        // new Handler() binds to the calling thread's looper, so this callback has to arrive on a
        // looper thread such as the main thread.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                // Network state is checked again when the delayed task runs, not when onFinish was
                // called.
                if (DeviceManager.isNetworkAvailable())
                    startPrint();
                else
                    handleInternetConnectionDialog();
            }
        }, 7);
    }


    private void handleInternetConnectionDialog() {
        new InternetConnectionDialogFragment();
        InternetConnectionDialogFragment
                .getInstance(
                        ConstraintActivity.this)
                .show(getSupportFragmentManager(),
                        "dialog");
    }

    private void startPrint() {
        // Print requests are ignored while the filter overlay is showing. A printerStatus of 2
        // also skips printing.
        if (filterOverlayLinearlayout.getVisibility() != View.VISIBLE) {
            try {
                if (Global.printerStatus != 2) {
                    if (isPrinterConnected()) {
                        // When the printer is connected, the print button is disabled and the flag
                        // is cleared before the battery query. When it is not connected, the
                        // button stays enabled, the flag is set to true, and the device search
                        // screen opens.
                        enablePrintButton(false);
                        SharePreference.putBoolean(ConstraintActivity.this, "PRINT_CMD_ISSUED", false);
                        getPrinterBatteryStatus();
                    } else {
                        enablePrintButton(true);
                        SharePreference.putBoolean(ConstraintActivity.this, "PRINT_CMD_ISSUED", true);
                        startActivity(new Intent(ConstraintActivity.this, FindDeviceActivity.class));
                    }
                }

            } catch (Exception exception) {
                exception.printStackTrace();
                // Any failure turns the print button back on so the user can try again.
                enablePrintButton(true);
            }
        }

    }

    private void enablePrintButton(boolean enable) {
        layoutPrinter.setEnabled(enable);
    }

    /**
     * The server similarity check runs only when a video and an edited image both exist and the
     * network is up. In every other case, including having a video but no network, the bitmap goes
     * straight to put.
     */
    private void uploadImageVideo(View view, String whichProcess, Bitmap bitmap) {

        if (videoUri != null && editedImagePath != null) {
            if (DeviceManager.isNetworkAvailable()) {
                if (dialog != null) {
                    // This progress dialog is dismissed only when a non-null similar-target result
                    // arrives.
                    dialog.show();
                }
                checkSimilarTargetImageOnEasyARServer();

            } else {
                put(bitmap, whichProcess);
            }


        } else {
            put(bitmap, whichProcess);
        }
    }

    /********  EasyAR Similar Image api calling *************/

    private void checkSimilarTargetImageOnEasyARServer() {
        // The check sends mEasyArTargetImagePath, not editedImagePath.
        new CheckSimilarTargetImage(ConstraintActivity.this, this).checkSimilarTargetImageAPI(mEasyArTargetImagePath);
    }

    @Override
    public void similarTargetImageFound(SimilarTargetImageMetaData similarTargetImageMetaData, String whichProcess) {
        // Null metadata is ignored.
        if (similarTargetImageMetaData != null) {
            if (dialog != null && dialog.isShowing())
                dialog.dismiss();


            // The local edited image is deleted before the user chooses what to do. The outcome of
            // the delete is not checked.
            if (!editedImagePath.equals("")) {
                File f = new File(editedImagePath);
                if (f.exists())
                    f.delete();
            }
            /*** check user image or not ***/
            Boolean isUserTargetImage = AppUtil.checkUserTargetImageOrNot(ConstraintActivity.this, similarTargetImageMetaData);

            showDialogUpdateAndChangeTargetImage(isUserTargetImage, similarTargetImageMetaData, whichProcess);

        }
    }

    @Override
    public void similarTargetImageFound() {
        // This overload only records that a match exists; it shows no dialog.
        isSimilarTargetFound = true;

    }

    @Override
    public void similarTargetNotFound() {
        ivMediaAdded.setVisibility(View.VISIBLE);
        isSimilarTargetFound = false;


    }

    @Override
    public void uploadTargetImageAndVideo() {

        // An empty third argument uploads the image as a new target. The replace flow passes the
        // existing image id instead.
        imageAndVideoUploadAPI(editedImagePath, thumbnail, "");
    }

    private void showDialogUpdateAndChangeTargetImage(Boolean isUserTargetImage, SimilarTargetImageMetaData similarTargetImageMetaData, String whichProcess) {
        new TargetImageAlreadyAvailableDialogFragment();
        TargetImageAlreadyAvailableDialogFragment
                .getInstance(similarTargetImageMetaData, isUserTargetImage, ConstraintActivity.this, whichProcess)
                .show(getSupportFragmentManager(),
                        "dialog");
    }

    @Override
    public void targetImageAlreadyAvailableOkClick(SimilarTargetImageMetaData result, boolean isReplaceNew, String whichProcess) {
        // Replacing works in this order: drop the local DB row for the old target id, delete its
        // cached video, rescan the image folder, ask the server to delete the old target, then
        // upload the new image and video under the old image id.
        if (isReplaceNew) {
            if (dialog != null) {
                dialog.show();
            }
            DbManager.deleteTargetIdData(whichProcess);
            // whichProcess is used here as the target id that names the cached video file.
            String imagFile = "storage/emulated/0/CLASSIC/.DownloadedImageAndVideoFiles/video_" + whichProcess;
            File videoFile = new File(imagFile);
            if (videoFile.exists())
                videoFile.delete();
            scanImageFolderAfterSaved();
            new DeleteImageTargetApi(ConstraintActivity.this).getServerTimestampAPI(whichProcess);
            imageAndVideoUploadAPI(editedImagePath, thumbnail, result.getImage_id());
        } else {
            // Keeping the existing target removes both local target image files, rescans the
            // folder so galleries drop them, and closes this screen.
            File f = new File(mEasyArTargetImagePath);
            if (f.exists())
                f.delete();
            File file = new File(targetImagePath);
            if (file.exists())
                file.delete();
            scanImageFolderAfterSaved();
            finishCurrentActivity();
        }
    }

    @Override
    public void targetImageAlreadyAvailableCancelClick() {
        // Cancelling resets every print flag and restores the Print label, so a new print can
        // start from scratch.
        enablePrintButton(true);
        isTobePrint = false;
        isPrintClick = false;
        isFirstAccessoryCallback = true;

        // The AR added and remove controls come back only when a video is still attached.
        if (videoUri != null) {
            ivMediaAdded.setVisibility(View.VISIBLE);
            llARAdded.setVisibility(View.VISIBLE);
            Log.e(TAG, "targetImageAlreadyAvailableCancelClick: llARAdded ivMediaAdded VISIBLE");
            llARAdded.setBackground(getResources().getDrawable(R.color.transparent));
            llArRemove.setVisibility(View.VISIBLE);
        }
        textViewPrint.setText(getString(R.string.str_print));
        textViewPrint.setTextColor(getResources().getColor(R.color.semitransparent_white2));

    }

}
