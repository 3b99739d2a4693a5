package com.dortetec.view.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import com.alexvasilkov.gestures.views.GestureImageView;
import com.dortetec.Model.TextStickerItem;
import com.dortetec.R;
import com.dortetec.controller.adapter.DoodleColorAdapter;
import com.dortetec.controller.adapter.StyleAdapter;
import com.dortetec.controller.adapter.StyleBorderAdapter;
import com.dortetec.controller.asynctask.StickerTask;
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
import com.dortetec.controller.helper.SimilarTargetFoundApi;
import com.dortetec.controller.helper.UploadTargetImage;
import com.dortetec.controller.helper.paint.BrushDrawingView;
import com.dortetec.controller.helper.paint.DrawingView;
import com.dortetec.controller.helper.sticker.StickerItem;
import com.dortetec.controller.helper.sticker.StickerView;
import com.dortetec.controller.helper.textsticker.TextStickerView;
import com.dortetec.controller.manager.DeviceManager;
import com.dortetec.controller.model.Borders;
import com.dortetec.controller.model.ColorsModel;
import com.dortetec.controller.model.StyleModel;
import com.otaliastudios.zoom.ZoomLayout;
import com.stepstone.apprating.listener.RatingDialogListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class ConstraintActivity extends BaseActivity implements RatingDialogListener,
        BrushDrawingView.BrushViewChangeListener, StickerView.IStickerClick, View.OnClickListener, NegativeSeekBar.OnSeekBarChangeListener,
        SeekBar.OnSeekBarChangeListener, TextStickerView.OnTextStickerClick, StyleTextDialogFragment.StyleTextDialogListener,
        BaseActivity.Messanger, InternetConnectionDialogFragment.ClickListener, NetworkSpeed.NetworkSpeedListener, VideoOverrideDialog.VideoOverrideListner,
        NotificationDialog.NotificationListner, UploadTargetImage.uploadTargetInterface,
        CheckSimilarTargetImage.checkSimilarTargetInterface, TargetImageAlreadyAvailableDialogFragment.TargetImageAlreadyAvailableClickListener,
        ArInternetConnectionDialogFragment.ClickListener, ApplicationAlertDialog.AlertDialogActionListener,
        ApplicationInternetConnectionDialog.AlertDialogActionListener, ApplicationErrorDialog.AlertDialogActionListener,
        DialogInterface.OnClickListener, DialogInterface.OnDismissListener, SimilarTargetFoundApi.similarTargetInterface {

    public static Dialog multicopyDialogPopup;

    public static Bitmap multiPrintUpdatedImageBitmap;
    public String text;
    LinearLayout linearLayoutButtonDone1;
    private static final String TAG;
    private AppCompatActivity activity = this;
    private Bitmap cameraRollBitmap;
    private ZoomLayout zoomLayout;
    private GestureImageView gestureImageView;
    private StickerView stickerView;
    private RelativeLayout relativeLayoutPrintMain;
    private LinearLayout doodleLinearLayout;
    private ImageView imageViewUndo;
    private RelativeLayout recyclerViewRelativelayout;
    private DrawingView customPaintView;
    private ArrayList<ColorsModel> colorsModelArrayList;
    private RecyclerView recyclerViewEdit;
    private ImageView eraserImageView;
    private LinearLayout cancelDoneLinearLayout;
    private LinearLayout editBottomLayout;
    private LinearLayout linearLayoutStickers;
    private LinearLayout linearLayoutMainToolBar;
    private LinearLayout linearLayoutDelete, llArRemove, llARAdded;
    private ImageView imageViewBorder;
    private TextStickerView textStickerView;
    private styleOptions selectedStyle;
    private enum styleOptions {
        STICKER, DOODLE, TEXT, BORDER
    }
    private boolean isDoodleClick;
    private StyleBorderAdapter styleBorderAdapter;
    private DoodleColorAdapter doodleColorAdapter;
    private SaveTextStickerTask saveTextStickerTask;
    private SaveCustomPaintTask customPaintTask;
    private float styletextClick, styleScale;
    private Dialog dialog;
    private BrushDrawingView brushDrawingView;
    private int doodleSelectedPosition = 0;
    private ArrayList<Borders> bordersArrayList;
    private boolean isBorderDoneClick = false;
    private int tempBorderPosition = 0;
    private boolean isBorderNone = false;
    private boolean isEraseClickable = false;
    private Uri videoUri = null;
    private Boolean isArElementAttach = false;

    private int paintColorCode = 0;
    private int paintStrokePencil = 12;
    private TextView buttonDone;
    private TextView buttonDoneStickers;
    private boolean isTobePrint = false;
    private boolean isTobeShare = false;
    private String keyPrint;
    private ImageView ivMediaAdded;

    /**
     * Second pass of the save chain: draws the text stickers over the image, then hands off to the
     * doodle pass. Sticker, then text, then doodle, so doodle strokes end up on top.
     */
    private final class SaveTextStickerTask extends StickerTask {

        public SaveTextStickerTask(ConstraintActivity activity, Matrix imageViewMatrix) {
            super(activity, imageViewMatrix);
        }

        @Override
        public void handleImage(Canvas canvas, Matrix m) {
            try {
                // Holds the nine values of the 3x3 image matrix. Only translation and scale are
                // read, so any skew or rotation in the matrix is ignored.
                float[] f = new float[9];
                m.getValues(f);
                // Cast to int drops the fraction, e.g. a translation of 12.7 draws at 12.
                int dx = (int) f[Matrix.MTRANS_X];
                int dy = (int) f[Matrix.MTRANS_Y];
                float scale_x = f[Matrix.MSCALE_X];
                float scale_y = f[Matrix.MSCALE_Y];

                // Paired with restore() below so this translate and scale do not carry over to
                // later drawing on the same canvas.
                canvas.save();
                canvas.translate(dx, dy);
                canvas.scale(scale_x, scale_y);

                HashMap<Integer, TextStickerItem> bitmapHashMap = textStickerView.getBank();
                // HashMap iteration order is unspecified, so overlapping texts may stack in any
                // order.
                for (Integer id : bitmapHashMap.keySet()) {
                    TextStickerItem addBubbleText = bitmapHashMap.get(id);

                    addBubbleText.drawContent(canvas, addBubbleText);
                }

                canvas.restore();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onPostResult(Bitmap result) {
            changeMainBitmap(result);
            setSaveOrCancelEditingRelativeLayoutVisibility(false);
            // Clears the pending text so a later edit does not reuse it.
            text = null;
            // The doodle pass starts from cameraRollBitmap, not from result.
            customPaintTask = new SaveCustomPaintTask(ConstraintActivity.this, gestureImageView.getImageMatrix());
            customPaintTask.execute(cameraRollBitmap);
        }
    }

    /**
     * Last pass of the save chain: draws the doodle layer, then decides what to do with the
     * finished image.
     */
    private final class SaveCustomPaintTask extends StickerTask {

        public SaveCustomPaintTask(ConstraintActivity activity, Matrix imageViewMatrix) {
            super(activity, imageViewMatrix);
        }

        @Override
        public void handleImage(Canvas canvas, Matrix m) {

            float[] f = new float[9];
            m.getValues(f);
            int dx = (int) f[Matrix.MTRANS_X];
            int dy = (int) f[Matrix.MTRANS_Y];
            float scale_x = f[Matrix.MSCALE_X];
            float scale_y = f[Matrix.MSCALE_Y];

            canvas.save();
            canvas.translate(dx, dy);
            canvas.scale(scale_x, scale_y);

            // With no doodle drawn, the image passes through unchanged.
            if (customPaintView.canvasBitmap != null)
                canvas.drawBitmap(customPaintView.canvasBitmap, 0, 0, null);

            canvas.restore();

        }

        @Override
        public void onPostResult(Bitmap result) {
            // keyPrint must be non-null. Any exception in this block re-enables the print button
            // instead of finishing.
            try {
                // A multi-print request takes precedence over the print and share flags. The
                // edited image is handed back through the static field.
                if (keyPrint.equals("MULTI_PRINT")) {
                    multiPrintUpdatedImageBitmap = cameraRollBitmap;
                    finishActivity();
                } else if (isTobePrint) {
                    if (dialog != null)
                        dialog.dismiss();
                    // An attached video needs the network. Without it the internet dialog is shown
                    // instead of the copies dialog.
                    if (videoUri != null) {
                        if (DeviceManager.isNetworkAvailable())
                            multicopyDialogPopup = showMulticopyDialog(ConstraintActivity.this);
                        else
                            handleARInternetConnectionDialog();
                    } else {
                        multicopyDialogPopup = showMulticopyDialog(ConstraintActivity.this);
                    }
                } else if (isTobeShare) {
                    startSharingImage();
                } else {
                    // Plain save path: shows the AR markers if an element is attached, then writes
                    // the image to the "/CLASSIC" folder.
                    MainActivity.resumeStatus = true;
                    if (isArElementAttach) {
                        ivMediaAdded.setVisibility(View.VISIBLE);
                        llARAdded.setVisibility(View.VISIBLE);
                        Log.e(TAG, "onPostResult : llARAdded ivMediaAdded VISIBLE");
                        llARAdded.setBackground(getResources().getDrawable(R.color.transparent));
                        llArRemove.setVisibility(View.VISIBLE);
                    }
                    MediaManager.saveImageToFile(ConstraintActivity.this, cameraRollBitmap, true, "/CLASSIC");
                }
            } catch (Exception e) {
                e.printStackTrace();
                enablePrintButton(true);
            }
        }
    }

    /**
     * First pass of the save chain. LinkedHashMap keeps insertion order, so later stickers draw
     * over earlier ones. Each sticker's own matrix is used as is, without the image matrix.
     */
    private final class SaveStickersTask extends StickerTask {

        SaveStickersTask(ConstraintActivity activity, Matrix imageViewMatrix) {
            super(activity, imageViewMatrix);
        }

        @Override
        public void handleImage(Canvas canvas, Matrix m) {
            try {
                LinkedHashMap<Integer, StickerItem> stickerBank = stickerView.getBank();
                for (Integer id : stickerBank.keySet()) {
                    StickerItem item = stickerBank.get(id);
                    canvas.drawBitmap(item.getBitmap(), item.getMatrix(), null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onPostResult(Bitmap result) {
            changeMainBitmap(result);
            // Cancels any text pass still running so two passes never feed the doodle step.
            if (saveTextStickerTask != null)
                saveTextStickerTask.cancel(true);
            saveTextStickerTask = new SaveTextStickerTask(ConstraintActivity.this, gestureImageView.getImageMatrix());
            saveTextStickerTask.execute(result);
        }
    }

    /**
     * Applies a picked doodle colour while keeping the current stroke width.
     */
    private class StyleDoodleColorListener implements DoodleColorAdapter.DoodleColorListener {
        @Override
        public void onDoodleColorItemClick(int pos, ColorsModel colorsModel) {
            doodleColorAdapter.updateDoodleColorStyleView(pos);
            doodleColorAdapter.notifyDataSetChanged();
            paintColorCode = colorsModel.getColorCode();
            // Remembered so reopening the doodle panel restores this selection.
            doodleSelectedPosition = pos;
            updatePaintView(paintColorCode, paintStrokePencil);
        }
    }

    /**
     * Position 0 means no border. Every other position shows the border overlay.
     */
    private class BorderListener implements StyleBorderAdapter.BorderListener {

        @Override
        public void onItemClick(int pos, Borders borders) {
            Log.d("hhh", "you click border item perticular");
            // Picking any border, including none, makes Done usable again.
            buttonDone.setClickable(true);
            buttonDone.setTextColor(getResources().getColor(R.color.color_black));
            styleBorderAdapter.updateBordersImageFooterView(pos);
            tempBorderPosition = pos;
            if (pos == 0) {
                cancelBorderEffect(false);
                // Set after cancelBorderEffect so the Done handler knows the choice was no border.
                isBorderNone = true;
            } else {
                isBorderNone = false;
                imageViewBorder.setVisibility(View.VISIBLE);
                switch (pos) {
                    case 1:
                        setBorderBitmap(borders.getBorderDrawable(), true);
                        break;
                    default:
                        // Every position above 0 passes true.
                        if (pos > 1)
                            setBorderBitmap(borders.getBorderDrawable(), true);
                        else
                            setBorderBitmap(borders.getBorderDrawable(), false);
                        break;
                }
            }

        }
    }

    /**
     * Switches the editor between the style panels. Positions are 0 sticker, 1 text, 2 doodle, 3
     * border. Any other position only hides the help tools.
     */
    private class StyleListListener implements StyleAdapter.StyleListener, StyleTextDialogFragment.StyleTextDialogListener {

        @Override
        public void onItemClick(StyleModel style, int pos) {
            stickerView.hideAllItemsHelpTool();
            switch (pos) {
                case 0:
                    Log.d("hhh", "you click stickers :-");
                    isBorderDoneClick = false;
                    isDoodleClick = false;
                    {
                        // Zoom and pan are off so touches reach the sticker overlay instead of
                        // moving the image.
                        zoomLayout.setZoomEnabled(false);
                        zoomLayout.setHorizontalPanEnabled(false);
                        zoomLayout.setVerticalPanEnabled(false);
                    }
                    textStickerView.setTextStickerClick(false);
                    customPaintView.setDoodleDone(false);
                    selectedStyle = styleOptions.STICKER;
                    relativeLayoutPrintMain.setVisibility(View.GONE);
                    doodleLinearLayout.setVisibility(View.GONE);
                    stickerView.setVisibility(View.VISIBLE);
                    cancelDoneLinearLayout.setVisibility(View.VISIBLE);
                    editBottomLayout.setVisibility(View.GONE);
                    linearLayoutMainToolBar.setVisibility(View.GONE);
                    linearLayoutDelete.setVisibility(View.INVISIBLE);
                    imageViewUndo.setVisibility(View.GONE);
                    setMargins(recyclerViewRelativelayout, 0, 0, 0, 0);
                    setStickersAdapter1();
                    // Done starts disabled and grey until a sticker is chosen.
                    linearLayoutButtonDone1.setClickable(false);
                    buttonDoneStickers.setTextColor(getResources().getColor(R.color.color_text_gray));
                    linearLayoutStickers.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    isBorderDoneClick = false;
                    isDoodleClick = false;
                    {
                        zoomLayout.setZoomEnabled(false);
                        zoomLayout.setHorizontalPanEnabled(false);
                        zoomLayout.setVerticalPanEnabled(false);
                    }
                    customPaintView.setDoodleDone(false);
                    selectedStyle = styleOptions.TEXT;
                    // Clears the previous text before the style dialog opens with empty text and
                    // zero values.
                    textStickerView.setText("", 1);
                    cancelDoneLinearLayout.setVisibility(View.VISIBLE);
                    StyleTextDialogFragment.getInstance(this, "", 0, 0).show(getFragmentManager(), StyleTextDialogFragment.class.getName());
                    textStickerView.setVisibility(View.VISIBLE);
                    doodleLinearLayout.setVisibility(View.GONE);
                    editBottomLayout.setVisibility(View.GONE);
                    linearLayoutMainToolBar.setVisibility(View.GONE);
                    linearLayoutDelete.setVisibility(View.INVISIBLE);
                    imageViewUndo.setVisibility(View.GONE);
                    // INVISIBLE rather than GONE keeps the print area's space in the layout.
                    relativeLayoutPrintMain.setVisibility(View.INVISIBLE);
                    linearLayoutStickers.setVisibility(View.GONE);
                    buttonDone.setClickable(false);
                    buttonDone.setTextColor(getResources().getColor(R.color.color_text_gray));
                    // Resets the text position and scale so the new text starts fresh.
                    styletextClick = 0;
                    styleScale = 0;
                    break;
                case 2:

                    isBorderDoneClick = false;
                    {
                        zoomLayout.setZoomEnabled(false);
                        zoomLayout.setHorizontalPanEnabled(false);
                        zoomLayout.setVerticalPanEnabled(false);
                    }
                    selectedStyle = styleOptions.DOODLE;
                    recyclerViewEdit.setVisibility(View.GONE);
                    relativeLayoutPrintMain.setVisibility(View.GONE);
                    doodleLinearLayout.setVisibility(View.VISIBLE);
                    colorsModelArrayList = createStyleColorList();
                    cancelDoneLinearLayout.setVisibility(View.VISIBLE);
                    editBottomLayout.setVisibility(View.GONE);
                    imageViewUndo.setVisibility(View.VISIBLE);
                    linearLayoutMainToolBar.setVisibility(View.GONE);
                    linearLayoutDelete.setVisibility(View.GONE);
                    isDoodleClick = true;
                    // The eraser is inactive unless isEraseClickable was already set.
                    if (!isEraseClickable)
                        eraserImageView.setClickable(false);
                    setMargins(recyclerViewRelativelayout, 0, 0, 0, 0);
                    buttonDone.setClickable(false);
                    buttonDone.setTextColor(getResources().getColor(R.color.color_text_gray));

                    // Reopens the colour list on the last chosen colour.
                    setDoodleAdapter(doodleSelectedPosition);
                    // Brings the brush layer above the other overlays so it receives the strokes.
                    brushDrawingView.bringToFront();
                    brushDrawingView.setUndoVisibility();

                    linearLayoutStickers.setVisibility(View.GONE);

                    break;
                case 3:
                    isBorderDoneClick = true;
                    isDoodleClick = false;
                    {
                        // Border mode is the only mode that leaves zoom and pan on.
                        zoomLayout.setZoomEnabled(true);
                        zoomLayout.setHorizontalPanEnabled(true);
                        zoomLayout.setVerticalPanEnabled(true);
                    }
                    customPaintView.setDoodleDone(false);
                    selectedStyle = styleOptions.BORDER;
                    bordersArrayList = createBorderList();
                    relativeLayoutPrintMain.setVisibility(View.INVISIBLE);
                    linearLayoutMainToolBar.setVisibility(View.GONE);
                    doodleLinearLayout.setVisibility(View.GONE);
                    cancelDoneLinearLayout.setVisibility(View.VISIBLE);
                    editBottomLayout.setVisibility(View.GONE);
                    setMargins(recyclerViewRelativelayout, 0, 0, 0, 0);
                    setBordersAdapter(bordersArrayList);
                    linearLayoutStickers.setVisibility(View.GONE);
                    buttonDone.setClickable(false);
                    buttonDone.setTextColor(getResources().getColor(R.color.color_text_gray));
                    // Sticker and text taps are turned off so they cannot be edited while a border
                    // is picked.
                    stickerView.setStickerClick(false);
                    textStickerView.setTextStickerClick(false);
                    break;
            }
            // Runs after every branch, so text help handles never stay visible after a mode
            // change.
            hideTextStickerHelpTool();
        }

        @Override
        public void saveClick(TextStickerItem calculatedTextStickerItem, int textStickerid, TextStickerItem newtextStickerMatrixItem) {
            // Stores the edited text item, then enables Done before finishing the text step.
            textStickerView.setTextMapList(calculatedTextStickerItem, textStickerid, newtextStickerMatrixItem, ConstraintActivity.this);
            buttonDone.setClickable(true);
            buttonDone.setTextColor(getResources().getColor(R.color.color_black));
            handleTextDoneClick();
        }

        @Override
        public void cancelClick() {
            // Cancelling only hides the delete bar and help tools, then ends the text step the
            // same way as saving.
            linearLayoutDelete.setVisibility(View.INVISIBLE);
            textStickerView.hideDrawHelpTool();
            textStickerView.hideAllItemsHelpTool();
            handleTextDoneClick();
        }
    }
}
