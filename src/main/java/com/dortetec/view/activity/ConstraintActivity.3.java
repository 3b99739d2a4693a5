package com.dortetec.view.activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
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
import com.dortetec.controller.helper.SharePreference;
import com.dortetec.controller.helper.SimilarTargetFoundApi;
import com.dortetec.controller.helper.UploadTargetImage;
import com.dortetec.controller.helper.paint.BrushDrawingView;
import com.dortetec.controller.helper.paint.DrawingView;
import com.dortetec.controller.helper.sticker.StickerView;
import com.dortetec.controller.helper.textsticker.TextStickerView;
import com.dortetec.controller.interfaces.OnSwipeTouchListener;
import com.dortetec.controller.util.AppUtil;
import com.otaliastudios.zoom.ZoomLayout;
import com.stepstone.apprating.listener.RatingDialogListener;

/**
 * Screen that hosts the photo editor: it binds dozens of views and is itself the callback target
 * for its seek bars, sticker views, brush view, network speed check, target image upload and
 * similarity checks, and its alert dialogs. Any new listener interface added here needs its
 * callbacks on this class.
 */
public class ConstraintActivity extends BaseActivity implements RatingDialogListener,
        BrushDrawingView.BrushViewChangeListener,
        StickerView.IStickerClick,
        View.OnClickListener,
        NegativeSeekBar.OnSeekBarChangeListener,
        SeekBar.OnSeekBarChangeListener,
        TextStickerView.OnTextStickerClick,
        StyleTextDialogFragment.StyleTextDialogListener,
        BaseActivity.Messanger,
        InternetConnectionDialogFragment.ClickListener,
        NetworkSpeed.NetworkSpeedListener,
        VideoOverrideDialog.VideoOverrideListner,
        NotificationDialog.NotificationListner,
        UploadTargetImage.uploadTargetInterface,
        CheckSimilarTargetImage.checkSimilarTargetInterface,
        TargetImageAlreadyAvailableDialogFragment.TargetImageAlreadyAvailableClickListener,
        ArInternetConnectionDialogFragment.ClickListener,
        ApplicationAlertDialog.AlertDialogActionListener,
        ApplicationInternetConnectionDialog.AlertDialogActionListener,
        ApplicationErrorDialog.AlertDialogActionListener,
        DialogInterface.OnClickListener,
        DialogInterface.OnDismissListener,
        SimilarTargetFoundApi.similarTargetInterface {

    private ConstraintLayout constraintLayout;

    private LinearLayout linearLayoutToolbar;
    private LinearLayout linearLayoutStickers;
    private LinearLayout linearLayoutEdit;
    private LinearLayout linearLayoutStyle;
    private LinearLayout layoutPrinter;
    private LinearLayout editBottomLayout;
    private LinearLayout linearLayoutFilter;
    private LinearLayout linearLayoutMainToolBar;
    private LinearLayout linearLayoutCancel;
    private LinearLayout linearLayoutDelete;
    private LinearLayout bottomLayout;
    private LinearLayout cancelDoneLinearLayout;
    private LinearLayout gridOverlay;
    private LinearLayout listLinearLayout;
    private LinearLayout scaleLinearLayout, rotateLinearLayout, rotateLeftLinearLayout, rotateRightLinearLayout, brightnessLinearLayout,
            contrastLinearLayout, saturationLinearLayout, heightsLinearLayout,shadowLinearLayout ;
    private TextView scaleTextView, rotateTextView, rotateRangeTextView, brightnessTextView, brightnessRangeTextView, contrastTextView,
            contrastRangeTextView, saturationTextView, saturationRangeTextView, heightsTextView, highlightRangeTextView;
    private TextView buttonCancel, buttonDone, buttonCancelStickers, buttonDoneStickers, ninetytextView1, ninetytextView;
    private NegativeSeekBar rotateSeekBar, brightnessSeekBar, contrastSeekBar, saturationSeekBar, highlightSeekBar;
    private LinearLayout closeLayout;
    private LinearLayout linear_layout_viewClose;
    private LinearLayout llArlayout, llArliveFilterLayout, llArMediaLayout, llArModelLayout;
    private LinearLayout llARAdded, llArRemove;


    LinearLayout linearLayoutButtonCancel1;
    LinearLayout linearLayoutButtonDone1;
    private LinearLayout filterOpacityOverlayLinearLayout;
    private RelativeLayout relativeLayoutAddText;
    private FrameLayout frameLayoutBlurBackground;


    private ImageView imageViewDeleteSticker;
    private GestureImageView gestureImageView;
    private RecyclerView recyclerViewEdit;
    private ImageView ivMediaAdded;
    private RecyclerView recyclerViewStickers;
    private ImageView imageViewOverlay,filterImageViewOverlay;
    private View disableClickViews;
    private LinearLayout linearLayoutDisableClickViews;
    private RecyclerView overlayRecyclerView;
    private RelativeLayout overlayLinearlayout, filterOverlayLinearlayout;
    private RelativeLayout recyclerViewRelativelayout;
    private Button okButtonOverlay, gotItButton, filterOkButtonOverlay,arGotItButton;
    private ImageView imageViewBorder, imageViewClose, imageViewBackButton;
    private ImageView ivMenu;
    private DrawingView customPaintView;
    private SeekBar opacityverticalrangeseekbar;
    private ImageView doodleImageView, eraserImageView;

    private TextView filterOverlayTextView;


    private AppCompatSeekBar doodleSeekBarPencil, doodleSeekBarEraser;
    private LinearLayout doodleLinearLayout;
    private RecyclerView doodleColorRecyclerView;
    private LinearLayout doodleseekbarLinearlayout;
    private LinearLayout listLinearLayoutOverlay,editBottomLayoutOverlay;
    private LinearLayout opacityLinearlayout;
    private LinearLayout opacityOverlayLinearLayout;
    private LinearLayout filterLinearLayoutCancel;
    private TextView printAnimationTextView;
    private ImageView imageViewPrinterStatus, imageViewUndo;
    private BrushDrawingView brushDrawingView;
    private ImageView blurBackgroundImageView;
    private FrameLayout photoEditFrameLayout;
    private FrameLayout screenShotFrameLayout;
    private TextView rangeTextView;
    private LinearLayout mLlOverlayout, mLlOverlayFine;
    private RelativeLayout relativeLayoutPrintMain;
    /**
     * Static, so the value is shared by every instance and holds 0 until initializeView has run at
     * least once. The most recent call overwrites it.
     */
    public static int deviceWidth;
    /**
     * Same rule as deviceWidth: 0 before the first initializeView, then the height of the most
     * recent run. The margin bands below read this value.
     */
    public static int deviceHeight;
    private LinearLayout llArOverlayLiveFilter, llArOverlayMedia, llArOverlay;

    /**
     * Looks up every view and sets up their starting state. This must run after the content view
     * has been set, because findViewById returns null before then and the calls after the lookups
     * would fail. The steps that configure views come after all lookups, so reordering them above
     * the lookup they depend on will break.
     */
    private void initializeView() {
        constraintLayout = findViewById(R.id.constraintLayout);
        // The stored overlay fine-tune flag is read only here. If it is set, the root layout stops
        // taking clicks. A flag changed later has no effect until this method runs again.
        if(SharePreference.getBoolean(getBaseContext(), "IS_SHOW_OVERLAY_FINE_TUNE"))
        {
            constraintLayout.setClickable(false);
        }
        linearLayoutToolbar = findViewById(R.id.linearLayoutToolbar);
        linearLayoutStickers = findViewById(R.id.linearLayoutStickers);
        linearLayoutEdit = findViewById(R.id.linearLayoutEdit);
        linearLayoutStyle = findViewById(R.id.linearLayoutStyle);
        layoutPrinter = findViewById(R.id.layoutPrinter);
        editBottomLayout = findViewById(R.id.editBottomLayout);
        linearLayoutFilter = findViewById(R.id.linearLayoutFilter);
        bottomLayout = findViewById(R.id.bottomLayout);
        cancelDoneLinearLayout = findViewById(R.id.cancelDoneLinearLayout);
        gridOverlay = findViewById(R.id.gridOverlay);
        listLinearLayout = findViewById(R.id.listLinearLayout);
        scaleLinearLayout = findViewById(R.id.scaleLinearLayout);
        rotateLinearLayout = findViewById(R.id.rotateLinearLayout);
        rotateLeftLinearLayout = findViewById(R.id.rotateLeftLinearLayout);
        rotateRightLinearLayout = findViewById(R.id.rotateRightLinearLayout);
        brightnessLinearLayout = findViewById(R.id.brightnessLinearLayout);
        contrastLinearLayout = findViewById(R.id.contrastLinearLayout);
        warmLinearLayout = findViewById(R.id.warmLinearLayout);
        saturationLinearLayout = findViewById(R.id.saturationLinearLayout);
        heightsLinearLayout = findViewById(R.id.heightsLinearLayout);
        shadowLinearLayout = findViewById(R.id.shadowLinearLayout);

        doodleLinearLayout = findViewById(R.id.doodleLinearLayout);
        doodleseekbarLinearlayout = findViewById(R.id.doodleseekbarLinearlayout);

        linearLayoutMainToolBar = findViewById(R.id.linearLayoutMainToolBar);
        linearLayoutDelete = findViewById(R.id.linearLayoutDelete);
        linearLayoutCancel = findViewById(R.id.linearLayoutCancel);
        llArlayout = findViewById(R.id.linearLayoutAr);
        tvAr = findViewById(R.id.textViewAr);

        llArliveFilterLayout = findViewById(R.id.ll_ar_live_filter);
        llArMediaLayout = findViewById(R.id.ll_ar_media);
        llArModelLayout = findViewById(R.id.ll_ar_model_layout);

        textViewArOverlay = findViewById(R.id.textViewArOverlay);

        filterOverlayLinearlayout = findViewById(R.id.filterOverlayLinearlayout);
        filterLinearLayoutCancel = findViewById(R.id.filterLinearLayoutCancel);
        listLinearLayoutOverlay = findViewById(R.id.listLinearLayoutOverlay);
        editBottomLayoutOverlay = findViewById(R.id.editBottomLayoutOverlay);

        opacityLinearlayout = findViewById(R.id.opacityLinearlayout);
        opacityOverlayLinearLayout = findViewById(R.id.opacityOverlayLinearLayout);
        overlayLinearlayout = findViewById(R.id.overlayLinearlayout);

        buttonCancelStickers = findViewById(R.id.buttonCancelStickers);
        buttonDoneStickers = findViewById(R.id.buttonDoneStickers);
        textViewAddText = findViewById(R.id.textViewAddText);
        ninetytextView1 = findViewById(R.id.ninetytextView1);
        ninetytextView = findViewById(R.id.ninetytextView);
        textViewMultiprintSave = findViewById(R.id.textViewMultiprintSave);
        linearLayoutButtonCancel1 = findViewById(R.id.linearLayoutButtonCancel1);
        linear_layout_viewClose = findViewById(R.id.linear_layout_viewClose);
        linearLayoutButtonDone1 = findViewById(R.id.linearLayoutButtonDone1);
        // closeLayout and linear_layout_viewClose use the same id, so both fields point to one
        // view. Changing either one's visibility or listener affects the other.
        closeLayout = findViewById(R.id.linear_layout_viewClose);
        filterOpacityOverlayLinearLayout = findViewById(R.id.filterOpacityOverlayLinearLayout);
        llARAdded = findViewById(R.id.ll_ar_shade);
        llArRemove = findViewById(R.id.ll_remove);

        zoomLayout = findViewById(R.id.zoomLayout);
        photoEditFrameLayout = findViewById(R.id.photoEditFrameLayout);
        frameLayoutBlurBackground = findViewById(R.id.frameLayoutBlurBackground);
        screenShotFrameLayout = findViewById(R.id.screenShotFrameLayout);
        recyclerViewRelativelayout = findViewById(R.id.recyclerViewRelativelayout);
        relativeLayoutPrintMain = findViewById(R.id.relativeLayoutPrintMain);
        relativeLayoutAddText = findViewById(R.id.relativeLayoutAddText);
        // Hidden here no matter what the inflated layout says, so it only appears when code
        // elsewhere shows it.
        relativeLayoutAddText.setVisibility(View.GONE);
        gestureImageView = findViewById(R.id.gestureImageView);
        imageViewBackButton = findViewById(R.id.imageViewBackButton);
        imageViewBorder = findViewById(R.id.imageViewBorder);
        doodleImageView = findViewById(R.id.doodleImageView);
        eraserImageView = findViewById(R.id.eraserImageView);
        imageViewPrinterStatus = findViewById(R.id.imageViewPrinterStatus);
        imageViewClose = findViewById(R.id.imageViewClose);
        imageViewUndo = findViewById(R.id.imageViewUndo);
        imageViewDeleteSticker = findViewById(R.id.imageViewDeleteSticker);
        ivMediaAdded = findViewById(R.id.imageViewMedia);
        textViewClose = findViewById(R.id.textViewClose);
        imageViewOverlay = findViewById(R.id.imageViewOverlay);
        filterImageViewOverlay=findViewById(R.id.filterImageViewOverlay);
        disableClickViews = findViewById(R.id.disableClickViews);
        linearLayoutDisableClickViews = findViewById(R.id.linearLayoutDisableClickViews);
        buttonCancel = findViewById(R.id.buttonCancel);
        buttonDone = findViewById(R.id.buttonDone);
        filterOverlayTextView = findViewById(R.id.filterOverlayTextView);
        stickerView = findViewById(R.id.stickerView);
        textStickerView = findViewById(R.id.textStickerView);
        customPaintView = findViewById(R.id.customPaintView);
        rotateSeekBar = findViewById(R.id.rotateSeekBar);
        brightnessSeekBar = findViewById(R.id.brightnessSeekBar);
        contrastSeekBar = findViewById(R.id.contrastSeekBar);
        warmSeekBar = findViewById(R.id.warmSeekBar);
        saturationSeekBar = findViewById(R.id.saturationSeekBar);
        highlightSeekBar = findViewById(R.id.highlightSeekBar);
        shadowSeekBar = findViewById(R.id.shadowSeekBar);
        doodleSeekBarPencil = findViewById(R.id.doodleSeekBarPencil);
        doodleSeekBarEraser = findViewById(R.id.doodleSeekBarEraser);
        opacityverticalrangeseekbar = findViewById(R.id.opacityVerticalRangeSeekbar);
        recyclerViewEdit = findViewById(R.id.recyclerViewEdit);
        recyclerViewStickers = findViewById(R.id.recyclerViewStickers);
        doodleColorRecyclerView = findViewById(R.id.doodleColorRecyclerView);
        overlayRecyclerView = findViewById(R.id.overlayRecyclerView);
        textViewFilter = findViewById(R.id.textViewFilter);
        scaleTextView = findViewById(R.id.scaleTextView);
        textViewEdit = findViewById(R.id.textViewEdit);
        textViewStyle = findViewById(R.id.textViewStyle);
        rotateTextView = findViewById(R.id.rotateTextView);
        rotateRangeTextView = findViewById(R.id.rotateRangeTextView);
        brightnessTextView = findViewById(R.id.brightnessTextView);
        brightnessRangeTextView = findViewById(R.id.brightnessRangeTextView);
        contrastTextView = findViewById(R.id.contrastTextView);
        contrastRangeTextView = findViewById(R.id.contrastRangeTextView);
        warmTextView = findViewById(R.id.warmTextView);
        warmRangeTextView = findViewById(R.id.warmRangeTextView);
        saturationTextView = findViewById(R.id.saturationTextView);
        saturationRangeTextView = findViewById(R.id.saturationRangeTextView);
        heightsTextView = findViewById(R.id.heightsTextView);
        highlightRangeTextView = findViewById(R.id.highlightRangeTextView);
        shadowTextView = findViewById(R.id.shadowTextView);
        shadowRangeTextView = findViewById(R.id.shadowRangeTextView);
        ivMenu = findViewById(R.id.textViewMenu);
        textViewTitle = findViewById(R.id.textViewTitle);
        textViewTimeToFineTune = findViewById(R.id.textViewTimeToFineTune);
        textViewFineTuneInfo = findViewById(R.id.textViewFineTuneInfo);
        textViewArElements = findViewById(R.id.textViewArElements);
        textViewHide = findViewById(R.id.textViewHide);
        textViewPrint = findViewById(R.id.textViewPrint);
        llArOverlay = findViewById(R.id.ll_ar_model_layouts);
        llArOverlayLiveFilter = findViewById(R.id.ll_overlay_live_filter);
        llArOverlayMedia = findViewById(R.id.ll_overlay_media);
        mLlOverlayout = findViewById(R.id.ll_overlay);
        mLlOverlayFine = findViewById(R.id.ll_overlay_fine);
        // The AR model overlay row also starts hidden, regardless of the layout file.
        llArOverlay.setVisibility(View.GONE);
        textViewFilterOverlay = findViewById(R.id.textViewFilterOverlay);
        textViewEditOverlay = findViewById(R.id.textViewEditOverlay);
        textViewStyleOverlay = findViewById(R.id.textViewStyleOverlay);
        printAnimationTextView = findViewById(R.id.printAnimationTextView);
        blurBackgroundImageView = findViewById(R.id.blurBackgroundImageView);
        textViewSubTitle = findViewById(R.id.textViewSubTitle);
        rangeTextView = findViewById(R.id.rangeTextView);
        gotItButton = findViewById(R.id.gotItButton);
        okButtonOverlay = findViewById(R.id.okButtonOverlay);
        arGotItButton = findViewById(R.id.arGotItButton);
        filterOkButtonOverlay = findViewById(R.id.filterOkButtonOverlay);
        brushDrawingView = findViewById(R.id.drawingView);

        // Two separate snapshots of the same constraints, taken after the two visibility changes
        // above and before the margin change below. Later edits to one set leave the other set as
        // this starting state.
        applyConstraintSet.clone(constraintLayout);
        resetConstraintSet.clone(constraintLayout);
        // Clears any margins the layout gives the list container. It runs after the snapshots, so
        // they do not record this change.
        setMargins(listLinearLayout, 0, 0, 0, 0);
        // Registers this activity for text sticker taps. It has to come after textStickerView is
        // looked up above.
        textStickerView.setOnTextStickerClick(this);
        // The Edit and Style tabs begin with no background.
        textViewEdit.setBackground(null);
        textViewStyle.setBackground(null);
        // These helpers run after every view is bound, since they work on the views and seek bars
        // looked up above.
        setGestureImageViewSettings();
        setSeekBarRangeTextVisibility();
        setInitialSeekBarProgressAndRangeText();
        setDegreeOnRotateTextView();
        setUndoButtonVisibility();
        // The screen size is read only after the views are bound. Both values are stored in the
        // static fields and used right away to choose the opacity bar margin.
        deviceWidth = AppUtil.getDeviceWidth(this);
        deviceHeight = AppUtil.getDeviceHeight(this);
        // Taller screens push the opacity seek bar further down
        if (deviceHeight > 2000) {
            // The bands include their upper limit. A height of exactly 2000 gets 270, 1500 gets
            // 200, and 1000 or less gets 150. For example, 2400 gives a top value of 300, 1920
            // gives 270, 1280 gives 200 and 800 gives 150. The side values stay 10 and the last
            // value stays 0 in every band.
            setMargins(opacityverticalrangeseekbar, 10, 300, 10, 0);
        } else if (deviceHeight > 1500 && deviceHeight <= 2000) {
            setMargins(opacityverticalrangeseekbar, 10, 270, 10, 0);
        } else if (deviceHeight > 1000 && deviceHeight <= 1500) {
            setMargins(opacityverticalrangeseekbar, 10, 200, 10, 0);
        } else {
            setMargins(opacityverticalrangeseekbar, 10, 150, 10, 0);
        }

        // Only a downward swipe on the filter opacity overlay does anything: it calls
        // handleFilterOverlayVisibility. Right, left and upward swipes are ignored on purpose.
        filterOpacityOverlayLinearLayout.setOnTouchListener(new OnSwipeTouchListener(ConstraintActivity.this) {
            public void onSwipeRight() {
            }
            public void onSwipeLeft() {
            }
            public void onSwipeBottom() {
                handleFilterOverlayVisibility();
            }
            public void onSwipeTop() {
            }


        });


    }


}
