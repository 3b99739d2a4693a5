package com.dortetec.view.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.transition.TransitionManager;
import com.alexvasilkov.gestures.views.GestureImageView;
import com.dortetec.Model.TextStickerItem;
import com.dortetec.R;
import com.dortetec.controller.adapter.StyleStickersAdapter;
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
import com.dortetec.controller.helper.ScreenshotUtil;
import com.dortetec.controller.helper.SimilarTargetFoundApi;
import com.dortetec.controller.helper.UploadTargetImage;
import com.dortetec.controller.helper.paint.BrushDrawingView;
import com.dortetec.controller.helper.sticker.StickerView;
import com.dortetec.controller.helper.textsticker.TextStickerView;
import com.dortetec.controller.manager.Assetmanager;
import com.dortetec.controller.manager.BitmapManager;
import com.dortetec.controller.manager.DeviceManager;
import com.dortetec.controller.model.Stickers;
import com.dortetec.controller.util.Global;
import com.otaliastudios.zoom.ZoomLayout;
import com.stepstone.apprating.listener.RatingDialogListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class ConstraintActivity extends BaseActivity implements RatingDialogListener,
        BrushDrawingView.BrushViewChangeListener, StickerView.IStickerClick,View.OnClickListener,
        NegativeSeekBar.OnSeekBarChangeListener,SeekBar.OnSeekBarChangeListener, TextStickerView.OnTextStickerClick,
        StyleTextDialogFragment.StyleTextDialogListener, BaseActivity.Messanger, InternetConnectionDialogFragment.ClickListener,
        NetworkSpeed.NetworkSpeedListener, VideoOverrideDialog.VideoOverrideListner, NotificationDialog.NotificationListner,
        UploadTargetImage.uploadTargetInterface, CheckSimilarTargetImage.checkSimilarTargetInterface, TargetImageAlreadyAvailableDialogFragment.TargetImageAlreadyAvailableClickListener, ArInternetConnectionDialogFragment.ClickListener
        , ApplicationAlertDialog.AlertDialogActionListener, ApplicationInternetConnectionDialog.AlertDialogActionListener, ApplicationErrorDialog.AlertDialogActionListener
        , DialogInterface.OnClickListener, DialogInterface.OnDismissListener, SimilarTargetFoundApi.similarTargetInterface {
    private static final String TAG = ConstraintActivity.class.getSimpleName();

    private ConstraintLayout constraintLayout;
    private FrameLayout screenShotFrameLayout;

    public static Bitmap thumbnail;

    private TextView buttonDone;
    private LinearLayout cancelDoneLinearLayout;
    private LinearLayout linearLayoutMainToolBar;
    private LinearLayout linearLayoutToolbar;
    private LinearLayout editBottomLayout;
    private ImageView imageViewUndo;
    private ZoomLayout zoomLayout;
    private ImageView imageViewOverlay;
    private RelativeLayout overlayLinearlayout;
    private ImageView ivMediaAdded;
    private LinearLayout opacityLinearlayout;

    private RelativeLayout recyclerViewRelativelayout;
    private LinearLayout linearLayoutStickers;
    private RelativeLayout relativeLayoutAddText;
    private RelativeLayout relativeLayoutPrintMain;
    private RecyclerView recyclerViewEdit;
    private LinearLayout llArModelLayout;
    private LinearLayout llARAdded;
    private LinearLayout llArRemove;

    private LinearLayout linearLayoutDelete;
    private TextStickerView textStickerView;
    private View printingView;
    private boolean isBorderDoneClick = false;
    private boolean isEraseClickable = false;
    public static boolean isTextStickerClick;
    public static boolean isPhotoEdited;
    public static Dialog multicopyDialogPopup;

    private styleOptions selectedStyle;
    private GestureImageView gestureImageView;
    private float zoomedX, zoomedY;
    private Uri videoUri = null;
    private String imagePath = null;
    private String editedImagePath = null;
    private Boolean isArElementAttach = false;
    private ImageView eraserImageView;
    private ImageView imageViewDeleteSticker;
    private float zoomValue;
    private String isFrom = "";
    private boolean isTobePrint = false, isTobeShare = false;
    private StickerView stickerView;
    private ConstraintSet applyConstraintSet = new ConstraintSet();
    private ConstraintSet resetConstraintSet = new ConstraintSet();
    private BroadcastReceiver MyReceiver = null, dialogReceiver = null;
    private Bitmap mEasyArBitmapFile;
    private Bitmap cameraRollBitmap;
    private StyleStickersAdapter stickersAdapter;
    private String mEasyArTargetImagePath = "";
    private float styletextClick, styleScale;
    private boolean isPrintClick = false;


    private void startSharingImage() {
        Bitmap bitmap;
        // With an AR element attached, the AR background and remove button are cleared first so
        // they are not part of the captured image; otherwise the unedited camera-roll bitmap is
        // shared.
        if (isArElementAttach) {
            Log.e(TAG, "buttonPrintCopies onClick: llARAdded VISIBLE");
            llARAdded.setBackground(null);
            llArRemove.setVisibility(View.GONE);
            bitmap = BitmapManager.getBitmapFromView1(screenShotFrameLayout);
        }else {
            bitmap = cameraRollBitmap;
        }
        try {
            // The same cache file is overwritten on every share, so only the latest image is ever
            // kept there.
            File cacheDir = new File(getExternalCacheDir(), "Classic" + ".png");
            FileOutputStream bytes = new FileOutputStream(cacheDir);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes);
            bytes.flush();
            bytes.close();
            cacheDir.setReadable(true, false);
            Uri parse;
            if (Build.VERSION.SDK_INT < 24) {
                parse = Uri.parse("file://" + cacheDir);
            } else {
                Uri value = FileProvider.getUriForFile(this, "com.dortetec.provider", new File(cacheDir.getAbsolutePath()));
                parse = value;
            }
            Intent intent = new Intent("android.intent.action.SEND");
            intent.putExtra("android.intent.extra.STREAM", parse);
            intent.setType("image/*");
            // The value 1 is FLAG_GRANT_READ_URI_PERMISSION, which lets the receiving app read the
            // content URI.
            intent.addFlags(1);
            startActivity(Intent.createChooser(intent, "Share image File"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Besides testing, this always resets isBorderDoneClick. True only when the delete button's
     * horizontal centre is within 100 px of the sticker's centre and the sticker's centre is at
     * most 150 px from the top, e.g. centres at x 560 and 500 with sticker centre y 120.
     */
    public boolean isViewOverlapping(RectF rectF, float x, float y) {
        isBorderDoneClick = false;

        final int[] deleteButtonCoords = new int[2];
        imageViewDeleteSticker.getLocationInWindow(deleteButtonCoords);

        Rect deleteButtonRect = new Rect(deleteButtonCoords[0], deleteButtonCoords[1],
                deleteButtonCoords[0] + imageViewDeleteSticker.getWidth(),
                deleteButtonCoords[1] + imageViewDeleteSticker.getHeight());

        Rect stickerHvRect = new Rect((int) rectF.left, (int) rectF.top, (int) rectF.left + (int) rectF.width(), (int) rectF.top + (int) rectF.height());
        int xOffset = 100;
        return (deleteButtonRect.centerX() <= stickerHvRect.centerX() + xOffset && deleteButtonRect.centerX() >= stickerHvRect.centerX() - xOffset) && stickerHvRect.centerY() <= 150;
    }

    @Override
    public void onTextStickerClick(final TextStickerItem textStickerItem, final int drawablePosition) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The flag lets only one dialog open per click, because it is cleared as soon as
                // the dialog is shown.
                if (isTextStickerClick) {
                    callTextDialog(textStickerItem, drawablePosition);
                    isTextStickerClick = false;
                }
            }
        });
    }

    /**
     * The sticker's rotation and scale are kept so saveClick can put the rotation back on the
     * edited sticker.
     */
    private void callTextDialog(TextStickerItem selectedTextSticker, int drawablePosition) {
        isBorderDoneClick = false;
        textStickerView.bringToFront();
        String styleText = selectedTextSticker.getStyleText();
        int textPosition = selectedTextSticker.getTextPosition();
        int colorPosition = selectedTextSticker.getColorPosition();
        String fontStringName = selectedTextSticker.getFontStringName();
        styletextClick = selectedTextSticker.getmRotateAngle();
        styleScale = selectedTextSticker.getmScale();
        StyleTextDialogFragment styleTextDialogFragment = StyleTextDialogFragment.getInstance(this, styleText, textPosition, colorPosition);
        textStickerView.setVisibility(View.VISIBLE);
        linearLayoutDelete.setVisibility(View.VISIBLE);
        linearLayoutStickers.setVisibility(View.GONE);
        setMargins(recyclerViewRelativelayout, 0, 0, 0, 0);
        styleTextDialogFragment.setSelectedTextId(drawablePosition);
        styleTextDialogFragment.setSelectedTextSticker(selectedTextSticker);
        styleTextDialogFragment.setFontStringName(fontStringName);
        styleTextDialogFragment.show(getFragmentManager(), StyleTextDialogFragment.class.getName());
    }


    @Override
    public void onTextStickerDrag() {
        buttonDone.setClickable(true);
        buttonDone.setTextColor(getResources().getColor(R.color.color_black));
        cancelDoneLinearLayout.setVisibility(View.VISIBLE);
        editBottomLayout.setVisibility(View.GONE);
        linearLayoutMainToolBar.setVisibility(View.GONE);
        imageViewUndo.setVisibility(View.GONE);
        linearLayoutDelete.setVisibility(View.VISIBLE);
        linearLayoutStickers.setVisibility(View.GONE);
        setMargins(recyclerViewRelativelayout, 0, 0, 0, 0);
        selectedStyle = styleOptions.TEXT;
        stickerView.setStickerClick(false);
        relativeLayoutAddText.setVisibility(View.VISIBLE);
        llArModelLayout.setVisibility(View.GONE);
        recyclerViewEdit.setVisibility(View.GONE);
        relativeLayoutPrintMain.setVisibility(View.GONE);
        linearLayoutMainToolBar.setVisibility(View.GONE);
    }

    @Override
    public void onTextOutSideClick(boolean clickInside) {
        if (clickInside) {
            linearLayoutDelete.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the delete area's space, so the layout does not
            // shift.
            linearLayoutDelete.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onTextStickerDownEvent() {
        if (stickerView != null) {
            stickerView.hideAllItemsHelpTool();
        }
    }


    @Override
    public void saveClick(TextStickerItem selectedTextSticker, int position, TextStickerItem oldSticker) {
        textStickerView.setTextMapList(selectedTextSticker, position, oldSticker, this);
        // Restores the rotation captured in callTextDialog, since the style dialog does not carry
        // it.
        oldSticker.setmRotateAngle(styletextClick);
        buttonDone.setClickable(true);
        handleTextDone();
    }

    /**
     * Returns to text mode: help frames are hidden and sticker taps are disabled so touches go to
     * the text layer.
     */
    private void handleTextDone() {
        linearLayoutDelete.setVisibility(View.INVISIBLE);
        textStickerView.hideDrawHelpTool();
        textStickerView.hideAllItemsHelpTool();
        textStickerView.setVisibility(View.VISIBLE);
        gestureImageView.setVisibility(View.VISIBLE);
        textStickerView.setImageViewTouchBase(gestureImageView);
        relativeLayoutAddText.setVisibility(View.VISIBLE);
        llArModelLayout.setVisibility(View.GONE);
        linearLayoutMainToolBar.setVisibility(View.GONE);
        recyclerViewEdit.setVisibility(View.GONE);
        relativeLayoutPrintMain.setVisibility(View.GONE);
        textStickerView.setPreviousEditingOptionPosition(0,this);
        stickerView.setStickerClick(false);
    }

    /**
     * Ends in the same layout as saving, but without changing the sticker.
     */
    @Override
    public void cancelClick() {
        linearLayoutDelete.setVisibility(View.INVISIBLE);
        textStickerView.hideDrawHelpTool();
        textStickerView.hideAllItemsHelpTool();
        handleTextDone();
    }

    private void setStickersAdapter() {
        recyclerViewEdit.setVisibility(View.VISIBLE);
        stickersAdapter = new StyleStickersAdapter(createStickerList(), this, new StickerListener());
        // Stickers are shown in a four-column grid.
        recyclerViewEdit.setLayoutManager(new GridLayoutManager(this, 4));
        recyclerViewEdit.setItemAnimator(new DefaultItemAnimator());
        recyclerViewEdit.setAdapter(stickersAdapter);
        stickersAdapter.notifyDataSetChanged();
    }

    public ArrayList<Stickers> createStickerList() {
        ArrayList<Stickers> allStickersList = new ArrayList<>();
        ArrayList<Stickers> generalStickersList = new ArrayList<>();
        Drawable[] stickersFromFolder = Assetmanager.stickerOrBorderAccordingToFolderList(ConstraintActivity.this, "stickers");
        addStickerToList(generalStickersList, stickersFromFolder, "General", copilotName);
        allStickersList.addAll(generalStickersList);
        return allStickersList;
    }

    /**
     * names must hold at least as many entries as drawables, or names[count - 1] throws. Counts
     * start at 1 and follow the drawable order.
     */
    private void addStickerToList(ArrayList<Stickers> stickerList, Drawable[] drawables, String evenBased, String[] names) {
        int count = 1;
        Log.d(TAG, "addStickerToList: " + drawables.length);
        Log.d(TAG, "addStickerToList: " + names.length);
        for (Drawable drawable : drawables) {
            Stickers model = new Stickers();
            model.setStickerImage(BitmapManager.drawableToBitmap(drawable));
            model.setEventName(evenBased);
            model.setName(names[count - 1]);
            model.setCount(count++);
            stickerList.add(model);
        }
    }

    /**
     * clear drops every earlier constraint of the list, so all four sides are reconnected to the
     * parent, with a 400 px top margin and a 150 px bottom margin. Failures, including a null
     * adapter, are only logged.
     */
    public void onApplyClick() {
        try {

            TransitionManager.beginDelayedTransition(constraintLayout);
            applyConstraintSet.setVisibility(R.id.relativelayoutPrint, View.GONE);

            applyConstraintSet.clear(R.id.listLinearLayout);
            applyConstraintSet.connect(R.id.listLinearLayout, ConstraintSet.LEFT, R.id.constraintLayout, ConstraintSet.LEFT, 0);
            applyConstraintSet.connect(R.id.listLinearLayout, ConstraintSet.RIGHT, R.id.constraintLayout, ConstraintSet.RIGHT, 0);
            applyConstraintSet.connect(R.id.listLinearLayout, ConstraintSet.TOP, R.id.constraintLayout, ConstraintSet.TOP, 400);
            applyConstraintSet.connect(R.id.listLinearLayout, ConstraintSet.BOTTOM, R.id.constraintLayout, ConstraintSet.BOTTOM, 150);

            applyConstraintSet.applyTo(constraintLayout);

            stickersAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Restores the layout kept in resetConstraintSet, with the print area still hidden.
     */
    public void onResetClick() {
        try {
            TransitionManager.beginDelayedTransition(constraintLayout);
            resetConstraintSet.setVisibility(R.id.relativelayoutPrint, View.GONE);
            resetConstraintSet.applyTo(constraintLayout);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStartDrawing() {
        buttonDone.setClickable(true);
        buttonDone.setTextColor(getResources().getColor(R.color.color_black));
    }

    @Override
    public void onStopDrawing() {
        isEraseClickable = true;
        eraserImageView.setClickable(true);
    }

    @Override
    public void onVisibleUndo(boolean visible) {
        if (visible) {
            linearLayoutMainToolBar.setVisibility(View.GONE);
            if (BrushDrawingView.getDrawingCondition()) {
                imageViewUndo.setVisibility(View.VISIBLE);
                imageViewUndo.setVisibility(View.VISIBLE);
            } else {
                imageViewUndo.setVisibility(View.GONE);
            }
        } else {
            imageViewUndo.setVisibility(View.GONE);
        }
    }





    /**
     * Saves zoom and pan so scaleCancelState can return to exactly this view.
     */
    private void scaleDoneState() {
        zoomValue = zoomLayout.getZoom();
        zoomedX = zoomLayout.getPanX();
        zoomedY = zoomLayout.getPanY();
    }

    private void scaleCancelState() {

        // Zoom and pan are both animated back to the values saved in scaleDoneState.
        zoomLayout.zoomTo(zoomValue, true);
        zoomLayout.panTo(zoomedX, zoomedY, true);
        zoomLayout.moveTo(zoomValue, zoomedX, zoomedY, true);
    }


    /**
     * isPrintClick blocks repeated taps while a print is starting. It is cleared only when no
     * printer is connected (so the user can retry after pairing) or on an exception, and stays set
     * on success.
     */
    private void handlePrint() {
        linearLayoutToolbar.setVisibility(View.VISIBLE);
        if (!isPrintClick) {
            isPrintClick = true;
            try {
                isTobePrint = true;
                isTobeShare = false;
                if (isPrinterConnected()) {
                    Global.isRfComActive = true;
                    // The AR background and remove button are cleared before the styling tasks
                    // capture the image.
                    llARAdded.setBackground(null);
                    llArRemove.setVisibility(View.GONE);
                    startStylingOptionsTasks();
                    setResult(RESULT_OK);
                } else {
                    isPrintClick = false;
                    startActivity(new Intent(this, FindDeviceActivity.class));
                }
            } catch (Exception e) {
                e.printStackTrace();
                isPrintClick = false;
            }
        }
    }

    /**
     * The back target depends on isFrom: onboarding opens the main screen, camera reopens the
     * camera, and anything else uses the default back behaviour.
     */
    @Override
    public void onBackPressed() {
        if (isFrom.equals("onboarding")) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        } else if (isFrom.equals("camera")) {
            finish();
            startActivity(new Intent(this, SnapTouchCameraActivity.class));
        } else {
            super.onBackPressed();
        }
    }

    private void finishActivity() {
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, and such errors are ignored here.
        try {
            if (dialogReceiver != null)
                unregisterReceiver(dialogReceiver);
            if (MyReceiver != null)
                unregisterReceiver(MyReceiver);
        } catch (Exception e) {

        }
        // The caller receives result code 2020 whichever way the activity closes.
        setResult(2020);
        if (isFrom.equals("onboarding")) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        } else {
            finish();
        }
    }


    /**
     * Any open multi-copy dialog is dismissed before the image is prepared. The static thumbnail
     * is always set to the current camera-roll bitmap.
     */
    private void startPrintingImage() {
        if (ConstraintActivity.multicopyDialogPopup != null && ConstraintActivity.multicopyDialogPopup.isShowing()) {
            ConstraintActivity.multicopyDialogPopup.dismiss();
        }
        if (videoUri != null) {
            ivMediaAdded.setVisibility(View.VISIBLE);
        } else {
            ivMediaAdded.setVisibility(View.GONE);
        }
        thumbnail = cameraRollBitmap;
        opacityLinearlayout.setVisibility(View.GONE);
        linearLayoutToolbar.setVisibility(View.VISIBLE);
        // A video with no connected printer falls through to the photo branches below instead of
        // uploading.
        if (videoUri != null &&  isPrinterConnected()) {

            if (DeviceManager.isNetworkAvailable()) {
                MainActivity.resumeStatus = true;
                // The padded copy is saved as the AR target image, while the unpadded bitmap
                // becomes editedImagePath and is passed to the upload.
                mEasyArBitmapFile = addBitmapPadding(cameraRollBitmap);
                String mEasyArBitmapPath = MediaManager.saveARImageToFile(this, cameraRollBitmap, true);
                this.mEasyArTargetImagePath = MediaManager.saveARImageToFile(this, mEasyArBitmapFile, true);
                editedImagePath = mEasyArBitmapPath;
                if (videoUri != null)
                    uploadImageVideo(printingView, editedImagePath, thumbnail);
            } else {
                handleInternetConnectionDialog();
            }
        }
        else if (isPhotoEdited) {
            MainActivity.resumeStatus = true;

            // A zoom other than 1.0 means the visible bitmap differs from the source file, so it
            // is saved and that path is printed. At zoom 1.0 the original imagePath is used.
            if (zoomLayout.getRealZoom() != 1.0) {
                if (videoUri == null) {
                    String path = (MediaManager.saveImageToFile(this, cameraRollBitmap, true, "/CLASSIC"));
                    put(thumbnail, path);
                }
            } else {
                put(thumbnail,imagePath);
            }
        }
        else {
            put(thumbnail,imagePath);
        }
    }

    /**
     * The image is centred on white, adding borderSize on every side; 1000x800 with a border of 20
     * becomes 1040x840, drawn at (20, 20), in the source's config.
     */
    public Bitmap addWhiteBorder(Bitmap bmp, int borderSize) {
        Bitmap bmpWithBorder = Bitmap.createBitmap(bmp.getWidth() + borderSize * 2, bmp.getHeight() + borderSize * 2, bmp.getConfig());
        Canvas canvas = new Canvas(bmpWithBorder);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(bmp, borderSize, borderSize, null);
        return bmpWithBorder;
    }

    /**
     * The video size decides the padding. If setDataSource or prepare fails, width and height read
     * as 0 and the portrait branch is used. Any other exception returns the original bitmap
     * unpadded.
     */
    public Bitmap addBitmapPadding(Bitmap bmp) {
        Bitmap bmpWithBorder;
        try {
            MediaPlayer m = new MediaPlayer();
            try {
                m.setDataSource(String.valueOf(videoUri));
                m.prepare();
            } catch (IOException e) {
                e.printStackTrace();
            }
            int videoWidth = m.getVideoWidth();
            int videoHeight = m.getVideoHeight();
            // Landscape videos get a taller white padding so the target image ends up roughly square
            if (videoWidth > videoHeight) {
                // Example: an 800x600 bitmap gets padding 400 + 600 - 800 = 200, giving 940x800
                // with the image drawn at (70, 100). When the width exceeds the height by more
                // than 400, padding goes negative and the result is shorter than the source.
                int padding = 400 + bmp.getHeight() - bmp.getWidth();
                int sidePadding = 140;
                bmpWithBorder = Bitmap.createBitmap(bmp.getWidth() + sidePadding, bmp.getHeight() + padding, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bmpWithBorder);
                canvas.drawARGB(0xFF, 0xFF, 0xFF, 0xFF);
                canvas.drawBitmap(bmp, sidePadding / 2, padding / 2, new Paint(Paint.FILTER_BITMAP_FLAG));
            } else {
                // Portrait or unknown size: always 140 px wider and 400 px taller, with the image
                // centred at (70, 200); 800x600 becomes 940x1000.
                bmpWithBorder = Bitmap.createBitmap(bmp.getWidth() + 140, bmp.getHeight() + 400, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bmpWithBorder);
                canvas.drawARGB(0xFF, 0xFF, 0xFF, 0xFF);
                canvas.drawBitmap(bmp, 70, 200, new Paint(Paint.FILTER_BITMAP_FLAG));
            }
            return bmpWithBorder;
        } catch (Exception e) {
            Log.e("ConstraintActivity", "" + e);
            return bmp;
        }
    }

    private void takeScreenShortAndCreateBitmapAndSetBlurViewOnBitmap() {
        // The capture runs 300 ms later on this thread's looper, so view changes made just before
        // the call are drawn first. A no-argument Handler needs a thread with a Looper.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = ScreenshotUtil.getInstance().takeScreenshotForView(constraintLayout);
                createBitmap(bitmap);
                imageViewOverlay.setImageBitmap(bitmap);
                overlayLinearlayout.setVisibility(View.VISIBLE);
            }
        }, 300);
    }

    private enum styleOptions {
        STICKER, DOODLE, TEXT, BORDER
    }


    public class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The "dialogReceiver" action offers a retry only once a target image id exists. Any
            // other action is treated as a connectivity change.
            if (intent.getAction().equals("dialogReceiver")) {
                if (targetImageId != null && !targetImageId.equals(""))
                    showAlertDialog("Retry", getString(R.string.easy_ar_print_fail), "Ok", 5);
            } else {
                // Losing the network while a video is attached closes the open dialog.
                if (!DeviceManager.isNetworkAvailable()) {
                    if (videoUri != null && dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            }
        }
    }


}
