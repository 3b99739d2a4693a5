package com.dortetec.view.activity;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import androidx.recyclerview.widget.RecyclerView;
import com.alexvasilkov.gestures.views.GestureImageView;
import com.dortetec.Model.TextStickerItem;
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
import com.dortetec.controller.helper.EditController;
import com.dortetec.controller.helper.NetworkSpeed;
import com.dortetec.controller.helper.SimilarTargetFoundApi;
import com.dortetec.controller.helper.UploadTargetImage;
import com.dortetec.controller.helper.paint.BrushDrawingView;
import com.dortetec.controller.helper.sticker.StickerItem;
import com.dortetec.controller.helper.sticker.StickerView;
import com.dortetec.controller.helper.textsticker.TextStickerView;
import com.otaliastudios.zoom.ZoomLayout;
import com.stepstone.apprating.listener.RatingDialogListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Set;

public class ConstraintActivity extends BaseActivity implements RatingDialogListener, BrushDrawingView.BrushViewChangeListener, StickerView.IStickerClick,
        View.OnClickListener, NegativeSeekBar.OnSeekBarChangeListener, SeekBar.OnSeekBarChangeListener,
        TextStickerView.OnTextStickerClick, StyleTextDialogFragment.StyleTextDialogListener, BaseActivity.Messanger, InternetConnectionDialogFragment.ClickListener,
        NetworkSpeed.NetworkSpeedListener, VideoOverrideDialog.VideoOverrideListner, NotificationDialog.NotificationListner,

        UploadTargetImage.uploadTargetInterface, CheckSimilarTargetImage.checkSimilarTargetInterface, TargetImageAlreadyAvailableDialogFragment.TargetImageAlreadyAvailableClickListener,
        ArInternetConnectionDialogFragment.ClickListener,

        ApplicationAlertDialog.AlertDialogActionListener,
        ApplicationInternetConnectionDialog.AlertDialogActionListener, ApplicationErrorDialog.AlertDialogActionListener,
        DialogInterface.OnClickListener, DialogInterface.OnDismissListener, SimilarTargetFoundApi.similarTargetInterface {

    /**
     * Static, so the flag is shared by every instance of this activity. handleButtonDone sets it
     * to true.
     */
    public static boolean isPhotoEdited = false;

    private GestureImageView gestureImageView;
    private ZoomLayout zoomLayout;
    private Bitmap changedBitmap, editedBitmap;
    private LinearLayout scaleLinearLayout, brightnessLinearLayout, rotateLinearLayout, heightsLinearLayout, contrastLinearLayout, saturationLinearLayout, warmLinearLayout, shadowLinearLayout;


    //filter scale,rotate
    private boolean isFilterScaleClick = false;
    private boolean isFilterRotateClick = false;

    //filter brightness,warm,contrast
    private boolean isFilterBrightnessClick = false;
    private boolean isFilterContrastClick = false;
    private boolean isFilterWarmClick = false;
    private boolean isFilterSaturationClick = false;
    private boolean isFilterHighlightClick = false;
    private boolean isFilterShadowClick = false;


    private NegativeSeekBar rotateSeekBar;
    private RecyclerView recyclerViewEdit;
    private LinearLayout linearLayoutDelete;
    private ImageView imageViewUndo, imageViewBorder;
    private TextView rotateRangeTextView;
    private LinearLayout linearLayoutMainToolBar, doodleLinearLayout, cancelDoneLinearLayout;
    /**
     * Static copy count used by put; it starts at 1.
     */
    public static int NumberOfCopiesToPrint = 1;

    private boolean isEditOrStyleApplied = false;
    private boolean isBorderApplied = false;
    private boolean isEditClicked = true;
    private boolean isStyleClick = true;
    private boolean isFilterClicked = true;
    private boolean isEditOptionSelected = false;
    private boolean isScaleClick, isRotateClick, isBrightnessClick, isContrastClick, isWarmClick, isSaturationClick, isHighlightClick, isShadowClick;
    private boolean isDoodleClick, isRotateIconClick;
    private boolean isFilterItemClick;
    /**
     * Live slider positions. The rotate position runs from -100 to 100 in steps of 50 for each
     * quarter-turn.
     */
    private double brightnessPosition = 0;
    private double rotatePosition = 0;
    private double rotateDone = 0;
    private double afterDoneRotatePosition = 0;
    private double warmPosition = 0;
    private double contrastPosition = 0;
    private double hilightPosition = 0;
    private double saturationPosition = 0;
    private double shadowPosition = 0;


    /**
     * The values committed at the last Done, taken from the live positions above.
     */
    private double doneBrightnessValue = 0;
    private double doneContrastValue = 0;
    private double doneWarmValue = 0;
    private double doneSaturationValue = 0;
    private double doneHighlightValue = 0;
    private double doneShadowValue = 0;


    private double brightnessThumbPosition = 0;
    private double warmThumbPosition = 0;
    private double contrastThumbPosition = 0;
    private double hilightThumbPosition = 0;
    private double saturationThumbPosition = 0;
    private double shadowThumbPosition = 0;


    private double doneBrightnessThumbValue = 0;
    private double doneThumbContrastValue = 0;
    private double doneWarmThumbValue = 0;
    private double doneSaturationThumbValue = 0;
    private double doneHighlightThumbValue = 0;
    private double doneShadowThumbValue = 0;
    /**
     * Quarter-turn in degrees: 0, 90, 180, 270 or 360.
     */
    private int rotationClick = 0;
    private boolean isRotateDone = false;
    private int previousRotationClick = 0;
    private LinearLayout gridOverlay;

    private styleOptions selectedStyle;
    private TextStickerView textStickerView;

    private StickerView stickerView;

    private RelativeLayout recyclerViewRelativelayout;
    private LinearLayout editBottomLayout;
    private RelativeLayout relativeLayoutPrintMain;

    private Bitmap drawableBitmap = null;
    private BrushDrawingView brushDrawingView;
    private Bitmap cameraRollBitmap;
    private Bitmap sharedFilterBitmap;
    private Bitmap savedBorderBitmap = null;
    private boolean isBorderDoneClick = false;
    private boolean isCancelDoodleClick = false;
    private int selectedBorderPosition = 0;
    private int tempBorderPosition = 0;

    private boolean isBorderNone = false;
    private boolean isDoneDoodle = false;
    //managing eraser button click
    private boolean isEraserClick = false;
    private String keyPrint;

    /**
     * Snapshots of stickers and text stickers taken when the sticker or text style is committed.
     */
    private LinkedHashMap<Integer, StickerItem> tempSavedStickerItem = new LinkedHashMap<>();
    private HashMap<Integer, TextStickerItem> tempSavedTextStickerItem = new HashMap<>();

    /**
     * Commits whichever tool is open and returns to the main toolbar. The tool panels are hidden
     * first, and then each open tool's flags are cleared, so a later Done does not commit the same
     * tool twice.
     */
    private void handleButtonDone() {
        // Zoom and pan are turned back on only when no edit option is selected.
        if (!isEditOptionSelected) {
            zoomLayout.setZoomEnabled(true);
            zoomLayout.setHorizontalPanEnabled(true);
            zoomLayout.setVerticalPanEnabled(true);

        } else {
            zoomLayout.setZoomEnabled(false);
            zoomLayout.setHorizontalPanEnabled(false);
            zoomLayout.setVerticalPanEnabled(false);
        }
        stickerView.setStickerClick(true);
        textStickerView.setTextStickerClick(true);
        // keyPrint must be set before this runs. For "MULTI_PRINT" the print layout stays in place
        // but invisible, so the layout keeps its space.
        if (keyPrint.equals("MULTI_PRINT")) {
            relativeLayoutPrintMain.setVisibility(View.INVISIBLE);
        } else {
            relativeLayoutPrintMain.setVisibility(View.VISIBLE);
        }
        doodleLinearLayout.setVisibility(View.GONE);
        isEditOrStyleApplied = true;
        isPhotoEdited = true;
        scaleLinearLayout.setVisibility(View.GONE);
        brightnessLinearLayout.setVisibility(View.GONE);
        rotateLinearLayout.setVisibility(View.GONE);
        contrastLinearLayout.setVisibility(View.GONE);
        warmLinearLayout.setVisibility(View.GONE);
        saturationLinearLayout.setVisibility(View.GONE);
        heightsLinearLayout.setVisibility(View.GONE);
        shadowLinearLayout.setVisibility(View.GONE);
        linearLayoutMainToolBar.setVisibility(View.VISIBLE);
        imageViewUndo.setVisibility(View.GONE);
        linearLayoutDelete.setVisibility(View.GONE);
        cancelDoneLinearLayout.setVisibility(View.GONE);
        editBottomLayout.setVisibility(View.VISIBLE);
        setMargins(recyclerViewRelativelayout, 0, 0, 0, 0);
        recyclerViewEdit.setVisibility(View.VISIBLE);

        // Only adjustments touched in this session replace their previous value in EditController;
        // the others keep theirs.
        if (isBrightnessClick) {
            isFilterBrightnessClick = true;
            EditController.previousBrightness = EditController.currentBrightness;
        }
        if (isContrastClick) {
            isFilterContrastClick = true;
            EditController.previousContrast = EditController.currentContrast;
        }
        if (isWarmClick) {
            isFilterWarmClick = true;
            EditController.previousWarm = EditController.currentWarm;
        }

        if (isSaturationClick) {
            isFilterSaturationClick = true;
            EditController.previousSaturation = EditController.currentSaturation;
        }
        if (isHighlightClick) {
            isFilterHighlightClick = true;
            EditController.previousHighlight = EditController.currentHighlight;
        }
        if (isShadowClick) {
            isFilterShadowClick = true;
            EditController.previousShadow = EditController.currentShadow;
        }

        // doneEffect commits editedBitmap first. Then all six positions are snapshotted, so
        // sliders left untouched simply keep the values they already had.
        if (isBrightnessClick || isWarmClick || isContrastClick || isSaturationClick || isHighlightClick || isShadowClick) {


            doneEffect();

            doneBrightnessValue = brightnessPosition;
            doneBrightnessThumbValue = brightnessThumbPosition;

            doneContrastValue = contrastPosition;
            doneThumbContrastValue = contrastThumbPosition;

            doneWarmValue = warmPosition;
            doneWarmThumbValue = warmThumbPosition;

            doneSaturationValue = saturationPosition;
            doneSaturationThumbValue = saturationThumbPosition;

            doneHighlightValue = hilightPosition;
            doneHighlightThumbValue = hilightThumbPosition;

            doneShadowValue = shadowPosition;
            doneShadowThumbValue = shadowThumbPosition;


            isBrightnessClick = false;
            isWarmClick = false;
            isContrastClick = false;
            isSaturationClick = false;
            isHighlightClick = false;
            isShadowClick = false;

        }
        // The order matters: the line count and doodle are saved, then the line, and drawing mode
        // is turned off last.
        if (isDoodleClick) {
            brushDrawingView.saveDrawlineCountOnDone();
            brushDrawingView.saveDoodleOnDone();
            brushDrawingView.saveDrawLine();
            brushDrawingView.setBrushDrawingMode(false);
            isEraserClick = false;
            isDoneDoodle = true;
            isCancelDoodleClick = false;


        }
        if (isScaleClick || isRotateClick) {
            isScaleClick = false;
            isRotateClick = false;
            isFilterScaleClick = true;
            isFilterRotateClick = true;
            // An icon press stores its quarter-turn and position as the new baseline. A slider
            // drag instead derives rotationClick from the final position.
            if (isRotateIconClick) {
                previousRotationClick = rotationClick;

                rotateDone = rotatePosition;
                isRotateDone = false;
            } else {
                afterDoneRotatePosition = rotatePosition;
                isRotateDone = true;
                // Maps the committed slider position to a quarter-turn: 50 is 90, 100 and -100 are
                // both 180, -50 is 270. The int cast truncates, so any other position, such as
                // 49.9, leaves rotationClick unchanged.
                if ((int) afterDoneRotatePosition == 100) {
                    rotationClick = 180;
                } else if ((int) afterDoneRotatePosition == 50) {
                    rotationClick = 90;
                } else if ((int) afterDoneRotatePosition == -50) {
                    rotationClick = 270;
                } else if ((int) afterDoneRotatePosition == -100) {
                    rotationClick = 180;
                }
            }
            // Both bitmaps now refer to the same object as changedBitmap; no copy is made here.
            cameraRollBitmap = changedBitmap;
            sharedFilterBitmap = cameraRollBitmap;
            gridOverlay.setVisibility(View.GONE);
            scaleDoneState();
            EditController.isScaleRotate = true;
        }
        // The style list is rebuilt when isStyleClick is false. Otherwise the filter list is
        // rebuilt when isFilterClicked is false. Neither is rebuilt when both are true.
        if (isEditClicked) {
            if (!isStyleClick) {
                setStyleAdapter();
            } else if (!isFilterClicked) {
                setFilterListAdapter(false);
            }
        }

        checkSelectedStyleOption();

    }

    /**
     * Commits the open style tool. With no style selected this does nothing, and the text help
     * tool stays as it is.
     */
    private void checkSelectedStyleOption() {
        if (selectedStyle != null) {
            switch (selectedStyle) {
                case BORDER:
                    if (imageViewBorder.getVisibility() == View.VISIBLE) {
                        imageViewBorder.setVisibility(View.VISIBLE);
                        if (isBorderDoneClick) {
                            // Choosing no border clears the saved border and resets the position
                            // to 0. Any other border keeps the current drawable and its list
                            // position.
                            if (isBorderNone) {
                                savedBorderBitmap = null;
                                selectedBorderPosition = 0;
                            } else {
                                savedBorderBitmap = drawableBitmap;
                                selectedBorderPosition = tempBorderPosition;
                                scaleDoneState();
                                isBorderApplied = true;
                            }

                        }
                    } else {
                        savedBorderBitmap = null;
                        selectedBorderPosition = 0;
                        scaleDoneState();
                    }

                    break;
                case STICKER:
                    applyStickers();
                    break;
                case TEXT:
                    applyTextImage();
                    break;
                default:
                    break;
            }
            // Runs for every selected style, not only TEXT.
            hideTextStickerHelpTool();
        }
    }

    /**
     * After this, changedBitmap and cameraRollBitmap both hold editedBitmap.
     */
    private void doneEffect() {
        cameraRollBitmap = editedBitmap;
        changedBitmap = editedBitmap;
        isFilterItemClick = false;
    }


    /**
     * Rebuilds the snapshot from the live bank. It is cleared first, so stickers removed from the
     * bank drop out. Deleted items are still copied, along with their deleted flag.
     */
    public void applyTextImage() {
        if (textStickerView != null) {
            textStickerView.hideDrawHelpTool();
            textStickerView.hideAllItemsHelpTool();
            tempSavedTextStickerItem.clear();
            HashMap<Integer, TextStickerItem> bank = textStickerView.getBank();

            if (bank != null && bank.size() > 0) {
                Set<Integer> keySet = bank.keySet();
                Iterator<Integer> itr = keySet.iterator();
                while (itr.hasNext()) {
                    int key = itr.next();
                    TextStickerItem item = bank.get(key);

                    try {
                        // If one item fails to clone, only that item is left out of the snapshot.
                        savedTextStickerInTempList(key, (TextStickerItem) item.clone());
                    } catch (CloneNotSupportedException e) {
                        e.printStackTrace();
                    }
                }
            }

        }
    }

    /**
     * Builds a fresh item from the clone. Both rects are copied into new instances, so moving the
     * live sticker afterwards does not change the snapshot. Text, font, typeface and colour are
     * passed as they are.
     */
    private void savedTextStickerInTempList(int key, TextStickerItem item) {
        TextStickerItem textStickerItem = new TextStickerItem();
        textStickerItem.init(this);
        textStickerItem.setStyleText(item.getStyleText());
        textStickerItem.setFontStringName(item.getFontStringName());
        textStickerItem.setTextTypeface(item.getTypeface());
        textStickerItem.setColorPosition(item.getColorPosition());
        textStickerItem.setColorCode(item.getColorCode());
        textStickerItem.setTextPosition(item.getTextPosition());
        RectF helpBox = new RectF();
        RectF rectF = item.getmHelpBoxRect();
        helpBox.left = rectF.left;
        helpBox.top = rectF.top;
        helpBox.right = rectF.right;
        helpBox.bottom = rectF.bottom;
        textStickerItem.setmHelpBoxRect(helpBox);
        Rect rotateRect = item.getmRotateRect();
        Rect rotateRectF = new Rect(rotateRect.left, rotateRect.top, rotateRect.right, rotateRect.bottom);
        textStickerItem.setmRotateRect(rotateRectF);


        textStickerItem.setmRotateAngle(item.getmRotateAngle());
        textStickerItem.setmScale(item.getmScale());
        textStickerItem.setDrawHelpTool(false);
        // Marks the copy as saved and hides its help tool, whatever the state of the live item.
        textStickerItem.setItemSaved(true);
        textStickerItem.setItemDeleted(item.isItemDeleted());
        textStickerItem.layout_x = item.layout_x;
        textStickerItem.layout_y = item.layout_y;
        tempSavedTextStickerItem.put(key, textStickerItem);
    }


    /**
     * This snapshot is a LinkedHashMap, so stickers keep their bank order. The text snapshot is a
     * HashMap and does not.
     */
    public void applyStickers() {
        if (stickerView != null) {
            stickerView.hideDrawHelpTool();
            stickerView.hideAllItemsHelpTool();
            tempSavedStickerItem.clear();
            LinkedHashMap<Integer, StickerItem> bank = stickerView.getBank();
            if (bank != null && bank.size() > 0) {
                Set<Integer> keySet = bank.keySet();
                Iterator<Integer> itr = keySet.iterator();
                while (itr.hasNext()) {
                    int key = itr.next();
                    StickerItem item = bank.get(key);
                    try {
                        // An exception in one item skips only that item; the rest are still saved.
                        savedInTempList(key, item);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }


        }
    }

    /**
     * The destination, source and rotate rects and the matrix are copied into new objects. The
     * bitmap, paint, detect-rotate rect and help box are passed as they are, not copied here.
     */
    private void savedInTempList(int key, StickerItem stickerItem) {
        StickerItem item = new StickerItem(this);
        item.setBitmap(stickerItem.getBitmap());
        RectF rectF = stickerItem.getDstRect();
        RectF dstRectF = new RectF(rectF.left, rectF.top, rectF.right, rectF.bottom);
        item.setDstRect(dstRectF);
        Paint paint = stickerItem.getDstPaint();
        item.setDstPaint(paint);
        Rect srcRectT = stickerItem.getSrcRect();
        Rect srcRect = new Rect(srcRectT.left, srcRectT.top, srcRectT.right, srcRectT.bottom);
        item.setSrcRect(srcRect);
        item.setMatrix(new Matrix(stickerItem.getMatrix()));
        RectF rotateRect = stickerItem.getRotateRect();
        RectF rotateRectFnew = new RectF(rotateRect.left, rotateRect.top, rotateRect.right, rotateRect.bottom);
        item.setRotateRect(rotateRectFnew);
        item.setDetectRotateRect(stickerItem.getDetectRotateRect());
        item.setHelpBox(stickerItem.getHelpBox());
        item.setDrawHelpTool(false);
        item.setSavedPreviously(true);
        item.setItemDeleted(stickerItem.isItemDeleted());
        tempSavedStickerItem.put(key, item);
    }

    private void handleRotateClick() {
        isRotateIconClick = true;
        rotateSeekBar.setProgress((float) 0);
        rotateRangeTextView.setText(String.valueOf((int) rotatePosition));
        // Each icon press advances one step: 0 to 90 (position 50), 90 to 180 (100), 180 to 270
        // (-50), 270 to 360 (-100), and 360 back to 0 (0). A full cycle takes five presses because
        // 360 is a step of its own. Any rotationClick outside these five values does nothing.
        if (rotationClick == 0) {
            gestureImageView.setRotation(rotationClick + 90);
            rotationClick = rotationClick + 90;
            rotateSeekBar.setProgress((float) 50);
            rotatePosition = 50;
        } else if (rotationClick == 90) {
            gestureImageView.setRotation(rotationClick + 90);
            rotationClick = rotationClick + 90;
            rotateSeekBar.setProgress((float) 100);
            rotatePosition = 100;
        } else if (rotationClick == 180) {
            gestureImageView.setRotation(rotationClick + 90);
            rotationClick = rotationClick + 90;
            rotateSeekBar.setProgress((float) -50);
            rotatePosition = -50;
        } else if (rotationClick == 270) {
            gestureImageView.setRotation(rotationClick + 90);
            rotationClick = rotationClick + 90;
            rotateSeekBar.setProgress((float) -100);
            rotatePosition = -100;
        } else if (rotationClick == 360) {
            gestureImageView.setRotation(0);
            rotationClick = 0;
            rotateSeekBar.setProgress((float) 0);
            rotatePosition = 0;
        }
    }

    /**
     * Converts dp to px and truncates toward zero. For example, 10 dp at density 2.75 gives 27.5,
     * which becomes 27.
     */
    public int setMarginInPixelsFromDp(int dp) {
        final float scale = getResources().getDisplayMetrics().density;
        return (int) (dp * scale);
    }

    @Override
    public void changeMainBitmap(Bitmap b) {
        // Only hides the save/cancel layout; the bitmap argument is not read.
        setSaveOrCancelEditingRelativeLayoutVisibility(false);
    }

    @Override
    public void put(Bitmap bitmap, String key) {
        // A null bitmap shows a toast and nothing is printed.
        if (bitmap == null) {
            Toast.makeText(this, this.getString(R.string.str_no_image_selected), Toast.LENGTH_LONG).show();
        } else {
            // The copy count is read from the static field when the print starts.
            PrintImageAsyncTask printImageAsyncTask = new PrintImageAsyncTask(this, bitmap, key, NumberOfCopiesToPrint);
            printImageAsyncTask.execute();
        }
    }


}
