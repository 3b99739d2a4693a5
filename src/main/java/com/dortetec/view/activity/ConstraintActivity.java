/*
 * Edits one photo and prints it over Bluetooth, optionally pairing the print with a video for AR.
 * Filters and six tone sliders recolour the GestureImageView through a colour matrix rebuilt from
 * the filter, opacityLevel and the done* values, while sticker, text, doodle and border views sit
 * on top. Each tool opens a cancel/done bar: Done commits live values and sticker snapshots, and
 * Cancel restores them. Save, share and print all run startStylingOptionsTasks, which chains three
 * StickerTask subclasses whose last step reads keyPrint, isTobePrint and isTobeShare. Printing
 * waits for a battery reply broadcast, may upload a padded target image and the video first, then
 * runs PrintImageAsyncTask.
 */
package com.dortetec.view.activity;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.SubscriptSpan;
import android.text.style.SuperscriptSpan;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.transition.TransitionManager;
import com.alexvasilkov.gestures.GestureController;
import com.alexvasilkov.gestures.Settings;
import com.alexvasilkov.gestures.State;
import com.alexvasilkov.gestures.views.GestureImageView;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.SimpleMultiPartRequest;
import com.android.volley.toolbox.Volley;
import com.copilot.analytics.predifined.OnBoardingEndedAnalyticsEvent;
import com.copilot.analytics.predifined.ScreenLoadAnalyticsEvent;
import com.copilot.core.Copilot;
import com.dortetec.Model.ErrorMessage;
import com.dortetec.Model.MetaData;
import com.dortetec.Model.SelectFilterModel;
import com.dortetec.Model.TextStickerItem;
import com.dortetec.Model.UploadImageAndVideoResponse;
import com.dortetec.Model.ar.SimilarTargetImageMetaData;
import com.dortetec.R;
import com.dortetec.bluetooth.Utils.Bytes;
import com.dortetec.bluetooth.model.AccessoryInfo;
import com.dortetec.bluetooth.printer.BluetoothConn;
import com.dortetec.bluetooth.printer.BluetoothConnController;
import com.dortetec.controller.WebAPI.DeleteImageTargetApi;
import com.dortetec.controller.adapter.DoodleColorAdapter;
import com.dortetec.controller.adapter.EditAdapter;
import com.dortetec.controller.adapter.NewFilterListAdapter;
import com.dortetec.controller.adapter.StyleAdapter;
import com.dortetec.controller.adapter.StyleBorderAdapter;
import com.dortetec.controller.adapter.StyleStickersAdapter;
import com.dortetec.controller.asynctask.LoadImageAsyncTask;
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
import com.dortetec.controller.helper.EditController;
import com.dortetec.controller.helper.NetworkSpeed;
import com.dortetec.controller.helper.ScreenshotUtil;
import com.dortetec.controller.helper.SharePreference;
import com.dortetec.controller.helper.SimilarTargetFoundApi;
import com.dortetec.controller.helper.UploadTargetImage;
import com.dortetec.controller.helper.filters.ThumbnailItem;
import com.dortetec.controller.helper.filters.ThumbnailManager;
import com.dortetec.controller.helper.filtersmatrix.FilterMatrixList;
import com.dortetec.controller.helper.filtersmatrix.MatrixHelper;
import com.dortetec.controller.helper.paint.BrushDrawingView;
import com.dortetec.controller.helper.paint.DrawingView;
import com.dortetec.controller.helper.sticker.StickerItem;
import com.dortetec.controller.helper.sticker.StickerView;
import com.dortetec.controller.helper.textsticker.TextStickerView;
import com.dortetec.controller.interfaces.OnSwipeTouchListener;
import com.dortetec.controller.manager.Assetmanager;
import com.dortetec.controller.manager.BitmapManager;
import com.dortetec.controller.manager.DbManager;
import com.dortetec.controller.manager.DeviceManager;
import com.dortetec.controller.model.Borders;
import com.dortetec.controller.model.ColorsModel;
import com.dortetec.controller.model.EditModel;
import com.dortetec.controller.model.FilterList;
import com.dortetec.controller.model.ParseManager;
import com.dortetec.controller.model.PrintPreview;
import com.dortetec.controller.model.Stickers;
import com.dortetec.controller.model.StyleModel;
import com.dortetec.controller.util.AppConstant;
import com.dortetec.controller.util.AppUrl;
import com.dortetec.controller.util.AppUtil;
import com.dortetec.controller.util.Global;
import com.dortetec.controller.util.UiUtil;
import com.dortetec.customevents.BatteryLevelAnalyticsEvent;
import com.dortetec.customevents.EditPhotoEvent;
import com.dortetec.customevents.PrintCountAnalyticsEvent;
import com.dortetec.customevents.TapPrintEvent;
import com.dortetec.view.fragment.SharePopupDialog;
import com.google.gson.Gson;
import com.otaliastudios.zoom.ZoomLayout;
import com.stepstone.apprating.AppRatingDialog;
import com.stepstone.apprating.listener.RatingDialogListener;
import com.trafi.anchorbottomsheetbehavior.AnchorBottomSheetBehavior;
import com.zomato.photofilters.imageprocessors.Filter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;
import java.util.Random;
import java.util.Set;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity itself is the listener for the drawing, sticker, seek bar, dialog, network and
 * upload callbacks it implements. Each of those interfaces' methods has to be implemented on this
 * class.
 *
 * Screen that hosts the photo editor: it binds dozens of views and is itself the callback target
 * for its seek bars, sticker views, brush view, network speed check, target image upload and
 * similarity checks, and its alert dialogs. Any new listener interface added here needs its
 * callbacks on this class.
 *
 * This is the editing screen. The activity itself is the single handler for its clicks, seek bars,
 * sticker taps and dialog callbacks.
 *
 * This is the edit-and-print screen. Printer, dialog, sticker and network callbacks all land here
 * and share the print flags below.
 *
 * Photo editing screen that also hosts printing and the AR video flow. One onClick switch
 * dispatches every tool button by view id, and many dialog and network helpers call back into this
 * class through the interfaces listed here.
 *
 * Screen for editing a photo, attaching a video, uploading the image and video pair with its
 * target image, and printing. Many dialog and helper callbacks return here.
 *
 * Styling screen. Handles filters, drawing, stickers, text stickers and borders.
 *
 * Edit screen: the adjustment sliders, doodle brush sizes, filter opacity, filter thumbnails and
 * the list of edit tools all feed into one shared GestureImageView preview.
 *
 * Photo editing screen. A single RecyclerView, recyclerViewEdit, is reused for the edit tools, the
 * style options and the borders, so each setter below replaces its layout manager and adapter.
 *
 * Cancels pending edit adjustments (brightness, contrast, saturation, highlight, shadow,
 * warm, rotate) and the text, border and sticker style states, restoring the last applied values.
 *
 * This Class is used to perform the photo edit operations
 *
 * Editing screen that applies filters, tone adjustments, scale and rotate to one loaded photo, and
 * answers callbacks from its adapters, dialogs and upload helpers.
 */
@SuppressWarnings("deprecation")
public class ConstraintActivity extends BaseActivity implements RatingDialogListener,
        BrushDrawingView.BrushViewChangeListener,
        StickerView.IStickerClick,
        View.OnClickListener, NegativeSeekBar.OnSeekBarChangeListener, SeekBar.OnSeekBarChangeListener, TextStickerView.OnTextStickerClick, StyleTextDialogFragment.StyleTextDialogListener, BaseActivity.Messanger, InternetConnectionDialogFragment.ClickListener, NetworkSpeed.NetworkSpeedListener, VideoOverrideDialog.VideoOverrideListner, NotificationDialog.NotificationListner, UploadTargetImage.uploadTargetInterface, CheckSimilarTargetImage.checkSimilarTargetInterface, TargetImageAlreadyAvailableDialogFragment.TargetImageAlreadyAvailableClickListener, ArInternetConnectionDialogFragment.ClickListener, ApplicationAlertDialog.AlertDialogActionListener, ApplicationInternetConnectionDialog.AlertDialogActionListener, ApplicationErrorDialog.AlertDialogActionListener, DialogInterface.OnClickListener, DialogInterface.OnDismissListener, SimilarTargetFoundApi.similarTargetInterface {


    private static final String TAG = "ConstraintActivity";
    public static final int REQ_CONN = 3548;
    /**
     * Static fields like these are shared by every instance of this activity. They keep their
     * values after it finishes, until they are reassigned or the process ends.
     *
     * Static, so the value is shared by every instance and holds 0 until initializeView has run at
     * least once. The most recent call overwrites it.
     *
     * Same rule as deviceWidth: 0 before the first initializeView, then the height of the most
     * recent run. The margin bands below read this value.
     */
    public static int deviceHeight, deviceWidth;
    /**
     * Static, so one value spans every instance. handleButtonDone sets it, a filter pick sets it
     * to "position > 0 or isEditOrStyleApplied", and saving outside multi print clears it.
     * startPrintingImage reads it to decide whether a zoomed copy must be saved before printing,
     * and the share dialog receives it when it is built.
     */
    public static boolean isPhotoEdited;
    /**
     * Static. Nothing in this class sets it to true; onTextStickerClick opens the text dialog only
     * while it is true and clears it right after, so each time it is raised at most one dialog
     * opens.
     */
    public static boolean isTextStickerClick;
    /**
     * Static result slot for multi print: SaveCustomPaintTask stores cameraRollBitmap here just
     * before finishActivity, so the finished picture stays reachable after this activity is gone.
     */
    public static Bitmap multiPrintUpdatedImageBitmap;
    public static Bitmap multiPrintUpdatedImageURL;
    /**
     * Static. startPrintingImage points it at cameraRollBitmap, and put, uploadImageVideo, the
     * upload success callback and the override path all print or upload this same bitmap.
     */
    public static Bitmap thumbnail;
    private final ArrayList<Filter> effectItems = new ArrayList<>();
    /**
     * zoomValue, zoomedX and zoomedY hold the ZoomLayout zoom and pan captured by scaleDoneState;
     * scaleCancelState animates back to them when a scale, rotate, border or double-tap undo runs.
     */
    private float zoomValue, zoom, zoomedX, zoomedY;
    private float nt = 0.0F;
    private int previousHeight;
    /**
     * Height of recyclerViewEdit, recorded once after its next layout pass by
     * setStickerRecyclerViewHeight.
     */
    private int stickerViewHeight;
    /**
     * Starts as the "Social_id" extra, but imageAndVideoUploadAPI overwrites it before each upload
     * with the stored user id, else deviceId, else "0", and sends it as the user id form field.
     */
    private String folderId;
    /**
     * constraintLayout is the root: initializeView clones both ConstraintSets from it, and the
     * blur overlays take their screenshots from it.
     */
    private ConstraintLayout constraintLayout, constraintLayoutOverlay;
    private ImageView imageViewPrinterStatus, imageViewUndo;
    /**
     * Shows the image being edited. Filters and tone sliders act through its colour filter and
     * rotation through setRotation, so the bitmap is not recoloured; the saved image comes from a
     * screenshot of the frame that holds this view.
     */
    private GestureImageView gestureImageView;
    private ImageView imageViewDeleteSticker;
    private ImageView imageViewOverlay;
    private ImageView imageViewClose;
    /**
     * Border overlay; whether it is visible decides in checkSelectedStyleOption whether a border
     * gets committed or the saved one is cleared.
     */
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
    /**
     * Shown while a print job runs to block taps on the controls beneath; every end, error and
     * disconnect path hides it again.
     */
    private LinearLayout linearLayoutDisableClickViews;
    /**
     * Kept so checkPrinterStatus can dismiss a visible alert when the printer reports status 2 or
     * 6.
     */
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
    /**
     * Its canvasBitmap is what SaveCustomPaintTask draws into the output image.
     */
    private DrawingView customPaintView;
    /**
     * Holds the blurred printing background; it is made visible while a job is queued or printing
     * and hidden on every end path.
     */
    private FrameLayout frameLayoutBlurBackground;
    /**
     * isDoodleClick is true while the doodle tool is open; Done then saves the drawn lines and
     * Cancel drops unsaved ones. isCancelDoodleClick records that the last doodle session ended
     * with Cancel.
     */
    private boolean isDoodleClick, isCancelDoodleClick = false;
    /**
     * "pencil", "eraser" or "" once a doodle button, Done or Cancel has been used, and null before
     * any of them; onActivityResult passes it to hideShowLayout to pick the print bar visibility.
     */
    private String isDoodleOptionValue;
    private RelativeLayout filterOverlayLinearlayout;
    private StyleBorderAdapter styleBorderAdapter;
    private StyleStickersAdapter stickersAdapter;
    private EditAdapter editAdapter;
    private ImageView overlayImageview;
    /**
     * Bottom sheet behaviour of the bottom_sheet view; the sticker Done, sticker Cancel and
     * sticker item taps call setState(4) on it.
     */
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
    public static int left;
    boolean mScaleDetector;
    /**
     * Rotation angle and scale of the text sticker opened for editing, copied in callTextDialog.
     * Both are reset to 0 for a new text, and saveClick writes styletextClick back as the edited
     * sticker's angle.
     */
    private float styleScale;
    private float styletextClick;
    /**
     * One flag per edit tool, raised when the tool is used. handleButtonDone commits every raised
     * tone flag at once, while handleButtonCancel walks them in a fixed order and reverts only the
     * first raised one. isRotateIconClick tells whether the last rotation came from the
     * quarter-turn buttons (true) or from the slider (false).
     */
    private boolean isScaleClick, isRotateClick, isBrightnessClick, isContrastClick, isSaturationClick, isWarmClick, isHighlightClick, isShadowClick, isRotateIconClick;
    /**
     * Raised by any filter pick other than position 0 and cleared by position 0; handleFilterClick
     * uses it to show the opacity layout again when the Filter tab is reopened.
     */
    private boolean isFilterItemOpacityCLick;
    private boolean seekBarStatus;
    private DoodleColorAdapter doodleColorAdapter;
    private TextView printAnimationTextView;
    /**
     * Static, so every instance shares the same values and the last call to
     * setMultiPrintImageBitmap wins.
     *
     * Static, so these bounds outlive this activity and are shared by every instance. They are
     * read from the image view when a load succeeds, and Android reports 0 for a view that has not
     * been laid out yet.
     */
    public static int top, width, height;
    private LinearLayout opacityLinearlayout, opacityOverlayLinearLayout, filterOpacityOverlayLinearLayout;
    /**
     * Vertical opacity slider with range 0..100 set by setOpacityRange; its progress is the filter
     * strength passed to MatrixHelper.
     */
    private SeekBar opacityverticalrangeseekbar;
    private LinearLayout layoutPrinter;
    /**
     * The three save steps run as a chain, stickers then text then paint; these fields hold the
     * running instances so a new run can cancel an unfinished stickers or text step before
     * starting.
     */
    private SaveCustomPaintTask customPaintTask;
    private SaveStickersTask mSaveStickerTask;
    private SaveTextStickerTask saveTextStickerTask;
    private ImageView blurBackgroundImageView;
    /**
     * Blurred screenshot written by takeScreenShortForPrintSuccess 300 ms after that method is
     * called.
     */
    private Bitmap blurBitmapPrintSuccess;
    /**
     * changedBitmap is the working image; Done on scale or rotate copies it into cameraRollBitmap,
     * and handleEditClick replaces it after a filter pick. filteredBitmap takes the same value
     * there.
     */
    private Bitmap changedBitmap, filteredBitmap;
    private TextView printtextview;
    private TextView ninetytextView;
    /**
     * Success dialog built by printAROverlay or printSuccessOverlay; request code 102 in
     * onActivityResult and dismissSetImageDialog close it.
     */
    private Dialog printSuccessDilog;
    private TextView ninetytextView1;
    /**
     * Static, so startPrintingImage can dismiss the copy picker returned by showMulticopyDialog if
     * it is still open when printing starts.
     */
    public static Dialog multicopyDialogPopup;
    private NotificationDialog notificationDialog;
    private LinearLayout cancelDoneLinearLayout;
    private RelativeLayout recyclerViewRelativelayout;
    private TextView buttonCancelStickers, buttonDoneStickers;
    private TextView buttonCancel, buttonDone;
    /**
     * Stroke sliders for pencil and eraser, each with max 10; onProgressChanged turns progress p
     * into a width of 7 times p, with 0 also giving 7.
     */
    private AppCompatSeekBar doodleSeekBarPencil, doodleSeekBarEraser;
    private Typeface typefaceRoboRegular, typefaceRoboBold, typefaceRoboMedium, typefaceMedBold, fontmontserratRegular, fontmontserratMedium, fontregular, fontGraphikRegular, fontGraphikBold, fontGraphicSemiBold, defaultfontTextStickerView;
    private Button okButtonOverlay, filterOkButtonOverlay;
    private FrameLayout photoEditFrameLayout;
    LinearLayout linearLayoutButtonCancel1, linearLayoutButtonDone1;
    private StyleAdapter styleAdapter;
    private String albumName;
    /**
     * Captured by startStylingOptionsTasks and, when a video is attached, by startSharingImage, so
     * every view inside it at that moment ends up in the saved, shared or printed image.
     */
    private FrameLayout screenShotFrameLayout;
    private LinearLayout linearLayoutMainToolBar;
    /**
     * Doodle colours, rebuilt from Assetmanager each time the doodle tool opens;
     * doodleSelectedPosition indexes this list.
     */
    private ArrayList<ColorsModel> colorsModelArrayList;
    private Button arGotItButton;
    private RelativeLayout arOverlayLinearlayout;
    private LinearLayout llARAdded;
    // filter list view
    private LinearLayout filterLinearLayoutCancel;

    /**
     * Value of the "KEY_PRINT" extra. "MULTI_PRINT" hides the print controls, shows the save
     * button and makes the last save step hand the image back and finish instead of printing.
     */
    private String keyPrint;

    private RelativeLayout relativelayoutPrintOverlay;
    private RelativeLayout relativeLayoutPrintMain;

    public String text;

    /**
     * Which overlay the shared cancel control closes: 1 while the fine-tune overlay from
     * showFilterOverlay is up (cancel runs handleTimeToPrintOverlay), 2 after handleOverlayOk, 3
     * when idle. Any value other than 1 makes cancel run handleArOverlayOk.
     */
    int iSOverlayCancel = 3;
    int counter = 50;
    /**
     * With step 1 and the min offsets at 0, the slider math in onOnSeekBarValueChange (min + step
     * times value) returns the raw value. limeValue and toneCurveValue are only reset to 0 on a
     * filter pick.
     */
    int step = 1;
    int minBrightness = 0, minSaturation = 0, minRotation = 0, limeValue = 0, toneCurveValue = 0;
    int prevProgress = 100;
    int minTemperature = 0;
    int widthBitmap = 0, heightBitmap = 0;
    /**
     * Shared by all six tone sliders. When a slider reaches exactly plus or minus 100, its thumb
     * position is stored with an end-stop correction once, and this latch stays false until a
     * slider is moved back inside the range.
     */
    boolean updateState = true;
    float mLastTouchX = 0.0F, mLastTouchY = 0.0F, mPosX = 0.0F, mPosY = 0.0F;
    int mActivePointerId = -1;
    /**
     * Gates the battery reply: DeviceConnectionReceiver acts only while this is true and the print
     * button is disabled, then clears it. Printing sets it false, and every end, error or cancel
     * path sets it back to true so the next print request is handled.
     */
    boolean isFirstAccessoryCallback = true;
    //filter scale,rotate
    //filter brightness,warm,contrast
    private boolean isFilterScaleClick = false, isFilterRotateClick = false, isFilterBrightnessClick = false, isFilterContrastClick = false, isFilterWarmClick = false, isFilterSaturationClick = false,
            isFilterHighlightClick = false, isFilterShadowClick = false;
    private List<String> filterNameList = new ArrayList<>();
    /**
     * isFilterVisible mirrors the last setFilterListAdapter argument; isEditOrStyleApplied becomes
     * true after any Done and makes later filter picks count as edits; isBorderApplied becomes
     * true when a border other than "none" is committed and is passed to the share dialog.
     */
    private boolean isFilterVisible = false, isEditOrStyleApplied = false, isBorderApplied = false;
    /**
     * False while the Edit tab is active, true for Filter, Style, AR and after tapping print. Done
     * and Cancel enable pinch zoom only when it is false, and onStickerClick switches into sticker
     * mode only when it is false.
     */
    private boolean isEditOptionSelected = false;
    /**
     * These are the values each slider uses for the other adjustments when it rebuilds the colour
     * filter. They are not written in the slider callbacks.
     *
     * These positions are in seek-bar units. Rotation is converted to degrees at 1.8 per unit, so
     * 50 is 90 degrees.
     *
     * The "done" values hold the last applied adjustments. The cancel methods restore them, and
     * they feed the color filter rebuild.
     *
     * Live slider positions. The rotate position runs from -100 to 100 in steps of 50 for each
     * quarter-turn.
     *
     * The values committed at the last Done, taken from the live positions above.
     *
     * The *Position fields hold the last slider values. Only the done* values go into the colour
     * filter when a filter is chosen.
     */
    /*seekbar*/
    private double brightnessPosition = 0.0, rotatePosition = 0.0, rotateDone = 0.0, afterDoneRotatePosition = 0.0, warmPosition = 0.0, contrastPosition = 0.0, hilightPosition = 0.0,
            saturationPosition = 0.0, shadowPosition = 0.0, doneBrightnessValue = 0.0, doneContrastValue = 0.0, doneWarmValue = 0.0, doneSaturationValue = 0.0, doneHighlightValue = 0.0,
            doneShadowValue = 0.0;
    /**
     * Thumb positions that NegativeSeekBar reports with each value; Done copies them into the
     * done*Thumb fields and the cancel methods restore them. No colour filter call in this class
     * uses them.
     */
    private double brightnessThumbPosition = 0.0, rotateThumbPosition = 0.0, afterDoneRotateThumbPosition = 0.0, warmThumbPosition = 0.0, contrastThumbPosition = 0.0, hilightThumbPosition = 0.0,
            saturationThumbPosition = 0.0, shadowThumbPosition = 0.0, doneBrightnessThumbValue = 0.0, doneThumbContrastValue = 0.0, doneWarmThumbValue = 0.0, doneSaturationThumbValue = 0.0, doneHighlightThumbValue = 0.0,
            doneShadowThumbValue = 0.0;
    /**
     * Position in colorsModelArrayList of the doodle colour. 0 also means "start fresh":
     * setDoodleAdapter then forces white paint.
     *
     * Quarter-turn in degrees: 0, 90, 180, 270 or 360.
     */
    private int rotationClick = 0, doodleSelectedPosition = 0;
    /**
     * True when the last committed rotation came from the slider, false when it came from the
     * quarter-turn buttons; cancelRotateEffect restores afterDoneRotatePosition or rotateDone
     * accordingly.
     */
    private boolean isRotateDone = false;
    /**
     * True from a filter pick until doneEffect; while true, handleEditClick adopts the displayed
     * bitmap as every working bitmap.
     */
    private boolean isFilterItemClick;
    private int previousRotationClick = 0;
    /**
     * originalBitmap is the loaded image after any wide-image rotation, and every filter pick
     * resets the view to it. cameraRollBitmap is what gets saved, shared and printed, and
     * sharedFilterBitmap follows it. drawableBitmap is the border on screen and savedBorderBitmap
     * the last committed border, null meaning none.
     */
    private Bitmap originalBitmap = null, rotateBitmap, cameraRollBitmap, drawableBitmap = null, scaleBitmap, sharedFilterBitmap, anImage, savedBorderBitmap = null;
    private String videoURL;
    private Bitmap filterOriginalBitmap = null;
    private String imagePath = null;
    /**
     * Progress dialog shown around uploads; nothing in this class assigns it, and every use checks
     * it for null first.
     */
    private Dialog dialog, multiCopyDialog;
    private boolean isBitmapEdited;
    private Bitmap multiPrintImageBitmap = null;
    private TextView tvAr;
    /**
     * True only while the AR tab is active; Done and Cancel then hide the tool list and show the
     * AR layout again.
     */
    private boolean isArEnable = false;
    /**
     * Never assigned in this class, so the upload's user id falls back to "0" when no user id is
     * stored.
     */
    private String deviceId = null;
    /**
     * Path of the plain AR copy of cameraRollBitmap saved by startPrintingImage, null until then.
     * uploadImageVideo needs it non-null, together with a video, to take the upload route.
     */
    private String editedImagePath = null;


    private Bitmap editedBitmap;
    /**
     * Scroll position of the edit tool list, restored by setEditAdapter; tab changes reset it to
     * 0.
     */
    private int editSelectPosition = 0;
    /**
     * filterListAdapter is created once and reused, while overlayFilterListAdapter is rebuilt on
     * every setFilterListAdapter call. Both read thumbnailItemList.
     */
    private NewFilterListAdapter filterListAdapter, overlayFilterListAdapter;
    private LinearLayout linearLayoutCancel;
    private int count = 0;
    private boolean isVideoUploaded = false;
    /**
     * Created on the first upload and stopped in onDestroy, so pending requests are abandoned when
     * the screen closes.
     */
    private RequestQueue uploadRequestQueue;
    /**
     * Starts as an empty string rather than null, so equals and length can be called on it before
     * it is assigned. imagePath and editedImagePath start as null instead, so their checks differ.
     *
     * Starts as an empty string because the close buttons call equals on it. "onboarding" and
     * "camera" get their own exits; any other value goes back with onBackPressed.
     */
    private String isFrom = "";
    /**
     * File of the image rotated by -90 degrees for landscape videos; handleVideoUploadResponse
     * deletes it after printing.
     */
    private String rotatedImagePath = "";
    private int[] colorsOptionsImageArray = {R.drawable.color_style_image_background};
    private int[] borderArray = {R.drawable.ic_no_frame, R.drawable.geometric_white_03, R.drawable.mothers_day_frames_01, R.drawable.mothers_day_frames_02, R.drawable.mothers_day_frames_03, R.drawable.mothers_day_frames_04, R.drawable.mothers_day_frames_05, R.drawable.flowery_04, R.drawable.flowery_05, R.drawable.flowery_06, R.drawable.flowery_03, R.drawable.flowery_02, R.drawable.flowery_01, R.drawable.geometric_white_06, R.drawable.geometric_white_07, R.drawable.geometric_white_08, R.drawable.geometric_white_02, R.drawable.geometric_white_01, R.drawable.geometric_white_04, R.drawable.geometric_white_05, R.drawable.border_8, R.drawable.border_4, R.drawable.border_5, R.drawable.border_6, R.drawable.border_7, R.drawable.border_1, R.drawable.border_2, R.drawable.border_3, R.drawable.summer_01, R.drawable.summer_02, R.drawable.summer_03, R.drawable.summer_04, R.drawable.summer_05, R.drawable.summer_06, R.drawable.summer_07, R.drawable.summer_08, R.drawable.summer_09, R.drawable.summer_10};
    /**
     * Sticker names in list order; addStickerToList gives the nth sticker drawable the nth name,
     * so the "stickers" asset folder must hold no more than these 34 entries or indexing past the
     * end throws.
     */
    private String[] copilotName = {"01_red_green_gifts", "02_christmas_flowers", "03_happy_holidays_wreath", "04_eat_drink_be_merry", "05_red_stocking", "06_blue_ornament_with_red_ribbon", "07_green_christmas_tree", "08_red_polkadot_bow", "09_happy_snowman", "10_gingerbread_man_earmuffs", "11_hot_cocoa_with_christmas_pattern_cup", "12_red_mittens", "13_candy_cane", "14_blue_dreidel", "15_menorah_blue_candles", "01_red_heart", "02_flower_heart", "03_crossbow_heart", "04_ice_cream_cone", "05_long_stemmed_rose","06_yellow_bow", "07_daisy", "08_red_rose", "09_pink_bow", "10_shooting_star", "11_Paw_prints", "12_sunglasses", "13_cap", "14_top_hat", "15_b_day_hat", "16_mustache", "17_Lips", "18_Love_script", "19_xoxo"};

    /**
     * 0 means no colour has been chosen yet; the doodle code replaces 0 with white before
     * painting.
     */
    private int paintColorCode = 0;
    /**
     * The pencil and eraser keep separate stroke widths, so changing one does not change the
     * other. Both start at 12.
     *
     * Brush size passed to setBrushSize for every doodle stroke until changed.
     */
    private int paintStrokePencil = 12;
    private int paintStrokeEraser = 12;
    //managing eraser button click
    private boolean isEraserClick = false;
    /**
     * Boolean object, unboxed in conditions. True while a video is attached; it is passed to
     * LoadImageAsyncTask and the share dialog, and it makes sharing use a screenshot of the frame.
     */
    private Boolean isArElementAttach = false;
    private int MY_PERMISSIONS_REQUEST_READ_PHONE_STATE = 101;
    private boolean isDecrease = false;

    /**
     * White-padded copy of cameraRollBitmap made by addBitmapPadding; it is the AR target image
     * and is rotated together with the target for landscape videos.
     */
    private Bitmap mEasyArBitmapFile;
    /**
     * Deleted, along with mEasyArTargetImagePath, when the user keeps an existing server target
     * instead of replacing it.
     */
    // Path of the target image.
    private String targetImagePath = "";
    /**
     * MyReceiver listens for connectivity changes and dialogReceiver for the "dialogReceiver"
     * broadcast; both are MyReceiver instances. Several exit paths unregister them, each inside a
     * try because unregistering the same receiver twice throws.
     */
    private BroadcastReceiver MyReceiver = null, dialogReceiver = null;
    /**
     * An empty id means there is no server target to delete on failure or disconnect.
     */
    // String represents Target Image Id
    private String targetImageId = "";
    /**
     * Padded target image on disk, written by startPrintingImage. Most exit, error and cancel
     * paths and onDestroy delete it, and the emptiness checks skip the delete while no file was
     * written.
     */
    private String mEasyArTargetImagePath = "";
    private boolean isSimilarTargetFound = false;

    private boolean isApplyResetClick = false;
    /**
     * Name of the last filter picked or adjusted with the opacity slider; starts as "Normal".
     */
    private String selectedFilterName = "Normal", videoMode;
    /**
     * LinkedHashMap keeps stickers in the order they were put in, so iteration replays them in
     * that order. The text sticker map below is a plain HashMap, so its iteration order is not
     * defined.
     *
     * Insertion order of the saved stickers is kept, so the snapshot passed back on cancel follows
     * the order in which they were added.
     *
     * Snapshots of stickers and text stickers taken when the sticker or text style is committed.
     */
    private LinkedHashMap<Integer, StickerItem> tempSavedStickerItem = new LinkedHashMap<>();
    private HashMap<Integer, TextStickerItem> tempSavedTextStickerItem = new HashMap<Integer, TextStickerItem>();

    private TextView textViewArElements;
    int seekbarInitPosition;
    /**
     * cancelStickerEffect runs onResetClick only while this is false, then sets it back to true.
     */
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
    /* AR ELEMENT*/
    private Uri videoUri = null;
    /**
     * isPrintClick blocks repeated handlePrint calls and gates the success overlay. isPaperEmpty,
     * set on an out-of-paper error with a video attached, suppresses that overlay once.
     * isTobePrint and isTobeShare tell the last save step whether to print, share or just save.
     */
    private boolean isPrintClick = false;
    private boolean isPaperEmpty = false;
    private boolean isTobePrint = false;
    private boolean isTobeShare = false;
    /**
     * Both are snapshots of constraintLayout taken in initializeView: onApplyClick edits and
     * applies the first, and onResetClick reapplies the untouched second.
     */
    private ConstraintSet applyConstraintSet = new ConstraintSet();
    private ConstraintSet resetConstraintSet = new ConstraintSet();
    /**
     * Shared by both filter adapters; prepareThumbnail clears and refills this same list object,
     * so the adapters see the new items once notified.
     */
    private List<ThumbnailItem> thumbnailItemList = new ArrayList<>();
    /**
     * A single instance is created with the activity. unregisterReceiver only removes the exact
     * object that was registered, so registering and unregistering must both use this field.
     *
     * Created with the activity, so the same instance is the one registered and later
     * unregistered.
     */
    private DeviceConnectionReceiver deviceConnectionReceiver = new DeviceConnectionReceiver();


    /**
     * Border
     */
    private boolean isBorderDoneClick = false;

    /**
     * Both positions start at 0, which is the no-frame entry when used as an index into
     * borderArray.
     *
     * Index into the list from createBorderList. The default 0 is the "none" entry, so reordering
     * that list changes what a stored value selects.
     */
    private int selectedBorderPosition = 0;
    /**
     * Border tapped in the open tool; Done copies it to selectedBorderPosition, and Cancel copies
     * selectedBorderPosition back into it.
     */
    private int tempBorderPosition = 0;
    /**
     * True when entry 0, the "none" border, was the last border tapped.
     */
    private boolean isBorderNone = false;
    /**
     * Filter strength passed to MatrixHelper, 0..max of the opacity slider. It starts at full
     * strength.
     *
     * Full opacity is passed to every color filter rebuild.
     *
     * 100 is full filter strength. Every filter selection resets it to this value.
     */
    private int opacityLevel = 100;

    /**
     * Grid shown over the image while scale or rotate is open; Done, Cancel and the double tap
     * hide it.
     */
    private LinearLayout gridOverlay;

    private TextView textViewInfo, textViewFineTuneInfo, textViewTimeToFineTune, textViewTimetoPrint;
    /**
     * Milliseconds to wait before acting on the battery reply: 0 normally, 100 after onResume
     * finds the PRINT_CMD_ISSUED flag that startPrint leaves when it sends the user to pick a
     * device.
     */
    private int DELAY = 0;
    private boolean isDoneDoodle = false;
    private Intent btAutoConnectIntent;
    private AppCompatActivity activity = this;
    /**
     * isPaused is set in onPause only.
     */
    private boolean isPaused, isBreakThread;
    private int rotatePosition1 = 0;
    /**
     * Set once the first doodle stroke ends; until then, opening the doodle tool leaves the eraser
     * button unclickable.
     */
    private boolean isEraseClickable = false;
    /**
     * True means the edit tool list must be rebuilt the next time Edit opens, and handleEditClick
     * clears it. While it is false, a double tap on the image undoes scale and rotation.
     */
    private boolean isEditClicked = true;
    /**
     * True means the filter list must be rebound the next time Filter opens; handleFilterClick
     * clears it.
     */
    private boolean isFilterClicked = true;
    /**
     * Starts at 1 and is static, so a count set in one instance carries over to the next instance
     * in the same process.
     *
     * Static copy count used by put; it starts at 1.
     *
     * Static, so the chosen count is shared by every instance of this activity.
     */
    public static int NumberOfCopiesToPrint = 1;


    /**
     * Style tool in use; Done and Cancel switch on it to commit or revert. Null until a style tool
     * has been used.
     */
    private styleOptions selectedStyle;

    /**
     * The four style tools. DOODLE has no case in the commit and revert switches; the doodle tool
     * is handled through isDoodleClick instead.
     */
    private enum styleOptions {
        STICKER,
        DOODLE,
        TEXT,
        BORDER
    }

    /**
     * Rebuilt every time the border tool opens.
     */
    private ArrayList<Borders> bordersArrayList;
    /**
     * True means the style grid must be rebuilt the next time Style opens; handleStyleClick clears
     * it.
     */
    private boolean isStyleClick = true;
    private TextView textViewPrint;
    private TextView textViewInstruction;

    static {
        // Native library backing the photo filters
        System.loadLibrary("NativeImageProcessor");
    }

    /**
     * Only views whose layout params are MarginLayoutParams change; others are left as they are.
     * Margins are in pixels, and requestLayout is needed because editing the params object in
     * place does not trigger a new layout.
     */
    public static void setMargins(View view, int leftMargin, int topMargin, int rightMargin, int bottomMargin) {
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).setMargins(leftMargin, topMargin, rightMargin, bottomMargin);
            view.requestLayout();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so these two calls stay first;
        // FLAG_FULLSCREEN hides the status bar.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.new_photo_edit_activity_layout);
        Log.d("hhh","this activity call huvi hai ");
        // Every later step touches the bound views, so binding has to come first.
        initializeView();
        // Reports a screen-load event to the analytics reporter.
        Copilot.getInstance().Report.logEvent(new ScreenLoadAnalyticsEvent("edit_photo_layout"));


        // Reads imagePath, keyPrint and the video URI that the rest of onCreate branches on, so it
        // must precede the load and layout steps.
        getDataFromBundle();
        initializeDefBlutooth();
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        setTypeface();
        setViewClickListener();

        // EditController holds static state, so values left by an earlier edit session are cleared
        // before this one starts.
        resetEditController();

        createFilterList();
        prepareThumbnail(null);
        // Registers this activity with BaseActivity so printer messages arrive in
        // onMessageReceived and onMessageBTDisconnected.
        super.setPostman(this);
        // 10 dp converted to pixels; on a display density of 3.0 this is 30 px.
        int dp = setMarginInPixelsFromDp(10);
        setMargins(recyclerViewRelativelayout, 0, dp, 0, 0);
        // Creates filterListAdapter before any thumbnails exist; prepareThumbnail later notifies
        // it, so it must exist by then.
        setFilterListAdapter(true);
        // The connectivity, printer and dialog receivers are registered here and removed again in
        // onDestroy.
        internetConnectionBroadcastIntent();
        registerConnectionReceiver();
        dialogVisibilityBroadcastIntent();
        // A path loads the image from disk or the network; no path means the bitmap comes from the
        // multi print screen.
        if (imagePath!=null) {
            setPaperSizeImage();
        } else {
            hideShowLayout("");
            setMultiPrintImageBitmap();
        }
        // Asks the server only when online; the answer arrives in similarTargetImageFound() or
        // similarTargetNotFound.
        callApiForSameTargetFound();
        checkPrinterBusyStatus();
        // Returning true from onTouch consumes every touch on the image, so the view's own
        // onTouchEvent does not run and only the double tap below is recognised.
        gestureImageView.setOnTouchListener(new View.OnTouchListener() {
            private GestureDetector gestureDetector = new GestureDetector(ConstraintActivity.this, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    // Only after the Edit tab has built its tool list (isEditClicked false) does a
                    // double tap put the zoom and pan back to the saved state and undo the
                    // rotation.
                    if (!isEditClicked) {
                        Log.d("rotation", String.valueOf( gestureImageView.getRotation()));
                        gestureImageView.getController().setZoomEnable(false);
                        gestureImageView.setVisibility(View.VISIBLE);
                        gridOverlay.setVisibility(View.GONE);
                        scaleCancelState();
                        cancelRotateEffect();
                    }
                    return super.onDoubleTap(e);
                }
            });
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                return true;
            }
        });

    }

    /**
     * Request code 100 makes onErrorOkButtonClick skip its print cleanup when this notice is
     * closed.
     */
    private void checkPrinterBusyStatus() {
        // Status 2: the printer is busy
        if (Global.printerStatus == 2) {
            showErrorDialog(getString(R.string.new_hold_on), getString(R.string.new_hold_on_desc), getString(R.string.str_ok), 100);
        }
    }

    /**
     * Checks imagePath against the server at startup and again after a video is picked.
     */
    private void callApiForSameTargetFound() {
        if (DeviceManager.isNetworkAvailable()) {

            new SimilarTargetFoundApi(this,this).checkSimilarTargetImageAPI(imagePath);
        }
    }

    /**
     * getDefaultAdapter returns null on devices without Bluetooth; the service starts only if the
     * adapter exists and is switched on.
     */
    private void initializeDefBlutooth() {
        BluetoothAdapter bAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bAdapter != null) {
            if (bAdapter.isEnabled()) {
                startBluetoothService();
            }
        }
    }

    /**
     * Multi print always hides the print bar and shows the save button. Otherwise the argument
     * picks the print bar state: "pencil" GONE, "eraser" INVISIBLE, anything else VISIBLE. A null
     * keyPrint, or a null argument outside multi print, throws inside the try and leaves the
     * layout as it was.
     */
    private void hideShowLayout(String pencil) {
        try {
            if (keyPrint.equals("MULTI_PRINT")) {
                relativeLayoutPrintMain.setVisibility(View.INVISIBLE);
                llArlayout.setVisibility(View.GONE);
                imageViewBackButton.setVisibility(View.VISIBLE);
                textViewClose.setVisibility(View.GONE);
                textViewMultiprintSave.setVisibility(View.VISIBLE);
                ivMenu.setVisibility(View.GONE);

            } else {
                relativeLayoutPrintMain.setVisibility(View.VISIBLE);
                llArlayout.setVisibility(View.VISIBLE);
                imageViewBackButton.setVisibility(View.GONE);
                textViewClose.setVisibility(View.VISIBLE);
                if (pencil.equals("pencil")) {
                    textViewMultiprintSave.setVisibility(View.GONE);
                    ivMenu.setVisibility(View.VISIBLE);
                    relativeLayoutPrintMain.setVisibility(View.GONE);
                } else if (pencil.equals("eraser")) {
                    textViewMultiprintSave.setVisibility(View.GONE);
                    ivMenu.setVisibility(View.VISIBLE);
                    relativeLayoutPrintMain.setVisibility(View.INVISIBLE);
                } else {
                    textViewMultiprintSave.setVisibility(View.GONE);
                    ivMenu.setVisibility(View.VISIBLE);
                    relativeLayoutPrintMain.setVisibility(View.VISIBLE);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Description this method will load the filter overlay for first time
     **/
    private void showFilterOverlay(String isFrom) {
        // "MAIN_OVERLAY" shows the blurred fine-tune overlay only while the
        // "IS_SHOW_OVERLAY_FINE_TUNE" preference is still true and then clears it, so it appears
        // once; otherwise it just shows the tool list and slider. Any other value does the same
        // once for the filter overlay through "IS_FIRST_TIME_FILTER_OVERLAY".
        if (isFrom.equals("MAIN_OVERLAY")) {
            if (SharePreference.getBoolean(getBaseContext(), "IS_SHOW_OVERLAY_FINE_TUNE")) {
                // Code 1 routes the overlay's cancel control to handleTimeToPrintOverlay.
                iSOverlayCancel = 1;
                takeScreenShortAndCreateBitmapAndSetBlurViewOnBitmap();
                opacityverticalrangeseekbar.setVisibility(View.GONE);
                recyclerViewEdit.setVisibility(View.VISIBLE);
                constraintLayout.setClickable(true);
                SharePreference.putBoolean(getBaseContext(), "IS_SHOW_OVERLAY_FINE_TUNE", false);
            } else {
                overlayLinearlayout.setVisibility(View.GONE);
                opacityverticalrangeseekbar.setVisibility(View.VISIBLE);
                recyclerViewEdit.setVisibility(View.VISIBLE);

            }
        } else {
            if (SharePreference.getBoolean(getBaseContext(), "IS_FIRST_TIME_FILTER_OVERLAY")) {
                filterOverlayLinearlayout.setVisibility(View.VISIBLE);
                opacityverticalrangeseekbar.setVisibility(View.VISIBLE);
                SharePreference.putBoolean(getBaseContext(), "IS_FIRST_TIME_FILTER_OVERLAY", false);
            } else {
                handleFilterOverlayVisibility();
            }

        }
    }
    /**Description this method is used to convert a drawable to Bitmap
     */
    public Bitmap convertToBitmap(Drawable drawable, int widthPixels, int heightPixels) {
        // Draws the drawable into a new ARGB_8888 bitmap of the given size, stretching it to fit;
        // both sizes must be above 0 or createBitmap throws.
        Bitmap mutableBitmap = Bitmap.createBitmap(widthPixels, heightPixels, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mutableBitmap);
        drawable.setBounds(0, 0, widthPixels, heightPixels);
        drawable.draw(canvas);
        return mutableBitmap;
    }

    /**
     * Binds every view, takes the layout snapshots and sets slider defaults and screen-size
     * margins; nothing here depends on the loaded image.
     */
    private void initializeView() {
        constraintLayout = findViewById(R.id.constraintLayout);
        // While the first-run overlay is pending the root stays unclickable; showFilterOverlay
        // makes it clickable when it shows that overlay.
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

        // Both snapshots are taken before any edit, so onResetClick can later bring back the
        // initial constraints.
        applyConstraintSet.clone(constraintLayout);
        resetConstraintSet.clone(constraintLayout);
        setMargins(listLinearLayout, 0, 0, 0, 0);
        textStickerView.setOnTextStickerClick(this);
        textViewEdit.setBackground(null);
        textViewStyle.setBackground(null);
        setGestureImageViewSettings();
        setSeekBarRangeTextVisibility();
        setInitialSeekBarProgressAndRangeText();
        setDegreeOnRotateTextView();
        setUndoButtonVisibility();
        // Static, so the print success dialogs size themselves from these values.
        deviceWidth = AppUtil.getDeviceWidth(this);
        deviceHeight = AppUtil.getDeviceHeight(this);
        // Taller screens push the opacity seek bar further down
        if (deviceHeight > 2000) {
            // Example: a 2400 px tall screen gets a 300 px top margin, 1920 gets 270, 1280 gets
            // 200, and 1000 or less gets 150.
            setMargins(opacityverticalrangeseekbar, 10, 300, 10, 0);
        } else if (deviceHeight > 1500 && deviceHeight <= 2000) {
            setMargins(opacityverticalrangeseekbar, 10, 270, 10, 0);
        } else if (deviceHeight > 1000 && deviceHeight <= 1500) {
            setMargins(opacityverticalrangeseekbar, 10, 200, 10, 0);
        } else {
            setMargins(opacityverticalrangeseekbar, 10, 150, 10, 0);
        }

        // Only a downward swipe does anything: it hides the filter overlay and shows the opacity
        // slider.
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

    /**
     * createFromAsset throws if a font file is absent from the assets, which would stop onCreate.
     */
    private void setTypeface() {
        fontregular = Typeface.createFromAsset(getAssets(), "fonts/MuseoSans.otf");
        fontmontserratMedium = Typeface.createFromAsset(getAssets(), "fonts/Montserrat-Medium.ttf");
        fontmontserratRegular = Typeface.createFromAsset(getAssets(), "fonts/Montserrat-Regular.ttf");
        defaultfontTextStickerView = Typeface.createFromAsset(getAssets(), "fonts/textfont/Avenir_Roman.ttf");
        typefaceRoboRegular = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
        typefaceRoboBold = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Bold.ttf");
        typefaceMedBold = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Medium.ttf");
        fontGraphikRegular = Typeface.createFromAsset(getAssets(), "fonts/Graphik-Regular.otf");
        fontGraphikBold = Typeface.createFromAsset(getAssets(), "fonts/Graphik-Bold.otf");
        fontGraphicSemiBold = Typeface.createFromAsset(getAssets(), "fonts/Graphik-Semibold.otf");
        textViewFilter.setTypeface(fontGraphikRegular);
        textViewEdit.setTypeface(typefaceRoboRegular);
        textViewStyle.setTypeface(typefaceRoboRegular);
        scaleTextView.setTypeface(typefaceRoboRegular);
        textViewClose.setTypeface(typefaceRoboRegular);
        buttonCancel.setTypeface(typefaceRoboRegular);
        buttonDone.setTypeface(typefaceRoboRegular);
        rotateTextView.setTypeface(typefaceRoboRegular);
        brightnessTextView.setTypeface(typefaceRoboRegular);
        contrastTextView.setTypeface(typefaceRoboRegular);
        warmTextView.setTypeface(typefaceRoboRegular);
        saturationTextView.setTypeface(typefaceRoboRegular);
        heightsTextView.setTypeface(typefaceRoboRegular);
        shadowTextView.setTypeface(typefaceRoboRegular);
        rotateRangeTextView.setTypeface(typefaceRoboRegular);
        brightnessRangeTextView.setTypeface(typefaceRoboRegular);
        contrastRangeTextView.setTypeface(typefaceRoboRegular);
        warmRangeTextView.setTypeface(typefaceRoboRegular);
        saturationRangeTextView.setTypeface(typefaceRoboRegular);
        highlightRangeTextView.setTypeface(typefaceRoboRegular);
        shadowRangeTextView.setTypeface(typefaceRoboRegular);
        textViewStyle.setTypeface(typefaceRoboRegular);
        printAnimationTextView.setTypeface(fontGraphicSemiBold);
        textViewTimeToFineTune.setTypeface(fontGraphikRegular);
        textViewFineTuneInfo.setTypeface(fontGraphikRegular);
        textViewArElements.setTypeface(fontGraphikRegular);
        textViewHide.setTypeface(fontGraphikRegular);
        textViewFilterOverlay.setTypeface(fontGraphikRegular);
        textViewEditOverlay.setTypeface(fontGraphikRegular);
        textViewStyleOverlay.setTypeface(fontGraphikRegular);
        gotItButton.setTypeface(typefaceMedBold);
        okButtonOverlay.setTypeface(typefaceMedBold);
        arGotItButton.setTypeface(typefaceMedBold);
        textViewPrint.setTypeface(fontGraphikBold);
    }

    /**
     * All extras are read inside one try, so a null extras bundle stops at the first call and
     * leaves imagePath, keyPrint and the video state at their defaults.
     */
    private void getDataFromBundle() {
        try {
            imagePath = getIntent().getExtras().getString("IMAGE_PATH");
            albumName = getIntent().getExtras().getString("FILE_NAME");
            keyPrint = getIntent().getExtras().getString("KEY_PRINT");
            folderId = getIntent().getExtras().getString("Social_id");
            videoURL = AppUtil.isStringNull(getIntent().getExtras().getString("VIDEO_URL"));
            if (getIntent().hasExtra("is_from")) {
                isFrom = getIntent().getExtras().getString("is_from");
                // Coming from onboarding, the newest gallery image replaces any IMAGE_PATH that
                // was passed in.
                if(isFrom.equals("onboarding")){
                    getLastImageFromGallery();
                }
            }

            // A non-empty VIDEO_URL means a video is already attached: the AR badge and remove
            // button show and isArElementAttach is set.
            if (!AppUtil.isStringEmpty(videoURL)) {
                videoUri = Uri.parse(videoURL);
            } else {
                videoUri = null;
            }
            if (videoUri != null) {
                ivMediaAdded.setVisibility(View.VISIBLE);
                llARAdded.setVisibility(View.VISIBLE);
                Log.e(TAG, "getDataFromBundle: llARAdded ivMediaAdded VISIBLE");
                llARAdded.setBackground(getResources().getDrawable(R.color.transparent));
                llArRemove.setVisibility(View.VISIBLE);
                isArElementAttach = true;
            } else {
                ivMediaAdded.setVisibility(View.GONE);
                llARAdded.setVisibility(View.GONE);
                llArRemove.setVisibility(View.GONE);
                isArElementAttach = false;
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }

        // Separate try so the multi print bitmap is still fetched when reading the extras failed.
        try {
            multiPrintImageBitmap = MultiPrintActivity.getSelectedBitmap();
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    private void getLastImageFromGallery() {
        String[] projection = { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA};
        Cursor cursor = (Cursor) managedQuery(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, MediaStore.Images.Media._ID + " DESC");
        // nothing to pick when the gallery is empty
        if (cursor == null || !cursor.moveToFirst()) {
            return;
        }
        do {
            String imagePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            File file = new File(imagePath);
            if (file.exists()) {
                imagePath = "file://" + imagePath;
               // The local variable shadows the field, so this.imagePath is needed to store the
               // result.
               this.imagePath = imagePath;
                break;
            }
        } while (cursor.moveToNext());
    }

    private void setPaperSizeImage() {
        final File[] image = new File[1];
        if (imagePath.contains("file://")) {
            imagePath = imagePath.replace("file://", "");
            image[0] = new File(imagePath);
            LoadImageAsyncTask loadImageAsyncTask = new LoadImageAsyncTask(ConstraintActivity.this, new loadImageListener(), image[0], isArElementAttach);
            loadImageAsyncTask.execute();
        } else if (imagePath.contains("https")) {
            try {
                // Downloads into the album folder; on success the first local path becomes
                // imagePath and is loaded like a file. An empty result list does nothing.
                MediaManager.downloadSingleURL(albumName, imagePath, "//CLASSIC/Social", ConstraintActivity.this, new MediaManager.DownloadingListener() {
                    @Override
                    public void onDownloadComplete(ArrayList<String> listMediaData) {
                        if (!AppUtil.isCollectionEmpty(listMediaData)) {
                            imagePath = listMediaData.get(0);
                            String localPath = imagePath.replace("file://", "");
                            image[0] = new File(localPath);
                            LoadImageAsyncTask loadImageAsyncTask = new LoadImageAsyncTask(ConstraintActivity.this, new loadImageListener(), image[0], isArElementAttach);
                            loadImageAsyncTask.execute();
                        }
                    }

                    @Override
                    public void onDownloadFail(Exception e) {
                        try {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The message depends on whether the device is online at the
                                    // moment the download fails.
                                    String message = (!DeviceManager.isNetworkAvailable()) ? getString(R.string.str_no_internet) : "Could not process image. Sorry,try again.";
                                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                                }
                            });
                            // The activity finishes without waiting for the toast Runnable to run.
                            finishActivity();
                        } catch (final Exception e1) {
                            e1.printStackTrace();
                            finishActivity();
                        }
                    }
                });
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same setup as loadImageListener.onSuccess, but for the bitmap handed over by the multi print
     * screen; nothing happens when it is null.
     */
    private void setMultiPrintImageBitmap() {
        if (null != multiPrintImageBitmap) {
            if (multiPrintImageBitmap != null) {
                originalBitmap = multiPrintImageBitmap;
                changedBitmap = multiPrintImageBitmap;
                cameraRollBitmap = multiPrintImageBitmap;
                sharedFilterBitmap = multiPrintImageBitmap;

                // Wider-than-tall bitmaps go through AppUtil.rotateBitmap with code 6, the same
                // call the file loader uses for wide images.
                if (multiPrintImageBitmap.getWidth() > changedBitmap.getHeight()) {
                    originalBitmap = AppUtil.rotateBitmap(changedBitmap, 6);
                    changedBitmap = originalBitmap;
                    cameraRollBitmap = originalBitmap;
                    sharedFilterBitmap = originalBitmap;
                }

                // All working bitmap fields start out as the same object, so an edit that replaces
                // one reference leaves the others pointing at this image.
                rotateBitmap = originalBitmap;
                gestureImageView.setImageBitmap(changedBitmap);
                gestureImageView.getController().setZoomEnable(false);
                left = gestureImageView.getLeft();
                top = gestureImageView.getTop();
                width = gestureImageView.getWidth();
                height = gestureImageView.getHeight();
                // Builds the filter preview thumbnails from this bitmap.
                prepareThumbnail(originalBitmap);
            }
            if (dialog != null) {
                UiUtil.dismissDialog(dialog);
            }
        }
    }

    /**
     * Clears the static edit state shared through EditController; also called when the screen is
     * closed.
     */
    private void resetEditController() {
        EditController.resetAllEditController();
    }

    private ArrayList<FilterList> createFilterList() {
        ArrayList<FilterList> filterLists = new ArrayList<>();
        FilterList original = new FilterList();
        original.setFilterTitle(getString(R.string.str_filter_string));
        original.setFilterImage(R.drawable.ic_btn_gallery);
        filterLists.add(original);
        return filterLists;
    }

    /**
     * INSIDE fits the whole image inside the viewport, and setFillViewport lets smaller images
     * scale up to fill it.
     */
    private void setGestureImageViewSettings() {
        gestureImageView
                .getController()
                .getSettings().
                setFitMethod(Settings.Fit.INSIDE).
                setFillViewport(true);
    }

    /**
     * Nearly every control sends its clicks to the onClick switch by view id, so a new control
     * registered here also needs a case there.
     */
    private void setViewClickListener() {
        filterOkButtonOverlay.setOnClickListener(this);
        filterLinearLayoutCancel.setOnClickListener(this);

        textViewAddText.setOnClickListener(this);
        stickerView.setOnStickerClick(this);

        linearLayoutButtonCancel1.setOnClickListener(this);
        linearLayoutButtonDone1.setOnClickListener(this);
        layoutPrinter.setOnClickListener(this);
        linearLayoutCancel.setOnClickListener(this);
        linearLayoutFilter.setOnClickListener(this);
        linearLayoutEdit.setOnClickListener(this);
        linearLayoutStyle.setOnClickListener(this);
        closeLayout.setOnClickListener(this);
        buttonCancel.setOnClickListener(this);
        buttonDone.setOnClickListener(this);

        rotateLeftLinearLayout.setOnClickListener(this);
        rotateRightLinearLayout.setOnClickListener(this);
        textViewMultiprintSave.setOnClickListener(this);

        doodleImageView.setOnClickListener(this);
        eraserImageView.setOnClickListener(this);
        imageViewUndo.setOnClickListener(this);
        imageViewDeleteSticker.setOnClickListener(this);

        opacityverticalrangeseekbar.setOnSeekBarChangeListener(this);

        brightnessSeekBar.setOnSeekBarChangeListener(this);
        contrastSeekBar.setOnSeekBarChangeListener(this);
        saturationSeekBar.setOnSeekBarChangeListener(this);
        warmSeekBar.setOnSeekBarChangeListener(this);
        rotateSeekBar.setOnSeekBarChangeListener(this);
        shadowSeekBar.setOnSeekBarChangeListener(this);
        highlightSeekBar.setOnSeekBarChangeListener(this);
        doodleSeekBarPencil.setOnSeekBarChangeListener(this);
        doodleSeekBarEraser.setOnSeekBarChangeListener(this);
        llArlayout.setOnClickListener(this);
        llArMediaLayout.setOnClickListener(this);
        llArliveFilterLayout.setOnClickListener(this);
        gotItButton.setOnClickListener(this);
        okButtonOverlay.setOnClickListener(this);
        arGotItButton.setOnClickListener(this);

        ivMenu.setOnClickListener(this);
        textViewClose.setOnClickListener(this);
        linear_layout_viewClose.setOnClickListener(this);
        brushDrawingView.setBrushViewChangeListener(this);
        llArRemove.setOnClickListener(this);


        final Random random = new Random();
        final View background = findViewById(R.id.bottom_sheet);

        // behavior controls the bottom sheet that holds the sticker grid.
        behavior = AnchorBottomSheetBehavior.from(background);

        new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                background.setBackgroundColor(Color.argb(255, random.nextInt(255), random.nextInt(255), random.nextInt(255)));
            }
        };
    }

    /**
     * One receiver object is registered under three filters, and the single unregisterReceiver in
     * onDestroy removes all three. Only the battery reply and the error acknowledgement have cases
     * in its switch.
     */
    private void registerConnectionReceiver() {
        registerReceiver(deviceConnectionReceiver, new IntentFilter("GET_BATTERY_LEVEL_RESPONSE"));
        registerReceiver(deviceConnectionReceiver, new IntentFilter("GET_ACCESSARY_INFO_RESPONSE"));
        registerReceiver(deviceConnectionReceiver, new IntentFilter("ERROR_MESSAGE_ACKNOWLEDGEMENT"));
    }

    /**
     * Pencil and eraser sliders start at 1 of 10, which maps to a stroke width of 7.
     */
    private void setInitialSeekBarProgressAndRangeText() {
        brightnessSeekBar.setProgress(0.0);
        brightnessRangeTextView.setText("0");
        warmSeekBar.setProgress(0.0);
        contrastSeekBar.setProgress(0.0);
        saturationSeekBar.setProgress(0.0);
        rotateSeekBar.setProgress(0.0);
        shadowSeekBar.setProgress(0.0);
        highlightSeekBar.setProgress(0.0);
        doodleSeekBarPencil.setMax(10);
        doodleSeekBarPencil.setProgress(1);
        doodleSeekBarEraser.setMax(10);
        doodleSeekBarEraser.setProgress(1);
        setOpacityRange();
    }

    /**
     * Full strength; every filter pick calls this so the slider starts at 100.
     */
    private void setOpacityRange() {
        opacityverticalrangeseekbar.setMax(100);
        opacityverticalrangeseekbar.setProgress(100);
    }

    /**
     * Both ninety-degree labels show the string with its last "o" raised as a degree mark.
     */
    private void setDegreeOnRotateTextView() {
        String degreeStringSuperScript = getString(R.string.str_ninety_degree);
        ninetytextView.setText(setDegreeOnRotateText(degreeStringSuperScript));
        ninetytextView1.setText(setDegreeOnRotateText(degreeStringSuperScript));
    }

    /**
     * Raises the last "o" in the text, so "90o" reads as 90 with a degree mark. Text without an
     * "o" makes setSpan throw, since lastIndexOf returns -1.
     */
    private SpannableStringBuilder setDegreeOnRotateText(String text) {
        final SpannableStringBuilder spanTxt = new SpannableStringBuilder(text);
        new SubscriptSpan();
        spanTxt.setSpan(new SuperscriptSpan(), text.lastIndexOf("o"), text.lastIndexOf("o")
                + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanTxt;
    }

    /**
     * Scales so the longer side becomes newSize while keeping the aspect ratio. createScaledBitmap
     * takes width then height, and the local height is passed first, so it becomes the output
     * width. Example: 1000×2000 with newSize 500 gives ratio 0.5, height 250, width 500, and a
     * 250×500 result; 2000×1000 gives 500×250.
     */
    public Bitmap getResizedBitmap(Bitmap bm, int newSize) {
        int width = bm.getWidth();
        int height = bm.getHeight();
        float ratio = (float) width / (float) height;
        if (ratio > 1) {
            width = (int) (newSize / ratio);
            height = newSize;
        } else {
            height = (int) (newSize * ratio);
            width = newSize;
        }
        Bitmap resizedBitmap = Bitmap.createScaledBitmap(bm, height, width, true);
        return resizedBitmap;
    }

    public float calculateFileSize(File filesss) {

        float size = filesss.length() / 1024;
        size = size / (float) 1024;
        String sizesss = Float.toString(size);
        return size;
    }


    /**
     * Both lists are horizontal (orientation 0). The overlay list is frozen so it only displays
     * the thumbnails. With isFilter true the main list footer highlights entry 0.
     */
    private void setFilterListAdapter(boolean isFilter) {

        isFilterVisible = isFilter;
        recyclerViewEdit.setLayoutManager(new LinearLayoutManager(this, 0, false));
        recyclerViewEdit.setItemAnimator(new DefaultItemAnimator());

        overlayRecyclerView.setLayoutManager(new LinearLayoutManager(this, 0, false));
        overlayRecyclerView.setItemAnimator(new DefaultItemAnimator());

        overlayFilterListAdapter = new NewFilterListAdapter(thumbnailItemList, this, new ConstraintActivity.FilterListListener(), true);

        // Records the list height after the next layout pass.
        setStickerRecyclerViewHeight();
        if (filterListAdapter == null) {
            filterListAdapter = new NewFilterListAdapter(thumbnailItemList, this, new ConstraintActivity.FilterListListener(), false);
            overlayRecyclerView.setAdapter(overlayFilterListAdapter);
            recyclerViewEdit.setAdapter(filterListAdapter);
        } else {
            overlayRecyclerView.setAdapter(overlayFilterListAdapter);
            recyclerViewEdit.setAdapter(filterListAdapter);

        }

        overlayRecyclerView.setLayoutFrozen(true);

        if (isFilterVisible) {
            if (filterListAdapter != null) {
                filterListAdapter.updateFilterImageFooterView(0);
                filterListAdapter.notifyDataSetChanged();
            }
        }

    }

    /**
     * Printer state callback from BaseActivity. State 2 shows the blurred printing screen only if
     * this screen started the print; 411 clears the printing status, restores the print button and
     * shows the success overlay when this screen printed without a paper error; 401 goes to
     * handleErrorStatus.
     */
    @Override
    public void onMessageReceived(int state, byte[] buffer) {

        checkPrinterStatus(state);
        if(state == 2) {
            textViewPrint.setText(getString(R.string.str_printing));
            textViewPrint.setTextColor(getResources().getColor(R.color.semitransparent_white2));
            if (isPrintClick) {
                frameLayoutBlurBackground.setVisibility(View.VISIBLE);
                // createBitmap blurs in place, so a copy is blurred and cameraRollBitmap stays
                // sharp for printing and saving.
                Bitmap printingBlurBitmap = cameraRollBitmap.copy(Bitmap.Config.ARGB_8888, true);
                createBitmap(printingBlurBitmap);
                // FIT_XY stretches the blur over the whole background, and the disable layer
                // blocks taps until the job ends.
                blurBackgroundImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                blurBackgroundImageView.setImageBitmap(printingBlurBitmap);
                blurBackgroundImageView.setVisibility(View.VISIBLE);
                printAnimationTextView.setVisibility(View.VISIBLE);

                linearLayoutDisableClickViews.setVisibility(View.VISIBLE);

                enablePrintButton(false);
                isFirstAccessoryCallback = false;

                String[] animations = getApplication().getResources().getStringArray(R.array.animations_array);
                // Picks one of the animation strings at random for the printing label.
                String printText = animations[new Random().nextInt(animations.length)];
                Animation animation = AnimationUtils.loadAnimation(this, R.anim.animationfile);

                printAnimationTextView.setText(printText);
                printAnimationTextView.startAnimation(animation);
            }

        }
        else if(state == 411){
            // The padded target image is deleted once the job reports this state.
            if (mEasyArTargetImagePath != null && !mEasyArTargetImagePath.equals("")) {
                File f = new File(mEasyArTargetImagePath);
                if (f.exists()) {
                    f.delete();
                }
            }
            // Clearing devicePrintingStatus stops a later disconnect from showing the connection
            // error for this finished job.
            Global.devicePrintingStatus = false;

            isFirstAccessoryCallback = true;
            enablePrintButton(true);
            blurBackgroundImageView.setVisibility(View.GONE);
            printAnimationTextView.setVisibility(View.GONE);

            textViewPrint.setText(getString(R.string.str_print));
            textViewPrint.setTextColor(getResources().getColor(R.color.color_white));
            // isPaperEmpty is cleared right after this check, so a paper error suppresses only one
            // success overlay.
            if (isPrintClick && !isPaperEmpty) {
                enablePinchZoom();

                showPrintSuccessOverLay();
                isPrintClick = false;
            }
            isPaperEmpty = false;

        }

        else if (state == 401) {
            handleErrorStatus();

        }
    }

    /**
     * A Bluetooth disconnect refreshes the status, which takes the disconnected branch of
     * checkPrinterStatus.
     */
    @Override
    public void onMessageBTDisconnected() {
        checkPrinterStatus(0);
    }

    /**
     * startPrint sets PRINT_CMD_ISSUED when it sends the user to pick a device; coming back, the
     * battery reply is handled after 100 ms and the flag is cleared. The print itself is not
     * restarted here.
     */
    @Override
    protected void onResume() {
        super.onResume();

        startPrinterDescovery();
        Global.mGlobalContext = this;
        Global.forgroundActivity = "ConstraintActivity";
        checkPrinterStatus(0);
        if (SharePreference.getBoolean(ConstraintActivity.this, "PRINT_CMD_ISSUED")) {
            DELAY = 100;
            SharePreference.putBoolean(ConstraintActivity.this, "PRINT_CMD_ISSUED", false);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isPaused = true;

    }

    private void enterFullscreen() {
        final int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_FULLSCREEN |
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        getWindow().getDecorView().setSystemUiVisibility(uiOptions);
    }

    /**
     * Refreshes the printer status on every focus change, for example after a dialog closes.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        checkPrinterStatus(0);
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * The state argument is not read; the outcome comes from isPrinterConnected and
     * Global.printerStatus. Connected with status 2 shows the printing label; status 6 is reset to
     * 1 and the UI restored as at the end of a job, with the success overlay if this screen
     * printed; any other status just re-enables printing.
     */
    private void checkPrinterStatus(int state) {
        if (isPrinterConnected()) {

            imageViewPrinterStatus.setImageDrawable(getDrawable(R.drawable.on_board_circular_green_background));

            if (Global.printerStatus == 2) {
                isFirstAccessoryCallback = false;
                textViewPrint.setText(getString(R.string.str_printing));
                textViewPrint.setTextColor(getResources().getColor(R.color.semitransparent_white2));

                if (applicationAlertDialog != null && applicationAlertDialog.isVisible()) {
                    applicationAlertDialog.dismiss();
                }
            } else if (Global.printerStatus == 6) {
                if (applicationAlertDialog != null && applicationAlertDialog.isVisible()) {
                    applicationAlertDialog.dismiss();
                }
                // Status 1 makes the next check take the last connected branch.
                Global.printerStatus = 1;
                Global.devicePrintingStatus = false;
                enablePinchZoom();
                enableGestureRotation();
                isFirstAccessoryCallback = false;
                textViewPrint.setText(getString(R.string.str_print));
                textViewPrint.setTextColor(getResources().getColor(R.color.color_white));
                imageViewPrinterStatus.setImageDrawable(getDrawable(R.drawable.on_board_circular_green_background));
                bottomLayout.setVisibility(View.VISIBLE);
                listLinearLayout.setVisibility(View.VISIBLE);
                linearLayoutToolbar.setVisibility(View.VISIBLE);

                linearLayoutDisableClickViews.setVisibility(View.GONE);

                frameLayoutBlurBackground.setVisibility(View.INVISIBLE);
                enablePrintButton(true);
                blurBackgroundImageView.setVisibility(View.GONE);
                printAnimationTextView.setVisibility(View.GONE);
                if (isPrintClick && !isPaperEmpty) {
                    showPrintSuccessOverLay();
                    isPrintClick = false;
                }
                isPaperEmpty = false;
            } else {
                isFirstAccessoryCallback = true;
                enablePrintButton(true);
                frameLayoutBlurBackground.setVisibility(View.GONE);
            }
        } else {
            // Disconnected: close the copy picker, clear the print flags and restore every control
            // hidden during printing.
            if (multiCopyDialog != null) {
                multiCopyDialog.dismiss();
            }
            isFirstAccessoryCallback = true;
            isPrintClick = false;
            textViewPrint.setText(getString(R.string.str_print));
            textViewPrint.setTextColor(getResources().getColor(R.color.color_white));
            imageViewPrinterStatus.setImageDrawable(getDrawable(R.drawable.on_board_circular_red_background));
            bottomLayout.setVisibility(View.VISIBLE);
            listLinearLayout.setVisibility(View.VISIBLE);
            linearLayoutToolbar.setVisibility(View.VISIBLE);
            frameLayoutBlurBackground.setVisibility(View.INVISIBLE);
            linearLayoutDisableClickViews.setVisibility(View.GONE);
            enablePrintButton(true);
            blurBackgroundImageView.setVisibility(View.GONE);
            printAnimationTextView.setVisibility(View.GONE);
            // A disconnect while devicePrintingStatus is set shows the connection error popup once
            // and clears the flag.
            if (Global.devicePrintingStatus) {
                ErrorMessage error = BluetoothConn.getErrorMsg(ConstraintActivity.this, 143678);
                AppUtil.showErrorMsgPopUP(this, error.getImageResId(), error.getErrorTitle(), error.getErrorDesc(), Global.errorCode);
                Global.devicePrintingStatus = false;
            }


            // With no copy counted in printDoneCount and a server target id set, the target is
            // deleted; the count is then reset for the next job.
            if(printDoneCount == 0 && !targetImageId.equals("")){
                new DeleteImageTargetApi(this).getServerTimestampAPI(targetImageId);
            }
            printDoneCount = 0;

        }
    }

    /**
     * Error codes 12, 8 and 6 are ignored here. Any other code ends the job and restores the UI;
     * code 3 also sets Global.isOutOfPaperError.
     */
    private void handleErrorStatus() {

        if (Global.errorCode != 12 && Global.errorCode != 8 && Global.errorCode != 6)
        {
            if (Global.errorCode == 3) {
                Global.isOutOfPaperError = true;
            }

            // In the foreground, code 3 with a video attached keeps isPrintClick and marks the
            // paper as empty; every other case clears isPrintClick.
            if (AppUtil.isAppOnForeground(this)) {
                if (isArElementAttach && Global.errorCode == 3) {
                    isPaperEmpty = true;
                } else {
                    isPrintClick = false;
                }
            }
            try {
                Global.devicePrintingStatus = false;
                isFirstAccessoryCallback = true;
                enablePrintButton(true);
                enablePinchZoom();
                linearLayoutDisableClickViews.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.VISIBLE);
                listLinearLayout.setVisibility(View.VISIBLE);
                linearLayoutToolbar.setVisibility(View.VISIBLE);
                blurBackgroundImageView.setVisibility(View.GONE);
                printAnimationTextView.setVisibility(View.GONE);
                frameLayoutBlurBackground.setVisibility(View.INVISIBLE);
                textViewPrint.setText(getString(R.string.str_print));
                textViewPrint.setTextColor(getResources().getColor(R.color.color_white));

                // Reset so the next error alert can show.
                Global.alertShowingErrorCode = -1;

                // With a video attached, the server target is deleted unless the error was code 3
                // or a copy was already counted.
                if (isArElementAttach && Global.errorCode != 3 && printDoneCount == 0 && !targetImageId.equals("")) {
                    new DeleteImageTargetApi(this).getServerTimestampAPI(targetImageId);
                }
                printDoneCount = 0;


            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Called when a placed sticker is tapped. Done is enabled, and only in the Edit tab
     * (isEditOptionSelected false) does the screen switch into sticker mode with the sticker grid
     * open.
     */
    @Override
    public void onStickerClick() {
        linearLayoutButtonDone1.setClickable(true);
        buttonDoneStickers.setTextColor(getResources().getColor(R.color.color_black));

        if (!isEditOptionSelected) {

            stickerView.bringToFront();

            selectedStyle = styleOptions.STICKER;
            relativeLayoutPrintMain.setVisibility(View.GONE);

            doodleLinearLayout.setVisibility(View.GONE);
            stickerView.setVisibility(View.VISIBLE);

            cancelDoneLinearLayout.setVisibility(View.VISIBLE);
            editBottomLayout.setVisibility(View.GONE);

            imageViewUndo.setVisibility(View.GONE);
            linearLayoutMainToolBar.setVisibility(View.GONE);
            llArModelLayout.setVisibility(View.GONE);
            setMargins(recyclerViewRelativelayout, 0, 0, 0, 0);
            setRecyclerViewStickersAdapter();
            linearLayoutStickers.setVisibility(View.VISIBLE);
            textStickerView.setTextStickerClick(false);
        }
    }

    /**
     * Builds a fresh list each time, turning every sticker drawable into a bitmap, and shows it as
     * a 4-column grid.
     */
    private void setRecyclerViewStickersAdapter() {

        stickersAdapter = new StyleStickersAdapter(createStickerList(), this, new ConstraintActivity.StickerListener());

        recyclerViewStickers.setLayoutManager(new GridLayoutManager(this, 4));
        recyclerViewStickers.setItemAnimator(new DefaultItemAnimator());
        recyclerViewStickers.setAdapter(stickersAdapter);
        stickersAdapter.notifyDataSetChanged();
    }

    /**
     * The delete bar shows while a sticker is selected.
     */
    @Override
    public void onStickerOutsideClick(boolean isShow) {
        if (isShow) {
            linearLayoutDelete.setVisibility(View.VISIBLE);
        } else {
            linearLayoutDelete.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Touching a sticker hides the text sticker handles so only one layer shows handles.
     */
    @Override
    public void onStickerDownEvent() {
        if (textStickerView != null) {
            textStickerView.hideAllItemsHelpTool();
        }
    }

    private void hideDeleteIcon() {
        linearLayoutMainToolBar.setVisibility(View.VISIBLE);
        linearLayoutDelete.setVisibility(View.INVISIBLE);
    }

    private void showDeleteIcon() {
        linearLayoutMainToolBar.setVisibility(View.VISIBLE);
        linearLayoutDelete.setVisibility(View.VISIBLE);
    }

    void checkNetworkSpeed() {


        new NetworkSpeed();


        // set a network speed listener that ignores both results

        NetworkSpeed networkspeed = NetworkSpeed.getInstance(new NetworkSpeed.NetworkSpeedListener() {
            @Override
            public void onOkNetworkSpeedIsBadClick() {
            }

            @Override
            public void onOkNetworkSpeedIsGoodClick() {
            }
        });
        networkspeed.handleSpeed();
    }

    /**
     * Slow connection: ask the user to check the internet connection.
     */
    @Override
    public void onOkNetworkSpeedIsBadClick() {
        handleInternetConnectionDialog();
    }

    /**
     * Good connection: start printing.
     */
    @Override
    public void onOkNetworkSpeedIsGoodClick() {
        startPrint();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Starts the print request and locks stickers, text and zoom; isEditOptionSelected
            // true keeps zoom off after a later Done or Cancel.
            case R.id.layoutPrinter:
                Log.d(TAG, "onClick: print");
                printDoneCount = 0;
                startPrint();
                isEditOptionSelected = true;
                textStickerView.setTextStickerClick(false);
                stickerView.setStickerClick(false);
                disablePinchZoom();
                disableGestureRotation();
                gestureImageView.getController().setZoomEnable(false);
                break;
            case R.id.imageViewUndo:
                handleUndoPaint();
                break;
            case R.id.linear_layout_viewClose:
            case R.id.textViewClose:
                // Clears EditController and deletes the AR image file before leaving.
                resetEditController();
                AppUtil.deleteARImageFile(editedImagePath);
                if (isFrom.equals("onboarding")) {
                    startActivity(new Intent(ConstraintActivity.this, MainActivity.class));
                    finish();
                } else if (isFrom.equals("camera")) {
                    // finish is called before starting the camera screen.
                    finish();
                    startActivity(new Intent(ConstraintActivity.this, SnapTouchCameraActivity.class));
                } else {
                    onBackPressed();
                }

                break;
            case R.id.okButtonOverlay:
                handleTimeToPrintOverlay();
                break;
            case R.id.rotateLeftLinearLayout:
                // 2 turns a quarter left and 1 a quarter right in handleRotateOne.
                handleRotateOne(2);
                break;
            case R.id.rotateRightLinearLayout:
                handleRotateOne(1);
                break;
            case R.id.textViewAddText:
                showTextEditorDialog();
                break;
            case R.id.filterLinearLayoutCancel:
            case R.id.filterOkButtonOverlay:
                handleFilterOverlayVisibility();
                break;
            case R.id.buttonDone:
                isBitmapEdited = true;
                // Static drawing flag on BrushDrawingView, cleared when the doodle tool closes.
                BrushDrawingView.isDraw = false;
                doodleSeekBarEraser.setVisibility(View.GONE);
                doodleSeekBarPencil.setVisibility(View.VISIBLE);
                isDoodleOptionValue = "";
                handleButtonDone();
                if (isArEnable) {
                    recyclerViewEdit.setVisibility(View.GONE);
                    llArModelLayout.setVisibility(View.VISIBLE);
                }
                relativeLayoutAddText.setVisibility(View.GONE);
                break;
            case R.id.linearLayoutButtonDone1:
                isBitmapEdited = true;
                handleButtonDone();
                // Collapses the sticker sheet after the sticker Done.
                behavior.setState(4);
                linearLayoutStickers.setVisibility(View.GONE);
                if (isArEnable) {
                    recyclerViewEdit.setVisibility(View.GONE);
                    llArModelLayout.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.buttonCancel:
                BrushDrawingView.isDraw = false;
                doodleSeekBarEraser.setVisibility(View.GONE);
                doodleSeekBarPencil.setVisibility(View.VISIBLE);
                //reset pencil pointer
                doodleSeekBarPencil.setMax(10);
                doodleSeekBarPencil.setProgress(1);
                isBitmapEdited = true;
                isDoodleOptionValue = "";
                handleButtonCancel();
                if (isArEnable) {
                    recyclerViewEdit.setVisibility(View.GONE);
                    llArModelLayout.setVisibility(View.VISIBLE);
                }
                relativeLayoutAddText.setVisibility(View.GONE);
                break;
            case R.id.linearLayoutButtonCancel1:
                isBitmapEdited = true;
                handleButtonCancel();
                behavior.setState(4);
                linearLayoutStickers.setVisibility(View.GONE);
                if (isArEnable) {
                    recyclerViewEdit.setVisibility(View.GONE);
                    llArModelLayout.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.imageViewDeleteSticker:
                if (selectedStyle != null) {
                    // The sticker case breaks here; only the text case re-enables the main Done
                    // button.
                    if (selectedStyle == styleOptions.STICKER) {
                        stickerView.deleteSelectedStickerFromBank();
                        linearLayoutButtonDone1.setClickable(true);
                        buttonDoneStickers.setTextColor(getResources().getColor(R.color.color_black));
                        break;
                    } else if (selectedStyle == styleOptions.TEXT) {
                        textStickerView.deleteSelectedTextStickerFromBank();
                        buttonDone.setClickable(true);
                        buttonDone.setTextColor(getResources().getColor(R.color.color_black));
                    }
                }
                break;
            case R.id.linearLayoutFilter:
                handleFilterTabClick();
                break;
            case R.id.linearLayoutEdit:
                // Logs the tab to analytics, then shows the edit tools.
                Copilot.getInstance().Report.logEvent(new EditPhotoEvent("EDIT"));
                opacityLinearlayout.setVisibility(View.GONE);
                opacityverticalrangeseekbar.setVisibility(View.VISIBLE);
                filterOverlayLinearlayout.setVisibility(View.GONE);
                isEditOptionSelected = false;
                isArEnable = false;
                handleVisibilityOnEditClick();
                buttonDone.setClickable(true);
                buttonDone.setTextColor(getResources().getColor(R.color.color_black));
                handleEditClick();
                break;
            case R.id.linearLayoutStyle:
                Copilot.getInstance().Report.logEvent(new EditPhotoEvent("Style"));
                opacityLinearlayout.setVisibility(View.GONE);
                opacityverticalrangeseekbar.setVisibility(View.VISIBLE);
                filterOverlayLinearlayout.setVisibility(View.GONE);
                isEditOptionSelected = true;
                isArEnable = false;
                handleVisibilityOnStyleClick();
                handleStyleClick();
                editSelectPosition = 0;
                break;
            case R.id.linearLayoutAr:
                Copilot.getInstance().Report.logEvent(new EditPhotoEvent("Ar"));
                overlayLinearlayout.setVisibility(View.GONE);
                // String.valueOf turns a null videoUri into the text "null", so which branch runs
                // depends on how AppUtil.isStringEmpty treats that text. The video picker returns
                // with request code 100; the replace alert uses code 2.
                if (AppUtil.isStringEmpty(String.valueOf(videoUri))) {
                    Intent intent = new Intent(ConstraintActivity.this, VideoGallaryActivity.class);
                    intent.putExtra("user_from", "PhotoEditActivity");
                    startActivityForResult(intent, 100);
                } else {
                    showAlertDialog(getString(R.string.str_alert_title_replace_video), getString(R.string.str_alert_sub_title_replace_video), getString(R.string.str_alert_replace_video_btn_name), 2);
                }
                opacityLinearlayout.setVisibility(View.GONE);
                opacityverticalrangeseekbar.setVisibility(View.VISIBLE);
                opacityOverlayLinearLayout.setVisibility(View.GONE);
                isEditOptionSelected = true;
                isArEnable = true;
                handleVisibilityOnArClick();
                editSelectPosition = 0;
                break;
            case R.id.textViewMenu:
                callSharePopUpDialog();
                break;
            case R.id.ll_ar_media:
                if (AppUtil.isStringEmpty(String.valueOf(videoUri))) {
                    Intent intent = new Intent(ConstraintActivity.this, VideoGallaryActivity.class);
                    intent.putExtra("user_from", "PhotoEditActivity");
                    startActivityForResult(intent, 100);
                } else {
                    showAlertDialog(getString(R.string.str_alert_title_replace_video), getString(R.string.str_alert_sub_title_replace_video), getString(R.string.str_alert_replace_video_btn_name), 2);
                }
                break;
            case R.id.ll_ar_live_filter:
                Toast.makeText(ConstraintActivity.this, R.string.comming_soon, Toast.LENGTH_SHORT).show();
                break;
            case R.id.ll_remove:
                // Detaches the video locally only.
                handleRemoveArElement();
                break;
            case R.id.textViewMultiprintSave:
                handleSaveToCameraRoll();
                break;
            case R.id.eraserImageView:
                // Records the chosen tool so hideShowLayout can restore the print bar state after
                // returning from another screen.
                isDoodleOptionValue = "eraser";
                handleEraserClick();
                break;
            case R.id.doodleImageView:
                isDoodleOptionValue = "pencil";
                handleDoodleClick();
                break;

            case R.id.arGotItButton:
                handleArOverlayOk();
                break;
            case R.id.linearLayoutCancel:
                // 1 means the fine-tune overlay is up; any other value closes the AR overlay.
                if (iSOverlayCancel == 1)
                    handleTimeToPrintOverlay();
                else
                    handleArOverlayOk();
                break;
            case R.id.gotItButton:
                handleTimeToPrintOverlay();
                break;
        }
    }

    private void handleFilterOverlayVisibility() {
        filterOverlayLinearlayout.setVisibility(View.GONE);
        opacityverticalrangeseekbar.setVisibility(View.VISIBLE);
    }

    /**
     * Also run after a video is picked, which returns the screen to the Filter tab.
     */
    private void handleFilterTabClick() {
        Copilot.getInstance().Report.logEvent(new EditPhotoEvent("Filter"));
        opacityLinearlayout.setVisibility(View.GONE);
        opacityverticalrangeseekbar.setVisibility(View.VISIBLE);
        isArEnable = false;
        isEditOptionSelected = true;
        isFilterItemClick = false;
        handleVisibilityOnFilterClick();
        handleFilterClick();
        editSelectPosition = 0;
    }

    /**
     * Opens the text editor for a new text with blank text, style 0 and colour 0; setText("", 1)
     * clears the working text first.
     */
    private void showTextEditorDialog() {
        isBorderDoneClick = false;
        isDoodleClick = false;
        styletextClick = 0;
        styleScale = 0;

        disablePinchZoom();
        customPaintView.setDoodleDone(false);

        selectedStyle = styleOptions.TEXT;
        textStickerView.setText("", 1);
        cancelDoneLinearLayout.setVisibility(View.VISIBLE);
        // Uses the framework fragment manager, unlike the other dialogs, which use the support
        // one.
        StyleTextDialogFragment.getInstance(this, "", 0, 0).show(getFragmentManager(), StyleTextDialogFragment.class.getName());
        textStickerView.setVisibility(View.VISIBLE);
        doodleLinearLayout.setVisibility(View.GONE);
        editBottomLayout.setVisibility(View.GONE);
        linearLayoutMainToolBar.setVisibility(View.GONE);
        linearLayoutDelete.setVisibility(View.INVISIBLE);
        imageViewUndo.setVisibility(View.GONE);
        relativeLayoutPrintMain.setVisibility(View.INVISIBLE);
        linearLayoutStickers.setVisibility(View.GONE);
        hideTextStickerHelpTool();
    }

    /*** Handle Video quality ***/
    private void handleVideoQualityForAR() {
        showNotificationDialog();
    }

    /**
     * Not cancelable; its listener continues in onFinish().
     */
    private void showNotificationDialog() {
        FragmentManager manager = getSupportFragmentManager();
        notificationDialog = new NotificationDialog();
        notificationDialog.setCancelable(false);
        notificationDialog.setMessage(getResources().getString(R.string.ar_video_resolution));
        notificationDialog.show(manager, "Notification");


    }

    @Override
    public void onVideoChange() {
        Intent intent = new Intent(ConstraintActivity.this, VideoGallaryActivity.class);
        intent.putExtra("user_from", "PhotoEditActivity");
        startActivityForResult(intent, 100);
    }

    /**
     * Starts printing after 7 ms if online, otherwise shows the connection dialog.
     */
    @Override
    public void onFinish() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                if (DeviceManager.isNetworkAvailable())
                    startPrint();
                else
                    handleInternetConnectionDialog();
            }
        }, 7);
    }


    private void handleInternetConnectionDialog() {
        new InternetConnectionDialogFragment();
        InternetConnectionDialogFragment
                .getInstance(
                        ConstraintActivity.this)
                .show(getSupportFragmentManager(),
                        "dialog");
    }

    /**
     * Does nothing while the filter overlay shows or while Global.printerStatus is 2. Connected:
     * disables the print button and asks for the battery level, which continues in
     * DeviceConnectionReceiver. Not connected: opens the device search and leaves PRINT_CMD_ISSUED
     * for onResume.
     */
    private void startPrint() {
        if (filterOverlayLinearlayout.getVisibility() != View.VISIBLE) {
            try {
                if (Global.printerStatus != 2) {
                    if (isPrinterConnected()) {
                        enablePrintButton(false);
                        SharePreference.putBoolean(ConstraintActivity.this, "PRINT_CMD_ISSUED", false);
                        getPrinterBatteryStatus();
                    } else {
                        enablePrintButton(true);
                        SharePreference.putBoolean(ConstraintActivity.this, "PRINT_CMD_ISSUED", true);
                        startActivity(new Intent(ConstraintActivity.this, FindDeviceActivity.class));
                    }
                }

            } catch (Exception exception) {
                exception.printStackTrace();
                // Re-enables printing so an exception does not leave the button disabled.
                enablePrintButton(true);
            }
        }

    }

    /**
     * The battery handler reads this enabled state to tell that a print request is pending.
     */
    private void enablePrintButton(boolean enable) {
        layoutPrinter.setEnabled(enable);
    }

    /**
     * The view argument is not read. With a video, a saved AR copy and a connection, the
     * similarity check runs first and the flow continues through its callbacks; without a
     * connection or without a video, the bitmap prints directly.
     */
    private void uploadImageVideo(View view, String whichProcess, Bitmap bitmap) {

        if (videoUri != null && editedImagePath != null) {
            if (DeviceManager.isNetworkAvailable()) {
                if (dialog != null) {
                    dialog.show();
                }
                checkSimilarTargetImageOnEasyARServer();

            } else {
                put(bitmap, whichProcess);
            }


        } else {
            put(bitmap, whichProcess);
        }
    }

    /********  EasyAR Similar Image api calling *************/

    private void checkSimilarTargetImageOnEasyARServer() {
        new CheckSimilarTargetImage(ConstraintActivity.this, this).checkSimilarTargetImageAPI(mEasyArTargetImagePath);
    }

    /**
     * A non-null match means the target image already exists on the server: the local AR copy is
     * deleted and the user chooses to replace or keep it. A null match does nothing here.
     */
    @Override
    public void similarTargetImageFound(SimilarTargetImageMetaData similarTargetImageMetaData, String whichProcess) {
        if (similarTargetImageMetaData != null) {
            if (dialog != null && dialog.isShowing())
                dialog.dismiss();


            // editedImagePath is set by startPrintingImage before this check can run, so it is not
            // null here.
            if (!editedImagePath.equals("")) {
                File f = new File(editedImagePath);
                if (f.exists())
                    f.delete();
            }
            /*** check user image or not ***/
            Boolean isUserTargetImage = AppUtil.checkUserTargetImageOrNot(ConstraintActivity.this, similarTargetImageMetaData);

            showDialogUpdateAndChangeTargetImage(isUserTargetImage, similarTargetImageMetaData, whichProcess);

        }
    }

    /**
     * Startup check result; only records that a match exists.
     */
    @Override
    public void similarTargetImageFound() {
        isSimilarTargetFound = true;

    }

    /**
     * No match: show the media badge.
     */
    @Override
    public void similarTargetNotFound() {
        ivMediaAdded.setVisibility(View.VISIBLE);
        isSimilarTargetFound = false;


    }

    /**
     * No similar target exists, so upload as a new target with an empty id.
     */
    @Override
    public void uploadTargetImageAndVideo() {

        imageAndVideoUploadAPI(editedImagePath, thumbnail, "");
    }

    /**
     * The dialog answers through targetImageAlreadyAvailableOkClick or
     * targetImageAlreadyAvailableCancelClick, carrying whichProcess along.
     */
    private void showDialogUpdateAndChangeTargetImage(Boolean isUserTargetImage, SimilarTargetImageMetaData similarTargetImageMetaData, String whichProcess) {
        new TargetImageAlreadyAvailableDialogFragment();
        TargetImageAlreadyAvailableDialogFragment
                .getInstance(similarTargetImageMetaData, isUserTargetImage, ConstraintActivity.this, whichProcess)
                .show(getSupportFragmentManager(),
                        "dialog");
    }

    /**
     * Replace: drop the local record and cached video for that id, ask the server to delete the
     * old target, then upload again with the matched image id. Keep: delete the target files and
     * leave.
     */
    @Override
    public void targetImageAlreadyAvailableOkClick(SimilarTargetImageMetaData result, boolean isReplaceNew, String whichProcess) {
        if (isReplaceNew) {
            if (dialog != null) {
                dialog.show();
            }
            DbManager.deleteTargetIdData(whichProcess);
            String imagFile = "storage/emulated/0/CLASSIC/.DownloadedImageAndVideoFiles/video_" + whichProcess;
            File videoFile = new File(imagFile);
            if (videoFile.exists())
                videoFile.delete();
            scanImageFolderAfterSaved();
            new DeleteImageTargetApi(ConstraintActivity.this).getServerTimestampAPI(whichProcess);
            imageAndVideoUploadAPI(editedImagePath, thumbnail, result.getImage_id());
        } else {
            File f = new File(mEasyArTargetImagePath);
            if (f.exists())
                f.delete();
            File file = new File(targetImagePath);
            if (file.exists())
                file.delete();
            scanImageFolderAfterSaved();
            finishCurrentActivity();
        }
    }

    /**
     * Declined: undo the print request state and show the AR badge again if a video is attached.
     */
    @Override
    public void targetImageAlreadyAvailableCancelClick() {
        enablePrintButton(true);
        isTobePrint = false;
        isPrintClick = false;
        isFirstAccessoryCallback = true;

        if (videoUri != null) {
            ivMediaAdded.setVisibility(View.VISIBLE);
            llARAdded.setVisibility(View.VISIBLE);
            Log.e(TAG, "targetImageAlreadyAvailableCancelClick: llARAdded ivMediaAdded VISIBLE");
            llARAdded.setBackground(getResources().getDrawable(R.color.transparent));
            llArRemove.setVisibility(View.VISIBLE);
        }
        textViewPrint.setText(getString(R.string.str_print));
        textViewPrint.setTextColor(getResources().getColor(R.color.semitransparent_white2));

    }



    /**
     * Sends the target image and the video as one multipart POST. A landscape video rotates both
     * images by -90 degrees and sends the rotated target with the landscape flag "1"; otherwise
     * the target goes as is with "0". A non-empty target_id marks the upload as an update of that
     * image.
     */
    private void imageAndVideoUploadAPI(String imagePath, final Bitmap image, String target_id) {

        SimpleMultiPartRequest smr = new SimpleMultiPartRequest(Request.Method.POST, AppUrl.AR_BASE_URL + AppUrl.UPLOAD_PHOTO_URL, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (response != null) {
                    try {
                        UploadImageAndVideoResponse uploadImageAndVideoResponse = ParseManager.prepareWebServiceResponseObject(UploadImageAndVideoResponse.class, response);
                        handleUploadImageAndVideoResponse(uploadImageAndVideoResponse, image, imagePath);
                    } catch (Exception e) {
                    }

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // On failure the progress dialog closes, the target files are removed and an error
                // dialog with request code 1 says whether the server or the connection failed.
                if(dialog!=null ){
                    if(dialog.isShowing()){
                        UiUtil.dismissDialog(dialog);
                    }
                }

                if (!targetImagePath.equals("")) {
                    File targetFile = new File(targetImagePath);
                    if (targetFile.exists()) {
                        boolean isTag = targetFile.delete();
                    }
                    File mEasyArTargetfile = new File(mEasyArTargetImagePath);
                    if (mEasyArTargetfile.exists()) {
                        boolean isTag = mEasyArTargetfile.delete();
                    }
                }
                scanImageFolderAfterSaved();
                if(DeviceManager.isNetworkAvailable()) {
                    showErrorDialog(getString(R.string.str_error), getString(R.string.str_server_error), getString(R.string.str_ok), 1);
                }else{
                    showErrorDialog(getString(R.string.str_error), getString(R.string.please_connect_to_internet), getString(R.string.str_ok), 1);
                }

            }

        });

        // The stored user id wins; otherwise deviceId, otherwise "0".
        if(!SharePreference.getdata(this, "USER_UNIQUE_ID").equals("")){
            this.folderId = SharePreference.getdata(this, "USER_UNIQUE_ID");
        }else {
            if (this.deviceId != null && !this.deviceId.equals("")) {
                this.folderId = deviceId;
            } else {
                this.folderId = "0";
            }
        }

        // The video size decides orientation. A failed prepare is only logged, and the sizes read
        // next still decide the branch.
        MediaPlayer mp = new MediaPlayer();
        try {
            mp.setDataSource(String.valueOf(videoUri));
            mp.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        }

        int width = mp.getVideoWidth();
        int height = mp.getVideoHeight();
        mp.release();

        // Example: a 1920×1080 video is wider than tall, so this branch runs.
        if(width > height) {
            Matrix matrix = new Matrix();
            matrix.postRotate(-90);
            Bitmap rotatedBmp = Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), matrix, true);
            rotatedImagePath = MediaManager.saveImageToFile(ConstraintActivity.this, rotatedBmp, true, "/CLASSIC/.RotatedImage");

            // The padded target is rotated with the same matrix, saved again and replaces the
            // earlier file.
            Bitmap mEasyArBitmapRotated = Bitmap.createBitmap(mEasyArBitmapFile, 0, 0, mEasyArBitmapFile.getWidth(), mEasyArBitmapFile.getHeight(), matrix, true);

            File mEasyArTargetfile = new File(mEasyArTargetImagePath);
            if (mEasyArTargetfile.exists()) {
                boolean isTag = mEasyArTargetfile.delete();
            }
            mEasyArTargetImagePath = MediaManager.saveImageToFile(ConstraintActivity.this, mEasyArBitmapRotated, true, "/CLASSIC/.RotatedImage");

            this.targetImagePath = rotatedImagePath;
            // In both branches the padded target file is what goes up as the photo.
            smr.addFile(AppConstant.FORM_DATA_PHOTO, mEasyArTargetImagePath);
            smr.addStringParam(AppConstant.FORM_DATA_VIDEO_IS_LANDSCAPE, "1");
        }else{
            this.targetImagePath = imagePath;
            smr.addFile(AppConstant.FORM_DATA_PHOTO, mEasyArTargetImagePath);
            smr.addStringParam(AppConstant.FORM_DATA_VIDEO_IS_LANDSCAPE, "0");
        }


        if(!target_id.equals("")) {
            smr.addStringParam(AppConstant.FORM_DATA_UPDATE_PHOTO, "1");
            smr.addStringParam(AppConstant.FORM_DATA_IMAGE_ID, target_id);
        }
        smr.addStringParam(AppConstant.FORM_DATA_USER_ID, folderId);
        // The video goes up from its URI string.
        smr.addFile(AppConstant.FORM_DATA_VIDEO, String.valueOf(videoUri));
        // 20 s timeout, no retries, backoff multiplier 1.
        smr.setRetryPolicy(new DefaultRetryPolicy(20000,
                0,
                1.0f));

        // One queue is reused for every upload from this screen.
        if (uploadRequestQueue == null) {
            uploadRequestQueue = Volley.newRequestQueue(this);
        }
        uploadRequestQueue.add(smr);
    }

    /***
     * This method is responsible to handle upload image and video response
     * Send image to upload target image on easy AR server API
     */
    private void handleUploadImageAndVideoResponse(final UploadImageAndVideoResponse uploadImageAndVideoResponse, final Bitmap image, final String imagePath) {
        if (uploadImageAndVideoResponse != null) {
            // Only a status of 200 goes on to upload the target image; any other status stops
            // here.
            if (AppUtil.parseInt(uploadImageAndVideoResponse.getStatus()) == 200) {
                uploadTargetImageOnEasyARServerAPI(uploadImageAndVideoResponse.getMeta_data());
            }
        }
    }

    /**
     * The result arrives in uploadTargetImageSuccessfully, uploadTargetImageError,
     * uploadTargetImageFail or easyARServerError.
     */
    private void uploadTargetImageOnEasyARServerAPI(final MetaData metaData) {
        UploadTargetImage uploadTargetImage = new UploadTargetImage(this, this);
        uploadTargetImage.uploadTargetAPI(mEasyArTargetImagePath, metaData);
    }

    /**
     * The target file is deleted and a media scan is broadcast for its path. With the printer
     * still connected the thumbnail prints; otherwise the UI resets, the connection error shows
     * and the new server target is deleted.
     */
    @Override
    public void uploadTargetImageSuccessfully(final String msg, final String targetImageId) {
        if(dialog!=null ){
            if(dialog.isShowing()){
                dialog.dismiss();
            }
        }

        File mEasyArTargetfile = new File(mEasyArTargetImagePath);
        if (mEasyArTargetfile.exists()) {
            boolean isTag = mEasyArTargetfile.delete();
        }
        Intent intent = new Intent(android.content.Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(mEasyArTargetfile);
        intent.setData(contentUri);
        sendBroadcast(intent);

        this.targetImageId = targetImageId;

        if (isPrinterConnected()) {
            put(thumbnail,imagePath);
        }else{
            isFirstAccessoryCallback = true;
            isPrintClick = false;
            textViewPrint.setText(getString(R.string.str_print));
            textViewPrint.setTextColor(getResources().getColor(R.color.color_white));
            imageViewPrinterStatus.setImageDrawable(getDrawable(R.drawable.on_board_circular_red_background));
            bottomLayout.setVisibility(View.VISIBLE);
            listLinearLayout.setVisibility(View.VISIBLE);
            linearLayoutToolbar.setVisibility(View.VISIBLE);
            frameLayoutBlurBackground.setVisibility(View.INVISIBLE);
            enablePrintButton(true);
            blurBackgroundImageView.setVisibility(View.GONE);
            printAnimationTextView.setVisibility(View.GONE);
            ErrorMessage message = BluetoothConn.getErrorMsg(this, 143678);
            AppUtil.showErrorMsgPopUP(this, message.getImageResId(), message.getErrorTitle(), message.getErrorDesc(), Global.errorCode);
            if(!this.targetImageId.equals("")){
                new DeleteImageTargetApi(this).getServerTimestampAPI(this.targetImageId);
            }
        }
        isVideoUploaded = true;
        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Deletes the padded target and clears the target id, so later failures have no server target
     * to delete.
     */
    @Override
    public void uploadTargetImageError(final String msg) {
        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();

        File mEasyArTargetfile = new File(mEasyArTargetImagePath);
        if (mEasyArTargetfile.exists()) {
            boolean isTag = mEasyArTargetfile.delete();
        }

        File mEasyArTargetfile1 = new File(mEasyArTargetImagePath);
        if (mEasyArTargetfile1.exists()) {
            boolean isTag = mEasyArTargetfile1.delete();
        }

        this.targetImageId = "";

    }

    /**
     * Deletes both target files and leaves the screen.
     */
    @Override
    public void uploadTargetImageFail(String msg) {
        File targetFile = new File(targetImagePath);
        if (targetFile.exists()) {
            boolean isTag = targetFile.delete();
        }
        File mEasyArTargetfile = new File(mEasyArTargetImagePath);
        if (mEasyArTargetfile.exists()) {
            boolean isTag = mEasyArTargetfile.delete();
        }
        finishCurrentActivity();
    }

    /**
     * Shows a server or connection error and deletes the target file and the AR copy.
     */
    @Override
    public void easyARServerError(String msg) {
        if(DeviceManager.isNetworkAvailable()) {
            showErrorDialog(getString(R.string.str_error), getString(R.string.str_server_error), getString(R.string.str_ok), 1);
        }else{
            showErrorDialog(getString(R.string.str_error), getString(R.string.please_connect_to_internet), getString(R.string.str_ok), 1);
        }

        File mEasyArTargetfile = new File(mEasyArTargetImagePath);
        if (mEasyArTargetfile.exists()) {
            boolean isTag = mEasyArTargetfile.delete();
        }
        File editedMediaFile = new File(editedImagePath);
        if (editedMediaFile.exists()) {
            boolean isTag = editedMediaFile.delete();
        }
    }

    /**
     * Reads msg, _id and status from the JSON reply; status is read only when _id exists, so a
     * reply without _id keeps 0. Status 409 asks whether to override; any other status prints the
     * image, deletes the rotated file and marks the video uploaded.
     */
    private void handleVideoUploadResponse(String responseText, Bitmap image, String imagePath) {
        JSONObject jObject = null;
        String msg = "";
        String videoId = "";
        int statusCode = 0;
        try {
            jObject = new JSONObject(responseText);
            msg = jObject.getString("msg");
                if(new JSONObject(responseText).has("_id")) {
                    videoId = new JSONObject(responseText).getString("_id");
                    statusCode = new JSONObject(responseText).getInt("status");
                }
        }
        catch (JSONException e){
            e.printStackTrace();
        }
        if(dialog!=null ){
            dialog.dismiss();
        }
        // 409: a video already exists for this target, ask whether to override it
        if (statusCode == 409) {
            showDialogForVideoOverride(videoId);
        } else {
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
            put(image, imagePath);

            File file = new File(rotatedImagePath);
            if (file.exists()) {
                boolean deleted = file.delete();
            }

            isVideoUploaded = true;

        }
    }

    /**
     * A blank id shows nothing.
     */
    private void showDialogForVideoOverride(String id) {
        try {
            if (!AppUtil.isStringEmpty(id)) {
                FragmentManager manager = this.getSupportFragmentManager();
                VideoOverrideDialog videoOverrideDialog = new VideoOverrideDialog();
                videoOverrideDialog.setCancelable(false);
                videoOverrideDialog.setId(id);
                videoOverrideDialog.show(manager, "VideoOverride");
            }
        } catch (Exception e) {
            Log.e("ConstraintACtivity", "" + e);
        }
    }

    /**
     * Override uploads again with the same id; declining leaves the screen.
     */
    @Override
    public void onFinish(boolean isOverride, String id) {
        if (isOverride) {
            callVideoOverrideApi(id);
        } else {
            finishCurrentActivity();
        }
    }

    /**
     * Uploads the edited image and video again, marking the existing id for update.
     */
    private void callVideoOverrideApi(String id) {
        if(dialog!=null ){
            dialog.show();
            }
        imageAndVideoUploadAPI(editedImagePath, thumbnail, id);
    }

    private void handleOverlayClick() {
        keepMintOverlayLiearlayout.setVisibility(View.GONE);
    }

    /**
     * Closes the fine-tune overlay and marks no overlay open.
     */
    private void handleTimeToPrintOverlay() {
        recyclerViewEdit.setVisibility(View.VISIBLE);
        overlayLinearlayout.setVisibility(View.GONE);
        iSOverlayCancel = 3;
    }




    /**
     * Shows the "all set to print" overlay once, guarded by the "IS_SHOW_OVERLAY_SET_PRINT"
     * preference, and marks it with code 2.
     */
    private void handleOverlayOk() {


        if (SharePreference.getBoolean(getBaseContext(), "IS_SHOW_OVERLAY_SET_PRINT")) {
            gotItButton.setVisibility(View.VISIBLE);
            arGotItButton.setVisibility(View.GONE);
            mLlOverlayout.setVisibility(View.GONE);
            okButtonOverlay.setVisibility(View.GONE);
            llArOverlay.setVisibility(View.GONE);
            recyclerViewEdit.setVisibility(View.VISIBLE);

            textViewTimeToFineTune.setText(R.string.str_all_set_to_print);
            textViewFineTuneInfo.setText(R.string.str_all_set_to_print_info);
            relativelayoutPrintOverlay.setVisibility(View.VISIBLE);

            listLinearLayoutOverlay.setVisibility(View.INVISIBLE);
            editBottomLayoutOverlay.setVisibility(View.INVISIBLE);
            iSOverlayCancel = 2;

            SharePreference.putBoolean(this, "IS_SHOW_OVERLAY_SET_PRINT", false);
        }
    }

    /**
     * Closes the AR overlay and shows the AR tools again.
     */
    private void handleArOverlayOk() {
        overlayLinearlayout.setVisibility(View.GONE);
        llArModelLayout.setVisibility(View.VISIBLE);
        llArOverlay.setVisibility(View.GONE);
        iSOverlayCancel = 3;
        llArModelLayout.setVisibility(View.VISIBLE);
        handleVisibilityOnArClick();
    }

    /**
     * Expanded, the tool list is 900 px tall; collapsed, it is 80 dp.
     */
    private void handleStyleStrickerAnimation(boolean isShow) {
        if (isShow) {
            Animation startAnimation = AnimationUtils.loadAnimation(getBaseContext(), R.anim.slide_up);
            listLinearLayout.startAnimation(startAnimation);
            final RelativeLayout.LayoutParams relativeParamsMessage = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 900);
            recyclerViewEdit.setLayoutParams(relativeParamsMessage);
        } else {
            final RelativeLayout.LayoutParams relativeParamsMessage = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) AppUtil.convertDpToPixel(80, getBaseContext()));
            recyclerViewEdit.setLayoutParams(relativeParamsMessage);
        }
        listLinearLayout.bringToFront();
    }

    /**
     * Request 100 is the video picker: a returned URI attaches the video and rechecks the server,
     * and the screen goes back to the Filter tab even when no data came back. Request 102 closes
     * the success dialog and leaves. hideShowLayout runs after every result, including cancelled
     * ones.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 100) {
                try {
                    if (data != null) {

                        Uri result = data.getData();
                        String isLandLayout = data.getStringExtra("isLandscape");
                        if (result != null) {
                            videoUri = result;
                            ivMediaAdded.setVisibility(View.VISIBLE);
                            llARAdded.setVisibility(View.VISIBLE);
                            Log.e(TAG, "onActivityResult: llARAdded ivMediaAdded VISIBLE");
                            llARAdded.setBackground(getResources().getDrawable(R.color.transparent));
                            llArRemove.setVisibility(View.VISIBLE);
                            llARAdded.setBackground(getResources().getDrawable(R.color.transparent));
                            isArElementAttach = true;
                            callApiForSameTargetFound();


                        } else {
                            ivMediaAdded.setVisibility(View.GONE);

                        }
                    }
                    handleFilterTabClick();
                } catch (NullPointerException e) {
                    Log.e("ConstraintActivity", "" + e);
                    e.printStackTrace();
                }

            } else if (requestCode == 102) {
                printSuccessDilog.dismiss();
                finishCurrentActivity();
            }
        }

        hideShowLayout(this.isDoodleOptionValue);

    }
    /**
     * Snaps rotation to the next quarter turn. Side 1 steps 0, 90, 180, 270, 0 degrees (slider 0,
     * 50, 100, -50); side 2 steps 0, 270, 180, 90, 0 (slider 0, -50, -100, 50). Slider positions
     * 100 and -100 both show 180 degrees. Positions between quarter marks snap to a neighbouring
     * mark.
     */
    private void handleRotateOne(int side)   {
        seekBarStatus =false;
        isRotateIconClick= true;
        rotateSeekBar.setProgress(0.0);
        // The label shows the position before the step.
        rotateRangeTextView.setText(String.valueOf((int)rotatePosition));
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
        } else if (rotatePosition > 0.99 && rotatePosition < 50) {

            // Example: a slider position of 30 (54 degrees) goes to 90 degrees with side 1 and
            // back to 0 with side 2.
            if (side==1) {
                gestureImageView.setRotation(90.0f);
                rotateSeekBar.setProgress(50.0);
                rotatePosition = 50.0;

            } else {

                gestureImageView.setRotation(0.0f);
                rotateSeekBar.setProgress(0.0);
                rotatePosition = 0.0;
            }
        } else if (rotatePosition > 50 && rotatePosition < 100) {
            if (side==1) {
                gestureImageView.setRotation(180.0f);
                rotateSeekBar.setProgress(100.0);
                rotatePosition = 100.0;
            } else {
                gestureImageView.setRotation(90.0f);
                rotateSeekBar.setProgress(50.0);
                rotatePosition = 50.0;
            }
        } else if (rotatePosition > -50 && rotatePosition < -0.99) {

            if (side == 1) {
                gestureImageView.setRotation(0.0f);
                rotateSeekBar.setProgress(0.0);
                rotatePosition = 0.0;
            }else {
                gestureImageView.setRotation(270.0f);
                rotateSeekBar.setProgress(-50.0);
                rotatePosition = -50.0;
            }

        }else if (rotatePosition > -100 && rotatePosition < -50) {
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

    /**
     * Ignored while the controller animates; otherwise it rotates a copy of the state about the
     * viewport centre and either animates to it or applies it at once.
     */
    private void rotateImage(float angle, boolean animated) {
        GestureController contrl = gestureImageView.getController();
        if (contrl.isAnimating()) {
            return;
        }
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
     * Half the viewport width and height, in view pixels.
     */
    private PointF getPivot() {
        PointF out = new PointF();
        out.x = gestureImageView.getController().getSettings().getViewportW() * 0.5f;
        out.y = gestureImageView.getController().getSettings().getViewportH() * 0.5f;
        return out;
    }

    /**
     * Pencil mode: white when no colour was picked, current pencil width, colour list visible and
     * print bar hidden.
     */
    private void handleDoodleClick() {
        isEraserClick = false;
        eraserImageView.setImageResource(R.drawable.ic_eraser);
        doodleImageView.setImageResource(R.drawable.ic_doodle_selected);
        doodleseekbarLinearlayout.setVisibility(View.VISIBLE);
        doodleColorRecyclerView.setVisibility(View.VISIBLE);
        relativeLayoutPrintMain.setVisibility(View.GONE);
        if(paintColorCode==0){
            paintColorCode = Color.WHITE;
         }
        doodleSeekBarPencil.setVisibility(View.VISIBLE);
        doodleSeekBarEraser.setVisibility(View.GONE);
        setInitialColorPaint(paintColorCode, paintStrokePencil);

    }

    /**
     * Eraser mode keeps its own width; the colour list turns INVISIBLE so it keeps its space in
     * the layout.
     */
    private void handleEraserClick() {
        isEraserClick = true;
        eraserImageView.setImageResource(R.drawable.ic_eraser_selected);
        doodleImageView.setImageResource(R.drawable.ic_doodle_style);
        doodleseekbarLinearlayout.setVisibility(View.VISIBLE);
        doodleColorRecyclerView.setVisibility(View.INVISIBLE);
        brushDrawingView.setBrushEraserSize(paintStrokeEraser);
        doodleSeekBarEraser.setVisibility(View.VISIBLE);
        doodleSeekBarPencil.setVisibility(View.GONE);
        brushDrawingView.brushEraser();

    }

    /**
     * Undo acts only while the brush layer is visible.
     */
    private void handleUndoPaint() {
        if (brushDrawingView.getVisibility() == View.VISIBLE) {
            brushDrawingView.undo();
        }
    }

    /**
     * The share menu gets the current edited, border and AR flags to build its options.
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
     * Detaches the video locally only; nothing is sent to the server.
     */
    private void handleRemoveArElement() {
        videoUri = null;
        isArElementAttach = false;
        ivMediaAdded.setVisibility(View.GONE);
        llArRemove.setVisibility(View.GONE);
        llARAdded.setVisibility(View.GONE);
    }

    /**
     * Runs the save chain with the share outcome.
     */
    private void handleSharePhotos() {
        isTobePrint = false;
        isTobeShare = true;
        startStylingOptionsTasks();
    }

    /**
     * Runs the save chain with the plain save outcome. The toast shows as soon as the chain
     * starts, before the file is written.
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
            // share dialog reads it when it is built; in multi print MultiPrintActivity reads it.
            if (isPhotoEdited && !"MULTI_PRINT".equals(keyPrint)) {
                isPhotoEdited = false;
            }
            Toast.makeText(getBaseContext(), getString(R.string.str_save_successful), Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Cancels an unfinished sticker step, replaces cameraRollBitmap with a screenshot of
     * screenShotFrameLayout and starts the chain; the sticker step uses the current image matrix.
     */
    private void startStylingOptionsTasks() {
        if (imageViewBorder.getVisibility() == View.VISIBLE) {
            applyFrameToImage();
        }
        if (mSaveStickerTask != null) {
            mSaveStickerTask.cancel(true);
        }
        cameraRollBitmap = BitmapManager.getBitmapFromView(screenShotFrameLayout);
        sharedFilterBitmap = cameraRollBitmap;
        mSaveStickerTask = new SaveStickersTask(ConstraintActivity.this, gestureImageView.getImageMatrix());
        mSaveStickerTask.execute(cameraRollBitmap);

    }


    /**
     * Filter tab layout: image and tool list visible, AR tools hidden, 10 dp top margin, print bar
     * hidden only in multi print.
     */
    private void handleVisibilityOnFilterClick() {
        textViewEdit.setBackground(null);
        textViewStyle.setBackground(null);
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

    /**
     * AR tab layout: tool list hidden, AR tools shown, zoom locked after saving the current zoom
     * and pan; isEditClicked true so Edit rebuilds its list next time.
     */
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

        isEditClicked = true;
    }

    /**
     * The filter list is rebound only when coming from another tab.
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
            if (isFilterItemOpacityCLick) {
                opacityLinearlayout.setVisibility(View.VISIBLE);
            }

    }

    /**
     * Edit tab layout: tool list and toolbar visible, AR and doodle tools hidden.
     */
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
     * Enables zoom and pan, saves the zoom state and rebuilds the edit list if needed. After a
     * filter pick, the displayed bitmap becomes the working bitmap; the colour filter lives on the
     * view, so this is the unfiltered bitmap the pick set.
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
            if (isFilterItemClick) {
                Bitmap bitmap = ((BitmapDrawable) gestureImageView.getDrawable()).getBitmap();
                filteredBitmap = bitmap;
                changedBitmap = bitmap;
                cameraRollBitmap = bitmap;
                sharedFilterBitmap = bitmap;
            }
            isBitmapEdited = false;
            isEditClicked = false;

        }


    }

    /**
     * Style tab layout; also hides the grid and shows the image.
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

    /**
     * Locks zoom and rebuilds the style grid only when coming from another tab.
     */
    private void handleStyleClick() {
        disablePinchZoom();
        scaleDoneState();
        textViewStyle.setTextColor(getResources().getColor(R.color.color_black));
        textViewFilter.setTextColor(getResources().getColor(R.color.color_yellow));
        textViewEdit.setTextColor(getResources().getColor(R.color.color_yellow));
        tvAr.setTextColor(getResources().getColor(R.color.color_yellow));
        isFilterClicked = true;
        isEditClicked = true;
        if (isStyleClick) {
            setStyleAdapter();
            isStyleClick = false;
        }


    }

    /**
     * One handler for all seven NegativeSeekBars, told apart by view id. Each tone branch stores
     * the live value, shows the range label during DOWN and MOVE and hides it on UP, and rebuilds
     * the colour filter from the current filter, opacityLevel, this slider's live value and the
     * other sliders' committed done* values. The rotate branch turns the view instead.
     */
    @Override
    public void onOnSeekBarValueChange(NegativeSeekBar seekBar, double value, int pie_seekbar_thumb_1, int seekbarInitPosition, String mEvant) {
        this.seekbarInitPosition = seekbarInitPosition;

        double doneValue = 0.0;
        if (seekBar.getId() == R.id.brightnessSeekBar) {
            isBrightnessClick = true;
            brightnessPosition = value;
            if (mEvant.equals("DOWN")) {
                brightnessRangeTextView.setVisibility(View.VISIBLE);
            } else if (mEvant.equals("MOVE")) {
                brightnessRangeTextView.setVisibility(View.VISIBLE);
            } else if (mEvant.equals("UP")) {
                brightnessRangeTextView.setVisibility(View.INVISIBLE);
            }
            brightnessRangeTextView.setText(String.valueOf((int) (value)));
            // Inside the range the thumb position is stored as reported.
            if (value < 100 && value > -100) {
                brightnessThumbPosition = pie_seekbar_thumb_1;
                updateState = true;
            }
            // At an end the thumb is stored once with a correction of 25 at either end; for
            // example a reported thumb of 600 at +100 is stored as 575.
            if (updateState && (value == 100 || value == -100)) {
                if (value == -100)
                    brightnessThumbPosition = pie_seekbar_thumb_1 + 25;
                if (value == 100)
                    brightnessThumbPosition = pie_seekbar_thumb_1 - 25;
                updateState = false;
            }

            doneValue = value;
            // EditController keeps the live value; Done copies it to the previous value and Cancel
            // copies it back.
            EditController.currentBrightness = doneValue;
            SelectFilterModel selectFilterModel = EditController.selectFilterModel;
            gestureImageView.setColorFilter((MatrixHelper.adjustAllEffectWithEdit(FilterMatrixList.getFilter(FilterMatrixList.filterList[selectFilterModel.getFilterPosition()]), opacityLevel, (float) doneValue, (float) doneContrastValue, (float) doneWarmValue, (float) doneSaturationValue, (float) doneHighlightValue, (float) doneShadowValue)));
        }

        if (seekBar.getId() == R.id.warmSeekBar) {
            isWarmClick = true;
            // With minTemperature 0 and step 1, temp equals value.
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
            // Warm, contrast, saturation, highlight and shadow correct by +25 at -100 but by -20
            // at +100.
            if (updateState && (value == 100 || value == -100)) {
                if (value == -100) warmThumbPosition = pie_seekbar_thumb_1 + 25;
                if (value == 100) warmThumbPosition = pie_seekbar_thumb_1 - 20;
                updateState = false;
            }
            doneValue = temp;
            EditController.currentWarm = value;
            SelectFilterModel selectFilterModel = EditController.selectFilterModel;
            gestureImageView.setColorFilter((MatrixHelper.adjustAllEffectWithEdit(FilterMatrixList.getFilter(FilterMatrixList.filterList[selectFilterModel.getFilterPosition()]), opacityLevel, (float) doneBrightnessValue, (float) doneContrastValue, (float) doneValue, (float) doneSaturationValue, (float) doneHighlightValue, (float) doneShadowValue)));
        }

        // Contrast follows the same pattern and fills the contrast slot of the colour filter call.
        if (seekBar.getId() == R.id.contrastSeekBar) {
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
        // Saturation follows the same pattern and fills the saturation slot.
        if (seekBar.getId() == R.id.saturationSeekBar) {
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
        // Highlight follows the same pattern and fills the highlight slot.
        if (seekBar.getId() == R.id.highlightSeekBar) {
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
            // Stored as an int, so fractional highlight values are truncated.
            EditController.currentHighlight = (int) doneValue;
            SelectFilterModel selectFilterModel = EditController.selectFilterModel;
            gestureImageView.setColorFilter((MatrixHelper.adjustAllEffectWithEdit(FilterMatrixList.getFilter(FilterMatrixList.filterList[selectFilterModel.getFilterPosition()]), opacityLevel, (float) doneBrightnessValue, (float) doneContrastValue, (float) doneWarmValue, (float) doneSaturationValue, (float) doneValue, (float) doneShadowValue)));
        }
        // Shadow follows the same pattern and fills the last slot.
        if (seekBar.getId() == R.id.shadowSeekBar) {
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
            int shadow = (int) doneValue;
            // Only values within plus or minus 99 are applied, so dragging to either end leaves
            // the preview at the last inner value.
            if (shadow <= 99 && shadow >= -99) {
                EditController.currentShadow = shadow;
                SelectFilterModel selectFilterModel = EditController.selectFilterModel;
                gestureImageView.setColorFilter((MatrixHelper.adjustAllEffectWithEdit(FilterMatrixList.getFilter(FilterMatrixList.filterList[selectFilterModel.getFilterPosition()]), opacityLevel, (float) doneBrightnessValue, (float) doneContrastValue, (float) doneWarmValue, (float) doneSaturationValue, (float) doneHighlightValue, (float) doneValue)));
            }
        }

        // Slider rotation turns the view directly; the colour filter is untouched.
        if (seekBar.getId() == R.id.rotateSeekBar) {
            if (mEvant.equals("DOWN")) {
                rotateRangeTextView.setVisibility(View.VISIBLE);
            } else if (mEvant.equals("MOVE")) {
                rotateRangeTextView.setVisibility(View.VISIBLE);
            } else if (mEvant.equals("UP")) {
                rotateRangeTextView.setVisibility(View.INVISIBLE);
            }
            isRotateIconClick = false;
            // Slider rotation clears the quarter-turn counter.
            rotationClick = 0;
            seekBarStatus = true;
            // Slider rotation in degrees: value 25 gives 45, value -50 gives -90.
            double temp = (minRotation + (step * value)) * 1.8;
            rotatePosition = value;
            gestureImageView.setRotation((float) temp);
            int deg = (int) temp;
            // The trailing "o" is raised into a degree mark by setDegreeOnRotateText.
            String d = deg + "o";
            rotateRangeTextView.setText(setDegreeOnRotateText(d));
            EditController.isScaleRotate = true;
        }
    }

    /**
     * Handles the plain SeekBars: pencil, eraser and opacity.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (seekBar.getId() == R.id.doodleSeekBarPencil) {
            // Width is 7 per step with 7 as the floor; progress 3 gives 21.
            if (progress == 0) {
                paintStrokePencil = 7;
            } else {
                paintStrokePencil = progress * 7;
            }
            if (paintColorCode == 0) {
                paintColorCode = Color.WHITE;
            }
            // With the eraser active, the pencil slider also sets the eraser width.
            if (isEraserClick) {
                brushDrawingView.setBrushEraserSize(paintStrokePencil);
                brushDrawingView.brushEraser();
            } else {
                setInitialColorPaint(paintColorCode, paintStrokePencil);
            }
        }
        if (seekBar.getId() == R.id.doodleSeekBarEraser) {
            if (progress == 0) {
                paintStrokeEraser = 7;
            } else {
                paintStrokeEraser = progress * 7;
            }
            brushDrawingView.setBrushEraserSize(paintStrokeEraser);
            brushDrawingView.brushEraser();
        }
        if (seekBar.getId() == R.id.opacityVerticalRangeSeekbar) {
            rangeTextView.setVisibility(View.VISIBLE);
            String toStringValue = Integer.toString(opacityverticalrangeseekbar.getProgress());
            rangeTextView.setText(toStringValue);
            // Places the value label over the thumb. Example: progress 50 of 100, width 600, thumb
            // offset 20, label 40 px wide: val is 280, and x is the seek bar x plus 20 + 280 - 10
            // - 10 + 5, so 285 px in.
            double per = ((double) progress / seekBar.getMax());
            int offset = seekBar.getThumbOffset();
            int seekWidth = seekBar.getWidth();
            int val = (int) Math.round(per * (seekWidth - 2 * offset));
            int labelWidth = rangeTextView.getWidth();
            rangeTextView.setX(offset + seekBar.getX() + val - Math.round(per * offset) - Math.round(per * labelWidth / 2) + 5);

            SelectFilterModel selectFilterModel = EditController.selectFilterModel;
            if (selectFilterModel != null) {
                try {
                    // Rebuilds the filter at the new strength with the committed tone values;
                    // opacityLevel and the filter name are stored only if that succeeds.
                    gestureImageView.setColorFilter((MatrixHelper.adjustAllEffectWithEdit(FilterMatrixList.getFilter(FilterMatrixList.filterList[selectFilterModel.getFilterPosition()]), progress, (float) doneBrightnessValue, (float) doneContrastValue, (float) doneWarmValue, (float) doneSaturationValue, (float) doneHighlightValue, (float) doneShadowValue)));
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
        if (seekBar.getId() == R.id.opacityVerticalRangeSeekbar) {
            isBreakThread = true;
        }
    }

    /**
     * The Handler binds to the calling thread's looper, so the work is deferred, not moved off
     * that thread. A null bitmap returns at once, so the call in onCreate builds nothing.
     */
    public void prepareThumbnail(final Bitmap bitmap2) {
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                final Bitmap scaledBitmap = bitmap2 == null ? null : getResizedBitmap(bitmap2, 500);
                if (scaledBitmap == null)
                    return;

                // ThumbnailManager keeps its thumbnails statically, so old ones are dropped before
                // adding.
                ThumbnailManager.clearThumbs();
                thumbnailItemList.clear();

                // One item per filter, all sharing the same 500 px bitmap with that filter's
                // colour matrix.
                for (String fileName : FilterMatrixList.filterList) {
                    ThumbnailItem thumbnailItem1 = new ThumbnailItem();
                    thumbnailItem1.image = scaledBitmap;
                    thumbnailItem1.FilterModel.setColorMatrix(FilterMatrixList.getFilter(fileName));
                    thumbnailItem1.filterName = fileName;
                    ThumbnailManager.addThumb(thumbnailItem1);
                }
                List<ThumbnailItem> list = ThumbnailManager.processThumbs(ConstraintActivity.this);
                thumbnailItemList.addAll(list);
                // Runs immediately when already on the UI thread. Closes the loading dialog, shows
                // the first-run overlay and selects the first filter.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (dialog != null && dialog.isShowing()) {
                            UiUtil.dismissDialog(dialog);
                        }
                        showFilterOverlay("MAIN_OVERLAY");
                        filterListAdapter.notifyDataSetChanged();
                        filterListAdapter.setSelected(0);
                    }
                });
            }
        });
    }

    /**
     * One-shot layout listener: it removes itself and then reads the height, which is known only
     * after layout.
     */
    private void setStickerRecyclerViewHeight() {
        ViewTreeObserver viewTreeObserver = recyclerViewEdit.getViewTreeObserver();
        if (viewTreeObserver.isAlive()) {
            viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    recyclerViewEdit.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    stickerViewHeight = recyclerViewEdit.getHeight();
                }
            });
        }
    }

    /**
     * Order matters: EditListener handles positions 0 to 7 as scale, rotate, brightness, contrast,
     * warm, saturation, highlights and shadows.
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

    /**
     * Restores the last scroll position in the shared list.
     */
    private void setEditAdapter() {
        editAdapter = new EditAdapter(ConstraintActivity.this, createEditList(), new EditListener());
        recyclerViewEdit.setLayoutManager(new LinearLayoutManager(ConstraintActivity.this, LinearLayoutManager.HORIZONTAL, false));
        recyclerViewEdit.setItemAnimator(new DefaultItemAnimator());
        recyclerViewEdit.setAdapter(editAdapter);
        recyclerViewEdit.scrollToPosition(editSelectPosition);
    }

    /**
     * Shows the grid over the image while scaling.
     */
    private void handleScaleClick() {
        gridOverlay.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the tool row and print bar and shows the cancel/done bar while a tool is open.
     */
    private void handleEditLayouVisibility() {
        editBottomLayout.setVisibility(View.GONE);
        recyclerViewEdit.setVisibility(View.INVISIBLE);
        cancelDoneLinearLayout.setVisibility(View.VISIBLE);
        relativeLayoutPrintMain.setVisibility(View.INVISIBLE);
        doodleLinearLayout.setVisibility(View.GONE);
    }

    private void handleRotateClickOnSeekBar() {
        gridOverlay.setVisibility(View.VISIBLE);
    }

    /**
     * Order in createStyleList must match StyleListListener: 0 stickers, 1 text, 2 doodle, 3
     * borders, in a 4-column grid.
     */
    private void setStyleAdapter() {
        styleAdapter = new StyleAdapter(ConstraintActivity.this, createStyleList(), new StyleListListener());
        recyclerViewEdit.setLayoutManager(new GridLayoutManager(ConstraintActivity.this, 4));
        recyclerViewEdit.setItemAnimator(new DefaultItemAnimator());
        recyclerViewEdit.setAdapter(styleAdapter);
    }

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

    /**
     * One entry per colour from Assetmanager, all sharing the same selection background.
     */
    private ArrayList<ColorsModel> createStyleColorList() {
        ArrayList<ColorsModel> colorsOptionsModels = new ArrayList<>();
        int[] colorsOptions = Assetmanager.getColors(ConstraintActivity.this);
        for (int i = 0; i < colorsOptions.length; i++) {
            ColorsModel colorsModel = new ColorsModel();
            colorsModel.setColorCode(colorsOptions[i]);
            colorsModel.setColorselectedImageId(colorsOptionsImageArray[0]);
            colorsOptionsModels.add(colorsModel);
        }
        return colorsOptionsModels;
    }

    /**
     * Entry 0 must stay "none", since BorderListener treats position 0 as removing the border. The
     * rest follow in display order.
     */
    private ArrayList<Borders> createBorderList() {
        ArrayList<Borders> borders = new ArrayList<>();
        Borders border;
        border = new Borders();
        border.setBorderDrawable(R.drawable.ic_no_frame);
        border.setBorderName(getString(R.string.border_none));
        border.setId("1");
        border.setEventName("General");
        borders.add(border);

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

    /**
     * Each entry is logged as JSON before it is added.
     */
    private void addBordersToList(ArrayList<Borders> borders, int drawable, int name, String id, String eventName, String categoryName) {
        Borders border = new Borders();
        border.setBorderDrawable(drawable);
        border.setBorderName(getString(name));
        border.setEventName(eventName);
        border.setCategoryName(categoryName);
        border.setId(id);
        Log.d(TAG, "addBordersToList: "+new Gson().toJson(border));
        borders.add(border);
    }

    /**
     * Caches up to 40 item views and highlights the committed border.
     */
    private void setBordersAdapter(ArrayList<Borders> arrBorders) {
        recyclerViewEdit.setVisibility(View.VISIBLE);
        styleBorderAdapter = new StyleBorderAdapter(arrBorders, ConstraintActivity.this, new BorderListener());
        recyclerViewEdit.setLayoutManager(new LinearLayoutManager(ConstraintActivity.this, LinearLayoutManager.HORIZONTAL, false));
        recyclerViewEdit.setItemAnimator(new DefaultItemAnimator());
        recyclerViewEdit.setHasFixedSize(true);
        recyclerViewEdit.setItemViewCacheSize(40);
        recyclerViewEdit.setDrawingCacheEnabled(true);
        recyclerViewEdit.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        recyclerViewEdit.setAdapter(styleBorderAdapter);
        styleBorderAdapter.updateBordersImageFooterView(selectedBorderPosition);
    }

    /**
     * Hides the border; with true it also locks zoom and restores the saved zoom and pan.
     */
    private void cancelBorderEffect(boolean isDeleteColorClick) {
        imageViewBorder.setVisibility(View.GONE);
        if (isDeleteColorClick) {
            gestureImageView.getController().setZoomEnable(false);
            scaleCancelState();
        }
    }

    /**
     * Decodes the border resource at full size each time it is picked.
     */
    private void setBorderBitmap(int selectedBorder, boolean isCropImage) {
        drawableBitmap = BitmapFactory.decodeResource(getResources(), selectedBorder);
        imageViewBorder.setImageBitmap(drawableBitmap);
    }

    /**
     * A position of 0 forces white paint; otherwise the last colour stays. The brush layer is then
     * shown in pencil mode.
     */
    private void setDoodleAdapter(int selectedColorPosition) {
        doodleColorAdapter = new DoodleColorAdapter(colorsModelArrayList, getBaseContext(), new StyleDoodleColorListener());
        doodleColorRecyclerView.setLayoutManager(new LinearLayoutManager(getBaseContext(), LinearLayoutManager.HORIZONTAL, false));
        doodleColorRecyclerView.setItemAnimator(new DefaultItemAnimator());
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        doodleColorRecyclerView.setLayoutParams(param);
        doodleColorRecyclerView.setAdapter(doodleColorAdapter);
        if (selectedColorPosition != 0) {
            doodleColorAdapter.updateDoodleColorStyleView(selectedColorPosition);
        } else {
            doodleColorAdapter.updateDoodleColorStyleView(0);
        }
        doodleColorAdapter.notifyDataSetChanged();
        doodleColorRecyclerView.setVisibility(View.VISIBLE);
        eraserImageView.setImageResource(R.drawable.ic_eraser);
        doodleImageView.setImageResource(R.drawable.ic_doodle_selected);
        if (selectedColorPosition == 0) {
            paintColorCode = Color.WHITE;
        }
        setInitialColorPaint(paintColorCode, paintStrokePencil);
    }

    /**
     * Shows the brush layer in drawing mode with the given colour and width.
     */
    private void setInitialColorPaint(int paintColorCode, int pencil) {
        brushDrawingView.setVisibility(View.VISIBLE);
        brushDrawingView.setBrushDrawingMode(true);
        updatePaintView(paintColorCode, pencil);
    }

    /**
     * Colour and size apply to the next strokes.
     */
    private void updatePaintView(int paintColorCode, int pencil) {
        brushDrawingView.setBrushDrawingMode(true);
        brushDrawingView.setBrushColor(paintColorCode);
        brushDrawingView.setBrushSize(pencil);
    }

    // Restores the default editing layout and reverts whichever adjustment was in progress.
    private void handleButtonCancel() {
        // Zoom and pan come back only in the Edit tab.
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
        if (keyPrint.equals("MULTI_PRINT")) {
            relativeLayoutPrintMain.setVisibility(View.INVISIBLE);
        } else {
            relativeLayoutPrintMain.setVisibility(View.VISIBLE);
        }
        gridOverlay.setVisibility(View.GONE);
        linearLayoutToolbar.setVisibility(View.VISIBLE);
        gestureImageView.setVisibility(View.VISIBLE);
        // Else-if order: brightness, warm, contrast, saturation, scale, rotate, highlights,
        // shadows, doodle; only the first raised flag is cleared and reverted.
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
            // Doodle cancel resets the colour choice, drops lines not yet saved and leaves drawing
            // mode.
            doodleSelectedPosition = 0;
            isDoodleClick = false;
            isEraserClick = false;
            doodleImageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_doodle_style));
            eraserImageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_eraser));
            doodleColorRecyclerView.setVisibility(View.VISIBLE);
            isCancelDoodleClick = true;
            gestureImageView.getController().setZoomEnable(false);
            brushDrawingView.undoNotSavedLine();
            brushDrawingView.setBrushDrawingMode(false);
        }
        // The shared list may hold another adapter, so the style grid or filter list is rebuilt
        // for the tab still active.
        if (isEditClicked) {
            if (!isStyleClick) {
                setStyleAdapter();
            } else if (!isFilterClicked) {
                setFilterListAdapter(false);
            }
        }
        checkStyleOptionCancelling();
    }

    /**
     * Text cancel restores the saved text snapshot and sticker cancel the sticker snapshot. Border
     * cancel acts only while the border tool is open: it restores the committed border, or hides
     * the border when none was committed.
     */
    private void checkStyleOptionCancelling() {

        if (selectedStyle != null) {

            switch (selectedStyle) {


                case TEXT:

                    cancelTextStickerEffect();

                    break;
                case BORDER:

                    if (isBorderDoneClick) {
                        isBorderNone = false;

                        isBorderDoneClick = false;
                        tempBorderPosition = selectedBorderPosition;


                        if (savedBorderBitmap != null) {
                            drawableBitmap = savedBorderBitmap;
                        }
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

            hideTextStickerHelpTool();

        }

    }

    private void cancelBrightnessEffect() {

        // Brightness needs both the value and the thumb non-zero to restore; the other cancel
        // methods check the value only. Either way the colour filter is rebuilt from the committed
        // values. String.valueOf on a double shows labels such as "25.0".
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

        EditController.currentBrightness = EditController.previousBrightness;
        SelectFilterModel filterModel = EditController.selectFilterModel;
        gestureImageView.setColorFilter(MatrixHelper.adjustAllEffectWithEdit(FilterMatrixList.getFilter(FilterMatrixList.filterList[filterModel.getFilterPosition()]), opacityLevel, (float) doneBrightnessValue, (float) doneContrastValue, (float) doneWarmValue, (float) doneSaturationValue, (float) doneHighlightValue, (float) doneShadowValue));

    }

    /**
     * Restores the committed contrast, or 0, and puts EditController's current value back to the
     * committed one before rebuilding the filter.
     */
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

    /**
     * Same pattern for saturation.
     */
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

    /**
     * Same pattern for highlights.
     */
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

    /**
     * Same pattern for shadows.
     */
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

    /**
     * Same pattern for warmth; here the slider is reset before the label.
     */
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
        // After a slider Done the saved slider position is restored; after a quarter-turn Done the
        // saved quarter mark is. Example: afterDoneRotatePosition 25 gives 45 degrees.
        if (isRotateDone) {
            // seek bar progress maps to degrees at 1.8 degrees per step
            gestureImageView.setRotation((float) (afterDoneRotatePosition * 1.8));

            rotatePosition = afterDoneRotatePosition;
            rotateThumbPosition = doneWarmThumbValue;
        } else {
            gestureImageView.setRotation(0);
            rotatePosition = rotateDone;

            // rotateDone of 0 keeps rotation 0; -100 shows 180 degrees, like 100.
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
        gestureImageView.setVisibility(View.VISIBLE);
        gridOverlay.setVisibility(View.GONE);
        EditController.isScaleRotate = false;

    }

    /**
     * Locks zoom and lets the text view restore the snapshot taken at the last text Done.
     */
    private void cancelTextStickerEffect() {

        gestureImageView.getController().setZoomEnable(false);
        if (textStickerView != null) {
            textStickerView.removeText(tempSavedTextStickerItem);
        }


    }

    /**
     * Clears the sticker view, then lets it restore the snapshot taken at the last sticker Done.
     */
    private void cancelStickerEffect() {

        stickerView.clear();
        gestureImageView.getController().setZoomEnable(false);
        textStickerView.setTextStickerClick(true);
        stickerView.removeLastBitImage(tempSavedStickerItem);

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
     * Hides every text sticker's handles and redraws the view.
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

    /**
     * Commits the open tool: zoom follows isEditOptionSelected, the edit panels close, and each
     * raised tone flag copies its live value into EditController's previous value.
     */
    private void handleButtonDone() {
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

        // Any tone change copies all six live values and thumbs into the done* fields, so the next
        // colour filter rebuild and every cancel use them.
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
        // Saves the lines and their count, then leaves drawing mode.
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
            // Quarter-turn Done keeps rotateDone; slider Done keeps afterDoneRotatePosition and
            // maps it to a quarter-turn value.
            if (isRotateIconClick) {
                previousRotationClick = rotationClick;

                rotateDone = rotatePosition;
                isRotateDone = false;
            } else {
                afterDoneRotatePosition = rotatePosition;
                isRotateDone = true;
                // The cast truncates: 50.7 becomes 50 and gives 90. Positions off these four marks
                // leave rotationClick as the slider set it, 0.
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
            // Scale and rotate act on the view, so the working bitmap is committed as it is.
            cameraRollBitmap = changedBitmap;
            sharedFilterBitmap = cameraRollBitmap;
            gridOverlay.setVisibility(View.GONE);
            scaleDoneState();
            EditController.isScaleRotate = true;
        }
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
     * Border: a visible border is committed with its position unless "none" was picked, and a
     * hidden border clears the saved one. Stickers and text snapshot their banks.
     */
    private void checkSelectedStyleOption() {
        if (selectedStyle != null) {
            switch (selectedStyle) {
                case BORDER:
                    if (imageViewBorder.getVisibility() == View.VISIBLE) {
                        imageViewBorder.setVisibility(View.VISIBLE);
                        if (isBorderDoneClick) {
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
            hideTextStickerHelpTool();
        }
    }

    /**
     * When editedBitmap is set, changedBitmap and cameraRollBitmap both take it.
     */
    private void doneEffect() {
        if (editedBitmap != null) {
            cameraRollBitmap = editedBitmap;
            changedBitmap = editedBitmap;
        }
        isFilterItemClick = false;
    }


    /**
     * Snapshots every text sticker into tempSavedTextStickerItem, which is cleared first so
     * deleted items drop out. A clone failure skips that item.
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
                        savedTextStickerInTempList(key, (TextStickerItem) item.clone());
                    } catch (CloneNotSupportedException e) {
                        e.printStackTrace();
                    }
                }
            }

        }
    }

    /**
     * Builds a new item with the style, font, colour, text and geometry of the given one; the help
     * box and rotate rect are new rect objects, and the item is marked saved with its handles
     * hidden.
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
        textStickerItem.setItemSaved(true);
        textStickerItem.setItemDeleted(item.isItemDeleted());
        textStickerItem.layout_x = item.layout_x;
        textStickerItem.layout_y = item.layout_y;
        tempSavedTextStickerItem.put(key, textStickerItem);
    }


    /**
     * Snapshots every sticker into tempSavedStickerItem after clearing it; a failure on one item
     * skips only that item.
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
                        savedInTempList(key, item);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }


        }
    }

    /**
     * The dst, src and rotate rects and the matrix are built as new objects; the bitmap, paint,
     * detect-rotate rect and help box are handed to the setters as they are.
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

    /**
     * Steps rotationClick 0, 90, 180, 270, 360, 0 with slider positions 50, 100, -50, -100, 0.
     */
    private void handleRotateClick() {
        isRotateIconClick = true;
        rotateSeekBar.setProgress((float) 0);
        rotateRangeTextView.setText(String.valueOf((int) rotatePosition));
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
     * Truncates: 10 dp at density 2.625 gives 26 px.
     */
    public int setMarginInPixelsFromDp(int dp) {
        final float scale = getResources().getDisplayMetrics().density;
        return (int) (dp * scale);
    }

    @Override
    public void changeMainBitmap(Bitmap b) {
        setSaveOrCancelEditingRelativeLayoutVisibility(false);
    }

    /**
     * Called by BaseActivity and the print paths; a null bitmap only shows a toast. The copy count
     * is read when the task is created.
     */
    @Override
    public void put(Bitmap bitmap, String key) {
        if (bitmap == null) {
            Toast.makeText(this, this.getString(R.string.str_no_image_selected), Toast.LENGTH_LONG).show();
        } else {
            PrintImageAsyncTask printImageAsyncTask = new PrintImageAsyncTask(this, bitmap, key, NumberOfCopiesToPrint);
            printImageAsyncTask.execute();
        }
    }

    /**
     * Copy picker. Each entry of the copy array is reduced to its digits, so an entry such as "3
     * copies" yields 3; an entry without digits makes parseInt throw. The count starts at the
     * first entry.
     */
    public Dialog showMulticopyDialog(final Context context) {
        multiCopyDialog = new Dialog(context);

        multiCopyDialog.setContentView(R.layout.multicopy_popup);
        multiCopyDialog.setCancelable(true);
        multiCopyDialog.setCanceledOnTouchOutside(true);
        // Every key event, including each half of a single press, closes the dialog and resets the
        // print flags; returning false lets the event continue.
        multiCopyDialog.setOnKeyListener(new Dialog.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface arg0, int keyCode,
                                 KeyEvent event) {
                closeMultiCopyDialog(multiCopyDialog);
                return false;
            }
        });
        ImageView buttonClose = (ImageView) multiCopyDialog.findViewById(R.id.multicopyImageViewClose);
        LinearLayout mLlContinueEditing = (LinearLayout) multiCopyDialog.findViewById(R.id.ll_continue_editing);
        TextView textViewPrintIsReady = (TextView) multiCopyDialog.findViewById(R.id.textViewPrintIsReady);
        TextView textViewMoreCopiesQuestion = (TextView) multiCopyDialog.findViewById(R.id.textViewMoreCopiesQuestion);
        TextView textViewMoreCopiesContinueEditing = (TextView) multiCopyDialog.findViewById(R.id.textViewMoreCopiesContinueEditing);
        Button buttonPrint = (Button) multiCopyDialog.findViewById(R.id.buttonPrintMultiCopies);
        Typeface fontGraphikMedium = Typeface.createFromAsset(context.getAssets(), "fonts/Graphik-Medium.otf");
        Typeface fontGraphikBold = Typeface.createFromAsset(context.getAssets(), "fonts/Graphik-Bold.otf");
        Typeface fontRobotoRegular = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
        textViewPrintIsReady.setTypeface(fontGraphikBold);
        textViewMoreCopiesQuestion.setTypeface(fontRobotoRegular);
        textViewMoreCopiesContinueEditing.setTypeface(fontGraphikBold);
        NumberPicker numberPickerMultiCopy = (NumberPicker) multiCopyDialog.findViewById(R.id.numberPickerMultiCopy);

        // The picker shows these strings and its index selects one of them.
        final String[] values = getApplication().getResources().getStringArray(R.array.multiprint_copy_array);
        NumberOfCopiesToPrint = Integer.parseInt(values[0].replaceAll("[^0-9]", ""));
        numberPickerMultiCopy.setMinValue(0);
        numberPickerMultiCopy.setMaxValue(values.length - 1);
        numberPickerMultiCopy.setDisplayedValues(values);
        numberPickerMultiCopy.setWrapSelectorWheel(true);
        numberPickerMultiCopy.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
                NumberOfCopiesToPrint = Integer.parseInt(values[newVal].replaceAll("[^0-9]", ""));
            }
        });

        setNumberPickerTextColor(numberPickerMultiCopy, getResources().getColor(R.color.color_yellow));

        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeMultiCopyDialog(multiCopyDialog);

            }
        });
        mLlContinueEditing.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                enablePrintButton(true);
                isTobePrint = false;
                isPrintClick = false;
                isFirstAccessoryCallback = true;
                if (videoUri != null) {
                    ivMediaAdded.setVisibility(View.VISIBLE);
                    llARAdded.setVisibility(View.VISIBLE);
                    Log.e(TAG, "mLlContinueEditing onClick: llARAdded ivMediaAdded VISIBLE");
                    llARAdded.setBackground(getResources().getDrawable(R.color.transparent));
                    llArRemove.setVisibility(View.VISIBLE);
                }

                multiCopyDialog.dismiss();
            }
        });
        buttonPrint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                multiCopyDialog.dismiss();
                textViewPrint.setText(getString(R.string.str_printing));
                textViewPrint.setTextColor(getResources().getColor(R.color.semitransparent_white2));
                llARAdded.setVisibility(View.GONE);
                Log.e(TAG, "buttonPrintCopies onClick: llARAdded VISIBLE");
                llARAdded.setBackground(null);

                llArRemove.setVisibility(View.GONE);
                disablePinchZoom();
                // Orientation is only sent to analytics.
                boolean isPortrait = (cameraRollBitmap.getHeight() > cameraRollBitmap.getWidth());
                if (SharePreference.getBoolean(ConstraintActivity.this, "isOnBoardingStarted")) {
                    Copilot.getInstance().Report.logEvent(new OnBoardingEndedAnalyticsEvent("fromPush", "onboarding_ended"));
                    SharePreference.putBoolean(ConstraintActivity.this, "isOnBoardingStarted", false);
                }
                // Logs the print tap and copy count before starting.
                Copilot.getInstance().Report.logEvent(new TapPrintEvent(isPortrait, NumberOfCopiesToPrint, false));
                Copilot.getInstance().Report.logEvent(new PrintCountAnalyticsEvent(String.valueOf(NumberOfCopiesToPrint)));
                startPrintingImage();
            }
        });


        multiCopyDialog.show();
        multiCopyDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return multiCopyDialog;

    }

    /**
     * Dismissing without printing resets the print flags and shows the AR badge again.
     */
    private void closeMultiCopyDialog(Dialog dialog) {
        enablePrintButton(true);
        isTobePrint = false;
        isPrintClick = false;
        if (videoUri != null) {
            ivMediaAdded.setVisibility(View.VISIBLE);
            llARAdded.setVisibility(View.VISIBLE);
            Log.e(TAG, "closeMultiCopyDialog onClick: llARAdded ivMediaAdded VISIBLE");
            llARAdded.setBackground(getResources().getDrawable(R.color.transparent));
            llArRemove.setVisibility(View.VISIBLE);
        }
        dialog.dismiss();
    }

    // Colors the picker's selector wheel through reflection, then its visible edit field.
    private void setNumberPickerTextColor(NumberPicker numberPicker, int color) {
        try {
            // mSelectorWheelPaint is a private framework field; when it is absent or blocked the
            // exceptions are ignored and only the visible edit field is coloured.
            Field selectorWheelPaintField = numberPicker.getClass().getDeclaredField("mSelectorWheelPaint");
            selectorWheelPaintField.setAccessible(true);
            ((Paint) selectorWheelPaintField.get(numberPicker)).setColor(color);
        } catch (NoSuchFieldException e) {
        } catch (IllegalAccessException e) {
        } catch (IllegalArgumentException e) {
        }

        final int count = numberPicker.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = numberPicker.getChildAt(i);
            if (child instanceof EditText) {
                ((EditText) child).setTextColor(color);
            }
        }
        numberPicker.invalidate();
    }


    /**
     * Called when a job finishes. While "IS_FIRST_TIME_PRINT_OVERLAY" is true the success overlay
     * shows and the flag is cleared; after that, a job without a video just leaves the screen,
     * while an AR print always shows its overlay.
     */
    private void showPrintSuccessOverLay() {
        scanImageFolderAfterSaved();
        if (SharePreference.getBoolean(getBaseContext(), "IS_FIRST_TIME_PRINT_OVERLAY")) {
            if (videoUri != null) {
                printAROverlay();
            } else {
                printSuccessOverlay();
            }
            SharePreference.putBoolean(getBaseContext(), "IS_FIRST_TIME_PRINT_OVERLAY", false);
        } else {
            if (videoUri != null) {
                printAROverlay();
            } else {
                if (!isPaused) {
                    finishCurrentActivity();
                } else {
                    finishCurrentActivity();
                }
            }
        }

    }

    /**
     * From onboarding, go to the main screen; otherwise finish.
     */
    private void finishCurrentActivity() {
        if (isFrom.equals("onboarding")) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        } else {
            finish();
        }
    }

    /**
     * Asks the media scanner to index the saved AR copy.
     */
    private void scanImageFolderAfterSaved() {
        if (editedImagePath != null) {
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri contentUri = Uri.fromFile(new File(editedImagePath));
            mediaScanIntent.setData(contentUri);
            sendBroadcast(mediaScanIntent);
        }

    }

    /**
     * Full-screen, non-cancelable dialog sized from the static device size. The touch listeners
     * fire on the first touch event, so a finger down already dismisses. "Create more" with a
     * video clears it and opens the AR camera.
     */
    private void printAROverlay() {
        printSuccessDilog = new Dialog(this);
        printSuccessDilog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        printSuccessDilog.setContentView(R.layout.view_print_success_overlay);
        printSuccessDilog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        printSuccessDilog.setCanceledOnTouchOutside(false);

        // Copies the window's attributes so only width and height change.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = printSuccessDilog.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width = deviceWidth;
        lp.height = deviceHeight;
        window.setAttributes(lp);
        printSuccessDilog.setCanceledOnTouchOutside(false);
        printSuccessDilog.setCancelable(false);
        printSuccessDilog.show();
        TextView textViewPrintSuccessTitle = (TextView) printSuccessDilog.findViewById(R.id.textViewPrintSuccess);
        TextView textViewPeelTheBack = (TextView) printSuccessDilog.findViewById(R.id.textViewPeelTheBack);
        TextView textViewCreateMore = (TextView) printSuccessDilog.findViewById(R.id.textViewCreateMorekodak);
        TextView textViewCreateNo = (TextView) printSuccessDilog.findViewById(R.id.text_scan_later);

        LinearLayout ll_print_close = (LinearLayout) printSuccessDilog.findViewById(R.id.linearLayoutCancel);
        ImageView imageViewAnimatedCheckMard = (ImageView) printSuccessDilog.findViewById(R.id.imageViewPrintSuccessOverlay);
        typefaceRoboMedium = Typeface.createFromAsset(getAssets(), "fonts/Graphik-Regular.otf");
        textViewPrintSuccessTitle.setTypeface(fontGraphikRegular);
        textViewPeelTheBack.setTypeface(fontGraphikRegular);
        textViewCreateNo.setTypeface(fontGraphikRegular);
        textViewCreateMore.setTypeface(typefaceRoboMedium);
        ImageView imgSuccess = (ImageView) printSuccessDilog.findViewById(R.id.iv_success);
        imgSuccess.setImageDrawable(getResources().getDrawable(R.drawable.ar_image));
        textViewPeelTheBack.setText(getResources().getString(R.string.scan_text));
        textViewCreateMore.setText(getResources().getString(R.string.scan_image_text));
        textViewCreateNo.setVisibility(View.VISIBLE);
        textViewCreateNo.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                printSuccessDilog.dismiss();
                finishCurrentActivity();
                return false;
            }
        });
        textViewCreateMore.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                printSuccessDilog.dismiss();
                if (videoUri != null) {
                    videoUri = null;
                    startCameraActivity();
                } else {
                    finishCurrentActivity();
                }
                return false;
            }
        });
        ll_print_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                printSuccessDilog.dismiss();
                finishCurrentActivity();
            }
        });
    }

    /**
     * Same layout with the plain success text; the "scan later" option is hidden.
     */
    private void printSuccessOverlay() {
        printSuccessDilog = new Dialog(this);
        printSuccessDilog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        printSuccessDilog.setContentView(R.layout.view_print_success_overlay);
        printSuccessDilog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        printSuccessDilog.setCanceledOnTouchOutside(false);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = printSuccessDilog.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width = deviceWidth;
        lp.height = deviceHeight;
        window.setAttributes(lp);
        printSuccessDilog.setCanceledOnTouchOutside(false);
        printSuccessDilog.setCancelable(false);
        printSuccessDilog.show();
        TextView textViewPrintSuccessTitle = (TextView) printSuccessDilog.findViewById(R.id.textViewPrintSuccess);
        TextView textViewPeelTheBack = (TextView) printSuccessDilog.findViewById(R.id.textViewPeelTheBack);
        TextView textViewCreateMore = (TextView) printSuccessDilog.findViewById(R.id.textViewCreateMorekodak);
        TextView textViewCreateNo = (TextView) printSuccessDilog.findViewById(R.id.text_scan_later);
        LinearLayout ll_print_close = (LinearLayout) printSuccessDilog.findViewById(R.id.linearLayoutCancel);
        ImageView imageViewAnimatedCheckMard = (ImageView) printSuccessDilog.findViewById(R.id.imageViewPrintSuccessOverlay);
        typefaceRoboMedium = Typeface.createFromAsset(getAssets(), "fonts/Graphik-Regular.otf");
        textViewPrintSuccessTitle.setTypeface(fontGraphikRegular);
        textViewPeelTheBack.setTypeface(fontGraphikRegular);
        textViewCreateNo.setTypeface(fontGraphikRegular);
        textViewCreateMore.setTypeface(typefaceRoboMedium);
        ImageView imgSuccess = (ImageView) printSuccessDilog.findViewById(R.id.iv_success);
        imgSuccess.setImageDrawable(getResources().getDrawable(R.drawable.ic_coach_print_successful));
        textViewPeelTheBack.setText(getResources().getString(R.string.peel_back_text));
        textViewCreateNo.setVisibility(View.GONE);
        textViewCreateMore.setText(getResources().getString(R.string.create_more_kodak_moment));
        textViewCreateNo.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                printSuccessDilog.dismiss();
                finishCurrentActivity();
                return false;
            }
        });
        textViewCreateMore.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                printSuccessDilog.dismiss();
                if (videoUri != null) {
                    videoUri = null;
                    startCameraActivity();
                } else {
                    finishCurrentActivity();
                }
                return false;
            }
        });
        ll_print_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                printSuccessDilog.dismiss();
                finishCurrentActivity();
            }
        });
    }

    /**
     * Online: opens the AR camera, unregisters the two receivers and finishes. Offline: shows a
     * no-network alert.
     */
    private void startCameraActivity() {

        if (DeviceManager.isNetworkAvailable()) {
            Intent intent = new Intent(ConstraintActivity.this, ARActivity.class);
            intent.putExtra("isFormType", "ConstraintActivity");
            startActivity(intent);
            try {
                if (dialogReceiver != null) {
                    unregisterReceiver(dialogReceiver);
                }
                if (MyReceiver != null) {
                    unregisterReceiver(MyReceiver);
                }
            } catch (Exception e) {
            }

            finish();
        } else
            showInternetConnectionAlertDialog(getString(R.string.new_no_network), getString(R.string.new_no_network_desc),
                    getString(R.string.str_ok), 1);
    }

    private void dismissSetImageDialog() {
        printSuccessDilog.dismiss();
    }

    /**
     * Removes the padded target, stops the upload queue and the auto-connect service, and
     * unregisters receivers in one try, so a failure stops the remaining unregister calls.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mEasyArTargetImagePath != null && !mEasyArTargetImagePath.equals("")) {
            File fileDelete = new File(mEasyArTargetImagePath);
            if (fileDelete.exists()) {
                fileDelete.delete();
            }
        }
        if (btAutoConnectIntent != null) {
            stopService(btAutoConnectIntent);
        }
        if (uploadRequestQueue != null) {
            uploadRequestQueue.stop();
        }
        try {
            if (deviceConnectionReceiver != null) {
                unregisterReceiver(deviceConnectionReceiver);
            }
            if (MyReceiver != null) {
                unregisterReceiver(MyReceiver);
            }
            if (dialogReceiver != null) {
                unregisterReceiver(dialogReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Counts this call in "PRINT_COUNT" and marks the rating as cancelled before showing the
     * dialog.
     */
    private void showAppRatingDialog() {
        try {
            count++;
            SharePreference.putInt(getBaseContext(), "PRINT_COUNT", count);
            SharePreference.putBoolean(getBaseContext(), "IS_RATING_CANCEL", true);

            new AppRatingDialog.Builder()
                    .setPositiveButtonText(getString(R.string.str_submit))
                    .setDefaultRating(3)
                    .setNegativeButtonText(getString(R.string.cancel))
                    .setTitle(getString(R.string.str_enjoying_the_app))

                    .setDescription(getString(R.string.str_leave_review))
                    .setNoteDescriptions(Arrays.asList(getString(R.string.str_very_bad), getString(R.string.str_not_good), getString(R.string.str_quick_ok),
                            getString(R.string.str_very_good), getString(R.string.str_excellent)))
                    .setNoteDescriptionTextColor(R.color.color_text_gray)
                    .setStarColor(R.color.color_view_gray)
                    .setTitleTextColor(R.color.color_onboarding_text1)
                    .setCommentTextColor(R.color.color_onboarding_text2)
                    .setCommentBackgroundColor(R.color.color_outer_light_gray)
                    .setWindowAnimation(R.style.MyDialogFadeAnimation)
                    .setHint(getString(R.string.str_write_comments_here))
                    .setHintTextColor(R.color.color_text_gray)
                    .create(ConstraintActivity.this)
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * With a video attached the frame is screenshotted, else cameraRollBitmap is used. The PNG
     * goes to Classic.png in the external cache, overwritten on each share. Below API 24 a file
     * URI is shared, otherwise a FileProvider URI; flag 1 is FLAG_GRANT_READ_URI_PERMISSION.
     */
    private void startSharingImage() {
        Bitmap bitmap;
        if (isArElementAttach) {
            Log.e(TAG, "buttonPrintCopies onClick: llARAdded VISIBLE");
            llARAdded.setBackground(null);
            llArRemove.setVisibility(View.GONE);
            bitmap = BitmapManager.getBitmapFromView(screenShotFrameLayout);
        }else {
            bitmap = cameraRollBitmap;
        }
        try {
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
            intent.addFlags(1);
            startActivity(Intent.createChooser(intent, "Share image File"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True when the sticker centre is within 100 px horizontally of the delete button centre and
     * at most 150 px from the top. Example: button centre x 540, sticker centre (600, 120)
     * overlaps; (700, 120) or (600, 200) does not.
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

    /**
     * Posted to the UI thread before the flag is checked.
     */
    @Override
    public void onTextStickerClick(final TextStickerItem textStickerItem, final int drawablePosition) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isTextStickerClick) {
                    callTextDialog(textStickerItem, drawablePosition);
                    isTextStickerClick = false;
                }
            }
        });
    }

    /**
     * Reopens the text editor with the tapped sticker's text, style and colour, remembering its
     * angle and scale.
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


    /**
     * Dragging text enters text mode with Done enabled and the other layers locked.
     */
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
            linearLayoutDelete.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onTextStickerDownEvent() {
        if (stickerView != null) {
            stickerView.hideAllItemsHelpTool();
        }
    }


    /**
     * Stores the edited text, keeps the previous angle and returns to text mode.
     */
    @Override
    public void saveClick(TextStickerItem selectedTextSticker, int position, TextStickerItem oldSticker) {
        textStickerView.setTextMapList(selectedTextSticker, position, oldSticker, this);
        oldSticker.setmRotateAngle(styletextClick);
        buttonDone.setClickable(true);
        handleTextDone();
    }

    /**
     * Text mode: handles hidden, add-text button shown, other tools hidden, stickers locked.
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

    @Override
    public void cancelClick() {
        linearLayoutDelete.setVisibility(View.INVISIBLE);
        textStickerView.hideDrawHelpTool();
        textStickerView.hideAllItemsHelpTool();
        handleTextDone();
    }

    /**
     * Fills recyclerViewEdit with the sticker grid.
     */
    private void setStickersAdapter() {
        recyclerViewEdit.setVisibility(View.VISIBLE);
        stickersAdapter = new StyleStickersAdapter(createStickerList(), this, new StickerListener());
        recyclerViewEdit.setLayoutManager(new GridLayoutManager(this, 4));
        recyclerViewEdit.setItemAnimator(new DefaultItemAnimator());
        recyclerViewEdit.setAdapter(stickersAdapter);
        stickersAdapter.notifyDataSetChanged();
    }

    /**
     * Only the "stickers" asset folder is read, all under the event name "General".
     */
    public ArrayList<Stickers> createStickerList() {
        ArrayList<Stickers> allStickersList = new ArrayList<>();
        ArrayList<Stickers> generalStickersList = new ArrayList<>();
        Drawable[] stickersFromFolder = Assetmanager.stickerOrBorderAccordingToFolderList(ConstraintActivity.this, "stickers");
        addStickerToList(generalStickersList, stickersFromFolder, "General", copilotName);
        allStickersList.addAll(generalStickersList);
        return allStickersList;
    }

    /**
     * count is 1-based; names[count - 1] pairs each drawable with the name at the same index.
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
     * Moves the tool list into a band 400 px from the top and 150 px from the bottom with an
     * animated transition. A null stickersAdapter throws inside the try and is only logged.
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
     * Reapplies the initial constraints with a transition.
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

    /**
     * The first stroke enables Done.
     */
    @Override
    public void onStartDrawing() {
        buttonDone.setClickable(true);
        buttonDone.setTextColor(getResources().getColor(R.color.color_black));
    }

    /**
     * After the first stroke the eraser becomes usable.
     */
    @Override
    public void onStopDrawing() {
        isEraseClickable = true;
        eraserImageView.setClickable(true);
    }

    /**
     * Undo shows only after drawing has happened.
     */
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
     * Saves zoom and pan for a later scaleCancelState.
     */
    private void scaleDoneState() {
        zoomValue = zoomLayout.getZoom();
        zoomedX = zoomLayout.getPanX();
        zoomedY = zoomLayout.getPanY();
    }

    /**
     * Animates back to the saved zoom and pan.
     */
    private void scaleCancelState() {

        zoomLayout.zoomTo(zoomValue, true);
        zoomLayout.panTo(zoomedX, zoomedY, true);
        zoomLayout.moveTo(zoomValue, zoomedX, zoomedY, true);
    }


    /**
     * Reached after a good battery reply. isPrintClick blocks repeats; when connected the save
     * chain runs with the print outcome, otherwise the device search opens.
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
     * Back from onboarding goes to the main screen and from the camera back to the camera.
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

    /**
     * Unregisters both receivers, sets result 2020, and from onboarding opens the main screen.
     */
    private void finishActivity() {
        try {
            if (dialogReceiver != null)
                unregisterReceiver(dialogReceiver);
            if (MyReceiver != null)
                unregisterReceiver(MyReceiver);
        } catch (Exception e) {

        }
        setResult(2020);
        if (isFrom.equals("onboarding")) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        } else {
            finish();
        }
    }


    /**
     * With a video and a connected printer: online, save a plain and a padded copy and start the
     * upload; offline, ask for a connection. Otherwise an edited, zoomed image is saved to
     * /CLASSIC and printed from there only when no video is attached, and the remaining cases
     * print with imagePath.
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
        if (videoUri != null &&  isPrinterConnected()) {

            if (DeviceManager.isNetworkAvailable()) {
                MainActivity.resumeStatus = true;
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
     * Example: 1000×1500 with borderSize 20 gives 1040×1540, with the image drawn at (20, 20).
     */
    public Bitmap addWhiteBorder(Bitmap bmp, int borderSize) {
        Bitmap bmpWithBorder = Bitmap.createBitmap(bmp.getWidth() + borderSize * 2, bmp.getHeight() + borderSize * 2, bmp.getConfig());
        Canvas canvas = new Canvas(bmpWithBorder);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(bmp, borderSize, borderSize, null);
        return bmpWithBorder;
    }

    /**
     * Pads the bitmap on white to make the AR target, using the video size to pick the layout; any
     * exception returns the bitmap unchanged.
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
            m.release();
            // Landscape videos get a taller white padding so the target image ends up roughly square
            if (videoWidth > videoHeight) {
                // Example: a 1200×1800 image gets padding 1000, a 1340×2800 canvas, and is drawn
                // at (70, 500).
                int padding = 400 + bmp.getHeight() - bmp.getWidth();
                int sidePadding = 140;
                bmpWithBorder = Bitmap.createBitmap(bmp.getWidth() + sidePadding, bmp.getHeight() + padding, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bmpWithBorder);
                canvas.drawARGB(0xFF, 0xFF, 0xFF, 0xFF);
                canvas.drawBitmap(bmp, sidePadding / 2, padding / 2, new Paint(Paint.FILTER_BITMAP_FLAG));
            } else {
                // Example: 1200×1800 becomes 1340×2200, drawn at (70, 200).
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

    /**
     * After 300 ms, blurs a screenshot of the root into the overlay image and shows the overlay.
     */
    private void takeScreenShortAndCreateBitmapAndSetBlurViewOnBitmap() {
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

    /**
     * Blur Bitmap to create Blur glassy screen effect
     *
     * @param bitmap bitmap that is blurred in place
     */
    private void createBitmap(Bitmap bitmap) {
        // The U8_4 blur works on four 8-bit channels, which matches ARGB_8888 bitmaps.
        RenderScript rs = RenderScript.create(getApplicationContext());
        Allocation input = Allocation.createFromBitmap(rs, bitmap, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
        final Allocation output = Allocation.createTyped(rs, input.getType());
        final ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        // 25 is the largest radius ScriptIntrinsicBlur accepts.
        script.setRadius(25f);
        script.setInput(input);
        script.forEach(output);
        output.copyTo(bitmap);
        input.destroy();
        output.destroy();
        script.destroy();
        rs.destroy();
    }

    /**
     * Method used to take a blurred screen shot of the layout and keep it for the print success screen
     */
    private void takeScreenShortForPrintSuccess() {
        // Stores a blurred screenshot after 300 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Bitmap backgroundBitmap = ScreenshotUtil.getInstance().takeScreenshotForView(constraintLayout);
                createBitmap(backgroundBitmap);
                blurBitmapPrintSuccess = backgroundBitmap;
            }
        }, 300);
    }

    /**
     * Method used to take a blurred screen shot of the layout and show it in the overlay
     */

    private void arBlurImageScreenShot() {

        // Like takeScreenShortAndCreateBitmapAndSetBlurViewOnBitmap, but leaves the overlay's
        // visibility unchanged.
        new Handler().postDelayed(() -> {
            Bitmap backgroundBitmap = ScreenshotUtil.getInstance().takeScreenshotForView(constraintLayout);
            createBitmap(backgroundBitmap);
            imageViewOverlay.setImageBitmap(backgroundBitmap);

        }, 300);
    }

    /**
     * Any dialog button using this listener shows an "ok" toast.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        Toast.makeText(this, "ok", Toast.LENGTH_SHORT).show();
    }

    /**
     * Any dialog dismissal using this listener shows a toast.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        Toast.makeText(this, "cancle", Toast.LENGTH_SHORT).show();
    }

    /**
     * Listener for clicks in the sticker list
     */
    private class StickerListener implements StyleStickersAdapter.StickerListener {
        /**
         * Adds the tapped sticker's bitmap, hides handles, collapses the sheet and enables Done.
         */
        @Override
        public void onItemClick(int position, boolean isSelected, Stickers adapStick) {
            Log.d("hhh", "ab tune stickers par click keya" + position);
            linearLayoutButtonDone1.setClickable(true);
            buttonDoneStickers.setTextColor(getResources().getColor(R.color.color_black));
            gridOverlay.setVisibility(View.GONE);
            stickerView.setVisibility(View.VISIBLE);
            stickerView.setPreviousEditingOptionPositionOnStickerView(0, ConstraintActivity.this);
            stickerView.addBitImage(adapStick.getStickerImage());
            stickerView.hideDrawHelpTool();
            stickerView.hideAllItemsHelpTool();
            linearLayoutDelete.setVisibility(View.INVISIBLE);
            // 4: collapsed state
            behavior.setState(4);
            stickerView.setStickerClick(true);
            textStickerView.setTextStickerClick(false);
        }
    }

    /**
     * Method used to enable Pinch Zoom
     */
    private void enablePinchZoom() {
        zoomLayout.setZoomEnabled(true);
        zoomLayout.setHorizontalPanEnabled(true);
        zoomLayout.setVerticalPanEnabled(true);
    }

    /**
     * Method used to disable Pinch Zoom
     */
    private void disablePinchZoom() {
        zoomLayout.setZoomEnabled(false);
        zoomLayout.setHorizontalPanEnabled(false);
        zoomLayout.setVerticalPanEnabled(false);
    }

    private void setUndoButtonVisibility() {

    }

    public void goneDeleteStickerLayout() {
    }

    public void visibleDeleteStickerLayout() {
    }

    @Override
    public void onViewAdd(BrushDrawingView brushDrawingView) {
    }

    @Override
    public void onViewRemoved(BrushDrawingView brushDrawingView) {
    }

    public void setSaveOrCancelEditingRelativeLayoutVisibility(boolean x) {
    }

    @Override
    public void onStickerRemove(int previousEditingOption) {
    }

    private void applyFrameToImage() {
    }

    private void disableGestureRotation() {
    }

    private void enableGestureRotation() {
    }

    private void setSeekBarRangeTextVisibility() {
    }
    public void setTextOption() {

    }

    @Override
    public void onOkButtonClick(int previousEditingOption) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onTextStickerRemove(int previousEditingOption) {
    }

    /**
     * Async task to print image to printer
     */
    private class PrintImageAsyncTask extends AsyncTask<Void, Void, Bitmap> {
        private Dialog dialog;
        private Exception exception = null;
        private Bitmap mBitmap = null;
        private File compressedFile = null;
        private Context context;
        private String imageFile;
        private int numberOfCopies;
        private PrintPreview data;
        private HashMap<String, ArrayList<PrintPreview>> printImageMap = new HashMap<>();
        private ArrayList<PrintPreview> arrayList = new ArrayList<>();

        /**
         * Captures the bitmap, the path used as the job's image URL and the copy count at creation
         * time.
         */
        public PrintImageAsyncTask(ConstraintActivity context, Bitmap mBitmap, String imageFile, int numberOfCopies) {
            this.context = context;
            this.mBitmap = mBitmap;
            this.imageFile = imageFile;
            this.numberOfCopies = numberOfCopies;
        }

        @Override
        protected void onPreExecute() {
            // Locks the screen behind the blur while the job is queued.
            super.onPreExecute();
            isFirstAccessoryCallback = true;
            textViewPrint.setText(getString(R.string.str_printing));
            Global.devicePrintingStatus=true;
            textViewPrint.setTextColor(getResources().getColor(R.color.semitransparent_white2));
            bottomLayout.setVisibility(View.INVISIBLE);
            linearLayoutDisableClickViews.setVisibility(View.VISIBLE);
            frameLayoutBlurBackground.setVisibility(View.VISIBLE);
        }

        /**
         * Gives the bitmap a fresh image id, hands the job map and counts to
         * BluetoothConnController, queues an operation naming the copies and id, and broadcasts
         * ITEM_ADDED_IN_QUEUE.
         */
        @Override
        protected Bitmap doInBackground(Void... params) {
            try {
                setImageIdList(mBitmap);
                BluetoothConnController.addPrintImageArrayList(printImageMap);
                // Total copies for this one image.
                BluetoothConnController.setIndividualAndTotalPrintCount(numberOfCopies, 1);
                if (mBitmap != null) {
                    int numberOfPages = 0;
                    numberOfPages = numberOfCopies;
                    String currentImageId = "";
                    currentImageId = data.getImageId();
                    Log.d(TAG, "Operation Added");
                    // Example payload for 3 copies: "1,3,<id>,false,,".
                    BluetoothConnController.addOperation(510, 601,
                            String.valueOf(1) + "," + numberOfPages + "," +
                                    currentImageId + ",false,,");
                }
                // Set for every job, even a single copy.
                Global.isPrintingMultiCopies = true;
                Intent intent = new Intent("ITEM_ADDED_IN_QUEUE");
                context.sendBroadcast(intent);

            } catch (Exception e) {
                // Exceptions are only logged; onPostExecute still clears isTobePrint.
                e.printStackTrace();
            }
            return mBitmap;
        }


        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            isTobePrint = false;
        }

        /**
         * Method used to set unique id for an image before sending to printer
         *
         * @param bitmap image to be printed
         */
        private void setImageIdList(Bitmap bitmap) {
            data = new PrintPreview();
            data.setImageUrl(imageFile);
            data.setImageId(AppUtil.getUniqueId());
            data.setPageCount(numberOfCopies);
            data.setPosition(1);
            data.setTimeStamp("");
            data.setTimeStampStatus(false);
            data.setImagebitmap(bitmap);
            ArrayList<PrintPreview> list = new ArrayList<>();
            list.add(data);
            printImageMap.put(data.getImageId(), list);
        }
    }

    /**
     * Connectivity changes arrive in MyReceiver.
     */
    private void internetConnectionBroadcastIntent() {
        MyReceiver = new MyReceiver();
        registerReceiver(MyReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
    }

    /**
     * The "dialogReceiver" broadcast is also handled by MyReceiver.
     */
    private void dialogVisibilityBroadcastIntent() {
        dialogReceiver = new MyReceiver();
        registerReceiver(dialogReceiver, new IntentFilter("dialogReceiver"));
    }

    /**
     * "dialogReceiver" with a target id shows a retry alert with request code 5; any other action,
     * when offline with a video attached, closes the loading dialog.
     */
    public class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("dialogReceiver")) {

                if (targetImageId != null && !targetImageId.equals("")) {
                    showAlertDialog("Retry",getString(R.string.easy_ar_print_fail),"Ok",5);
                }
            } else if (!DeviceManager.isNetworkAvailable()) {
                if (videoUri != null && dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        }
    }

    /**
     * Handles the battery reply and the error acknowledgement.
     */
    public class DeviceConnectionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, Intent intent) {
            if(intent!=null){
                String action = intent.getAction();
                Objects.requireNonNull(action);
                switch (action) {
                    case "GET_BATTERY_LEVEL_RESPONSE":
                        // Acts only on a reply to this screen's request, which the flag and the
                        // disabled print button mark as pending. Otherwise the flag is reset and
                        // printing re-enabled.
                        if (isFirstAccessoryCallback && (!layoutPrinter.isEnabled())) {
                            isFirstAccessoryCallback = false;
                            try {
                                byte[] bytes = intent.getByteArrayExtra("RECIEVED_BYTEDATA");
                                // Parsing the payload fills the AccessoryInfo state read by the
                                // next line.
                                new AccessoryInfo(Bytes.getPayloadBytes(bytes));
                                Copilot.getInstance().Report.logEvent(new BatteryLevelAnalyticsEvent(String.valueOf(AccessoryInfo.getBatteryStatus())));
                                // After DELAY ms, byte 8 of the raw reply decides: above 1
                                // continues to handlePrint, otherwise the battery error shows and
                                // printing is re-enabled. Java bytes are signed, so raw values of
                                // 128 and above count as not above 1.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {

                                       /**Condition to check Accessory battery status*/
                                        if (bytes[8] > 1) {
                                            handlePrint();
                                        } else {
                                            isFirstAccessoryCallback = true;
                                            bottomLayout.setVisibility(View.VISIBLE);
                                            listLinearLayout.setVisibility(View.VISIBLE);
                                            linearLayoutToolbar.setVisibility(View.VISIBLE);
                                            linearLayoutDisableClickViews.setVisibility(View.GONE);
                                            frameLayoutBlurBackground.setVisibility(View.INVISIBLE);
                                            enablePrintButton(true);
                                            ErrorMessage errorMessage = BluetoothConn.getErrorMsg(getApplicationContext(), 8);
                                            AppUtil.showErrorMsgPopUP(ConstraintActivity.this, errorMessage.getImageResId(),
                                                    errorMessage.getErrorTitle(), errorMessage.getErrorDesc(), Global.errorCode);
                                        }
                                    }
                                }, DELAY);
                            } catch (Exception e) {
                                isFirstAccessoryCallback = true;
                                enablePrintButton(true);
                                e.printStackTrace();
                            }
                        } else {
                            isFirstAccessoryCallback = true;
                            enablePrintButton(true);
                        }
                        break;
                    case "ERROR_MESSAGE_ACKNOWLEDGEMENT":
                        // An absent extra gives 0xff, the byte value -1, which is not one of the
                        // ignored codes, so handleErrorStatus ends the job.
                        Global.errorCode = intent.getByteExtra("error", (byte) 0xff);

                        handleErrorStatus();
                        break;
                }
            }
        }
    }

    /**
     * Same layout as handleTextDone, used by the style list listener.
     */
    private void handleTextDoneClick() {
        linearLayoutDelete.setVisibility(View.INVISIBLE);
        textStickerView.hideDrawHelpTool();
        textStickerView.hideAllItemsHelpTool();
        textStickerView.setVisibility(View.VISIBLE);
        gestureImageView.setVisibility(View.VISIBLE);

        textStickerView.setImageViewTouchBase(gestureImageView);
        textStickerView.setPreviousEditingOptionPosition(0, ConstraintActivity.this);
        relativeLayoutAddText.setVisibility(View.VISIBLE);
        llArModelLayout.setVisibility(View.GONE);
        linearLayoutMainToolBar.setVisibility(View.GONE);
        recyclerViewEdit.setVisibility(View.GONE);
        relativeLayoutPrintMain.setVisibility(View.GONE);

        stickerView.setStickerClick(false);

    }

     private void handleARInternetConnectionDialog(){
         ArInternetConnectionDialogFragment.getInstance(this).show(getSupportFragmentManager(),"dialog");

     }
    /**
     * Undoes the print request state when the AR connection dialog closes.
     */
    @Override
    public void arInternetConnectionDialogOkCancel() {
        enablePrintButton(true);
        isTobePrint = false;
        isPrintClick = false;
        isFirstAccessoryCallback = true;
        if (videoUri != null) {
            ivMediaAdded.setVisibility(View.VISIBLE);
            llARAdded.setVisibility(View.VISIBLE);
            Log.e(TAG,"arInternetConnectionDialogOkCancel: llARAdded ivMediaAdded VISIBLE");
            llARAdded.setBackground(getResources().getDrawable(R.color.transparent));
            llArRemove.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The result comes back in onPositiveButtonClick or onNegativeButtonClick with the same
     * request code.
     */
    void showAlertDialog(String title, String message, String positiveButtonText, int requestCode) {
        applicationAlertDialog = ApplicationAlertDialog.getInstance(this, title, message, positiveButtonText, requestCode);
        applicationAlertDialog.show(getSupportFragmentManager(), "dialog");
    }

    void showInternetConnectionAlertDialog(String title, String message, String positiveButtonText, int requestCode) {
        ApplicationInternetConnectionDialog.getInstance(this, title, message, positiveButtonText, requestCode).show(getSupportFragmentManager(), "dialog");
    }

    /**
     * Code 2 opens the video picker; code 5 shows the AR badge again and deletes the target file.
     */
    @Override
    public void onPositiveButtonClick(int requestCode) {
        // Codes 0 and 1 are BaseActivity's version dialog, whose listener has this same method.
        if (requestCode == 0 || requestCode == 1) {
            super.onPositiveButtonClick(requestCode);
        }
        switch (requestCode) {
            case 2: {
                Intent intent = new Intent(this, VideoGallaryActivity.class);
                intent.putExtra("user_from", "PhotoEditActivity");
                startActivityForResult(intent, 100);
                break;
            }
            case 5: {
                if (videoUri != null) {
                    ivMediaAdded.setVisibility(View.VISIBLE);
                    llARAdded.setVisibility(View.VISIBLE);
                    Log.e(TAG,"onPositiveButtonClick : llARAdded ivMediaAdded VISIBLE");
                    llARAdded.setBackground(getResources().getDrawable(R.color.transparent));
                    llArRemove.setVisibility(View.VISIBLE);

                }

                if (!mEasyArTargetImagePath.equals("")) {
                    File file = new File(mEasyArTargetImagePath);
                    if (file.exists()) {
                        file.delete();
                    }
                }
            }
        }
    }

    /**
     * Code 5 deletes the target file and leaves.
     */
    @Override
    public void onNegativeButtonClick(int requestCode) {
        switch (requestCode) {
            case 5: {
                if (!mEasyArTargetImagePath.equals("")) {
                    File file = new File(mEasyArTargetImagePath);
                    if (file.exists()) {
                        file.delete();
                    }
                }
                finishCurrentActivity();
            }
        }
    }

    void showErrorDialog(String title, String message, String positiveButtonText, int requestCode) {
        ApplicationErrorDialog.getInstance(this, title, message, positiveButtonText, requestCode).show(getSupportFragmentManager(), "dialog");

    }

    @Override
    public void onErrorOkButtonClick(int errorCode) {
        // Code 100 is the busy notice and needs no cleanup; other codes close the loading dialog,
        // delete both AR files and reset the print request.
        if (errorCode != 100) {
            enablePrintButton(true);
            if (dialog != null) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
            if (editedImagePath != null && !editedImagePath.equals("")) {
                File file = new File(editedImagePath);
                if (file.exists()) {
                    file.delete();
                }
            }
            if (mEasyArTargetImagePath != null && !mEasyArTargetImagePath.equals("")) {
                File file = new File(mEasyArTargetImagePath);
                if (file.exists()) {
                    file.delete();
                }
            }
            isTobePrint = false;
            isPrintClick = false;
            isFirstAccessoryCallback = true;
            if (videoUri != null) {
                ivMediaAdded.setVisibility(View.VISIBLE);
                llARAdded.setVisibility(View.VISIBLE);
                Log.e(TAG,"onErrorOkButtonClick : llARAdded ivMediaAdded VISIBLE");
                llARAdded.setBackground(getResources().getDrawable(R.color.transparent));
                llArRemove.setVisibility(View.VISIBLE);
            }
            textViewPrint.setText(getString(R.string.str_print));
            textViewPrint.setTextColor(getResources().getColor(R.color.semitransparent_white2));
        }
    }

    /**
     * Draws every text sticker onto the bitmap using only the translation and scale of the image
     * matrix, then hands cameraRollBitmap to the paint step.
     */
    private final class SaveTextStickerTask extends StickerTask {

        public SaveTextStickerTask(ConstraintActivity activity, Matrix imageViewMatrix) {
            super(activity, imageViewMatrix);
        }

        @Override
        public void handleImage(Canvas canvas, Matrix m) {
            try {
                float[] f = new float[9];
                m.getValues(f);
                // Example: translation (40.7, 120.2) and scale 0.5 draw at (40, 120) at half size;
                // rotation or skew in the matrix is not applied.
                int dx = (int) f[Matrix.MTRANS_X];
                int dy = (int) f[Matrix.MTRANS_Y];
                float scale_x = f[Matrix.MSCALE_X];
                float scale_y = f[Matrix.MSCALE_Y];

                canvas.save();
                canvas.translate(dx, dy);
                canvas.scale(scale_x, scale_y);

                HashMap<Integer, TextStickerItem> bitmapHashMap = textStickerView.getBank();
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
            text = null;
            // The paint step receives cameraRollBitmap, not result.
            customPaintTask = new SaveCustomPaintTask(ConstraintActivity.this, gestureImageView.getImageMatrix());
            customPaintTask.execute(cameraRollBitmap);
        }
    }

    /**
     * Draws the paint view's bitmap the same way as the text step, then chooses the outcome.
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

            if (customPaintView.canvasBitmap != null)
                canvas.drawBitmap(customPaintView.canvasBitmap, 0, 0, null);

            canvas.restore();

        }

        @Override
        public void onPostResult(Bitmap result) {
            try {
                // Multi print: store the image statically and finish with result 2020. Print: open
                // the copy picker, which needs a connection when a video is attached. Share:
                // share. Otherwise save to /CLASSIC.
                if (keyPrint.equals("MULTI_PRINT")) {
                    multiPrintUpdatedImageBitmap = cameraRollBitmap;
                    finishActivity();
                } else if (isTobePrint) {
                    if (dialog != null)
                        dialog.dismiss();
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
     * Draws each sticker with its own matrix in insertion order, so later stickers land on top,
     * then starts the text step.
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
            if (saveTextStickerTask != null)
                saveTextStickerTask.cancel(true);
            saveTextStickerTask = new SaveTextStickerTask(ConstraintActivity.this, gestureImageView.getImageMatrix());
            saveTextStickerTask.execute(result);
        }
    }

    /**
     * Updates the selected colour and repaints with it.
     */
    private class StyleDoodleColorListener implements DoodleColorAdapter.DoodleColorListener {
        @Override
        public void onDoodleColorItemClick(int pos, ColorsModel colorsModel) {
            doodleColorAdapter.updateDoodleColorStyleView(pos);
            doodleColorAdapter.notifyDataSetChanged();
            paintColorCode = colorsModel.getColorCode();
            doodleSelectedPosition = pos;
            updatePaintView(paintColorCode, paintStrokePencil);
        }
    }

    /**
     * Position 0 removes the border; any other position shows that border. Done becomes available
     * either way.
     */
    private class BorderListener implements StyleBorderAdapter.BorderListener {

        @Override
        public void onItemClick(int pos, Borders borders) {
            Log.d("hhh", "you click border item perticular");
            buttonDone.setClickable(true);
            buttonDone.setTextColor(getResources().getColor(R.color.color_black));
            styleBorderAdapter.updateBordersImageFooterView(pos);
            tempBorderPosition = pos;
            if (pos == 0) {
                cancelBorderEffect(false);
                isBorderNone = true;
            } else {
                isBorderNone = false;
                imageViewBorder.setVisibility(View.VISIBLE);
                switch (pos) {
                    case 1:
                        setBorderBitmap(borders.getBorderDrawable(), true);
                        break;
                    default:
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
     * Handles the style grid and, for new text, the text dialog's save and cancel.
     */
    private class StyleListListener implements StyleAdapter.StyleListener, StyleTextDialogFragment.StyleTextDialogListener {

        @Override
        public void onItemClick(StyleModel style, int pos) {
            stickerView.hideAllItemsHelpTool();
            switch (pos) {
                // Each tool starts with its Done greyed out, and the first change made with it
                // enables Done. Stickers: zoom locked and the sticker grid opened.
                case 0:
                    Log.d("hhh", "you click stickers :-");
                    isBorderDoneClick = false;
                    isDoodleClick = false;
                    {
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
                    setRecyclerViewStickersAdapter();
                    linearLayoutButtonDone1.setClickable(false);
                    buttonDoneStickers.setTextColor(getResources().getColor(R.color.color_text_gray));
                    linearLayoutStickers.setVisibility(View.VISIBLE);
                    break;
                // Text: a new text editor is opened.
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
                    textStickerView.setText("", 1);
                    cancelDoneLinearLayout.setVisibility(View.VISIBLE);
                    StyleTextDialogFragment.getInstance(this, "", 0, 0).show(getFragmentManager(), StyleTextDialogFragment.class.getName());
                    textStickerView.setVisibility(View.VISIBLE);
                    doodleLinearLayout.setVisibility(View.GONE);
                    editBottomLayout.setVisibility(View.GONE);
                    linearLayoutMainToolBar.setVisibility(View.GONE);
                    linearLayoutDelete.setVisibility(View.INVISIBLE);
                    imageViewUndo.setVisibility(View.GONE);
                    relativeLayoutPrintMain.setVisibility(View.INVISIBLE);
                    linearLayoutStickers.setVisibility(View.GONE);
                    buttonDone.setClickable(false);
                    buttonDone.setTextColor(getResources().getColor(R.color.color_text_gray));
                    styletextClick = 0;
                    styleScale = 0;
                    break;
                // Doodle: the colour list is rebuilt and the brush layer brought to the front.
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
                    if (!isEraseClickable)
                        eraserImageView.setClickable(false);
                    setMargins(recyclerViewRelativelayout, 0, 0, 0, 0);
                    buttonDone.setClickable(false);
                    buttonDone.setTextColor(getResources().getColor(R.color.color_text_gray));

                    setDoodleAdapter(doodleSelectedPosition);
                    brushDrawingView.bringToFront();
                    brushDrawingView.setUndoVisibility();

                    linearLayoutStickers.setVisibility(View.GONE);

                    break;
                // Borders: zoom and pan stay enabled, and isBorderDoneClick lets Done and Cancel
                // act on the border.
                case 3:
                    isBorderDoneClick = true;
                    isDoodleClick = false;
                    {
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
                    stickerView.setStickerClick(false);
                    textStickerView.setTextStickerClick(false);
                    break;
            }
            hideTextStickerHelpTool();
        }

        /**
         * Saves the text and enables Done.
         */
        @Override
        public void saveClick(TextStickerItem calculatedTextStickerItem, int textStickerid, TextStickerItem newtextStickerMatrixItem) {
            textStickerView.setTextMapList(calculatedTextStickerItem, textStickerid, newtextStickerMatrixItem, ConstraintActivity.this);
            buttonDone.setClickable(true);
            buttonDone.setTextColor(getResources().getColor(R.color.color_black));
            handleTextDoneClick();
        }

        @Override
        public void cancelClick() {
            linearLayoutDelete.setVisibility(View.INVISIBLE);
            textStickerView.hideDrawHelpTool();
            textStickerView.hideAllItemsHelpTool();
            handleTextDoneClick();
        }
    }


    //==============================Layout Listeners==============================

    private class FilterListListener implements NewFilterListAdapter.NewFilterListener {

        @Override
        public void onFilterSelected(int position, Filter filter, boolean isUpdate) {
            // Stores the pick in static EditController, then resets strength to 100 and shows
            // originalBitmap with the new colour filter plus the committed tone values.
            EditController.filterPosition = position;
            EditController.selectFilterModel.setColorMatrix(FilterMatrixList.getFilter(FilterMatrixList.filterList[position]));
            EditController.selectFilterModel.setFilterName(FilterMatrixList.filterList[position]);

            EditController.selectFilterModel.setFilterPosition(position);


            EditController.isScaleRotate = false;
            // Position 0 counts as an edit only if another edit was already committed.
            isPhotoEdited = position > 0 || isEditOrStyleApplied;
            setOpacityRange();

            isFilterItemClick = true;
            opacityLevel = 100;
            selectedFilterName = FilterMatrixList.filterList[position];
            // The filter is applied as a view colour filter, so the bitmap stays unfiltered.
            gestureImageView.setImageBitmap(originalBitmap);


            // Position 0 hides the opacity controls; other positions show them and the first-time
            // filter overlay.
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
                toneCurveValue = 0;
                limeValue = 0;
            }


            gestureImageView.setColorFilter(MatrixHelper.adjustAllEffectWithEdit(FilterMatrixList.getFilter(FilterMatrixList.filterList[position]),
                    opacityLevel, (float) doneBrightnessValue, (float) doneContrastValue, (float) doneWarmValue, (float) doneSaturationValue, (float) doneHighlightValue, (float) doneShadowValue));


            filterListAdapter.updateFilterImageFooterView(position);

        }

    }


    /**
     * Positions follow createEditList. Scale and rotate enable zoom and show the grid; the tone
     * tools lock zoom and show their panel with the stored value.
     */
    private class EditListener implements EditAdapter.EditListener {

        @Override
        public void onItemClick(EditModel editModel, int position) {
            linearLayoutMainToolBar.setVisibility(View.GONE);

            editSelectPosition = position;
            textStickerView.setTextStickerClick(false);

            if (position == 0)   // ====================SCALE======================
            {
                isBorderDoneClick = false;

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
                gestureImageView.setScaleType(ImageView.ScaleType.MATRIX);
                rotateLinearLayout.setVisibility(View.VISIBLE);
                rotateRangeTextView.setVisibility(View.INVISIBLE);
                scaleLinearLayout.setVisibility(View.GONE);
                brightnessLinearLayout.setVisibility(View.GONE);
                contrastLinearLayout.setVisibility(View.GONE);
                warmLinearLayout.setVisibility(View.GONE);
                saturationLinearLayout.setVisibility(View.GONE);
                shadowLinearLayout.setVisibility(View.GONE);
                // The slider is set to the stored rotation, truncated to an int.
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
         * The loaded bitmap becomes every working bitmap; wide images are rotated as in
         * setMultiPrintImageBitmap.
         */
        @Override
        public void onSuccess(Bitmap image, boolean isBitmapUpdate) {
            if (image != null) {
                originalBitmap = image;
                filterOriginalBitmap = image;
                changedBitmap = image;
                cameraRollBitmap = image;
                // landscape images are rotated to portrait
                if (changedBitmap.getWidth() > changedBitmap.getHeight()) {
                    originalBitmap = AppUtil.rotateBitmap(changedBitmap, 6);
                    changedBitmap = originalBitmap;
                    cameraRollBitmap = changedBitmap;
                }

                rotateBitmap = originalBitmap;

                gestureImageView.setImageBitmap(changedBitmap);
                gestureImageView.getController().setZoomEnable(false);
                // Read right after setting the bitmap, before any new layout.
                left = gestureImageView.getLeft();
                top = gestureImageView.getTop();
                width = gestureImageView.getWidth();
                height = gestureImageView.getHeight();


                prepareThumbnail(originalBitmap);

            }
        }

        /**
         * Shows an error toast; the screen stays open with no image.
         */
        @Override
        public void onFailContact(Exception exception) {
            Toast.makeText(ConstraintActivity.this,
                    getString(R.string.err_img_processing_error), Toast.LENGTH_LONG).show();

        }

    }

}
