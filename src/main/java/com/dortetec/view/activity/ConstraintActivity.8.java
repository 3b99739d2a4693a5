package com.dortetec.view.activity;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alexvasilkov.gestures.GestureController;
import com.alexvasilkov.gestures.State;
import com.alexvasilkov.gestures.views.GestureImageView;
import com.dortetec.R;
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
import com.dortetec.controller.helper.SimilarTargetFoundApi;
import com.dortetec.controller.helper.UploadTargetImage;
import com.dortetec.controller.helper.paint.BrushDrawingView;
import com.dortetec.controller.helper.sticker.StickerView;
import com.dortetec.controller.helper.textsticker.TextStickerView;
import com.dortetec.controller.manager.BitmapManager;
import com.dortetec.controller.util.AppUtil;
import com.dortetec.view.fragment.SharePopupDialog;
import com.otaliastudios.zoom.ZoomLayout;
import com.stepstone.apprating.listener.RatingDialogListener;

/**
 * Styling screen. Handles filters, drawing, stickers, text stickers and borders.
 */
public class ConstraintActivity extends BaseActivity  implements RatingDialogListener, BrushDrawingView.BrushViewChangeListener, StickerView.IStickerClick, View.OnClickListener,NegativeSeekBar.OnSeekBarChangeListener,SeekBar.OnSeekBarChangeListener, TextStickerView.OnTextStickerClick, StyleTextDialogFragment.StyleTextDialogListener,
        BaseActivity.Messanger, InternetConnectionDialogFragment.ClickListener, NetworkSpeed.NetworkSpeedListener, VideoOverrideDialog.VideoOverrideListner, NotificationDialog.NotificationListner, UploadTargetImage.uploadTargetInterface, CheckSimilarTargetImage.checkSimilarTargetInterface, TargetImageAlreadyAvailableDialogFragment.TargetImageAlreadyAvailableClickListener, ArInternetConnectionDialogFragment.ClickListener, ApplicationAlertDialog.AlertDialogActionListener, ApplicationInternetConnectionDialog.AlertDialogActionListener, ApplicationErrorDialog.AlertDialogActionListener, DialogInterface.OnClickListener, DialogInterface.OnDismissListener, SimilarTargetFoundApi.similarTargetInterface {
    public static boolean isPhotoEdited = false;
    private boolean isBorderApplied = false;
    private boolean isBitmapEdited;
    private ImageView imageViewBorder;
    private TextView rotateRangeTextView;
    private RelativeLayout relativeLayoutPrintMain;
    private int paintStrokePencil = 12;
    private int paintStrokeEraser = 12;
    private GestureImageView gestureImageView;
    private LinearLayout opacityLinearlayout;
    private BrushDrawingView brushDrawingView;
    private ImageView doodleImageView, eraserImageView;
    private LinearLayout doodleseekbarLinearlayout;
    private LinearLayout doodleLinearLayout;
    private NegativeSeekBar rotateSeekBar;
    private AppCompatSeekBar doodleSeekBarPencil, doodleSeekBarEraser;
    private RecyclerView recyclerViewEdit, doodleColorRecyclerView;
    private RelativeLayout recyclerViewRelativelayout;
    private Typeface typefaceRoboRegular;

    private boolean isFilterItemClick;
    private boolean isFilterItemOpacityCLick;
    private Bitmap changedBitmap;
    private Bitmap filteredBitmap;
    private TextView textViewEdit;
    private TextView textViewFilter;
    private TextView textViewStyle;
    private TextView tvAr;
    private LinearLayout linearLayoutToolbar;
    private boolean isEditClicked = true;
    private boolean isStyleClick = true;
    private boolean isFilterClicked = true;
    private boolean isRotateIconClick;
    private boolean isEditOptionSelected = false;
    private ZoomLayout zoomLayout;
    private ImageView ivMediaAdded;
    private double rotatePosition = 0.0;
    private LinearLayout llArModelLayout;
    private LinearLayout llArRemove;
    private LinearLayout llARAdded;
    private Uri videoUri = null;
    private Boolean isArElementAttach = false;
    private FrameLayout screenShotFrameLayout;
    private SaveStickersTask mSaveStickerTask;
    private Bitmap sharedFilterBitmap;
    private int paintColorCode = 0;
    private Bitmap cameraRollBitmap;
    private LinearLayout gridOverlay;
    private boolean isEraserClick = false;
    private boolean seekBarStatus;
    private boolean isTobePrint = false;
    private boolean isTobeShare = false;

    private String keyPrint;
    /**
     * Rotates by one quarter turn. side 1 turns clockwise; any other value turns
     * counter-clockwise. The seek bar runs in units where 50 is a quarter turn, so progress 50
     * shows as 90°, 100 and -100 as 180°, and -50 as 270°. Each branch sets the view rotation, the
     * seek bar and rotatePosition together so the three stay in step.
     */
    private void handleRotateOne(int side)   {
        // These flags are set before any setProgress call below, so a seek bar listener that runs
        // during those calls already sees them.
        seekBarStatus =false;
        isRotateIconClick= true;
        rotateSeekBar.setProgress(0.0);
        // This shows the value from before the turn, because rotatePosition is only updated
        // further down.
        rotateRangeTextView.setText(String.valueOf((int)rotatePosition));
        // Exact quarter positions step to the next quarter. The sequence wraps around, e.g. from
        // 100 (180°) a clockwise step goes to -50 (270°), not 150.
        if (rotatePosition == 0.0) {
            if (side==1) {
                gestureImageView.setRotation(90.0f);
                rotateSeekBar.setProgress(50.0);
                rotatePosition = 50.0;
            } else {
                gestureImageView.setRotation(270.0f);
                rotateSeekBar.setProgress(-50.0);
                rotatePosition = -50.0;
            }
        } else if (rotatePosition == 50.0) {
            if (side==1) {
                gestureImageView.setRotation(180.0f);
                rotateSeekBar.setProgress(100.0);
                rotatePosition = 100.0;
            }else {
                gestureImageView.setRotation(360.0f);
                rotateSeekBar.setProgress(0.0);
                rotatePosition = 0.0;
            }
        } else if (rotatePosition == 100.0) {
            if (side==1) {
                gestureImageView.setRotation(270.0f);
                rotateSeekBar.setProgress(-50.0);
                rotatePosition = -50.0;
            }else {
                gestureImageView.setRotation(90.0f);
                rotateSeekBar.setProgress(50.0);
                rotatePosition = 50.0;
            }
        } else if(rotatePosition == -50.0) {
            if (side==1) {
                gestureImageView.setRotation(0.0f);
                rotateSeekBar.setProgress(0.0);
                rotatePosition = 0.0;
            }else {
                gestureImageView.setRotation(180.0f);
                rotateSeekBar.setProgress(-100.0);
                rotatePosition = -100.0;
            }
        } else if(rotatePosition == -100.0) {
            if (side==1) {
                gestureImageView.setRotation(270.0f);
                rotateSeekBar.setProgress(-50.0);
                rotatePosition = -50.0;
            }else {
                gestureImageView.setRotation(90.0f);
                rotateSeekBar.setProgress(50.0);
                rotatePosition = 50.0;
            }
        }else if (AppUtil.isBetween(rotatePosition, 0.1, 0.99)) {
            if (side==1) {
                gestureImageView.setRotation(90.0f);
                rotateSeekBar.setProgress(50.0);
                rotatePosition = 50.0;
            }else {
                gestureImageView.setRotation(270.0f);
                rotateSeekBar.setProgress(-50.0);
                rotatePosition = -50.0;
            }
        } else if (AppUtil.isBetween(rotatePosition, 1, 89)) {

            if (side==1) {
                gestureImageView.setRotation(90.0f);
                rotateSeekBar.setProgress(50.0);
                rotatePosition = 50.0;

            } else {

                gestureImageView.setRotation(0.0f);
                rotateSeekBar.setProgress(0.0);
                rotatePosition = 0.0;
            }
        } else if (AppUtil.isBetween(rotatePosition, 91, 179)) {
            if (side==1) {
                gestureImageView.setRotation(180.0f);
                rotateSeekBar.setProgress(100.0);
                rotatePosition = 100.0;
            } else {
                gestureImageView.setRotation(90.0f);
                rotateSeekBar.setProgress(50.0);
                rotatePosition = 50.0;
            }
        } else if (AppUtil.isBetween(rotatePosition, -89, -1)) {

            if (side == 1) {
                gestureImageView.setRotation(0.0f);
                rotateSeekBar.setProgress(0.0);
                rotatePosition = 0.0;
            }else {
                gestureImageView.setRotation(270.0f);
                rotateSeekBar.setProgress(-50.0);
                rotatePosition = -50.0;
            }

        }else if (AppUtil.isBetween(rotatePosition, -179, -91)) {
            if (side==1) {
                gestureImageView.setRotation(270.0f);
                rotateSeekBar.setProgress(-50.0);
                rotatePosition = -50.0;

            } else {
                gestureImageView.setRotation(180.0f);
                rotateSeekBar.setProgress(-100.0);
                rotatePosition = -100.0;
            }
        }else if (AppUtil.isBetween(rotatePosition, -0.99, -0.1)) {
            if (side==1) {
                gestureImageView.setRotation(90.0f);
                rotateSeekBar.setProgress(50.0);
                rotatePosition = 50.0;

            } else {
                gestureImageView.setRotation(270.0f);
                rotateSeekBar.setProgress(-50.0);
                rotatePosition = -50.0;
            }
        }

    }

    private void rotateImage(float angle, boolean animated) {
        GestureController contrl = gestureImageView.getController();
        // A rotation requested while the previous animation is still running is ignored rather
        // than queued.
        if (contrl.isAnimating()) {
            return;
        }
        // The state is copied so the live state stays unchanged until it is set or animated to
        // below.
        State out = contrl.getState().copy();
        PointF pivot = getPivot();
        out.rotateTo(angle, pivot.x, pivot.y);
        if (animated) {
            contrl.setPivot(pivot.x, pivot.y); // Animate around the viewport center
            contrl.animateStateTo(out);
        } else {
            contrl.getState().set(out);
            contrl.updateState();
        }
    }

    /**
     * Returns the centre of the viewport, e.g. a 1080 x 1920 viewport gives (540, 960).
     */
    private PointF getPivot() {
        PointF out = new PointF();
        out.x = gestureImageView.getController().getSettings().getViewportW() * 0.5f;
        out.y = gestureImageView.getController().getSettings().getViewportH() * 0.5f;
        return out;
    }

    private void handleDoodleClick() {
        isEraserClick = false;
        eraserImageView.setImageResource(R.drawable.ic_eraser);
        doodleImageView.setImageResource(R.drawable.ic_doodle_selected);
        doodleseekbarLinearlayout.setVisibility(View.VISIBLE);
        doodleColorRecyclerView.setVisibility(View.VISIBLE);
        relativeLayoutPrintMain.setVisibility(View.GONE);
        // 0 means no colour has been picked yet, so the first doodle starts in white.
        if(paintColorCode==0){
            paintColorCode = Color.WHITE;
         }
        doodleSeekBarPencil.setVisibility(View.VISIBLE);
        doodleSeekBarEraser.setVisibility(View.GONE);
        setInitialColorPaint(paintColorCode, paintStrokePencil);

    }

    /**
     * Pencil and eraser keep separate stroke sizes, so switching tools restores each one's own
     * size.
     */
    private void handleEraserClick() {
        isEraserClick = true;
        eraserImageView.setImageResource(R.drawable.ic_eraser_selected);
        doodleImageView.setImageResource(R.drawable.ic_doodle_style);
        doodleseekbarLinearlayout.setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE keeps the colour list's space, so the seek bar row does not
        // shift.
        doodleColorRecyclerView.setVisibility(View.INVISIBLE);
        brushDrawingView.setBrushEraserSize(paintStrokeEraser);
        doodleSeekBarEraser.setVisibility(View.VISIBLE);
        doodleSeekBarPencil.setVisibility(View.GONE);
        brushDrawingView.brushEraser();

    }

    /**
     * Undo only applies while the drawing layer is shown.
     */
    private void handleUndoPaint() {
        if (brushDrawingView.getVisibility() == View.VISIBLE) {
            brushDrawingView.undo();
        }
    }

    /**
     * The edit, border and AR flags are read when the dialog is created. Changes made while it is
     * open do not reach it.
     */
    private void callSharePopUpDialog() {
        SharePopupDialog fragment = new SharePopupDialog();
        fragment = SharePopupDialog.getInstance(new SharePopupDialog.AlertDialogActionListener() {
            @Override
            public void onSaveToCameraRoll() {
                handleSaveToCameraRoll();
            }

            @Override
            public void onErrorOkClick(int everyId) {

            }

            @Override
            public void onShareButtonClick() {
                handleSharePhotos();
            }
        }, isPhotoEdited, isBorderApplied, isArElementAttach);
        fragment.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Dialog_NoTitle);
        fragment.show(getSupportFragmentManager(), "MENU");
    }

    /**
     * Clearing the video and the flag means the next share dialog is built without the AR element.
     */
    private void handleRemoveArElement() {
        videoUri = null;
        isArElementAttach = false;
        ivMediaAdded.setVisibility(View.GONE);
        llArRemove.setVisibility(View.GONE);
        llARAdded.setVisibility(View.GONE);
    }

    /**
     * Same path as saving, but marked as a share.
     */
    private void handleSharePhotos() {
        isTobePrint = false;
        isTobeShare = true;
        startStylingOptionsTasks();
    }

    /**
     * Both flags false marks this run as a save, not a share or print. They are set before the
     * task starts.
     */
    private void handleSaveToCameraRoll() {
        try {
            isTobePrint = false;
            isTobeShare = false;
            MainActivity.resumeStatus = true;
            llARAdded.setVisibility(View.GONE);
            llArRemove.setVisibility(View.GONE);
            startStylingOptionsTasks();
            // isPhotoEdited is static, so clearing it affects every instance of this screen. The
            // share dialog reads it when it is built.
            if (isPhotoEdited) {
                isPhotoEdited = false;
            }
            // The toast is shown as soon as the task has been started. It does not wait for a
            // result from the task.
            Toast.makeText(getBaseContext(), getString(R.string.str_save_successful), Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Order matters. The frame is applied first so the screenshot includes it. Any earlier save
     * task is cancelled so only one runs at a time.
     */
    private void startStylingOptionsTasks() {
        if (imageViewBorder.getVisibility() == View.VISIBLE) {
            applyFrameToImage();
        }
        if (mSaveStickerTask != null) {
            mSaveStickerTask.cancel(true);
        }
        // The whole composited frame layout is captured, so stickers, drawing and border all end
        // up in one bitmap. The shared bitmap is the same object, not a copy.
        cameraRollBitmap = BitmapManager.getBitmapFromView1(screenShotFrameLayout);
        sharedFilterBitmap = cameraRollBitmap;
        mSaveStickerTask = new SaveStickersTask(ConstraintActivity.this, gestureImageView.getImageMatrix());
        mSaveStickerTask.execute(cameraRollBitmap);

    }


    private void handleVisibilityOnFilterClick() {
        textViewEdit.setBackground(null);
        textViewStyle.setBackground(null);
        // keyPrint must be set before any tab handler runs; a null value throws here. In
        // multi-print mode the print bar is hidden but still takes up its space.
        if(keyPrint.equals("MULTI_PRINT"))
        {
            relativeLayoutPrintMain.setVisibility(View.INVISIBLE);
        }else {
            relativeLayoutPrintMain.setVisibility(View.VISIBLE);
        }
        gestureImageView.setVisibility(View.VISIBLE);
        llArModelLayout.setVisibility(View.GONE);
        int dpRecyclerViewPaddingBottom = setMarginInPixelsFromDp(10);
        setMargins(recyclerViewRelativelayout, 0, dpRecyclerViewPaddingBottom, 0, 0);
        recyclerViewEdit.setVisibility(View.VISIBLE);
        doodleLinearLayout.setVisibility(View.GONE);
        textViewFilter.setTypeface(typefaceRoboRegular);
        textViewEdit.setTypeface(typefaceRoboRegular);
        textViewStyle.setTypeface(typefaceRoboRegular);
    }

    private void handleVisibilityOnArClick() {
        textViewFilter.setBackground(null);
        textViewStyle.setBackground(null);
        textViewEdit.setBackground(null);
        textViewStyle.setBackground(null);
        if(keyPrint.equals("MULTI_PRINT"))
        {
            relativeLayoutPrintMain.setVisibility(View.INVISIBLE);
        }else {
            relativeLayoutPrintMain.setVisibility(View.VISIBLE);
        }
        doodleLinearLayout.setVisibility(View.GONE);
        recyclerViewEdit.setVisibility(View.GONE);
        llArModelLayout.setVisibility(View.VISIBLE);
        setMargins(recyclerViewRelativelayout, 0, 0, 0, 0);
        // Zoom is locked and the scale is committed before AR options are shown.
        disablePinchZoom();
        scaleDoneState();
        textViewFilter.setTypeface(typefaceRoboRegular);
        textViewEdit.setTypeface(typefaceRoboRegular);
        textViewStyle.setTypeface(typefaceRoboRegular);
        tvAr.setTypeface(typefaceRoboRegular);
        textViewFilter.setTextColor(getResources().getColor(R.color.color_yellow));
        textViewEdit.setTextColor(getResources().getColor(R.color.color_yellow));
        textViewStyle.setTextColor(getResources().getColor(R.color.color_yellow));
        tvAr.setTextColor(getResources().getColor(R.color.color_black));

        // Forces the edit adapter to be rebuilt the next time the edit tab is opened.
        isEditClicked = true;
    }

    /**
     * Each tab handler sets the other tabs' flags back to true. Because of that, a tab's adapter
     * is rebuilt once on each return to it, not on every click.
     */
    private void handleFilterClick() {
        disablePinchZoom();
        textViewFilter.setTextColor(getResources().getColor(R.color.color_black));
        textViewEdit.setTextColor(getResources().getColor(R.color.color_yellow));
        textViewStyle.setTextColor(getResources().getColor(R.color.color_yellow));
        tvAr.setTextColor(getResources().getColor(R.color.color_yellow));
        isEditClicked = true;
        isStyleClick = true;
        if (isFilterClicked) {
            setFilterListAdapter(false);
            isFilterClicked = false;
        }
            // Restores the opacity row if a filter with opacity was the last item chosen.
            if (isFilterItemOpacityCLick) {
                opacityLinearlayout.setVisibility(View.VISIBLE);
            }

    }

    private void handleVisibilityOnEditClick() {
        textViewFilter.setBackground(null);
        textViewStyle.setBackground(null);
        if(keyPrint.equals("MULTI_PRINT"))
        {
            relativeLayoutPrintMain.setVisibility(View.INVISIBLE);
        }else {
            relativeLayoutPrintMain.setVisibility(View.VISIBLE);
        }
        llArModelLayout.setVisibility(View.GONE);
        recyclerViewEdit.setVisibility(View.VISIBLE);
        linearLayoutToolbar.setVisibility(View.VISIBLE);
        doodleLinearLayout.setVisibility(View.GONE);
        textViewFilter.setTypeface(typefaceRoboRegular);
        textViewEdit.setTypeface(typefaceRoboRegular);
        textViewStyle.setTypeface(typefaceRoboRegular);
    }

    /**
     * This is the only tab handler that turns zoom and pan on. Filter, style and AR turn pinch
     * zoom off.
     */
    private void handleEditClick() {
        zoomLayout.setZoomEnabled(true);
        zoomLayout.setHorizontalPanEnabled(true);
        zoomLayout.setVerticalPanEnabled(true);
        isEditOptionSelected = false;
        scaleDoneState();
        textViewEdit.setTextColor(getResources().getColor(R.color.color_black));
        textViewFilter.setTextColor(getResources().getColor(R.color.color_yellow));
        textViewStyle.setTextColor(getResources().getColor(R.color.color_yellow));
        tvAr.setTextColor(getResources().getColor(R.color.color_yellow));
        isFilterClicked = true;
        isStyleClick = true;
        if (isEditClicked) {
            setEditAdapter();
            // After a filter has been picked, the displayed bitmap becomes the base for every
            // later edit and save. The cast requires the view to hold a BitmapDrawable.
            if (isFilterItemClick) {
                Bitmap bitmap = ((BitmapDrawable) gestureImageView.getDrawable()).getBitmap();
                filteredBitmap = bitmap;
                changedBitmap = bitmap;
                cameraRollBitmap = bitmap;
                sharedFilterBitmap = bitmap;
            }
            // Edits start fresh on the new base bitmap.
            isBitmapEdited = false;
            isEditClicked = false;

        }


    }

    /**
     * The grid overlay is hidden because it does not apply to style options.
     */
    private void handleVisibilityOnStyleClick() {
        gestureImageView.setVisibility(View.VISIBLE);
        gridOverlay.setVisibility(View.GONE);
        textViewFilter.setBackground(null);
        textViewEdit.setBackground(null);
        llArModelLayout.setVisibility(View.GONE);
        if(keyPrint.equals("MULTI_PRINT"))
        {
            relativeLayoutPrintMain.setVisibility(View.INVISIBLE);
        }else {
            relativeLayoutPrintMain.setVisibility(View.VISIBLE);
        }
        linearLayoutToolbar.setVisibility(View.VISIBLE);
        setMargins(recyclerViewRelativelayout, 0, 0, 0, 0);
        recyclerViewEdit.setVisibility(View.VISIBLE);
        doodleLinearLayout.setVisibility(View.GONE);
        textViewFilter.setTypeface(typefaceRoboRegular);
        textViewEdit.setTypeface(typefaceRoboRegular);
        textViewStyle.setTypeface(typefaceRoboRegular);
    }

    private void handleStyleClick() {
        disablePinchZoom();
        scaleDoneState();
        textViewStyle.setTextColor(getResources().getColor(R.color.color_black));
        textViewFilter.setTextColor(getResources().getColor(R.color.color_yellow));
        textViewEdit.setTextColor(getResources().getColor(R.color.color_yellow));
        tvAr.setTextColor(getResources().getColor(R.color.color_yellow));
        isFilterClicked = true;
        isEditClicked = true;
        // The style list is built only on the first click after another tab was used.
        if (isStyleClick) {
            setStyleAdapter();
            isStyleClick = false;
        }


    }

}
