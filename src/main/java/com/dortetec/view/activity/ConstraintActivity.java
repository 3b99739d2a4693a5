package com.dortetec.view.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.RecyclerView;
import com.alexvasilkov.gestures.State;
import com.alexvasilkov.gestures.views.GestureImageView;
import com.dortetec.Model.TextStickerItem;
import com.dortetec.R;
import com.dortetec.controller.adapter.DoodleColorAdapter;
import com.dortetec.controller.adapter.EditAdapter;
import com.dortetec.controller.adapter.NewFilterListAdapter;
import com.dortetec.controller.adapter.StyleAdapter;
import com.dortetec.controller.adapter.StyleBorderAdapter;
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
import com.dortetec.controller.helper.CheckSimilarTargetImage;
import com.dortetec.controller.helper.NetworkSpeed;
import com.dortetec.controller.helper.SimilarTargetFoundApi;
import com.dortetec.controller.helper.UploadTargetImage;
import com.dortetec.controller.helper.filters.ThumbnailItem;
import com.dortetec.controller.helper.paint.BrushDrawingView;
import com.dortetec.controller.helper.paint.DrawingView;
import com.dortetec.controller.helper.sticker.StickerItem;
import com.dortetec.controller.helper.sticker.StickerView;
import com.dortetec.controller.helper.textsticker.TextStickerView;
import com.dortetec.controller.model.Borders;
import com.dortetec.controller.model.ColorsModel;
import com.otaliastudios.zoom.ZoomLayout;
import com.stepstone.apprating.listener.RatingDialogListener;
import com.trafi.anchorbottomsheetbehavior.AnchorBottomSheetBehavior;
import com.zomato.photofilters.imageprocessors.Filter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The activity itself is the listener for the drawing, sticker, seek bar, dialog, network and
 * upload callbacks it implements. Each of those interfaces' methods has to be implemented on this
 * class.
 */
public class ConstraintActivity extends BaseActivity implements RatingDialogListener,
        BrushDrawingView.BrushViewChangeListener,
        StickerView.IStickerClick,
        View.OnClickListener, NegativeSeekBar.OnSeekBarChangeListener, SeekBar.OnSeekBarChangeListener, TextStickerView.OnTextStickerClick, StyleTextDialogFragment.StyleTextDialogListener, BaseActivity.Messanger, InternetConnectionDialogFragment.ClickListener, NetworkSpeed.NetworkSpeedListener, VideoOverrideDialog.VideoOverrideListner, NotificationDialog.NotificationListner, UploadTargetImage.uploadTargetInterface, CheckSimilarTargetImage.checkSimilarTargetInterface, TargetImageAlreadyAvailableDialogFragment.TargetImageAlreadyAvailableClickListener, ArInternetConnectionDialogFragment.ClickListener, ApplicationAlertDialog.AlertDialogActionListener, ApplicationInternetConnectionDialog.AlertDialogActionListener, ApplicationErrorDialog.AlertDialogActionListener, DialogInterface.OnClickListener, DialogInterface.OnDismissListener, SimilarTargetFoundApi.similarTargetInterface {


    private static final String TAG = "ConstraintActivity";
    public static final int REQ_CONN = 3548;
    /**
     * Static fields like these are shared by every instance of this activity. They keep their
     * values after it finishes, until they are reassigned or the process ends.
     */
    public static int deviceHeight, deviceWidth;
    public static boolean isPhotoEdited;
    public static boolean isTextStickerClick;
    /**
     * Static Bitmaps stay reachable through the class after the activity is gone, so their pixel
     * memory is held until the field is set to something else.
     */
    public static Bitmap multiPrintUpdatedImageBitmap;
    /**
     * Despite its name, this holds a Bitmap, not a URL string.
     */
    public static Bitmap multiPrintUpdatedImageURL;
    public static Bitmap thumbnail;
    /**
     * The final applies only to the reference. Filters can still be added to or removed from the
     * list.
     */
    private final ArrayList<Filter> effectItems = new ArrayList<>();
    private float zoomValue, zoom, zoomedX, zoomedY;
    private float nt = 0.0F;
    private int previousHeight;
    private int stickerViewHeight;
    private String folderId;
    private ConstraintLayout constraintLayout, constraintLayoutOverlay;
    private ImageView imageViewPrinterStatus, imageViewUndo;
    private GestureImageView gestureImageView;
    private ImageView imageViewDeleteSticker;
    private ImageView imageViewOverlay;
    private ImageView imageViewClose;
    private ImageView imageViewBorder;
    private ImageView closeImageview;
    private ImageView filterImageViewOverlay;
    private TextView textViewFilterOverlay, textViewEditOverlay, textViewStyleOverlay;
    private TextView filterOverlayTextView;
    private View printingView;
    private LinearLayout linearLayoutDelete;
    private StickerView stickerView;
    private TextStickerView textStickerView;
    private View disableClickViews;
    private LinearLayout linearLayoutDisableClickViews;
    private ApplicationAlertDialog applicationAlertDialog;
    private LinearLayout linearLayoutToolbar;
    private LinearLayout linearLayoutEdit, linearLayoutFilter, linearLayoutStickers, linearLayoutStyle, linear_layout_viewClose;
    private TextView textViewStyle, textViewEdit, textViewFilter;
    private TextView textViewAddText, textViewTitle, textViewSubTitle, textViewMultiprintSave;
    private ImageView ivMenu;
    private ImageView ivMediaAdded;
    private ImageView imageViewBackButton, eraserImageView;
    private RelativeLayout relativeLayoutAddText;
    private TextView textViewClose, textViewHide;
    private LinearLayout closeLayout;
    private RecyclerView recyclerViewStickers;
    private RecyclerView recyclerViewEdit;
    private RecyclerView overlayRecyclerView;
    private RecyclerView doodleColorRecyclerView;
    private ZoomLayout zoomLayout;
    private BrushDrawingView brushDrawingView;
    private LinearLayout bottomLayout, doodleLinearLayout, doodleseekbarLinearlayout, editBottomLayout, editBottomLayoutOverlay;
    private DrawingView customPaintView;
    private FrameLayout frameLayoutBlurBackground;
    /**
     * Both flags start false. Only the second has an explicit initializer, and the first gets
     * false as a field default.
     */
    private boolean isDoodleClick, isCancelDoodleClick = false;
    private String isDoodleOptionValue;
    private RelativeLayout filterOverlayLinearlayout;
    private StyleBorderAdapter styleBorderAdapter;
    private StyleStickersAdapter stickersAdapter;
    private EditAdapter editAdapter;
    private ImageView overlayImageview;
    private AnchorBottomSheetBehavior<View> behavior;
    private LinearLayout listLinearLayout;
    private LinearLayout listLinearLayoutOverlay;
    private LinearLayout scaleLinearLayout;
    private LinearLayout rotateLinearLayout;
    private LinearLayout rotateLeftLinearLayout;
    private LinearLayout rotateRightLinearLayout;
    private NegativeSeekBar rotateSeekBar;
    private LinearLayout brightnessLinearLayout;
    private NegativeSeekBar brightnessSeekBar;
    private TextView rotateTextView, brightnessTextView;
    private TextView scaleTextView;
    private TextView rangeTextView, rotateRangeTextView;
    private TextView brightnessRangeTextView;
    private LinearLayout contrastLinearLayout;
    private NegativeSeekBar contrastSeekBar;
    private TextView contrastTextView;
    private TextView contrastRangeTextView;
    private LinearLayout saturationLinearLayout;
    private NegativeSeekBar saturationSeekBar;
    private TextView saturationTextView;
    private TextView saturationRangeTextView;
    private LinearLayout scribbleOverlayLiearlayout;
    private LinearLayout keepMintOverlayLiearlayout;
    private LinearLayout timeToPrintOverlayLiearlayout;
    private LinearLayout mLlOverlayFine, mLlOverlayout;
    private RelativeLayout overlayLinearlayout;
    private State doneState;
    private ImageView doodleImageView;
    private Button keepmintButton;
    private Button gotItButton;
    private LinearLayout warmLinearLayout;
    private NegativeSeekBar warmSeekBar;
    private TextView warmTextView;
    private TextView warmRangeTextView;
    private LinearLayout shadowLinearLayout;
    private NegativeSeekBar shadowSeekBar;
    private TextView shadowTextView;
    private TextView shadowRangeTextView;
    private NegativeSeekBar highlightSeekBar;
    private TextView highlightRangeTextView;
    private LinearLayout heightsLinearLayout;
    private TextView heightsTextView;
    /**
     * This is static and shared across instances, like top, width and height declared further
     * down.
     */
    public static int left;
    boolean mScaleDetector;
    private float styleScale;
    private float styletextClick;
    private boolean isScaleClick, isRotateClick, isBrightnessClick, isContrastClick, isSaturationClick, isWarmClick, isHighlightClick, isShadowClick, isRotateIconClick;
    private boolean isFilterItemOpacityCLick;
    private boolean seekBarStatus;
    private DoodleColorAdapter doodleColorAdapter;
    private TextView printAnimationTextView;
    public static int top, width, height;
    private LinearLayout opacityLinearlayout, opacityOverlayLinearLayout, filterOpacityOverlayLinearLayout;
    private SeekBar opacityverticalrangeseekbar;
    private LinearLayout layoutPrinter;
    private SaveCustomPaintTask customPaintTask;
    private SaveStickersTask mSaveStickerTask;
    private SaveTextStickerTask saveTextStickerTask;
    private ImageView blurBackgroundImageView;
    private Bitmap blurBitmapPrintSuccess;
    private Bitmap changedBitmap, filteredBitmap;
    private TextView printtextview;
    private TextView ninetytextView;
    private Dialog printSuccessDilog;
    private TextView ninetytextView1;
    public static Dialog multicopyDialogPopup;
    private NotificationDialog notificationDialog;
    private LinearLayout cancelDoneLinearLayout;
    private RelativeLayout recyclerViewRelativelayout;
    private TextView buttonCancelStickers, buttonDoneStickers;
    private TextView buttonCancel, buttonDone;
    private AppCompatSeekBar doodleSeekBarPencil, doodleSeekBarEraser;
    private Typeface typefaceRoboRegular, typefaceRoboBold, typefaceRoboMedium, typefaceMedBold, fontmontserratRegular, fontmontserratMedium, fontregular, fontGraphikRegular, fontGraphikBold, fontGraphicSemiBold, defaultfontTextStickerView;
    private Button okButtonOverlay, filterOkButtonOverlay;
    private FrameLayout photoEditFrameLayout;
    LinearLayout linearLayoutButtonCancel1, linearLayoutButtonDone1;
    private StyleAdapter styleAdapter;
    private String albumName;
    private FrameLayout screenShotFrameLayout;
    private LinearLayout linearLayoutMainToolBar;
    private ArrayList<ColorsModel> colorsModelArrayList;
    private Button arGotItButton;
    private RelativeLayout arOverlayLinearlayout;
    private LinearLayout llARAdded;
    private LinearLayout filterLinearLayoutCancel;

    private String keyPrint;

    private RelativeLayout relativelayoutPrintOverlay;
    private RelativeLayout relativeLayoutPrintMain;

    public String text;

    int iSOverlayCancel = 3;
    int counter = 50;
    int step = 1;
    int minBrightness = 0, minSaturation = 0, minRotation = 0, limeValue = 0, toneCurveValue = 0;
    int prevProgress = 100;
    int minTemperature = 0;
    int widthBitmap = 0, heightBitmap = 0;
    boolean updateState = true;
    float mLastTouchX = 0.0F, mLastTouchY = 0.0F, mPosX = 0.0F, mPosY = 0.0F;
    /**
     * -1 means no pointer is being tracked. This matches MotionEvent.INVALID_POINTER_ID.
     */
    int mActivePointerId = -1;
    boolean isFirstAccessoryCallback = true;
    private boolean isFilterScaleClick = false, isFilterRotateClick = false, isFilterBrightnessClick = false, isFilterContrastClick = false, isFilterWarmClick = false, isFilterSaturationClick = false,
            isFilterHighlightClick = false, isFilterShadowClick = false;
    private List<String> filterNameList = new ArrayList<>();
    private boolean isFilterVisible = false, isEditOrStyleApplied = false, isBorderApplied = false;
    private boolean isEditOptionSelected = false;
    private double brightnessPosition = 0.0, rotatePosition = 0.0, rotateDone = 0.0, afterDoneRotatePosition = 0.0, warmPosition = 0.0, contrastPosition = 0.0, hilightPosition = 0.0,
            saturationPosition = 0.0, shadowPosition = 0.0, doneBrightnessValue = 0.0, doneContrastValue = 0.0, doneWarmValue = 0.0, doneSaturationValue = 0.0, doneHighlightValue = 0.0,
            doneShadowValue = 0.0;
    private double brightnessThumbPosition = 0.0, rotateThumbPosition = 0.0, afterDoneRotateThumbPosition = 0.0, warmThumbPosition = 0.0, contrastThumbPosition = 0.0, hilightThumbPosition = 0.0,
            saturationThumbPosition = 0.0, shadowThumbPosition = 0.0, doneBrightnessThumbValue = 0.0, doneThumbContrastValue = 0.0, doneWarmThumbValue = 0.0, doneSaturationThumbValue = 0.0, doneHighlightThumbValue = 0.0,
            doneShadowThumbValue = 0.0;
    private int rotationClick = 0, doodleSelectedPosition = 0;
    private boolean isRotateDone = false;
    private boolean isFilterItemClick;
    private int previousRotationClick = 0;
    /**
     * Only some of these Bitmaps are initialized explicitly. The rest are null by field default
     * until assigned.
     */
    private Bitmap originalBitmap = null, rotateBitmap, cameraRollBitmap, drawableBitmap = null, scaleBitmap, sharedFilterBitmap, anImage, savedBorderBitmap = null;
    private String videoURL;
    private Bitmap filterOriginalBitmap = null;
    /**
     * This is null until a path is assigned, so callers must test for null before using it.
     */
    private String imagePath = null;
    private Dialog dialog, multiCopyDialog;
    private boolean isBitmapEdited;
    private Bitmap multiPrintImageBitmap = null;
    private TextView tvAr;
    private boolean isArEnable = false;
    private String deviceId = null;
    private String editedImagePath = null;


    private Bitmap editedBitmap;
    private int editSelectPosition = 0;
    private NewFilterListAdapter filterListAdapter, filterListAdapter1;
    private LinearLayout linearLayoutCancel;
    private int count = 0;
    private boolean isVideoUploaded = false;
    /**
     * Starts as an empty string rather than null, so equals and length can be called on it before
     * it is assigned. imagePath and editedImagePath start as null instead, so their checks differ.
     */
    private String isFrom = "";
    private String rotatedImagePath = "";
    private int[] colorsOptionsImageArray = {R.drawable.color_style_image_background};
    /**
     * Entry 0 is the no-frame drawable and there are 38 entries in all. Positions into this array
     * are plain indexes, so reordering or inserting entries changes which drawable an existing
     * position picks.
     */
    private int[] borderArray = {R.drawable.ic_no_frame, R.drawable.geometric_white_03, R.drawable.mothers_day_frames_01, R.drawable.mothers_day_frames_02, R.drawable.mothers_day_frames_03, R.drawable.mothers_day_frames_04, R.drawable.mothers_day_frames_05, R.drawable.flowery_04, R.drawable.flowery_05, R.drawable.flowery_06, R.drawable.flowery_03, R.drawable.flowery_02, R.drawable.flowery_01, R.drawable.geometric_white_06, R.drawable.geometric_white_07, R.drawable.geometric_white_08, R.drawable.geometric_white_02, R.drawable.geometric_white_01, R.drawable.geometric_white_04, R.drawable.geometric_white_05, R.drawable.border_8, R.drawable.border_4, R.drawable.border_5, R.drawable.border_6, R.drawable.border_7, R.drawable.border_1, R.drawable.border_2, R.drawable.border_3, R.drawable.summer_01, R.drawable.summer_02, R.drawable.summer_03, R.drawable.summer_04, R.drawable.summer_05, R.drawable.summer_06, R.drawable.summer_07, R.drawable.summer_08, R.drawable.summer_09, R.drawable.summer_10};
    /**
     * This holds 34 names in two runs. The first runs 01 to 15 and the second restarts at 01 and
     * runs to 19. The numeric prefix repeats, so only the full string tells entries apart, and an
     * entry's array index differs from its prefix in the second run.
     */
    private String[] copilotName = {"01_red_green_gifts", "02_christmas_flowers", "03_happy_holidays_wreath", "04_eat_drink_be_merry", "05_red_stocking", "06_blue_ornament_with_red_ribbon", "07_green_christmas_tree", "08_red_polkadot_bow", "09_happy_snowman", "10_gingerbread_man_earmuffs", "11_hot_cocoa_with_christmas_pattern_cup", "12_red_mittens", "13_candy_cane", "14_blue_dreidel", "15_menorah_blue_candles", "01_red_heart", "02_flower_heart", "03_crossbow_heart", "04_ice_cream_cone", "05_long_stemmed_rose","06_yellow_bow", "07_daisy", "08_red_rose", "09_pink_bow", "10_shooting_star", "11_Paw_prints", "12_sunglasses", "13_cap", "14_top_hat", "15_b_day_hat", "16_mustache", "17_Lips", "18_Love_script", "19_xoxo"};

    private int paintColorCode = 0;
    /**
     * The pencil and eraser keep separate stroke widths, so changing one does not change the
     * other. Both start at 12.
     */
    private int paintStrokePencil = 12;
    private int paintStrokeEraser = 12;
    private boolean isEraserClick = false;
    /**
     * This is a boxed Boolean, not a primitive. Assigning null here and then testing it in a
     * condition would throw a NullPointerException on unboxing, so it must always hold true or
     * false.
     */
    private Boolean isArElementAttach = false;
    private int MY_PERMISSIONS_REQUEST_READ_PHONE_STATE = 101;
    private boolean isDecrease = false;

    private Bitmap mEasyArBitmapFile;
    private String targetImagePath = "";
    /**
     * Both receivers start null, so any code that touches them has to allow for the case where
     * they were never assigned.
     */
    private BroadcastReceiver MyReceiver = null, dialogReceiver = null;
    private String targetImageId = "";
    private String mEasyArTargetImagePath = "";
    private boolean isSimilarTargetFound = false;

    private boolean isApplyResetClick = false;
    /**
     * Filtering starts from the name "Normal" rather than null.
     */
    private String selectedFilterName = "Normal", videoMode;
    /**
     * LinkedHashMap keeps stickers in the order they were put in, so iteration replays them in
     * that order. The text sticker map below is a plain HashMap, so its iteration order is not
     * defined.
     */
    private LinkedHashMap<Integer, StickerItem> tempSavedStickerItem = new LinkedHashMap<>();
    private HashMap<Integer, TextStickerItem> tempSavedTextStickerItem = new HashMap<Integer, TextStickerItem>();

    private TextView textViewArElements;
    int seekbarInitPosition;
    private boolean styleViewClick = true;
    private TextView textViewArOverlay;
    private LinearLayout llArOverlay;
    private LinearLayout llArMediaLayout;
    private LinearLayout llArOverlayMedia;

    private LinearLayout llArOverlayLiveFilter;
    private LinearLayout llArliveFilterLayout;

    private LinearLayout llArRemove;
    private LinearLayout llArlayout;
    private LinearLayout llArModelLayout;
    private Uri videoUri = null;
    private boolean isPrintClick = false;
    private boolean isPaperEmpty = false;
    private boolean isTobePrint = false;
    private boolean isTobeShare = false;
    /**
     * There are two separate ConstraintSet objects, so the state cloned into one is not touched
     * when the other is changed.
     */
    private ConstraintSet applyConstraintSet = new ConstraintSet();
    private ConstraintSet resetConstraintSet = new ConstraintSet();
    private List<ThumbnailItem> thumbnailItemList = new ArrayList<>();
    /**
     * A single instance is created with the activity. unregisterReceiver only removes the exact
     * object that was registered, so registering and unregistering must both use this field.
     */
    private DeviceConnectionReceiver deviceConnectionReceiver = new DeviceConnectionReceiver();


    private boolean isBorderDoneClick = false;

    /**
     * Both positions start at 0, which is the no-frame entry when used as an index into
     * borderArray.
     */
    private int selectedBorderPosition = 0;
    private int tempBorderPosition = 0;
    private boolean isBorderNone = false;
    private int opacityLevel = 100;

    private LinearLayout gridOverlay;

    private TextView textViewInfo, textViewFineTuneInfo, textViewTimeToFineTune, textViewTimetoPrint;
    private int DELAY = 0;
    private boolean isDoneDoodle = false;
    private Intent btAutoConnectIntent;
    /**
     * This holds the activity itself, so anonymous and inner classes can reach it where plain this
     * would mean the inner object.
     */
    private AppCompatActivity activity = this;
    private boolean isPaused, isBreakThread;
    private int rotatePosition1 = 0;
    private boolean isEraseClickable = false;
    private boolean isEditClicked = true;
    private boolean isFilterClicked = true;
    /**
     * Starts at 1 and is static, so a count set in one instance carries over to the next instance
     * in the same process.
     */
    public static int NumberOfCopiesToPrint = 1;


    /**
     * This stays null until a style is chosen. A switch on this enum while it is still null throws
     * a NullPointerException.
     */
    private styleOptions selectedStyle;

    private enum styleOptions {
        STICKER,
        DOODLE,
        TEXT,
        BORDER
    }

    private ArrayList<Borders> bordersArrayList;
    private boolean isStyleClick = true;
    private TextView textViewPrint;
    private TextView textViewInstruction;

    static {
        // Native library backing the photo filters
        System.loadLibrary("NativeImageProcessor");
    }

    /**
     * Changes the margins in place on the view's existing layout params. Nothing happens if those
     * params are not MarginLayoutParams, or if the view has no params yet, because a null fails
     * the instanceof test. A null view throws a NullPointerException.
     */
    public static void setMargins(View view, int leftMargin, int topMargin, int rightMargin, int bottomMargin) {
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).setMargins(leftMargin, topMargin, rightMargin, bottomMargin);
            // Editing the params object in place does not lay the view out again by itself.
            // Without this call the new margins would not show until some other change asks for
            // layout.
            view.requestLayout();
        }
    }

}
