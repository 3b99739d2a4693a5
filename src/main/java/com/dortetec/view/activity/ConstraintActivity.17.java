package com.dortetec.view.activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import com.alexvasilkov.gestures.views.GestureImageView;
import com.dortetec.R;
import com.dortetec.controller.adapter.EditAdapter;
import com.dortetec.controller.adapter.NewFilterListAdapter;
import com.dortetec.controller.asynctask.LoadImageAsyncTask;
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
import com.dortetec.controller.helper.EditController;
import com.dortetec.controller.helper.NetworkSpeed;
import com.dortetec.controller.helper.SimilarTargetFoundApi;
import com.dortetec.controller.helper.UploadTargetImage;
import com.dortetec.controller.helper.filtersmatrix.FilterMatrixList;
import com.dortetec.controller.helper.filtersmatrix.MatrixHelper;
import com.dortetec.controller.helper.paint.BrushDrawingView;
import com.dortetec.controller.helper.sticker.StickerView;
import com.dortetec.controller.helper.textsticker.TextStickerView;
import com.dortetec.controller.model.EditModel;
import com.dortetec.controller.util.AppUtil;
import com.otaliastudios.zoom.ZoomLayout;
import com.stepstone.apprating.listener.RatingDialogListener;
import com.zomato.photofilters.imageprocessors.Filter;

/**
 * Editing screen that applies filters, tone adjustments, scale and rotate to one loaded photo, and
 * answers callbacks from its adapters, dialogs and upload helpers.
 */
public class ConstraintActivity extends BaseActivity implements RatingDialogListener, BrushDrawingView.BrushViewChangeListener,
        StickerView.IStickerClick, View.OnClickListener, NegativeSeekBar.OnSeekBarChangeListener, SeekBar.OnSeekBarChangeListener,
        TextStickerView.OnTextStickerClick, StyleTextDialogFragment.StyleTextDialogListener,
        BaseActivity.Messanger, InternetConnectionDialogFragment.ClickListener, NetworkSpeed.NetworkSpeedListener,
        VideoOverrideDialog.VideoOverrideListner, NotificationDialog.NotificationListner,
        UploadTargetImage.uploadTargetInterface,
        CheckSimilarTargetImage.checkSimilarTargetInterface, TargetImageAlreadyAvailableDialogFragment.TargetImageAlreadyAvailableClickListener, ArInternetConnectionDialogFragment.ClickListener, ApplicationAlertDialog.AlertDialogActionListener, ApplicationInternetConnectionDialog.AlertDialogActionListener,
        ApplicationErrorDialog.AlertDialogActionListener, DialogInterface.OnClickListener,
        DialogInterface.OnDismissListener, SimilarTargetFoundApi.similarTargetInterface {

    /**
     * Static, so these bounds outlive this activity and are shared by every instance. They are
     * read from the image view when a load succeeds, and Android reports 0 for a view that has not
     * been laid out yet.
     */
    public static int left, top, width, height;
    public static boolean isPhotoEdited;
    private GestureImageView gestureImageView;
    private Bitmap changedBitmap, cameraRollBitmap, rotateBitmap;
    private RelativeLayout filterOverlayLinearlayout;
    int limeValue = 0;

    private TextStickerView textStickerView;
    private ZoomLayout zoomLayout;

    private boolean isEditOrStyleApplied = false;
    private boolean isBreakThread, isRotateClick, isScaleClick;
    private LinearLayout linearLayoutMainToolBar;
    private LinearLayout scaleLinearLayout, rotateLinearLayout, brightnessLinearLayout,
            contrastLinearLayout, warmLinearLayout, saturationLinearLayout, shadowLinearLayout,
            opacityLinearlayout, heightsLinearLayout;

    private TextView highlightRangeTextView, shadowRangeTextView, saturationRangeTextView, warmRangeTextView,
            contrastRangeTextView, rotateRangeTextView, brightnessRangeTextView;
    private NegativeSeekBar rotateSeekBar;

    /**
     * The *Position fields hold the last slider values. Only the done* values go into the colour
     * filter when a filter is chosen.
     */
    private double brightnessPosition = 0, rotatePosition = 0, warmPosition = 0, contrastPosition = 0,
            hilightPosition = 0, saturationPosition = 0, shadowPosition = 0, doneBrightnessValue = 0, doneContrastValue = 0,
            doneWarmValue = 0, doneSaturationValue = 0, doneHighlightValue = 0, doneShadowValue = 0;
    private NewFilterListAdapter filterListAdapter;
    private Bitmap originalBitmap = null;
    private Bitmap filterOriginalBitmap = null;
    private boolean isFilterItemClick, isFilterItemOpacityCLick, isBorderDoneClick = false;
    /**
     * 100 is full filter strength. Every filter selection resets it to this value.
     */
    private int editSelectPosition = 0, opacityLevel = 100;
    private String selectedFilterName = "Normal";
    int toneCurveValue = 0;
    private AppCompatActivity activity = this;


    //==============================Layout Listeners==============================

    private class FilterListListener implements NewFilterListAdapter.NewFilterListener {

        /**
         * Applies filter number position from FilterMatrixList.filterList. position must be a
         * valid index into that array, or the lookups below throw.
         */
        @Override
        public void onFilterSelected(int position, Filter filter, boolean isUpdate) {
            EditController.filterPosition = position;
            EditController.selectFilterModel.setColorMatrix(FilterMatrixList.getFilter(FilterMatrixList.filterList[position]));
            EditController.selectFilterModel.setFilterName(FilterMatrixList.filterList[position]);

            EditController.selectFilterModel.setFilterPosition(position);


            EditController.isScaleRotate = false;
            // Any filter except index 0 marks the photo as edited, and so does an earlier edit or
            // style.
            isPhotoEdited = position > 0 || isEditOrStyleApplied;
            setOpacityRange();

            isFilterItemClick = true;
            opacityLevel = 100;
            selectedFilterName = FilterMatrixList.filterList[position];
            // Puts the loaded bitmap back before the new colour filter is set. Without this, a
            // bitmap changed by an earlier step would get the new filter on top of it.
            gestureImageView.setImageBitmap(originalBitmap);


            // Index 0 counts as no filter. The opacity slider and the overlay are hidden, and
            // toneCurveValue and limeValue keep their values.
            if (position == 0) {
                opacityLinearlayout.setVisibility(View.GONE);
                isFilterItemOpacityCLick = false;

                if (filterOverlayLinearlayout.getVisibility() == View.VISIBLE)
                    filterOverlayLinearlayout.setVisibility(View.GONE);
            } else {
                showFilterOverlay("FILTER_OVERLAY");
                opacityLinearlayout.setVisibility(View.VISIBLE);
                isBreakThread = true;
                isFilterItemOpacityCLick = true;
                // Only a real filter clears the tone curve and lime values.
                toneCurveValue = 0;
                limeValue = 0;
            }


            // Builds one matrix from the filter, the opacity and the confirmed done* adjustments.
            // This keeps confirmed brightness, contrast and the other adjustments when the filter
            // changes. Slider values not yet confirmed are not applied.
            gestureImageView.setColorFilter(MatrixHelper.adjustAllEffectWithEdit(FilterMatrixList.getFilter(FilterMatrixList.filterList[position]),
                    opacityLevel, (float) doneBrightnessValue, (float) doneContrastValue, (float) doneWarmValue, (float) doneSaturationValue, (float) doneHighlightValue, (float) doneShadowValue));


            filterListAdapter.updateFilterImageFooterView(position);

        }

    }


    /**
     * Shows the panel for the chosen edit tool. Positions 0 to 7 are scale, rotate, brightness,
     * contrast, warm, saturation, highlight and shadows. Any other position only hides the main
     * toolbar and stores the index.
     */
    private class EditListener implements EditAdapter.EditListener {

        @Override
        public void onItemClick(EditModel editModel, int position) {
            // Hidden for every position, including ones no branch below handles.
            linearLayoutMainToolBar.setVisibility(View.GONE);

            editSelectPosition = position;
            textStickerView.setTextStickerClick(false);

            if (position == 0)   // ====================SCALE======================
            {
                isBorderDoneClick = false;

                // Only scale and rotate turn on zoom and pan. The tone tools turn both off so that
                // drags on the image are not taken as zoom or pan gestures.
                zoomLayout.setZoomEnabled(true);
                zoomLayout.setHorizontalPanEnabled(true);
                zoomLayout.setVerticalPanEnabled(true);

                scaleLinearLayout.setVisibility(View.VISIBLE);
                rotateLinearLayout.setVisibility(View.GONE);
                brightnessLinearLayout.setVisibility(View.GONE);
                contrastLinearLayout.setVisibility(View.GONE);
                warmLinearLayout.setVisibility(View.GONE);
                saturationLinearLayout.setVisibility(View.GONE);
                shadowLinearLayout.setVisibility(View.GONE);

                isScaleClick = true;
                handleScaleClick();
                handleEditLayouVisibility();

            } else if (position == 1)   // ================ROTATE===================
            {
                isBorderDoneClick = false;

                zoomLayout.setZoomEnabled(true);
                zoomLayout.setHorizontalPanEnabled(true);
                zoomLayout.setVerticalPanEnabled(true);
                // Rotation works through the view's image matrix, so the scale type must be MATRIX
                // before the seek bar is restored.
                gestureImageView.setScaleType(ImageView.ScaleType.MATRIX);
                rotateLinearLayout.setVisibility(View.VISIBLE);
                rotateRangeTextView.setVisibility(View.INVISIBLE);
                scaleLinearLayout.setVisibility(View.GONE);
                brightnessLinearLayout.setVisibility(View.GONE);
                contrastLinearLayout.setVisibility(View.GONE);
                warmLinearLayout.setVisibility(View.GONE);
                saturationLinearLayout.setVisibility(View.GONE);
                shadowLinearLayout.setVisibility(View.GONE);
                // Restores the last rotation. The cast drops the fraction, so 12.7 becomes 12.
                rotateSeekBar.setProgress((int) rotatePosition);


                isRotateClick = true;
                handleEditLayouVisibility();
                handleRotateClickOnSeekBar();


            } else if (position == 2)   // ====================BRIGHTNESS===================
            {
                isBorderDoneClick = false;

                zoomLayout.setZoomEnabled(false);
                zoomLayout.setHorizontalPanEnabled(false);
                zoomLayout.setVerticalPanEnabled(false);

                brightnessLinearLayout.setVisibility(View.VISIBLE);
                brightnessRangeTextView.setVisibility(View.INVISIBLE);
                rotateLinearLayout.setVisibility(View.GONE);
                scaleLinearLayout.setVisibility(View.GONE);
                contrastLinearLayout.setVisibility(View.GONE);
                warmLinearLayout.setVisibility(View.GONE);
                saturationLinearLayout.setVisibility(View.GONE);
                shadowLinearLayout.setVisibility(View.GONE);

                // The label text is set, but the label stays INVISIBLE here. A stored 12.7 would
                // show as "12".
                brightnessRangeTextView.setText(String.valueOf((int) brightnessPosition));

                gestureImageView.setVisibility(View.VISIBLE);

                handleEditLayouVisibility();

            } else if (position == 3)   // ====================CONTRAST===================
            {
                isBorderDoneClick = false;

                zoomLayout.setZoomEnabled(false);
                zoomLayout.setHorizontalPanEnabled(false);
                zoomLayout.setVerticalPanEnabled(false);

                contrastLinearLayout.setVisibility(View.VISIBLE);
                contrastRangeTextView.setVisibility(View.INVISIBLE);
                rotateLinearLayout.setVisibility(View.GONE);
                scaleLinearLayout.setVisibility(View.GONE);
                brightnessLinearLayout.setVisibility(View.GONE);
                warmLinearLayout.setVisibility(View.GONE);
                saturationLinearLayout.setVisibility(View.GONE);
                shadowLinearLayout.setVisibility(View.GONE);

                contrastRangeTextView.setText(String.valueOf((int) contrastPosition));

                gestureImageView.setVisibility(View.VISIBLE);

                handleEditLayouVisibility();

            } else if (position == 4)   // ====================WARM===================
            {
                isBorderDoneClick = false;

                zoomLayout.setZoomEnabled(false);
                zoomLayout.setHorizontalPanEnabled(false);
                zoomLayout.setVerticalPanEnabled(false);

                warmLinearLayout.setVisibility(View.VISIBLE);
                warmRangeTextView.setVisibility(View.INVISIBLE);
                brightnessLinearLayout.setVisibility(View.GONE);
                rotateLinearLayout.setVisibility(View.GONE);
                scaleLinearLayout.setVisibility(View.GONE);
                saturationLinearLayout.setVisibility(View.GONE);
                shadowLinearLayout.setVisibility(View.GONE);

                warmRangeTextView.setText(String.valueOf((int) warmPosition));

                gestureImageView.setVisibility(View.VISIBLE);

                handleEditLayouVisibility();

            } else if (position == 5)   // ====================SATURATION===================
            {
                isBorderDoneClick = false;

                zoomLayout.setZoomEnabled(false);
                zoomLayout.setHorizontalPanEnabled(false);
                zoomLayout.setVerticalPanEnabled(false);

                saturationLinearLayout.setVisibility(View.VISIBLE);
                saturationRangeTextView.setVisibility(View.INVISIBLE);
                warmLinearLayout.setVisibility(View.GONE);
                brightnessLinearLayout.setVisibility(View.GONE);
                rotateLinearLayout.setVisibility(View.GONE);
                heightsLinearLayout.setVisibility(View.GONE);
                scaleLinearLayout.setVisibility(View.GONE);
                shadowLinearLayout.setVisibility(View.GONE);

                saturationRangeTextView.setText(String.valueOf((int) saturationPosition));

                gestureImageView.setVisibility(View.VISIBLE);

                handleEditLayouVisibility();

            } else if (position == 6)   // ====================HIGHLIGHT===================
            {
                // Unlike positions 0 to 5, the highlight and shadows branches leave
                // isBorderDoneClick as it was.
                zoomLayout.setZoomEnabled(false);
                zoomLayout.setHorizontalPanEnabled(false);
                zoomLayout.setVerticalPanEnabled(false);


                heightsLinearLayout.setVisibility(View.VISIBLE);
                highlightRangeTextView.setVisibility(View.INVISIBLE);
                saturationLinearLayout.setVisibility(View.GONE);
                warmLinearLayout.setVisibility(View.GONE);
                brightnessLinearLayout.setVisibility(View.GONE);
                rotateLinearLayout.setVisibility(View.GONE);
                scaleLinearLayout.setVisibility(View.GONE);
                scaleLinearLayout.setVisibility(View.GONE);

                highlightRangeTextView.setText(String.valueOf((int) hilightPosition));

                handleEditLayouVisibility();

            } else if (position == 7)   // ====================SHADOWS===================
            {
                zoomLayout.setZoomEnabled(false);
                zoomLayout.setHorizontalPanEnabled(false);
                zoomLayout.setVerticalPanEnabled(false);

                shadowLinearLayout.setVisibility(View.VISIBLE);
                shadowRangeTextView.setVisibility(View.INVISIBLE);
                heightsLinearLayout.setVisibility(View.GONE);
                saturationLinearLayout.setVisibility(View.GONE);
                warmLinearLayout.setVisibility(View.GONE);
                brightnessLinearLayout.setVisibility(View.GONE);
                rotateLinearLayout.setVisibility(View.GONE);
                scaleLinearLayout.setVisibility(View.GONE);

                shadowRangeTextView.setText(String.valueOf((int) shadowPosition));

                handleEditLayouVisibility();

            }

        }

    }


    //==============================LoadImageAsyncTaskListener==============================

    private class loadImageListener implements LoadImageAsyncTask.LoadImageAsyncTaskListener {

        /**
         * Called when the image has loaded. A null image is ignored: no message is shown and all
         * bitmaps and views keep their previous state.
         */
        @Override
        public void onSuccess(Bitmap image, boolean isBitmapUpdate) {
            if (image != null) {
                // All four fields start out pointing at the same bitmap object.
                originalBitmap = image;
                filterOriginalBitmap = image;
                changedBitmap = image;
                cameraRollBitmap = image;
                // landscape images are rotated to portrait
                if (changedBitmap.getWidth() > changedBitmap.getHeight()) {
                    // filterOriginalBitmap is not reassigned here, so for a landscape photo it
                    // still holds the unrotated image. The other three fields move to the rotated
                    // one.
                    originalBitmap = AppUtil.rotateBitmap(changedBitmap, 6);
                    changedBitmap = originalBitmap;
                    cameraRollBitmap = changedBitmap;
                }

                // rotateBitmap starts from the portrait-oriented image, so rotation never begins
                // from a landscape bitmap.
                rotateBitmap = originalBitmap;

                gestureImageView.setImageBitmap(changedBitmap);
                // Gesture zoom on the image view starts off. The zoom layout turns zoom on
                // separately for scale and rotate.
                gestureImageView.getController().setZoomEnable(false);
                left = gestureImageView.getLeft();
                top = gestureImageView.getTop();
                width = gestureImageView.getWidth();
                height = gestureImageView.getHeight();


                // Filter thumbnails are built from the rotated bitmap, so they match what the
                // image view shows.
                prepareThumbnail(originalBitmap);

            }
        }

        @Override
        public void onFailContact(Exception exception) {
            // Load failures only show a toast. The bitmap fields keep their previous values, which
            // are null if nothing has loaded yet.
            Toast.makeText(ConstraintActivity.this,
                    getString(R.string.err_img_processing_error), Toast.LENGTH_LONG).show();

        }

    }

    private enum styleOptions {
        STICKER,
        DOODLE,
        TEXT,
        BORDER
    }
}
