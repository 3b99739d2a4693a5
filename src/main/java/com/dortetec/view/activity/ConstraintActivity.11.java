package com.dortetec.view.activity;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.alexvasilkov.gestures.views.GestureImageView;
import com.dortetec.Model.SelectFilterModel;
import com.dortetec.Model.TextStickerItem;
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
import com.dortetec.controller.helper.sticker.StickerItem;
import com.dortetec.controller.helper.sticker.StickerView;
import com.dortetec.controller.helper.textsticker.TextStickerView;
import com.stepstone.apprating.listener.RatingDialogListener;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Cancels pending edit adjustments (brightness, contrast, saturation, highlight, shadow,
 * warm, rotate) and the text, border and sticker style states, restoring the last applied values.
 */
public class ConstraintActivity extends BaseActivity implements RatingDialogListener,
        BrushDrawingView.BrushViewChangeListener, StickerView.IStickerClick, View.OnClickListener,
        NegativeSeekBar.OnSeekBarChangeListener,
        SeekBar.OnSeekBarChangeListener,
        TextStickerView.OnTextStickerClick,StyleTextDialogFragment.StyleTextDialogListener, BaseActivity.Messanger, InternetConnectionDialogFragment.ClickListener, NetworkSpeed.NetworkSpeedListener, VideoOverrideDialog.VideoOverrideListner, NotificationDialog.NotificationListner, UploadTargetImage.uploadTargetInterface, CheckSimilarTargetImage.checkSimilarTargetInterface, TargetImageAlreadyAvailableDialogFragment.TargetImageAlreadyAvailableClickListener, ArInternetConnectionDialogFragment.ClickListener, ApplicationAlertDialog.AlertDialogActionListener, ApplicationInternetConnectionDialog.AlertDialogActionListener, ApplicationErrorDialog.AlertDialogActionListener, DialogInterface.OnClickListener, DialogInterface.OnDismissListener, SimilarTargetFoundApi.similarTargetInterface {

    private GestureImageView gestureImageView;
    private RelativeLayout relativeLayoutPrintMain;
    private ImageView imageViewBorder;
    private String keyPrint;
    /**
     * These positions are in seek-bar units. Rotation is converted to degrees at 1.8 per unit, so
     * 50 is 90 degrees.
     */
    private double brightnessPosition = 0, rotatePosition = 0, rotateDone = 0, afterDoneRotatePosition = 0, warmPosition = 0, contrastPosition = 0, hilightPosition = 0, saturationPosition = 0, shadowPosition = 0;
    private NegativeSeekBar brightnessSeekBar, rotateSeekBar, warmSeekBar, contrastSeekBar, highlightSeekBar, saturationSeekBar, shadowSeekBar;
    /**
     * The "done" values hold the last applied adjustments. The cancel methods restore them, and
     * they feed the color filter rebuild.
     */
    private double doneBrightnessValue = 0, doneContrastValue = 0, doneWarmValue = 0, doneSaturationValue = 0, doneHighlightValue = 0, doneShadowValue = 0;
    private double brightnessThumbPosition = 0, rotateThumbPosition = 0, warmThumbPosition = 0, contrastThumbPosition = 0, hilightThumbPosition = 0, saturationThumbPosition = 0, shadowThumbPosition = 0;
    private double doneBrightnessThumbValue = 0, doneThumbContrastValue = 0, doneWarmThumbValue = 0, doneSaturationThumbValue = 0, doneHighlightThumbValue = 0, doneShadowThumbValue = 0;
    private TextView brightnessRangeTextView, contrastRangeTextView, highlightRangeTextView, shadowRangeTextView, saturationRangeTextView, warmRangeTextView;
    private boolean isRotateDone = false;
    private Bitmap drawableBitmap = null;
    private Bitmap savedBorderBitmap = null;
    private boolean isBorderDoneClick = false;
    private int selectedBorderPosition = 0, tempBorderPosition = 0;
    private boolean isBorderNone = false;
    private LinearLayout gridOverlay;


    private styleOptions selectedStyle;
    private StickerView stickerView;
    private TextStickerView textStickerView;
    /**
     * Insertion order of the saved stickers is kept, so the snapshot passed back on cancel follows
     * the order in which they were added.
     */
    private LinkedHashMap<Integer, StickerItem> tempSavedStickerItem = new LinkedHashMap<>();
    private HashMap<Integer, TextStickerItem> tempSavedTextStickerItem = new HashMap<>();

    /**
     * Full opacity is passed to every color filter rebuild.
     */
    private int opacityLevel = 100;
    private boolean styleViewClick = true;

    /**
     * Undoes the pending changes of the currently selected style option (text, border or sticker),
     * then hides the text sticker helper outlines.
     */
    private void checkStyleOptionCancelling() {

        if (selectedStyle != null) {

            switch (selectedStyle) {


                case TEXT:

                    cancelTextStickerEffect();

                    break;
                case BORDER:

                    // A border is only restored after it has been applied; if it was never
                    // applied, cancelling the border style changes nothing.
                    if (isBorderDoneClick) {
                        isBorderNone = false;

                        isBorderDoneClick = false;
                        // Resetting the pending position to the applied one discards any border
                        // picked since the last apply.
                        tempBorderPosition = selectedBorderPosition;


                        if (savedBorderBitmap != null) {
                            drawableBitmap = savedBorderBitmap;
                        }
                        // With no saved border bitmap there is nothing to return to, so the border
                        // is removed; otherwise the saved border is shown again with zoom turned
                        // off.
                        if (savedBorderBitmap == null) {
                            cancelBorderEffect(true);
                        } else {
                            imageViewBorder.setVisibility(View.VISIBLE);
                            imageViewBorder.setImageBitmap(savedBorderBitmap);
                            gestureImageView.getController().setZoomEnable(false);
                            scaleCancelState();
                        }

                    }

                    break;


                case STICKER:
                    cancelStickerEffect();


                    break;
            }

            // This runs for every style once one is selected, so textStickerView must already
            // exist. When no style is selected, the whole method does nothing.
            hideTextStickerHelpTool();

        }

    }

    private void cancelBrightnessEffect() {

        // Brightness restores its applied value only when both the applied value and the applied
        // thumb value are nonzero; if either is zero, the slider, label and positions all fall
        // back to 0.
        if (doneBrightnessValue != 0 && doneBrightnessThumbValue != 0) {
            brightnessRangeTextView.setText(String.valueOf(doneBrightnessValue));
            brightnessSeekBar.setProgress(doneBrightnessValue);
            brightnessPosition = doneBrightnessValue;
            brightnessThumbPosition = doneBrightnessThumbValue;
        } else {
            brightnessRangeTextView.setText(String.valueOf(0));
            brightnessSeekBar.setProgress(0f);
            brightnessPosition = 0.0;
            brightnessThumbPosition = 0;
        }

        // The shared EditController value is rolled back to its previous value, so later edits
        // start from the last applied brightness.
        EditController.currentBrightness = EditController.previousBrightness;
        SelectFilterModel filterModel = EditController.selectFilterModel;
        // The preview is rebuilt from the applied ("done") values of all six adjustments, not just
        // this one, so any unapplied change to another slider also drops out of the preview. The
        // filter position must be a valid index into FilterMatrixList.filterList, and
        // EditController.selectFilterModel must be set.
        gestureImageView.setColorFilter(MatrixHelper.adjustAllEffectWithEdit(FilterMatrixList.getFilter(FilterMatrixList.filterList[filterModel.getFilterPosition()]), opacityLevel, (float) doneBrightnessValue, (float) doneContrastValue, (float) doneWarmValue, (float) doneSaturationValue, (float) doneHighlightValue, (float) doneShadowValue));

    }

    private void cancelContrastEffect() {

        if (doneContrastValue != 0) {
            contrastRangeTextView.setText(String.valueOf(doneContrastValue));
            contrastSeekBar.setProgress(doneContrastValue);
            contrastPosition = doneContrastValue;
            contrastThumbPosition = doneThumbContrastValue;
        } else {
            contrastRangeTextView.setText(String.valueOf(0));
            contrastSeekBar.setProgress(0f);
            contrastPosition = 0.0;
            contrastThumbPosition = 0;
        }

        EditController.currentContrast = EditController.previousContrast;
        SelectFilterModel filterModel = EditController.selectFilterModel;
        gestureImageView.setColorFilter(MatrixHelper.adjustAllEffectWithEdit(FilterMatrixList.getFilter(FilterMatrixList.filterList[filterModel.getFilterPosition()]), opacityLevel, (float) doneBrightnessValue, (float) doneContrastValue, (float) doneWarmValue, (float) doneSaturationValue, (float) doneHighlightValue, (float) doneShadowValue));
    }

    private void cancelSaturationEffect() {

        if (doneSaturationValue != 0) {
            saturationRangeTextView.setText(String.valueOf(doneSaturationValue));
            saturationSeekBar.setProgress(doneSaturationValue);
            saturationPosition = doneSaturationValue;
            saturationThumbPosition = doneSaturationThumbValue;
        } else {
            saturationRangeTextView.setText(String.valueOf(0));
            saturationSeekBar.setProgress(0f);
            saturationPosition = 0.0;
            saturationThumbPosition = 0;
        }

        EditController.currentSaturation = EditController.previousSaturation;
        SelectFilterModel filterModel = EditController.selectFilterModel;
        gestureImageView.setColorFilter(MatrixHelper.adjustAllEffectWithEdit(FilterMatrixList.getFilter(FilterMatrixList.filterList[filterModel.getFilterPosition()]), opacityLevel, (float) doneBrightnessValue, (float) doneContrastValue, (float) doneWarmValue, (float) doneSaturationValue, (float) doneHighlightValue, (float) doneShadowValue));
    }

    private void cancelHighlightEffect() {

        if (doneHighlightValue != 0) {
            highlightRangeTextView.setText(String.valueOf(doneHighlightValue));
            highlightSeekBar.setProgress(doneHighlightValue);
            hilightPosition = doneHighlightValue;
            hilightThumbPosition = doneHighlightThumbValue;
        } else {
            highlightRangeTextView.setText(String.valueOf(0));
            highlightSeekBar.setProgress(0f);
            hilightPosition = 0.0;
            hilightThumbPosition = 0;
        }

        EditController.currentHighlight = EditController.previousHighlight;
        SelectFilterModel filterModel = EditController.selectFilterModel;
        gestureImageView.setColorFilter(MatrixHelper.adjustAllEffectWithEdit(FilterMatrixList.getFilter(FilterMatrixList.filterList[filterModel.getFilterPosition()]), opacityLevel, (float) doneBrightnessValue, (float) doneContrastValue, (float) doneWarmValue, (float) doneSaturationValue, (float) doneHighlightValue, (float) doneShadowValue));
    }

    private void cancelShadowEffect() {

        if (doneShadowValue != 0) {
            shadowRangeTextView.setText(String.valueOf(doneShadowValue));
            shadowSeekBar.setProgress(doneShadowValue);
            shadowPosition = doneShadowValue;
            shadowThumbPosition = doneShadowThumbValue;
        } else {
            shadowRangeTextView.setText(String.valueOf(0));
            shadowSeekBar.setProgress(0f);
            shadowPosition = 0.0;
            shadowThumbPosition = 0;
        }

        EditController.currentShadow = EditController.previousShadow;
        SelectFilterModel filterModel = EditController.selectFilterModel;
        gestureImageView.setColorFilter(MatrixHelper.adjustAllEffectWithEdit(FilterMatrixList.getFilter(FilterMatrixList.filterList[filterModel.getFilterPosition()]), opacityLevel, (float) doneBrightnessValue, (float) doneContrastValue, (float) doneWarmValue, (float) doneSaturationValue, (float) doneHighlightValue, (float) doneShadowValue));
    }

    private void cancelWarmEffect() {

        if (doneWarmValue != 0) {
            warmRangeTextView.setText(String.valueOf(doneWarmValue));
            warmSeekBar.setProgress(doneWarmValue);
            warmPosition = doneWarmValue;
            warmThumbPosition = doneWarmThumbValue;
        } else {
            warmSeekBar.setProgress(0f);
            warmRangeTextView.setText(String.valueOf(0));
            warmPosition = 0.0;
            warmThumbPosition = 0;
        }

        EditController.currentWarm = EditController.previousWarm;
        SelectFilterModel filterModel = EditController.selectFilterModel;
        gestureImageView.setColorFilter(MatrixHelper.adjustAllEffectWithEdit(FilterMatrixList.getFilter(FilterMatrixList.filterList[filterModel.getFilterPosition()]), opacityLevel, (float) doneBrightnessValue, (float) doneContrastValue, (float) doneWarmValue, (float) doneSaturationValue, (float) doneHighlightValue, (float) doneShadowValue));
    }

    private void cancelRotateEffect() {
        if (isRotateDone) {
            // seek bar progress maps to degrees at 1.8 degrees per step
            gestureImageView.setRotation((float) (afterDoneRotatePosition * 1.8));

            // This keeps the in-memory position in step with the rotation just applied, so the
            // next slider move starts from the applied angle.
            rotatePosition = afterDoneRotatePosition;
            rotateThumbPosition = doneWarmThumbValue;
        } else {
            // The rotation is first reset to 0, then only the quarter-turn stops are restored. For
            // example, 50 gives 90 degrees and -50 gives 270 degrees. Both 100 and -100 give 180
            // degrees. Any other rotateDone leaves the image unrotated and the seek bar untouched,
            // while rotatePosition still takes that value.
            gestureImageView.setRotation(0);
            rotatePosition = rotateDone;

            if (rotateDone == 50) {
                gestureImageView.setRotation(90f);
                rotateSeekBar.setProgress(50f);
                rotatePosition = 50;
            } else if (rotateDone == 100) {
                gestureImageView.setRotation(180f);
                rotateSeekBar.setProgress(100f);
                rotatePosition = 100;
            } else if (rotateDone == -50) {
                gestureImageView.setRotation(270f);
                rotateSeekBar.setProgress(-50f);
                rotatePosition = -50;
            } else if (rotateDone == -100) {
                gestureImageView.setRotation(180f);
                rotateSeekBar.setProgress(-100f);
                rotatePosition = -100;
            }
        }
        // These run on both branches: the image is always shown again, the grid overlay is hidden,
        // and scale-rotate mode is left.
        gestureImageView.setVisibility(View.VISIBLE);
        gridOverlay.setVisibility(View.GONE);
        EditController.isScaleRotate = false;

    }

    private void cancelTextStickerEffect() {

        gestureImageView.getController().setZoomEnable(false);
        if (textStickerView != null) {
            // Text stickers that are not in the saved snapshot are removed. The null check lets
            // this run before any text sticker view is set up.
            textStickerView.removeText(tempSavedTextStickerItem);
        }


    }

    /**
     * Unlike the text case, this dereferences stickerView and textStickerView without a check, so
     * both must already be set. The view is cleared before the saved snapshot is handed back to
     * removeLastBitImage.
     */
    private void cancelStickerEffect() {

        stickerView.clear();
        gestureImageView.getController().setZoomEnable(false);
        textStickerView.setTextStickerClick(true);
        stickerView.removeLastBitImage(tempSavedStickerItem);

        // This block runs only once per entry into the style view, because styleViewClick is set
        // back to true at its end. keyPrint must be non-null here; a value of "MULTI_PRINT" keeps
        // the print layout invisible.
        if (!styleViewClick) {
            onResetClick();
            if(keyPrint.equals("MULTI_PRINT")){
                relativeLayoutPrintMain.setVisibility(View.INVISIBLE);
            }else{
                relativeLayoutPrintMain.setVisibility(View.VISIBLE);
            }
            styleViewClick = true;
        }

    }




    /**
     * Turns off the helper outline on every text layer, then redraws once. An empty bank skips the
     * redraw.
     */
    private void hideTextStickerHelpTool() {
        HashMap<Integer, TextStickerItem> bank = textStickerView.getBank();
        if (bank.size() > 0) {


            for (Integer layerID : bank.keySet()) {
                TextStickerItem textItem = bank.get(layerID);

                textItem.setDrawHelpTool(false);

            }
            textStickerView.invalidate();
        }

    }


}
