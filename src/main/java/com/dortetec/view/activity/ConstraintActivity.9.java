package com.dortetec.view.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import com.alexvasilkov.gestures.views.GestureImageView;
import com.dortetec.Model.SelectFilterModel;
import com.dortetec.R;
import com.dortetec.controller.adapter.NewFilterListAdapter;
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
import com.dortetec.controller.helper.filters.ThumbnailItem;
import com.dortetec.controller.helper.filters.ThumbnailManager;
import com.dortetec.controller.helper.filtersmatrix.FilterMatrixList;
import com.dortetec.controller.helper.filtersmatrix.MatrixHelper;
import com.dortetec.controller.helper.paint.BrushDrawingView;
import com.dortetec.controller.helper.sticker.StickerView;
import com.dortetec.controller.helper.textsticker.TextStickerView;
import com.dortetec.controller.model.EditModel;
import com.dortetec.controller.util.UiUtil;
import com.stepstone.apprating.listener.RatingDialogListener;
import java.util.ArrayList;
import java.util.List;

/**
 * Edit screen: the adjustment sliders, doodle brush sizes, filter opacity, filter thumbnails and
 * the list of edit tools all feed into one shared GestureImageView preview.
 */
public class ConstraintActivity extends BaseActivity implements RatingDialogListener,
        BrushDrawingView.BrushViewChangeListener, StickerView.IStickerClick, View.OnClickListener,
        NegativeSeekBar.OnSeekBarChangeListener, SeekBar.OnSeekBarChangeListener, TextStickerView.OnTextStickerClick,
        StyleTextDialogFragment.StyleTextDialogListener, BaseActivity.Messanger,
        InternetConnectionDialogFragment.ClickListener, NetworkSpeed.NetworkSpeedListener,
        VideoOverrideDialog.VideoOverrideListner, NotificationDialog.NotificationListner,
        UploadTargetImage.uploadTargetInterface, CheckSimilarTargetImage.checkSimilarTargetInterface,
        TargetImageAlreadyAvailableDialogFragment.TargetImageAlreadyAvailableClickListener,
        ArInternetConnectionDialogFragment.ClickListener, ApplicationAlertDialog.AlertDialogActionListener,
        ApplicationInternetConnectionDialog.AlertDialogActionListener, ApplicationErrorDialog.AlertDialogActionListener,
        DialogInterface.OnClickListener, DialogInterface.OnDismissListener,
        SimilarTargetFoundApi.similarTargetInterface {

    public static int width;
    int seekbarInitPosition;
    /**
     * With step 1 and minRotation/minTemperature 0, the warm value is passed through unchanged and
     * rotation works out to value * 1.8 degrees.
     */
    int step = 1, minRotation = 0;
    int minTemperature = 0;
    /**
     * Shared by every adjustment slider. It lets the ±100 thumb correction run once per reach of
     * an end, and is re-armed as soon as any slider moves back inside (-100, 100).
     */
    boolean updateState = true;
    private GestureImageView gestureImageView;
    private TextView rangeTextView;
    private SeekBar opacityverticalrangeseekbar;
    private AppCompatActivity activity = this;
    private boolean isSaturationClick, isHighlightClick, isWarmClick, isBrightnessClick, isContrastClick, isShadowClick, isRotateIconClick, isBreakThread;
    /*seekbar*/
    private double brightnessPosition = 0.0, rotatePosition = 0.0, warmPosition = 0.0, contrastPosition = 0.0, hilightPosition = 0.0, saturationPosition = 0.0, shadowPosition = 0.0;
    /**
     * These are the values each slider uses for the other adjustments when it rebuilds the colour
     * filter. They are not written in the slider callbacks.
     */
    private double doneBrightnessValue = 0.0, doneContrastValue = 0.0, doneWarmValue = 0.0, doneSaturationValue = 0.0, doneHighlightValue = 0.0, doneShadowValue = 0.0;
    private double brightnessThumbPosition = 0.0, warmThumbPosition = 0.0, contrastThumbPosition = 0.0, hilightThumbPosition = 0.0, saturationThumbPosition = 0.0, shadowThumbPosition = 0.0;
    private TextView rotateRangeTextView, brightnessRangeTextView, warmRangeTextView, contrastRangeTextView, highlightRangeTextView, saturationRangeTextView, shadowRangeTextView;
    private NewFilterListAdapter filterListAdapter;
    /**
     * Brush sizes default to 12 until the doodle sliders move. A colour code of 0 means "unset"
     * and becomes white on first use.
     */
    private int rotationClick = 0, paintColorCode = 0, paintStrokePencil = 12, paintStrokeEraser = 12;
    private boolean isEraserClick = false, seekBarStatus;
    private List<ThumbnailItem> thumbnailItemList = new ArrayList<>();
    private BrushDrawingView brushDrawingView;
    private int stickerViewHeight;
    private RecyclerView recyclerViewEdit;
    private Dialog dialog;
    /**
     * Filter strength passed to MatrixHelper, 0..max of the opacity slider. It starts at full
     * strength.
     */
    private int opacityLevel = 100;
    private String selectedFilterName = "Normal";

    /**
     * Each adjustment branch rebuilds the whole colour matrix from the selected filter. It uses
     * the live value for its own slot and the stored done* values for the rest, so effects are
     * never stacked on top of an earlier filter. It expects EditController.selectFilterModel to be
     * set, with a position inside FilterMatrixList.filterList.
     */
    @Override
    public void onOnSeekBarValueChange(NegativeSeekBar seekBar, double value, int pie_seekbar_thumb_1, int seekbarInitPosition, String mEvant) {
        this.seekbarInitPosition = seekbarInitPosition;

        double doneValue = 0.0;
        if (seekBar.getId() == R.id_2.brightnessSeekBar) {
            isBrightnessClick = true;
            brightnessPosition = value;
            // The value label is visible while the finger is down or moving and hidden on UP.
            // Other event strings leave its visibility alone but still update the text and the
            // image.
            if (mEvant.equals("DOWN")) {
                brightnessRangeTextView.setVisibility(View.VISIBLE);
            } else if (mEvant.equals("MOVE")) {
                brightnessRangeTextView.setVisibility(View.VISIBLE);
            } else if (mEvant.equals("UP")) {
                brightnessRangeTextView.setVisibility(View.INVISIBLE);
            }
            brightnessRangeTextView.setText(String.valueOf((int) (value)));
            if (value < 100 && value > -100) {
                brightnessThumbPosition = pie_seekbar_thumb_1;
                updateState = true;
            }
            // At an end stop the stored thumb position is pulled back inward once, e.g. value 100
            // with thumb 300 stores 275 for brightness. The guard stops repeated callbacks at 100
            // from shifting it again.
            if (updateState && (value == 100 || value == -100)) {
                if (value == -100)
                    brightnessThumbPosition = pie_seekbar_thumb_1 + 25;
                if (value == 100)
                    brightnessThumbPosition = pie_seekbar_thumb_1 - 25;
                updateState = false;
            }

            doneValue = value;
            EditController.currentBrightness = doneValue;
            SelectFilterModel selectFilterModel = EditController.selectFilterModel;
            gestureImageView.setColorFilter((MatrixHelper.adjustAllEffectWithEdit(FilterMatrixList.getFilter(FilterMatrixList.filterList[selectFilterModel.getFilterPosition()]), opacityLevel, (float) doneValue, (float) doneContrastValue, (float) doneWarmValue, (float) doneSaturationValue, (float) doneHighlightValue, (float) doneShadowValue)));
        }

        if (seekBar.getId() == R.id_2.warmSeekBar) {
            isWarmClick = true;
            // With the default step and minTemperature, temp equals value, e.g. 40 gives 40.
            double temp = (minTemperature + (step * value));
            warmPosition = value;
            if (mEvant.equals("DOWN")) {
                warmRangeTextView.setVisibility(View.VISIBLE);
            } else if (mEvant.equals("MOVE")) {
                warmRangeTextView.setVisibility(View.VISIBLE);
            } else if (mEvant.equals("UP")) {
                warmRangeTextView.setVisibility(View.INVISIBLE);
            }
            warmRangeTextView.setText(String.valueOf((int) (value)));

            if (value < 100 && value > -100) {
                warmThumbPosition = pie_seekbar_thumb_1;
                updateState = true;
            }
            if (updateState && (value == 100 || value == -100)) {
                if (value == -100) warmThumbPosition = pie_seekbar_thumb_1 + 25;
                if (value == 100) warmThumbPosition = pie_seekbar_thumb_1 - 20;
                updateState = false;
            }
            doneValue = temp;
            // The controller keeps the raw slider value, while the preview is built from temp.
            EditController.currentWarm = value;
            SelectFilterModel selectFilterModel = EditController.selectFilterModel;
            gestureImageView.setColorFilter((MatrixHelper.adjustAllEffectWithEdit(FilterMatrixList.getFilter(FilterMatrixList.filterList[selectFilterModel.getFilterPosition()]), opacityLevel, (float) doneBrightnessValue, (float) doneContrastValue, (float) doneValue, (float) doneSaturationValue, (float) doneHighlightValue, (float) doneShadowValue)));
        }

        if (seekBar.getId() == R.id_2.contrastSeekBar) {
            isContrastClick = true;
            contrastPosition = value;
            if (mEvant.equals("DOWN")) {
                contrastRangeTextView.setVisibility(View.VISIBLE);
            } else if (mEvant.equals("MOVE")) {
                contrastRangeTextView.setVisibility(View.VISIBLE);
            } else if (mEvant.equals("UP")) {
                contrastRangeTextView.setVisibility(View.INVISIBLE);
            }
            contrastRangeTextView.setText(String.valueOf((int) (value)));
            if (value < 100 && value > -100) {
                contrastThumbPosition = pie_seekbar_thumb_1;
                updateState = true;
            }
            if (updateState && (value == 100 || value == -100)) {
                if (value == -100) contrastThumbPosition = pie_seekbar_thumb_1 + 25;
                if (value == 100) contrastThumbPosition = pie_seekbar_thumb_1 - 20;
                updateState = false;
            }
            doneValue = value;
            EditController.currentContrast = value;
            SelectFilterModel selectFilterModel = EditController.selectFilterModel;
            gestureImageView.setColorFilter((MatrixHelper.adjustAllEffectWithEdit(FilterMatrixList.getFilter(FilterMatrixList.filterList[selectFilterModel.getFilterPosition()]), opacityLevel, (float) doneBrightnessValue, (float) doneValue, (float) doneWarmValue, (float) doneSaturationValue, (float) doneHighlightValue, (float) doneShadowValue)));
        }
        if (seekBar.getId() == R.id_2.saturationSeekBar) {
            isSaturationClick = true;
            saturationPosition = value;
            if (mEvant.equals("DOWN")) {
                saturationRangeTextView.setVisibility(View.VISIBLE);
            } else if (mEvant.equals("MOVE")) {
                saturationRangeTextView.setVisibility(View.VISIBLE);
            } else if (mEvant.equals("UP")) {
                saturationRangeTextView.setVisibility(View.INVISIBLE);
            }
            saturationRangeTextView.setText(String.valueOf((int) (value)));
            if (value < 100 && value > -100) {
                saturationThumbPosition = pie_seekbar_thumb_1;
                updateState = true;
            }
            if (updateState && (value == 100 || value == -100)) {
                if (value == -100) saturationThumbPosition = pie_seekbar_thumb_1 + 25;
                if (value == 100) saturationThumbPosition = pie_seekbar_thumb_1 - 20;
                updateState = false;
            }
            doneValue = value;
            EditController.currentSaturation = value;
            SelectFilterModel selectFilterModel = EditController.selectFilterModel;
            gestureImageView.setColorFilter((MatrixHelper.adjustAllEffectWithEdit(FilterMatrixList.getFilter(FilterMatrixList.filterList[selectFilterModel.getFilterPosition()]), opacityLevel, (float) doneBrightnessValue, (float) doneContrastValue, (float) doneWarmValue, (float) doneValue, (float) doneHighlightValue, (float) doneShadowValue)));

        }
        if (seekBar.getId() == R.id_2.highlightSeekBar) {
            isHighlightClick = true;
            hilightPosition = value;
            if (mEvant.equals("DOWN")) {
                highlightRangeTextView.setVisibility(View.VISIBLE);
            } else if (mEvant.equals("MOVE")) {
                highlightRangeTextView.setVisibility(View.VISIBLE);
            } else if (mEvant.equals("UP")) {
                highlightRangeTextView.setVisibility(View.INVISIBLE);
            }
            highlightRangeTextView.setText(String.valueOf((int) (value)));
            if (value < 100 && value > -100) {
                hilightThumbPosition = pie_seekbar_thumb_1;
                updateState = true;
            }
            if (updateState && (value == 100 || value == -100)) {
                if (value == -100) hilightThumbPosition = pie_seekbar_thumb_1 + 25;
                if (value == 100) hilightThumbPosition = pie_seekbar_thumb_1 - 20;
                updateState = false;
            }
            doneValue = value;
            // The value is truncated toward zero, so 57.9 is stored as 57.
            EditController.currentHighlight = (int) doneValue;
            SelectFilterModel selectFilterModel = EditController.selectFilterModel;
            gestureImageView.setColorFilter((MatrixHelper.adjustAllEffectWithEdit(FilterMatrixList.getFilter(FilterMatrixList.filterList[selectFilterModel.getFilterPosition()]), opacityLevel, (float) doneBrightnessValue, (float) doneContrastValue, (float) doneWarmValue, (float) doneSaturationValue, (float) doneValue, (float) doneShadowValue)));
        }
        if (seekBar.getId() == R.id_2.shadowSeekBar) {
            isShadowClick = true;
            shadowPosition = value;
            if (mEvant.equals("DOWN")) {
                shadowRangeTextView.setVisibility(View.VISIBLE);
            } else if (mEvant.equals("MOVE")) {
                shadowRangeTextView.setVisibility(View.VISIBLE);
            } else if (mEvant.equals("UP")) {
                shadowRangeTextView.setVisibility(View.INVISIBLE);
            }
            shadowRangeTextView.setText(String.valueOf((int) (value)));
            if (value < 100 && value > -100) {
                shadowThumbPosition = pie_seekbar_thumb_1;
                updateState = true;
            }
            if (updateState && (value == 100 || value == -100)) {
                if (value == -100) shadowThumbPosition = pie_seekbar_thumb_1 + 25;
                if (value == 100) shadowThumbPosition = pie_seekbar_thumb_1 - 20;
                updateState = false;
            }
            doneValue = value;
            // Only -99..99 reaches the controller and the preview. At exactly ±100 the last
            // applied shadow stays in effect.
            int shadow = (int) doneValue;
            if (shadow <= 99 && shadow >= -99) {
                EditController.currentShadow = shadow;
                SelectFilterModel selectFilterModel = EditController.selectFilterModel;
                gestureImageView.setColorFilter((MatrixHelper.adjustAllEffectWithEdit(FilterMatrixList.getFilter(FilterMatrixList.filterList[selectFilterModel.getFilterPosition()]), opacityLevel, (float) doneBrightnessValue, (float) doneContrastValue, (float) doneWarmValue, (float) doneSaturationValue, (float) doneHighlightValue, (float) doneValue)));
            }
        }

        if (seekBar.getId() == R.id_2.rotateSeekBar) {
            if (mEvant.equals("DOWN")) {
                rotateRangeTextView.setVisibility(View.VISIBLE);
            } else if (mEvant.equals("MOVE")) {
                rotateRangeTextView.setVisibility(View.VISIBLE);
            } else if (mEvant.equals("UP")) {
                rotateRangeTextView.setVisibility(View.INVISIBLE);
            }
            // Dragging the rotate slider cancels any rotation made with the rotate icon. The
            // slider angle replaces it rather than adding to it.
            isRotateIconClick = false;
            rotationClick = 0;
            seekBarStatus = true;
            // The slider range ±100 maps to ±180 degrees, e.g. 50 gives 90 and -25 gives -45.
            double temp = (minRotation + (step * value)) * 1.8;
            rotatePosition = value;
            gestureImageView.setRotation((float) temp);
            // The label shows whole degrees, truncated toward zero, e.g. 44.9 displays as 44.
            int deg = (int) temp;
            String d = deg + "o";
            rotateRangeTextView.setText(setDegreeOnRotateText(d));
            EditController.isScaleRotate = true;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (seekBar.getId() == R.id_2.doodleSeekBarPencil) {
            // Size is 7 px per step. 0 is clamped to the same 7 as step 1 so the brush never has
            // zero width, and step 3 gives 21.
            if (progress == 0) {
                paintStrokePencil = 7;
            } else {
                paintStrokePencil = progress * 7;
            }
            if (paintColorCode == 0) {
                paintColorCode = Color.WHITE;
            }
            // While the eraser is active the pencil slider resizes the eraser instead of the paint
            // brush.
            if (isEraserClick) {
                brushDrawingView.setBrushEraserSize(paintStrokePencil);
                brushDrawingView.brushEraser();
            } else {
                setInitialColorPaint(paintColorCode, paintStrokePencil);
            }
        }
        if (seekBar.getId() == R.id_2.doodleSeekBarEraser) {
            if (progress == 0) {
                paintStrokeEraser = 7;
            } else {
                paintStrokeEraser = progress * 7;
            }
            brushDrawingView.setBrushEraserSize(paintStrokeEraser);
            brushDrawingView.brushEraser();
        }
        if (seekBar.getId() == R.id_2.opacityVerticalRangeSeekbar) {
            rangeTextView.setVisibility(View.VISIBLE);
            String toStringValue = Integer.toString(opacityverticalrangeseekbar.getProgress());
            rangeTextView.setText(toStringValue);
            // This places the label over the thumb. Example: max 100, progress 50, width 500,
            // thumb offset 20 gives val = round(0.5 * 460) = 230. The label then sits at 20 +
            // seekBar x + 230 - 10 - half of half its width + 5.
            double per = ((double) progress / seekBar.getMax());
            int offset = seekBar.getThumbOffset();
            int seekWidth = seekBar.getWidth();
            int val = (int) Math.round(per * (seekWidth - 2 * offset));
            int labelWidth = rangeTextView.getWidth();
            rangeTextView.setX(offset + seekBar.getX() + val - Math.round(per * offset) - Math.round(per * labelWidth / 2) + 5);

            SelectFilterModel selectFilterModel = EditController.selectFilterModel;
            // Opacity changes are ignored until a filter has been chosen.
            if (selectFilterModel != null) {
                try {
                    gestureImageView.setColorFilter((MatrixHelper.adjustAllEffectWithEdit(FilterMatrixList.getFilter(FilterMatrixList.filterList[selectFilterModel.getFilterPosition()]), progress, (float) doneBrightnessValue, (float) doneContrastValue, (float) doneWarmValue, (float) doneSaturationValue, (float) doneHighlightValue, (float) doneShadowValue)));
                    // The level and filter name are stored only after the filter is applied. If
                    // the lookup throws, the previous level is kept.
                    opacityLevel = progress;
                    selectedFilterName = selectFilterModel.getFilterName();

                } catch (final Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Touching the opacity slider raises isBreakThread. No other slider does.
        if (seekBar.getId() == R.id_2.opacityVerticalRangeSeekbar) {
            isBreakThread = true;
        }
    }

    /**
     * Rebuilds one thumbnail per entry of FilterMatrixList.filterList, then shows the filter
     * overlay with the first entry selected.
     */
    public void prepareThumbnail(final Bitmap bitmap2) {
        // The handler is bound to the calling thread's looper, so the work runs there after the
        // current message. The result is still pushed to the UI thread explicitly.
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                final Bitmap scaledBitmap = bitmap2 == null ? null : getResizedBitmap(bitmap2, 500);
                // With no bitmap, or when resizing gives nothing, the old thumbnails are kept and
                // the overlay is not shown.
                if (scaledBitmap == null)
                    return;

                // Both the manager's queue and the adapter's list are emptied first. Otherwise
                // repeated calls would append duplicate thumbnails.
                ThumbnailManager.clearThumbs();
                thumbnailItemList.clear();

                for (String fileName : FilterMatrixList.filterList) {
                    ThumbnailItem thumbnailItem1 = new ThumbnailItem();
                    // Every item shares the same scaled bitmap. Only the colour matrix and name
                    // differ, in filterList order.
                    thumbnailItem1.image = scaledBitmap;
                    thumbnailItem1.FilterModel.setColorMatrix(FilterMatrixList.getFilter(fileName));
                    thumbnailItem1.filterName = fileName;
                    ThumbnailManager.addThumb(thumbnailItem1);
                }
                List<ThumbnailItem> list = ThumbnailManager.processThumbs(ConstraintActivity.this);
                thumbnailItemList.addAll(list);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Any progress dialog still showing is closed before the overlay appears.
                        if (dialog != null && dialog.isShowing()) {
                            UiUtil.dismissDialog(dialog);
                        }
                        showFilterOverlay("MAIN_OVERLAY");
                        filterListAdapter.notifyDataSetChanged();
                        // Selection is reset to index 0, the first name in filterList, regardless
                        // of the previously chosen filter.
                        filterListAdapter.setSelected(0);
                    }
                });
            }
        });
    }

    /**
     * The height is only known after layout. Until the first layout pass, stickerViewHeight stays
     * 0.
     */
    private void setStickerRecyclerViewHeight() {
        ViewTreeObserver viewTreeObserver = recyclerViewEdit.getViewTreeObserver();
        if (viewTreeObserver.isAlive()) {
            viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener removes itself so the height is captured once and not on every
                    // later layout.
                    recyclerViewEdit.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    stickerViewHeight = recyclerViewEdit.getHeight();
                }
            });
        }
    }

    /**
     * The order here fixes each tool's position in the list: scale 0, rotate 1, brightness 2,
     * contrast 3, warm 4, saturation 5, highlights 6, shadow 7. Reordering changes which position
     * each tool sits at.
     */
    private ArrayList<EditModel> createEditList() {
        ArrayList<EditModel> models = new ArrayList<>();

        EditModel model = new EditModel();
        model.setEditName(getString(R.string.str_scale));
        model.setEditImage(R.drawable.scale_click_drawable);
        models.add(model);

        model = new EditModel();
        model.setEditName(getString(R.string.str_rotate1));
        model.setEditImage(R.drawable.rotate_click_drawable);
        models.add(model);

        model = new EditModel();
        model.setEditName(getString(R.string.str_brightness));
        model.setEditImage(R.drawable.brightness_click_drawable);
        models.add(model);

        model = new EditModel();
        model.setEditName(getString(R.string.str_contrast));
        model.setEditImage(R.drawable.contrast_click_drawable);
        models.add(model);

        model = new EditModel();
        model.setEditName(getString(R.string.str_warm));
        model.setEditImage(R.drawable.warm_click_drawable);
        models.add(model);

        model = new EditModel();
        model.setEditName(getString(R.string.str_saturation));
        model.setEditImage(R.drawable.saturation_click_drawable);
        models.add(model);

        model = new EditModel();
        model.setEditName(getString(R.string.str_heighlights));
        model.setEditImage(R.drawable.highlights_click_drawable);
        models.add(model);

        model = new EditModel();
        model.setEditName(getString(R.string.str_shadow));
        model.setEditImage(R.drawable.shadows_click_drawable);
        models.add(model);

        return models;
    }

}
