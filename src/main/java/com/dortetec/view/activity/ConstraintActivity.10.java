package com.dortetec.view.activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.alexvasilkov.gestures.views.GestureImageView;
import com.google.gson.Gson;
import com.dortetec.R;
import com.dortetec.controller.adapter.DoodleColorAdapter;
import com.dortetec.controller.adapter.EditAdapter;
import com.dortetec.controller.adapter.StyleAdapter;
import com.dortetec.controller.adapter.StyleBorderAdapter;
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
import com.dortetec.controller.helper.sticker.StickerView;
import com.dortetec.controller.helper.textsticker.TextStickerView;
import com.dortetec.controller.manager.Assetmanager;
import com.dortetec.controller.model.Borders;
import com.dortetec.controller.model.ColorsModel;
import com.dortetec.controller.model.StyleModel;
import com.otaliastudios.zoom.ZoomLayout;
import com.stepstone.apprating.listener.RatingDialogListener;
import java.util.ArrayList;

/**
 * Photo editing screen. A single RecyclerView, recyclerViewEdit, is reused for the edit tools, the
 * style options and the borders, so each setter below replaces its layout manager and adapter.
 */
public class ConstraintActivity extends BaseActivity implements RatingDialogListener,
        BrushDrawingView.BrushViewChangeListener, StickerView.IStickerClick, View.OnClickListener, NegativeSeekBar.OnSeekBarChangeListener, SeekBar.OnSeekBarChangeListener, TextStickerView.OnTextStickerClick, StyleTextDialogFragment.StyleTextDialogListener, BaseActivity.Messanger, InternetConnectionDialogFragment.ClickListener, NetworkSpeed.NetworkSpeedListener, VideoOverrideDialog.VideoOverrideListner, NotificationDialog.NotificationListner, UploadTargetImage.uploadTargetInterface, CheckSimilarTargetImage.checkSimilarTargetInterface, TargetImageAlreadyAvailableDialogFragment.TargetImageAlreadyAvailableClickListener, ArInternetConnectionDialogFragment.ClickListener, ApplicationAlertDialog.AlertDialogActionListener, ApplicationInternetConnectionDialog.AlertDialogActionListener, ApplicationErrorDialog.AlertDialogActionListener, DialogInterface.OnClickListener, DialogInterface.OnDismissListener, SimilarTargetFoundApi.similarTargetInterface {

    private String keyPrint;
    private GestureImageView gestureImageView;
    private ImageView imageViewBorder;
    private LinearLayout gridOverlay;
    private LinearLayout editBottomLayout;
    private LinearLayout cancelDoneLinearLayout;
    private RelativeLayout relativeLayoutPrintMain;
    private LinearLayout scaleLinearLayout;
    private LinearLayout rotateLinearLayout;
    private LinearLayout brightnessLinearLayout;
    private LinearLayout contrastLinearLayout;
    private LinearLayout heightsLinearLayout;
    private LinearLayout warmLinearLayout;
    private LinearLayout saturationLinearLayout;
    private LinearLayout shadowLinearLayout;
    private RelativeLayout recyclerViewRelativelayout;
    private RecyclerView recyclerViewEdit;
    private EditAdapter editAdapter;
    private StyleAdapter styleAdapter;
    private StickerView stickerView;
    private TextStickerView textStickerView;
    private ArrayList<ColorsModel> colorsModelArrayList;
    private boolean isFilterScaleClick = false;
    private boolean isFilterRotateClick = false;
    private boolean isFilterBrightnessClick = false;
    private boolean isFilterContrastClick = false;
    private boolean isFilterWarmClick = false;
    private boolean isFilterSaturationClick = false;
    private boolean isFilterHighlightClick = false;
    private boolean isFilterShadowClick = false;
    private LinearLayout linearLayoutToolbar;
    /**
     * Adapter position of the last chosen edit tool, restored by setEditAdapter via
     * scrollToPosition.
     */
    private int editSelectPosition = 0;
    private StyleBorderAdapter styleBorderAdapter;
    private boolean isEditClicked = true;
    private boolean isStyleClick = true;
    private boolean isFilterClicked = true;
    private boolean isEditOptionSelected = false;
    private boolean isScaleClick;
    private boolean isRotateClick;
    private boolean isBrightnessClick;
    private boolean isContrastClick;
    private boolean isWarmClick;
    private boolean isSaturationClick;
    private boolean isHighlightClick;
    private boolean isShadowClick;
    private RecyclerView doodleColorRecyclerView;
    private DoodleColorAdapter doodleColorAdapter;
    private ImageView eraserImageView, doodleImageView;
    private boolean isDoodleClick;
    /**
     * Position in colorsModelArrayList of the doodle colour. 0 also means "start fresh":
     * setDoodleAdapter then forces white paint.
     */
    private int doodleSelectedPosition = 0;
    private LinearLayout doodleLinearLayout;
    private BrushDrawingView brushDrawingView;
    private ImageView imageViewUndo;
    private boolean isCancelDoodleClick = false;
    /**
     * Index into the list from createBorderList. The default 0 is the "none" entry, so reordering
     * that list changes what a stored value selects.
     */
    private int selectedBorderPosition = 0;
    private Bitmap drawableBitmap = null;
    private static final String TAG;
    private ZoomLayout zoomLayout;
    /**
     * Only index 0 is ever read, so every colour swatch gets the same selected-state background.
     */
    private int[] colorsOptionsImageArray = {R.drawable.color_style_image_background};
    private int paintColorCode = 0;
    /**
     * Brush size passed to setBrushSize for every doodle stroke until changed.
     */
    private int paintStrokePencil = 12;
    private boolean isEraserClick = false;

    private void setEditAdapter() {
        editAdapter = new EditAdapter(ConstraintActivity.this, createEditList(), new EditListener());
        recyclerViewEdit.setLayoutManager(new LinearLayoutManager(ConstraintActivity.this, LinearLayoutManager.HORIZONTAL, false));
        recyclerViewEdit.setItemAnimator(new DefaultItemAnimator());
        recyclerViewEdit.setAdapter(editAdapter);
        // Brings the previously selected tool back into view after the adapter is rebuilt.
        recyclerViewEdit.scrollToPosition(editSelectPosition);
    }

    private void handleScaleClick() {
        gridOverlay.setVisibility(View.VISIBLE);
    }

    private void handleEditLayouVisibility() {
        editBottomLayout.setVisibility(View.GONE);
        // INVISIBLE rather than GONE keeps the list's space in the layout while the cancel/done
        // bar is shown.
        recyclerViewEdit.setVisibility(View.INVISIBLE);
        cancelDoneLinearLayout.setVisibility(View.VISIBLE);
        relativeLayoutPrintMain.setVisibility(View.INVISIBLE);
        doodleLinearLayout.setVisibility(View.GONE);
    }

    private void handleRotateClickOnSeekBar() {
        gridOverlay.setVisibility(View.VISIBLE);
    }

    private void setStyleAdapter() {
        styleAdapter = new StyleAdapter(ConstraintActivity.this, createStyleList(), new StyleListListener());
        // Four columns match the four entries from createStyleList, so all style options fit on
        // one row.
        recyclerViewEdit.setLayoutManager(new GridLayoutManager(ConstraintActivity.this, 4));
        recyclerViewEdit.setItemAnimator(new DefaultItemAnimator());
        recyclerViewEdit.setAdapter(styleAdapter);
    }

    /**
     * Entry order is the adapter position: 0 stickers, 1 text, 2 doodle, 3 borders. Keep it in
     * step with the style click handling.
     */
    private ArrayList<StyleModel> createStyleList() {
        ArrayList<StyleModel> styleModelsData = new ArrayList<>();
        StyleModel stylesData = new StyleModel();
        stylesData.setStyleName(getString(R.string.str_stickers));
        stylesData.setStyleImage(R.drawable.sticker_click_drawable);
        styleModelsData.add(stylesData);

        stylesData = new StyleModel();
        stylesData.setStyleName(getString(R.string.str_text));
        stylesData.setStyleImage(R.drawable.text_click_drawable);
        styleModelsData.add(stylesData);

        stylesData = new StyleModel();
        stylesData.setStyleName(getString(R.string.str_doodle));
        stylesData.setStyleImage(R.drawable.doodle_click_drawable);
        styleModelsData.add(stylesData);

        stylesData = new StyleModel();
        stylesData.setStyleName(getString(R.string.str_borders));
        stylesData.setStyleImage(R.drawable.borders_click_drawable);
        styleModelsData.add(stylesData);
        return styleModelsData;
    }

    private ArrayList<ColorsModel> createStyleColorList() {
        ArrayList<ColorsModel> colorsOptionsModels = new ArrayList<>();
        // One model per colour from Assetmanager. An empty array yields an empty list and an empty
        // doodle palette.
        int[] colorsOptions = Assetmanager.getColors(ConstraintActivity.this);
        for (int i = 0; i < colorsOptions.length; i++) {
            ColorsModel colorsModel = new ColorsModel();
            colorsModel.setColorCode(colorsOptions[i]);
            colorsModel.setColorselectedImageId(colorsOptionsImageArray[0]);
            colorsOptionsModels.add(colorsModel);
        }
        return colorsOptionsModels;
    }

    private ArrayList<Borders> createBorderList() {
        ArrayList<Borders> borders = new ArrayList<>();
        Borders border;
        // The "none" entry must stay first, since selectedBorderPosition defaults to 0. It is the
        // only entry with no category name.
        border = new Borders();
        border.setBorderDrawable(R.drawable.ic_no_frame);
        border.setBorderName(getString(R.string.border_none));
        border.setId("1");
        border.setEventName("General");
        borders.add(border);

        // Holiday frames are listed before the general ones, so they appear first in the strip.
        addBordersToList(borders, R.drawable.gold_polkadots, R.string.gold_polkodots, "7", "Holiday_2021", "01_Frames_gold_polkadots");
        addBordersToList(borders, R.drawable.black_gold_ornaments_and_holly, R.string.black_gold_ornaments, "8", "Holiday_2021", "02_Frames_black_gold_ornaments_and_holly");
        addBordersToList(borders, R.drawable.blue_christmas_floral, R.string.blue_christmas, "9", "Holiday_2021", "03_Frames_blue_christmas_floral");
        addBordersToList(borders, R.drawable.colorful_string_of_lights, R.string.colorful_string_of, "10", "Holiday_2021", "04_Frames_colorful_string_of_lights");
        addBordersToList(borders, R.drawable.red_ugly_sweater, R.string.red_ugly_sweater, "11", "Holiday_2021", "05_Frames_red_ugly_sweater");


        addBordersToList(borders, R.drawable.kodak_frame_1_habiscus_flowers, R.string.habiscusflower, "2", "General", "01_Hibiscus_Flowers");
        addBordersToList(borders, R.drawable.kodak_frame_2_watermelons, R.string.watermelons, "3", "General", "02_Pink_frame_with_watermelons");
        addBordersToList(borders, R.drawable.starfish, R.string.starfish, "4", "General", "03_Starfish_shell");
        addBordersToList(borders, R.drawable.beachsign, R.string.beachsign, "5", "General", "04_Beach_Sign");
        addBordersToList(borders, R.drawable.flipflops, R.string.flipflops, "6", "General", "05_Pink_frame_with_blue_striped_flip_flops");

        addBordersToList(borders, R.drawable.geometric_white_03, R.string.border_polaroid, "10", "General", "06_Classic");
        addBordersToList(borders, R.drawable.flowery_04, R.string.border_woodstock, "11", "General", "07_Woodstock");
        addBordersToList(borders, R.drawable.flowery_05, R.string.border_daisy, "12", "General", "08_Daisy");
        addBordersToList(borders, R.drawable.flowery_06, R.string.border_desk, "13", "General", "09_Desk");
        addBordersToList(borders, R.drawable.flowery_03, R.string.border_washi, "14", "General", "10_Washi");
        addBordersToList(borders, R.drawable.flowery_02, R.string.border_nordic, "15", "General", "11_Nordic");
        addBordersToList(borders, R.drawable.flowery_01, R.string.border_poppy, "16", "General", "12_Poppy");
        addBordersToList(borders, R.drawable.geometric_white_06, R.string.border_kyoto, "17", "General", "13_Kyoto");
        addBordersToList(borders, R.drawable.geometric_white_07, R.string.border_cupcake, "18", "General", "14_Cupcake");
        addBordersToList(borders, R.drawable.geometric_white_08, R.string.border_electric, "19", "General", "15_Electric");
        addBordersToList(borders, R.drawable.geometric_white_02, R.string.border_wisteria, "20", "General", "16_Wisteria");
        addBordersToList(borders, R.drawable.geometric_white_01, R.string.border_nelson, "21", "General", "17_Nelson");
        addBordersToList(borders, R.drawable.geometric_white_04, R.string.border_stellar, "22", "General", "18_Stellar");
        addBordersToList(borders, R.drawable.geometric_white_05, R.string.border_gamma, "23", "General", "19_Gamma");
        addBordersToList(borders, R.drawable.border_8, R.string.border_calypso, "24", "General", "20_Calypso");
        addBordersToList(borders, R.drawable.border_4, R.string.border_wiggle, "25", "General", "21_Wiggle");
        addBordersToList(borders, R.drawable.border_5, R.string.border_chestnut, "26", "General", "22_Chestnut");
        addBordersToList(borders, R.drawable.border_6, R.string.border_macchiato, "27", "General", "23_Macchiato");
        addBordersToList(borders, R.drawable.border_7, R.string.border_hexstatic, "28", "General", "24_Hexstatic");
        addBordersToList(borders, R.drawable.border_1, R.string.border_confetti, "29", "General", "25_Confetti");
        addBordersToList(borders, R.drawable.border_2, R.string.border_chevron, "30", "General", "26_Chevron");
        addBordersToList(borders, R.drawable.border_3, R.string.border_fireworks, "31", "General", "27_Fireworks");

        addBordersToList(borders, R.drawable.summer_01, R.string.border_madeira, "32", "General", "28_Madiera");
        addBordersToList(borders, R.drawable.summer_02, R.string.border_poolside, "33", "General", "29_Poolside");
        addBordersToList(borders, R.drawable.summer_03, R.string.border_mellow, "34", "General", "30_Mellow");
        addBordersToList(borders, R.drawable.summer_04, R.string.border_sunny, "35", "General", "31_Sunny");
        addBordersToList(borders, R.drawable.summer_05, R.string.border_brighton, "36", "General", "32_Brighton");
        addBordersToList(borders, R.drawable.summer_06, R.string.border_ananas, "37", "General", "33_Ananas");
        addBordersToList(borders, R.drawable.summer_07, R.string.border_felicity, "38", "General", "34_Felicity");
        addBordersToList(borders, R.drawable.summer_08, R.string.border_flopper, "39", "General", "35_Flopper");
        addBordersToList(borders, R.drawable.summer_09, R.string.border_tropical, "40", "General", "36_Tropical");
        addBordersToList(borders, R.drawable.summer_10, R.string.border_sunshine, "41", "General", "37_Sunshine");

        return borders;
    }

    private void addBordersToList(ArrayList<Borders> borders, int drawable, int name, String id, String eventName, String categoryName) {
        Borders border = new Borders();
        border.setBorderDrawable(drawable);
        border.setBorderName(getString(name));
        border.setEventName(eventName);
        border.setCategoryName(categoryName);
        border.setId(id);
        // Logs each border as JSON, once per entry every time the list is built.
        Log.d(TAG, "addBordersToList: "+new Gson().toJson(border));
        borders.add(border);
    }

    private void setBordersAdapter(ArrayList<Borders> arrBorders) {
        recyclerViewEdit.setVisibility(View.VISIBLE);
        styleBorderAdapter = new StyleBorderAdapter(arrBorders, ConstraintActivity.this, new BorderListener());
        recyclerViewEdit.setLayoutManager(new LinearLayoutManager(ConstraintActivity.this, LinearLayoutManager.HORIZONTAL, false));
        recyclerViewEdit.setItemAnimator(new DefaultItemAnimator());
        recyclerViewEdit.setHasFixedSize(true);
        // The list from createBorderList has 43 entries (1 none, 5 holiday, 37 general). A cache
        // of 40 keeps all but 3 bound views alive while scrolling the strip.
        recyclerViewEdit.setItemViewCacheSize(40);
        recyclerViewEdit.setDrawingCacheEnabled(true);
        recyclerViewEdit.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        recyclerViewEdit.setAdapter(styleBorderAdapter);
        // Called after setAdapter so the highlight lands on the border already applied rather than
        // on position 0.
        styleBorderAdapter.updateBordersImageFooterView(selectedBorderPosition);
    }

    /**
     * Always hides the overlay. Zoom is disabled and the scale state reset only when the removal
     * comes from the delete action.
     */
    private void cancelBorderEffect(boolean isDeleteColorClick) {
        imageViewBorder.setVisibility(View.GONE);
        if (isDeleteColorClick) {
            gestureImageView.getController().setZoomEnable(false);
            scaleCancelState();
        }
    }

    private void setBorderBitmap(int selectedBorder, boolean isCropImage) {
        // Decodes the full resource on every selection and keeps the result in drawableBitmap,
        // replacing the previous one.
        drawableBitmap = BitmapFactory.decodeResource(getResources(), selectedBorder);
        imageViewBorder.setImageBitmap(drawableBitmap);
    }

    private class StyleDoodleColorListener implements DoodleColorAdapter.DoodleColorListener {

        @Override
        public void onDoodleColorItemClick(int pos, ColorsModel colorsModel) {
            // The highlight and the stored position are updated together, so reopening the doodle
            // palette shows the same colour selected.
            doodleColorAdapter.updateDoodleColorStyleView(pos);
            doodleColorAdapter.notifyDataSetChanged();
            paintColorCode = colorsModel.getColorCode();
            doodleSelectedPosition = pos;
            updatePaintView(paintColorCode, paintStrokePencil);
        }
    }

    private void setDoodleAdapter(int selectedColorPosition) {
        // A new adapter is built on each entry to doodle mode, so highlight state comes only from
        // selectedColorPosition.
        doodleColorAdapter = new DoodleColorAdapter(colorsModelArrayList, getBaseContext(), new StyleDoodleColorListener());
        doodleColorRecyclerView.setLayoutManager(new LinearLayoutManager(getBaseContext(), LinearLayoutManager.HORIZONTAL, false));
        doodleColorRecyclerView.setItemAnimator(new DefaultItemAnimator());
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        doodleColorRecyclerView.setLayoutParams(param);
        doodleColorRecyclerView.setAdapter(doodleColorAdapter);
        // Both branches highlight selectedColorPosition. A value of 0 just selects the first
        // swatch.
        if (selectedColorPosition != 0) {
            doodleColorAdapter.updateDoodleColorStyleView(selectedColorPosition);
        } else {
            doodleColorAdapter.updateDoodleColorStyleView(0);
        }
        doodleColorAdapter.notifyDataSetChanged();
        doodleColorRecyclerView.setVisibility(View.VISIBLE);
        eraserImageView.setImageResource(R.drawable.ic_eraser);
        doodleImageView.setImageResource(R.drawable.ic_doodle_selected);
        // At position 0 the brush starts white whatever colour the first swatch holds. Otherwise
        // paintColorCode keeps the colour from the last swatch click.
        if (selectedColorPosition == 0) {
            paintColorCode = Color.WHITE;
        }
        setInitialColorPaint(paintColorCode, paintStrokePencil);
    }

    private void setInitialColorPaint(int paintColorCode, int pencil) {
        // The drawing view must be visible and in drawing mode before colour and size are applied,
        // or strokes are not captured.
        brushDrawingView.setVisibility(View.VISIBLE);
        brushDrawingView.setBrushDrawingMode(true);
        updatePaintView(paintColorCode, pencil);
    }

    private void updatePaintView(int paintColorCode, int pencil) {
        // Drawing mode is re-enabled here too, so a colour change also returns from the eraser to
        // painting.
        brushDrawingView.setBrushDrawingMode(true);
        brushDrawingView.setBrushColor(paintColorCode);
        brushDrawingView.setBrushSize(pencil);
    }

    // Restores the default editing layout and reverts whichever adjustment was in progress.
    private void handleButtonCancel() {
        // Zoom and pan of the preview are restored only when no edit option is active. Otherwise
        // they stay locked so gestures go to the tool.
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
        // Resets the margins the tool panels may have set on the list container.
        setMargins(recyclerViewRelativelayout, 0, 0, 0, 0);
        hideDeleteIcon();
        imageViewUndo.setVisibility(View.GONE);
        recyclerViewEdit.setVisibility(View.VISIBLE);
        editBottomLayout.setVisibility(View.VISIBLE);
        scaleLinearLayout.setVisibility(View.GONE);
        brightnessLinearLayout.setVisibility(View.GONE);
        cancelDoneLinearLayout.setVisibility(View.GONE);
        rotateLinearLayout.setVisibility(View.GONE);
        contrastLinearLayout.setVisibility(View.GONE);
        warmLinearLayout.setVisibility(View.GONE);
        saturationLinearLayout.setVisibility(View.GONE);
        heightsLinearLayout.setVisibility(View.GONE);
        shadowLinearLayout.setVisibility(View.GONE);
        doodleLinearLayout.setVisibility(View.GONE);
        // keyPrint must be set before cancel runs, or this call throws. Multi-print keeps the
        // print bar hidden.
        if (keyPrint.equals("MULTI_PRINT")) {
            relativeLayoutPrintMain.setVisibility(View.INVISIBLE);
        } else {
            relativeLayoutPrintMain.setVisibility(View.VISIBLE);
        }
        gridOverlay.setVisibility(View.GONE);
        linearLayoutToolbar.setVisibility(View.VISIBLE);
        gestureImageView.setVisibility(View.VISIBLE);
        // Only the first active flag in this chain is reverted. If two were set at once, the later
        // ones stay set, so the order gives precedence.
        if (isBrightnessClick) {
            isBrightnessClick = false;
            isFilterBrightnessClick = false;
            cancelBrightnessEffect();
        } else if (isWarmClick) {
            isWarmClick = false;
            isFilterWarmClick = false;
            cancelWarmEffect();
        } else if (isContrastClick) {
            isContrastClick = false;
            isFilterContrastClick = false;
            cancelContrastEffect();
        } else if (isSaturationClick) {
            isSaturationClick = false;
            isFilterSaturationClick = false;
            cancelSaturationEffect();
        } else if (isScaleClick) {
            // Scale cancel restores visibility and clears EditController.isScaleRotate. It calls
            // no separate cancel method.
            gestureImageView.getController().setZoomEnable(false);
            isScaleClick = false;
            isFilterScaleClick = false;
            gestureImageView.setVisibility(View.VISIBLE);
            gridOverlay.setVisibility(View.GONE);
            EditController.isScaleRotate = false;
        } else if (isRotateClick) {
            isRotateClick = false;
            isFilterRotateClick = false;
            gestureImageView.getController().setZoomEnable(false);
            cancelRotateEffect();
        } else if (isHighlightClick) {
            isHighlightClick = false;
            isFilterHighlightClick = false;
            cancelHighlightEffect();
        } else if (isShadowClick) {
            isShadowClick = false;
            isFilterShadowClick = false;
            cancelShadowEffect();
        } else if (isDoodleClick) {
            // Resetting to 0 makes the next doodle session start with white paint (see
            // setDoodleAdapter).
            doodleSelectedPosition = 0;
            isDoodleClick = false;
            isEraserClick = false;
            doodleImageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_doodle_style));
            eraserImageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_eraser));
            doodleColorRecyclerView.setVisibility(View.VISIBLE);
            // Marks that the doodle session ended by cancel rather than done.
            isCancelDoodleClick = true;
            gestureImageView.getController().setZoomEnable(false);
            // Drops only strokes not yet committed, then stops capturing touches so the preview
            // gets gestures again.
            brushDrawingView.undoNotSavedLine();
            brushDrawingView.setBrushDrawingMode(false);
        }
        // Because recyclerViewEdit may still hold the border or doodle list, the list for the open
        // tab is rebuilt. A false flag selects that tab's adapter.
        if (isEditClicked) {
            if (!isStyleClick) {
                setStyleAdapter();
            } else if (!isFilterClicked) {
                setFilterListAdapter(false);
            }
        }
        // Runs last, after all views and flags above are back in their default state.
        checkStyleOptionCancelling();
    }

}
