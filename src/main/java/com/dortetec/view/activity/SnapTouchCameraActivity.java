/*
 * Runs a full-screen camera screen that switches between a live, filtered phone-camera preview and
 * a Bluetooth printer-camera mode. In phone mode the shutter can first turn the screen into a
 * bright white flash, then takes a picture through the GL surface view with the filter chosen by
 * swiping. It shows the picture in a crop view and, after fixed delays, saves the cropped bitmap
 * on a background task and updates the preview thumbnail. In printer mode the shutter checks the
 * accessory firmware and the connection, waits for a battery reply and then queues a capture
 * operation; broadcasts carry replies back to CameraResponseReceiver. The shared fields
 * mCameraType, the per-camera flash flags and Global.printerStatus link these paths across
 * lifecycle callbacks and activity results.
 */
package com.dortetec.view.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.DashPathEffect;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.alexvasilkov.gestures.GestureController;
import com.alexvasilkov.gestures.Settings;
import com.alexvasilkov.gestures.commons.FinderView;
import com.alexvasilkov.gestures.views.GestureImageView;
import com.bumptech.glide.Glide;
import com.copilot.analytics.predifined.ScreenLoadAnalyticsEvent;
import com.copilot.analytics.predifined.TapMenuAnalyticsEvent;
import com.copilot.core.Copilot;
import com.dortetec.Model.ErrorMessage;
import com.dortetec.R;
import com.dortetec.bluetooth.Utils.VersionUtils;
import com.dortetec.bluetooth.model.AccessoryInfo;
import com.dortetec.bluetooth.printer.BluetoothConn;
import com.dortetec.bluetooth.printer.BluetoothConnController;
import com.dortetec.controller.asynctask.ImageSaveAsyncTask;
import com.dortetec.controller.cropper.CropImageView;
import com.dortetec.controller.dialogfragments.ApplicationErrorDialog;
import com.dortetec.controller.dialogfragments.ApplicationInternetConnectionDialog;
import com.dortetec.controller.dialogfragments.CameraStorageDialogFragment;
import com.dortetec.controller.helper.SharePreference;
import com.dortetec.controller.manager.DeviceManager;
import com.dortetec.controller.util.AppUtil;
import com.dortetec.controller.util.DotView;
import com.dortetec.controller.util.Global;
import com.dortetec.controller.util.OnSwipeTouchListener;
import com.dortetec.controller.util.UiUtil;
import com.dortetec.customevents.TakePhotoAnalyticsEvent;

import java.io.File;
import java.io.FileFilter;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import org.apache.commons.io.comparator.LastModifiedFileComparator;
import org.apache.commons.io.filefilter.WildcardFileFilter;
import org.wysaid.camera.CameraInstance;
import org.wysaid.myUtils.MsgUtil;
import org.wysaid.view.CameraGLSurfaceView;
import org.wysaid.view.CameraRecordGLSurfaceView;

/**
 * Besides handling clicks, the activity listens for dialog buttons and, through the Messanger
 * interface registered with setPostman in onCreate, for printer messages and Bluetooth
 * disconnects.
 */
public class SnapTouchCameraActivity extends BaseActivity implements View.OnClickListener, CameraStorageDialogFragment.CameraStorageClickListener, ApplicationInternetConnectionDialog.AlertDialogActionListener, ApplicationErrorDialog.AlertDialogActionListener, BaseActivity.Messanger {

    private static final String TAG = SnapTouchCameraActivity.class.getSimpleName();
    private boolean isLivePhotobooth = false;
    private RelativeLayout relativeLayoutMain;
    private RelativeLayout overlayRelativelayout;
    private RelativeLayout mRlCamera;
    private RelativeLayout mFlashLayout;
    private RelativeLayout mRlDotView;
    private RelativeLayout mRlWhiteFrame;
    private TextView back_button, textviewOk;
    private ImageView imageViewFlipCamera;
    private ImageView imageViewFlash;
    private ImageView galleryImageView;
    private ImageView cameraImageView;
    private ImageView settingImageView;
    private ImageView imageViewARViewNavigation, imageViewMobile, imageViewPrinter, imageViewKodakPrinter;
    private FrameLayout mFrameLayout;
    private FrameLayout mFrameCameraPreview;
    private FrameLayout screenShotLayout;
    private LinearLayout linearLayoutScanARView, linearLayoutCancel;
    private LinearLayout mLlClassicCamera, mLlMobileCamera, mLlCameraPrinter, mLlBackButton;
    private Vibrator vibrator;
    private Button mBtnConnectCamera;
    private TextView mTvCameraTitle;
    private Window window;
    private ContentResolver cResolver;
    private DotView dotView;
    /**
     * Filter config strings from EFFECT_CONFIGS_ARRAY. The dot indicator is sized from this list,
     * so a dot index is also an index here.
     */
    private List<String> arrayList;
    private GestureImageView cropping_image;
    private ImageView imageViewPreview, imageViewScreenShot;
    private ImageView imageViewSetCapture;
    private FinderView finderView;
    private CropImageView capturedImage;
    /**
     * Screen size in pixels; setCameraClick passes it to the GL view as the picture size.
     */
    private int deviceWidth, deviceHeight;
    private BroadcastReceiver dialogReceiver;
    public static final String LOG_TAG = "libCGE_java";
    private CameraRecordGLSurfaceView mCameraView;
    /**
     * Set to 0 in onCreate. Camera facing is tracked through mCameraView.isCameraBackForward and
     * isBackCamera instead.
     */
    private int cameraId;
    private int flashvalue = 0;
    private BroadcastReceiver errorPopUpReceiver;
    /**
     * Window brightness saved before the screen flash raises it to full. takePictureOK restores it
     * only when a bitmap came back.
     */
    private float currentBrightness;
    /**
     * Output file of the last saved capture. scanImageFolderAfterSaved does nothing while it is
     * null.
     */
    private File pictureFile = null;
    public final int MEDIA_TYPE_IMAGE = 1;
    private String cropImagePath, captureImagePath = "";
    /**
     * Starts as SQUARE and is read by initializeCropArea and applyFinderShape to size the crop
     * finder.
     */
    private FinderShape finderShape = FinderShape.SQUARE;
    /**
     * Finder size in pixels from applyFinderShape. It becomes the gesture movement area and the
     * size of the screenshot views.
     */
    private int finderWidth = 0, finderHeight = 0;
    /**
     * mCameraType is "mobile" or "printer" and selects the shutter path and which UI the message
     * callbacks rebuild. isFormType comes from the optional "isFrom" extra and decides in
     * onActivityResult whether to just finish or restart MainActivity.
     */
    private String mCameraType = "mobile", isFormType = "";
    /**
     * Image path from the last GET_IMAGE_FROM_SNAP_RESPONSE. It is kept so onResume can open it
     * when the reply arrived while the app was in the background.
     */
    private String remoteCapturePath;
    private int filterPos = 0;
    private boolean isCameraFacingFront;
    /**
     * isBackCamera is updated by handleCameraSwitch and read by the flash listener.
     * isFrontFlashEnable means the next phone capture uses the white-screen flash.
     */
    private boolean isBackCamera = true, isFrontFlashEnable = false;
    private String[] PERMISSIONS = {android.Manifest.permission.CAMERA};
    /**
     * Filter config passed to takePicture. onResume resets it to the first entry, and each swipe
     * sets it together with the live preview filter.
     */
    private String mCurrentConfig;
    /**
     * Progress dialog shown while a printer capture is pending. The upload alert, MyReceiver and a
     * Bluetooth disconnect all dismiss it.
     */
    private Dialog mDialog;
    /**
     * Remembered flash state for each camera, so switching cameras restores that camera's own
     * on/off setting.
     */
    private boolean onBackCameraLight = false, onFrontCameraLight = false;
    /**
     * One receiver instance serves all five printer reply actions. A single unregisterReceiver
     * call removes it, which is why every unregister site also clears isReceiverRegistered or
     * expects onResume to register again.
     */
    CameraResponseReceiver cameraResponsesReceiver = new CameraResponseReceiver();
    /** onCreate and each onResume register it; a second registration would deliver each reply twice. */
    private boolean isReceiverRegistered = false;

    /**
     * The request code is ignored. App settings are always opened with 101, and onActivityResult
     * rechecks the camera permission for that code.
     */
    @Override
    public void camerEnableClick(int requestCode) {
        DeviceManager.openSettings(SnapTouchCameraActivity.this, 101);
    }

    /**
     * Codes 100 and 2 are the busy and firmware dialogs raised by this class. Closing them
     * re-hides the system bars that the dialog brought back.
     */
    @Override
    public void onErrorOkButtonClick(int requestCode) {
        if (requestCode == 100 || requestCode == 2) {
            enterFullscreen();
        }
    }

    /**
     * In printer mode any printer message rebuilds the printer UI, which re-evaluates
     * isPrinterConnected. Message type 110 additionally restores full-screen mode.
     */
    @Override
    public void onMessageReceived(int MESSAGE_TYPE, byte[] reponseData) {
        if (mCameraType.equals("printer")) {
            handleCameraPrinterClick();
        }

        if (MESSAGE_TYPE == 110) {
            enterFullscreen();
        }
    }

    /**
     * On disconnect the printer UI is rebuilt, and now shows the connect button because no printer
     * is connected.
     */
    @Override
    public void onMessageBTDisconnected() {
        if (mCameraType.equals("printer")) {
            if (mDialog != null) {
                mDialog.dismiss();
            }
            handleCameraPrinterClick();
            enterFullscreen();
        }
        // The Bluetooth operation queue and the operation in progress are cleared in every camera
        // mode, so a pending capture request is dropped.
        BluetoothConnController.removeAllOperation();
        BluetoothConnController.OperationQueue.remove(BluetoothConnController.OperationInProcess);
        BluetoothConnController.OperationInProcess = null;
    }

    /**
     * CIRCLE makes the finder rounded, RECT uses fixed pixel sizes and SQUARE is scaled from the
     * screen width; see applyFinderShape.
     */
    private enum FinderShape {RECT, CIRCLE, SQUARE}

    /**
     * Order matters here. Window features and content view come first, initializeView needs the
     * inflated views, and setCameraPreview needs imageViewPreview from initializeView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView adds content, or the
        // window rejects the request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.snaptouch_camera_activity_layout);
        super.setPostman(this);
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);;
        initializeView();
        Log.e(TAG, "onSaveInstanceState: ");

        // Without the extra, isFormType stays "", which onActivityResult treats like
        // SettingsActivity and ARActivity: the screen just finishes.
        if (getIntent().getStringExtra("isFrom")!=null){
            isFormType = getIntent().getStringExtra("isFrom");
        }

        Copilot.getInstance().Report.logEvent(new ScreenLoadAnalyticsEvent("camera"));
        setOnClickListener();
        cameraId = 0;
        setCameraPreview();
        // This sets isReceiverRegistered, so the onResume that follows onCreate does not register
        // the same receiver a second time.
        registerConnectionReceiver();
        // This receiver lives until onDestroy, handleRemoteCapturePreview or an empty image path
        // unregisters it.
        dialogVisibilityBroadcastIntent();
    }

    /**
     * Registers MyReceiver for the "dialogReceiver" action, which closes the progress dialog and
     * drops the current Bluetooth operation.
     */
    private void dialogVisibilityBroadcastIntent() {
        dialogReceiver = new MyReceiver();
        IntentFilter intentFilter = new IntentFilter("dialogReceiver");
        registerLocalReceiver(dialogReceiver, intentFilter);
    }

    /**
     * The same receiver is registered once for each action, so CameraResponseReceiver can switch
     * on the intent action.
     */
    private void registerConnectionReceiver() {
        if (isReceiverRegistered) return;
        isReceiverRegistered = true;
        registerLocalReceiver(cameraResponsesReceiver, new IntentFilter("ALERT_UPLOAD_RESPONSE"));
        registerLocalReceiver(cameraResponsesReceiver, new IntentFilter("GET_IMAGE_FROM_SNAP_RESPONSE"));
        registerLocalReceiver(cameraResponsesReceiver, new IntentFilter("GET_BATTERY_LEVEL_RESPONSE"));
        registerLocalReceiver(cameraResponsesReceiver, new IntentFilter("GET_ACCESSARY_INFO_RESPONSE"));
        registerLocalReceiver(cameraResponsesReceiver, new IntentFilter("ERROR_MESSAGE_ACKNOWLEDGEMENT"));
    }

    /**
     * RECEIVER_NOT_EXPORTED means these context-registered receivers get broadcasts only from this
     * app or the system. Senders use plain sendBroadcast, as handlePrintCapture does.
     */
    private void registerLocalReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        ContextCompat.registerReceiver(this, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Chooses the thumbnail. The newest .jpeg in the CLASSIC folder is preferred, then
     * Global.placeHolderImage; with neither, the thumbnail is hidden. captureImagePath is never
     * cleared here, so a path set by an earlier capture still shows when the folder is empty.
     */
    private void setCameraPreview() {
        // getTheNewestFile lists and sorts the folder on every call, so this branch can scan it up
        // to three times.
        if (getTheNewestFile() != null && getTheNewestFile().exists()) {
            captureImagePath = getTheNewestFile().getAbsolutePath();
        }
        if (!AppUtil.isStringEmpty(captureImagePath)) {
            // Glide loads asynchronously and shows its placeholder until then, while setImageURI
            // below sets the image immediately. The Glide result lands afterwards.
            Glide.with(getApplicationContext()).load(Uri.parse(captureImagePath)).placeholder(R.drawable.ic_placeholder).fitCenter().into(imageViewPreview);
            cropImagePath = captureImagePath;
            imageViewPreview.setImageURI(Uri.parse(cropImagePath));
            // The thumbnail is visible only with READ_EXTERNAL_STORAGE granted. The same check
            // guards opening it in onClick.
            if (checkStoragePermission()) {
                imageViewPreview.setVisibility(View.VISIBLE);
            } else {
                imageViewPreview.setVisibility(View.INVISIBLE);
            }
        } else {
            if (!AppUtil.isStringEmpty(Global.placeHolderImage)) {
                imageViewPreview.setVisibility(View.VISIBLE);
                Glide.with(getApplicationContext()).load(Global.placeHolderImage).placeholder(R.drawable.ic_placeholder).fitCenter().into(imageViewPreview);
                captureImagePath = Global.placeHolderImage;
            } else {
                imageViewPreview.setVisibility(View.INVISIBLE);
            }
            // cropImagePath follows the placeholder even when that is empty, so it never keeps a
            // stale path in this branch.
            cropImagePath = Global.placeHolderImage;
        }
    }

    /**
     * Returns the most recently modified *.jpeg, matched case-sensitively, in CLASSIC under the
     * external storage root, or null when the folder is missing, unreadable or holds no match.
     * LASTMODIFIED_REVERSE puts the newest first; for a.jpeg older than b.jpeg the result is
     * b.jpeg.
     */
    public File getTheNewestFile() {
        FileFilter fileFilter = new WildcardFileFilter("*.jpeg");
        File path = new File(Environment.getExternalStorageDirectory(), "CLASSIC");
        final File[] files = path.listFiles( fileFilter);
        File chosenFile = null;
        if (files != null && files.length > 0) {
            Arrays.sort(files, LastModifiedFileComparator.LASTMODIFIED_REVERSE);
            chosenFile = files[0];
        }
        return chosenFile;
    }

    /**
     * Swipes step through the filters with wrap-around. The live preview filter and mCurrentConfig
     * are set together, so the saved picture uses the filter the user sees.
     */
    private void setSwipeView() {
        mRlDotView.setVisibility(View.VISIBLE);
        relativeLayoutMain.setOnTouchListener(new OnSwipeTouchListener(SnapTouchCameraActivity.this) {
            public void onSwipeRight() {
                int current = dotView.getCurrentIndex();
                int selected = current - 1;
                // Right swipe moves back. With 5 filters and index 0, selected becomes -1 and
                // wraps to 4.
                if (selected == -1)
                    selected = dotView.getTotal() - 1;
                dotView.setSelected(selected);
                mCameraView.setFilterWithConfig(arrayList.get(selected));
                mCurrentConfig = arrayList.get(selected);
                filterPos = selected;
            }

            public void onSwipeLeft() {
                int current = dotView.getCurrentIndex();
                int selected = current + 1;
                // Left swipe moves forward. With 5 filters and index 4, selected becomes 5 and
                // wraps to 0.
                if (selected >= dotView.getTotal())
                    selected = 0;
                dotView.setSelected(selected);
                mCameraView.setFilterWithConfig(arrayList.get(selected));
                mCurrentConfig = arrayList.get(selected);
                filterPos = selected;
            }
        });
    }

    /**
     * The visible display frame starts below the status bar, so its top is the status bar height.
     * The content view's top minus that is the title bar height. Both values are only logged.
     */
    private void logStatusAndTitleBarHeights() {
        Rect rectangle = new Rect();
        Window window = getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
        int statusBarHeight = rectangle.top;
        int contentViewTop = window.findViewById(Window.ID_ANDROID_CONTENT).getTop();
        int titleBarHeight = contentViewTop - statusBarHeight;
        Log.i("*** Value :: ", "StatusBar Height= " + statusBarHeight + " , TitleBar Height = " + titleBarHeight);
    }

    private void initializeView() {
        relativeLayoutMain = findViewById(R.id.relativeLayoutMain);
        overlayRelativelayout = findViewById(R.id.overlayRelativelayout);
        mRlCamera = findViewById(R.id.rl_camera);
        mFlashLayout = findViewById(R.id.flash_layout);
        mRlDotView = findViewById(R.id.rl_dot_view);
        mRlWhiteFrame = findViewById(R.id.rl_white_frame);
        dotView = findViewById(R.id.dot_view);
        // dotView is sized from this list so dot indices and config indices stay the same range in
        // setSwipeView.
        arrayList = Arrays.asList(getResources().getStringArray(R.array.EFFECT_CONFIGS_ARRAY));
        dotView.setNum(arrayList.size());
        screenShotLayout = findViewById(R.id.screenShotLayout);
        mFrameCameraPreview = findViewById(R.id.frame_camera_preview);
        mFrameLayout = findViewById(R.id.fl_camera_preview_frame);
        imageViewScreenShot = findViewById(R.id.imageViewScreenShot);
        imageViewSetCapture = findViewById(R.id.imageViewSetCapture);
        back_button = findViewById(R.id.back_button);
        imageViewFlipCamera = findViewById(R.id.imageViewFlipCamera);
        imageViewFlash = findViewById(R.id.imageViewFlash);
        galleryImageView = findViewById(R.id.galleryImageView);
        cameraImageView = findViewById(R.id.cameraImageView);
        settingImageView = findViewById(R.id.settingImageView);
        imageViewARViewNavigation = findViewById(R.id.imageViewARViewNavigation);
        imageViewPreview = findViewById(R.id.imageViewPreview);
        imageViewPrinter = findViewById(R.id.iv_printer);
        imageViewKodakPrinter = findViewById(R.id.imageViewKodakPrinter);
        imageViewMobile = findViewById(R.id.iv_mobile);
        mBtnConnectCamera = findViewById(R.id.connectcamera);
        mTvCameraTitle = findViewById(R.id.tv_printer_title);
        linearLayoutScanARView = findViewById(R.id.linearLayoutScanARView);
        mCameraView = findViewById(R.id.myGLSurfaceView);
        cropping_image = findViewById(R.id.cropping_image);
        finderView = findViewById(R.id.finderView);
        capturedImage = findViewById(R.id.capturedImage);
        textviewOk = findViewById(R.id.textviewOk);
        linearLayoutCancel = findViewById(R.id.linearLayoutCancel);
        mLlClassicCamera = findViewById(R.id.ll_classic_camera);
        mLlCameraPrinter = findViewById(R.id.ll_printer);
        mLlMobileCamera = findViewById(R.id.ll_camera);
        mLlBackButton = findViewById(R.id.linearLayoutBackPress);

        // The crop setup needs finderView, cropping_image and the screenshot views found above.
        // The camera setup calls must run before the surface view is attached to the window.
        initializeCropArea();
        showOverlay();
        setCameraClick();
        mCameraView.switchCamera();
        setSwipeView();
        setCameraFlash();
    }

    /**
     * Shows the tutorial overlay once. When the preference flag is set, the overlay appears and
     * the flag is cleared, so later launches hide it.
     */
    private void showOverlay() {
        if (SharePreference.getBoolean(getBaseContext(), "IS_FIRST_TIME_CAMERA_OVERLAY")) {
            overlayRelativelayout.setVisibility(View.VISIBLE);
            SharePreference.putBoolean(getBaseContext(), "IS_FIRST_TIME_CAMERA_OVERLAY", false);
        } else {
            overlayRelativelayout.setVisibility(View.GONE);
        }

        // Only a left swipe closes the overlay here. The OK text and the cancel area also close it
        // through handleOverlayCancel.
        overlayRelativelayout.setOnTouchListener(new com.dortetec.controller.interfaces.OnSwipeTouchListener(SnapTouchCameraActivity.this) {
            @Override
            public void onSwipeBottom() {
            }

            @Override
            public void onSwipeLeft() {
                overlayRelativelayout.setVisibility(View.GONE);
            }

            @Override
            public void onSwipeTop() {
            }

            @Override
            public void onSwipeRight() {
            }
        });

    }

    /**
     * Uses the platform's status_bar_height dimension when present. Otherwise it assumes 24dp on
     * Android M and later, or 25dp before, converted with the density and rounded up: 24dp at
     * density 2.75 gives 66px.
     */
    private int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        } else {
            float density = getResources().getDisplayMetrics().density;
            // resourceId is reused here to hold the fallback dp value, not a resource id.
            resourceId = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? 24 : 25;
            result = (int) Math.ceil(resourceId * density);
        }
        return result;
    }

    /**
     * Configures the GL preview: recording size, picture size equal to the screen, and full-view
     * fitting.
     */
    private void setCameraClick() {
        mCameraView.presetCameraForward(false);
        mCameraView.presetRecordingSize(720, 1280);
        int statusBarHeight = getStatusBarHeight();
        deviceWidth = AppUtil.getDeviceWidth(this);
        deviceHeight = AppUtil.getDeviceHeight(this);
        mCameraView.setPictureSize(deviceWidth, deviceHeight, true);
        // Keeping the surface off the top but a media overlay puts it above other surfaces and
        // below the window's own views, so the overlays and buttons draw over the preview. These
        // calls take effect only before the surface is attached, which is why they run from
        // onCreate.
        mCameraView.setZOrderOnTop(false);
        mCameraView.setZOrderMediaOverlay(true);

        mCameraView.setOnCreateCallback(new org.wysaid.view.CameraGLSurfaceView.OnCreateCallback() {
            @Override
            public void createOver() {
                Log.i(LOG_TAG, "view onCreate");
            }
        });
        mCameraView.setFitFullView(true);
    }

    private void setCameraFlash() {
        imageViewFlash.setOnClickListener(new View.OnClickListener() {
            private String[] flashModes = {"on", "off"};
            int flashIndex = 0;

            @Override
            public void onClick(View v) {
                // The state for the camera now in use decides the action. Flash currently on gives
                // index 1, "off"; flash off gives index 0, "on".
                flashIndex = (isBackCamera ? onBackCameraLight : onFrontCameraLight) ? 1 : 0;
                mCameraView.setFlashLightMode(flashModes[flashIndex]);
                if (flashModes[flashIndex].equals("on")) {
                    imageViewFlash.setImageResource(R.drawable.ic_btn_flash);
                    if (isBackCamera) {
                        onBackCameraLight = true;
                    } else {
                        onFrontCameraLight = true;
                    }
                    // On the front camera, "on" only marks the screen flash. handleScreenFlash
                    // turns the screen white at capture time.
                    setFrontFlashMode();
                } else if (flashModes[flashIndex].equals("off")) {
                    imageViewFlash.setImageResource(R.drawable.ic_flesh_off);
                    // Turning the flash off clears the screen-flash flag whichever camera is
                    // active.
                    isFrontFlashEnable = false;
                    if (isBackCamera) {
                        onBackCameraLight = false;
                    } else {
                        onFrontCameraLight = false;
                    }
                } else {
                    imageViewFlash.setImageResource(R.drawable.ic_flesh_off);
                    isFrontFlashEnable = false;
                    if (isBackCamera) {
                        onBackCameraLight = false;
                    } else {
                        onFrontCameraLight = false;
                    }
                }
                // flashIndex is taken from the current camera's remembered state, so a tap turns
                // the flash on when it is off and off when it is on. The on/off state is
                // remembered separately for each camera.
                flashIndex = (++flashIndex) % flashModes.length;
            }
        });
    }

    /**
     * The screen flash is tied to the front camera; with the back camera the hardware flash mode
     * set through setFlashLightMode is used instead.
     */
    private void setFrontFlashMode() {
        if (isBackCamera) {
            isFrontFlashEnable = false;
        } else {
            isFrontFlashEnable = true;
        }
    }

    /**
     * The finder and the gesture image share one Settings object, so the movement area set in
     * applyFinderShape matches the drawn finder.
     */
    private void initializeCropArea() {
        finderView.setSettings(cropping_image.getController().getSettings());
        finderView.setPaintStrokePathEffect(new DashPathEffect(new float[]{0f, 0f, 0f}, 0f));
        if (finderShape.name().equalsIgnoreCase("SQUARE")) {
            // Fit OUTSIDE with fill viewport makes the image cover the finder area, and rotation
            // is turned off so the crop stays axis-aligned.
            cropping_image.getController().getSettings().setGravity(Gravity.CENTER_VERTICAL).setFitMethod(Settings.Fit.OUTSIDE).setFillViewport(true).setRotationEnabled(false);
        } else {
            cropping_image.getController().getSettings().setGravity(Gravity.CENTER_VERTICAL).setFitMethod(Settings.Fit.OUTSIDE).setFillViewport(true).setRotationEnabled(false);
        }
        applyFinderShape(false);
    }

    /**
     * Computes the finder size in pixels and applies it to the gesture movement area and to both
     * screenshot views, centered.
     */
    private void applyFinderShape(boolean fillViewport) {
        finderView.setRounded(finderShape == FinderShape.CIRCLE);
        DisplayMetrics matrics = getResources().getDisplayMetrics();
        int statusBarHeight = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }
        // RECT uses 1372 x 896. It falls back to 1274 wide if the screen is narrower than 1372,
        // and to 832 high if 896 exceeds the screen height minus the status bar.
        if (finderShape == FinderShape.RECT) {
            finderHeight = 896;
            if (finderHeight > matrics.heightPixels - statusBarHeight) {
                finderHeight = 832;
            }
            finderWidth = 1372;
            if (finderWidth > matrics.widthPixels) {
                finderWidth = 1274;
            }
        }
        if (finderShape == FinderShape.SQUARE) {
            // SQUARE derives both sides from the screen width. With a 1080px width, height is
            // 0.827957 × 1512 = 1251.87, truncated to 1251, and width is 972.
            float height = (float) (0.827957f * (matrics.widthPixels * 1.4));
            float width = (float) (matrics.widthPixels * 0.9);
            finderHeight = (int) height;
            finderWidth = (int) width;
        }

        GestureController controller = cropping_image.getController();
        finderView.setClipToOutline(true);
        controller.getSettings().setMovementArea(finderWidth, finderHeight);

        FrameLayout.LayoutParams mCaptureLayoutParams = new FrameLayout.LayoutParams(finderWidth, finderHeight);
        mCaptureLayoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER;

        imageViewScreenShot.setLayoutParams(mCaptureLayoutParams);
        screenShotLayout.setLayoutParams(mCaptureLayoutParams);
    }

    /**
     * These views all route to onClick. The flash button has its own listener from setCameraFlash.
     */
    private void setOnClickListener() {
        back_button.setOnClickListener(this);
        imageViewFlipCamera.setOnClickListener(this);
        galleryImageView.setOnClickListener(this);
        cameraImageView.setOnClickListener(this);
        settingImageView.setOnClickListener(this);
        linearLayoutScanARView.setOnClickListener(this);
        imageViewPreview.setOnClickListener(this);
        linearLayoutCancel.setOnClickListener(this);
        textviewOk.setOnClickListener(this);
        mLlMobileCamera.setOnClickListener(this);
        mLlCameraPrinter.setOnClickListener(this);
        mBtnConnectCamera.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers the reply receiver again after the thumbnail tap or an upload alert removed
        // it; the flag prevents a double registration.
        registerConnectionReceiver();
        enterFullscreen();
        // With camera permission, the preview is resumed and the filter (dots and the config the
        // next picture uses) and flash icon are reset to their first state. Without it,
        // permission() asks for it.
        int result = checkCallingOrSelfPermission(PERMISSIONS[0]);
        if (result == PackageManager.PERMISSION_GRANTED) {
            mCameraView.onResume();
            setCameraPreview();
            // Printer mode survives pause and resume. The printer UI is rebuilt so it reflects the
            // current connection.
            if (mCameraType.equals("printer")){
                handleCameraPrinterClick();
            }
            Log.d("onResume", String.valueOf(result));
            if (dotView != null) {
                dotView.setSelected(0);
                mCurrentConfig = arrayList.get(0);
                imageViewFlash.setImageResource(R.drawable.ic_flesh_off);
                onBackCameraLight = false;
                onFrontCameraLight = false;
            }
        } else {
            permission();
        }

        // Statuses recorded by CameraResponseReceiver while the screen was away are handled here.
        // 409 opens ShimmerActivity, and 414 opens the stored remoteCapturePath after resetting
        // the status to 1 so it opens only once.
        if (Global.printerStatus == 409) {
            Intent intent = new Intent(this, ShimmerActivity.class);
            startActivityForResult(intent, 103);
        } else if (Global.printerStatus == 414) {
            Global.printerStatus = 1;
            handleRemoteCapturePreview(remoteCapturePath);
        }

    }

    /**
     * Prompts for the camera permission only when it is still missing.
     * shouldShowRequestPermissionRationale is false both before the first request and after a
     * permanent denial. In those cases the app's own dialog is shown, with this activity as its
     * listener, so camerEnableClick can open settings.
     */
    private void permission() {
        if (ActivityCompat.checkSelfPermission(this, PERMISSIONS[0]) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.CAMERA)) {
                ActivityCompat.requestPermissions(this, new String[]{PERMISSIONS[0]}, 1);
            } else {
                CameraStorageDialogFragment cameraStorageDialogFragment = new CameraStorageDialogFragment();
                CameraStorageDialogFragment cameraStorageDialogFragment1 = cameraStorageDialogFragment.getInstance(SnapTouchCameraActivity.this, "", 3);
                cameraStorageDialogFragment1.show(getSupportFragmentManager(), "dialog");
            }
        }
    }

    /**
     * The reply receiver may already be gone after a thumbnail tap, back navigation or an upload
     * alert. unregisterReceiver throws for an unregistered receiver, hence the catch.
     */
    @Override
    public void onDestroy() {
        Log.e(TAG, "onDestroy: ");
        super.onDestroy();
        try {
            if(cameraResponsesReceiver!=null) {
                unregisterReceiver(cameraResponsesReceiver);
            }
        }catch (Exception e){}
        unRegisterDialogReceiver();
    }

    /**
     * Stops the shared camera instance and releases the GL view's resources on every pause.
     * onResume restarts the preview only if the camera permission is granted.
     */
    @Override
    public void onPause() {
        super.onPause();
        CameraInstance.getInstance().stopCamera();
        Log.i(LOG_TAG, "activity onPause...");
        mCameraView.release(null);
        mCameraView.onPause();
    }

    /**
     * The result is not acted on here. The permission prompt pauses the activity, and the
     * following onResume checks the permission again and starts the preview.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean granted = true;
        for (int result : grantResults) {
            granted = granted && (result == PackageManager.PERMISSION_GRANTED);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_button:
                handleBackNavigation();
                break;

            case R.id.connectcamera:
                Intent intent = new Intent(SnapTouchCameraActivity.this, FindDeviceActivity.class);
                startActivityForResult(intent, 103);
                break;

            case R.id.ll_printer:
                handleCameraPrinterClick();
                break;

            case R.id.ll_camera:
                handleMobileCameraVisibility();
                break;

            case R.id.imageViewFlipCamera:
                // The camera switch runs 100 ms after the tap on a Handler tied to the main
                // looper.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        handleCameraSwitch();

                    }
                }, 100);
                break;

            case R.id.galleryImageView:
                handleGalleryView();
                break;

            case R.id.imageViewPreview:
                // The editor opens only with storage permission. The reply receiver is removed
                // first so printer replies are not handled while the editor is in front; onResume
                // registers it again.
                if (checkStoragePermission()) {
                    try {
                        unregisterReceiver(cameraResponsesReceiver);
                        isReceiverRegistered = false;
                    }catch (Exception e){}

                    handleCameraCapturePreview();
                }
                break;

            case R.id.cameraImageView:
                handleCameraCaptureClick();
                break;

            case R.id.linearLayoutCancel:
            // Both the cancel area and the OK text only hide the tutorial overlay.
            case R.id.textviewOk:
                handleOverlayCancel();
                break;

            case R.id.settingImageView:
                handleSettingImageView();
                break;

            case R.id.linearLayoutScanARView:
                Copilot.getInstance().Report.logEvent(new TapMenuAnalyticsEvent("camera(ar_scan)"));
                handleARViewNavigation();
                break;
        }
    }

    /**
     * Switches the UI to printer mode: the GL preview, thumbnail, flash and flip buttons are
     * hidden, and the shutter is enabled only when isPrinterConnected is true. It is also called
     * from onResume and the printer callbacks to refresh the UI for the current connection.
     */
    private void handleCameraPrinterClick() {
        mRlDotView.setVisibility(View.GONE);
        mRlWhiteFrame.setVisibility(View.GONE);
        back_button.setVisibility(View.VISIBLE);
        mFrameCameraPreview.setVisibility(View.INVISIBLE);
        mLlClassicCamera.setVisibility(View.VISIBLE);
        mCameraView.setVisibility(View.GONE);
        imageViewPreview.setVisibility(View.INVISIBLE);
        imageViewFlash.setVisibility(View.INVISIBLE);
        imageViewFlipCamera.setVisibility(View.INVISIBLE);
        mCameraType = "printer";
        imageViewMobile.setImageDrawable(getResources().getDrawable(R.drawable.ic_phone_camera_non_active));
        imageViewPrinter.setImageDrawable(getResources().getDrawable(R.drawable.ic_kodak_classic_active));
        mLlMobileCamera.setBackgroundDrawable(null);
        mLlCameraPrinter.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_white_button));
        if (isPrinterConnected()) {
            cameraImageView.setEnabled(true);
            imageViewKodakPrinter.setImageDrawable(getResources().getDrawable(R.drawable.classic_take_photo_animation));
            mBtnConnectCamera.setVisibility(View.GONE);
            mTvCameraTitle.setText(getString(R.string.str_kodak_camera));
            cameraImageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_camera_icon_yellow));
        } else {
            cameraImageView.setEnabled(false);
            mBtnConnectCamera.setVisibility(View.VISIBLE);
            imageViewKodakPrinter.setImageDrawable(getResources().getDrawable(R.drawable.onboard_printer_image));
            cameraImageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_camera_icon_grey));
            mTvCameraTitle.setText(getString(R.string.str_connect_camera));
            mRlCamera.setBackgroundColor(getResources().getColor(R.color.black));
        }
    }

    private void handleCameraCaptureClick() {
        Copilot.getInstance().Report.logEvent(new TakePhotoAnalyticsEvent());
        // Every tap disables the button first, so each path below has to re-enable it. The mobile
        // path re-enables it through enableCamera, after the cropped image is saved or the picture
        // failed, and the printer paths call enablePrintButton(true) on refusal.
        cameraImageView.setEnabled(false);
        if (mCameraType.equals("mobile")) {
            // The screen flash goes up first, and the picture is taken 500 ms later so the
            // full-brightness white screen is lit during capture.
            handleScreenFlash();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    handleCameraCapture();
                }
            }, 500);
        } else if (mCameraType.equals("printer")) {
            enterFullscreen();
            // A firmware version string equal to "00", or exactly "99999999999999", counts as
            // unsupported. The shutter is given back and error dialog 2 is shown.
            VersionUtils version = new VersionUtils(AccessoryInfo.getHexFWVersionString());
            boolean isV1Printer = version.compareTo(new VersionUtils("00")) == VersionUtils.IS_EQUALS;
            if (isV1Printer || AccessoryInfo.getHexFWVersionString().equals("99999999999999")) {
                enablePrintButton(true);
                showErrorDialog(getString(R.string.oops), getString(R.string.str_firm_not_support), getString(R.string.ok), 2);
            } else {
                // A printer that dropped since the mode was chosen gets the connect UI back, and
                // the shutter is re-enabled.
                if (isPrinterConnected()) {
                    handleCameraPrinting();
                } else {
                    mBtnConnectCamera.setVisibility(View.VISIBLE);
                    mTvCameraTitle.setText(getString(R.string.str_connect_camera));
                    mRlCamera.setBackgroundColor(getResources().getColor(R.color.black));
                    enablePrintButton(true);
                    cameraImageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_camera_icon_grey));
                }
            }
        }
    }

    /**
     * Printer status 2 gives the busy dialog (code 100) instead of a capture. Otherwise the
     * shutter stays disabled and the battery status is requested. The GET_BATTERY_LEVEL_RESPONSE
     * branch of CameraResponseReceiver acts only while the shutter is disabled, which lets that
     * reply continue this capture.
     */
    private void handleCameraPrinting() {
        if ((Global.printerStatus != 2)) {
            Log.d(TAG, "onReceive: " + "Sent OPERATION_CAPTURE_PHOTO");
            if (isPrinterConnected()) {
                enablePrintButton(false);
                SharePreference.putBoolean(SnapTouchCameraActivity.this, "PRINT_CMD_ISSUED", false);
                getPrinterBatteryStatus();
            }
        } else {
            showErrorDialog(getString(R.string.new_hold_on), getString(R.string.busy_msg), getString(R.string.str_ok), 100);
            enablePrintButton(true);
        }
    }

    private void enablePrintButton(boolean isEnabled) {
        cameraImageView.setEnabled(isEnabled);
    }

    /**
     * The codes passed here (100 and 2) are the ones onErrorOkButtonClick reacts to by restoring
     * full-screen mode.
     */
    void showErrorDialog(String title, String msg, String button, int errorValue) {
        ApplicationErrorDialog mApplicationErrorDialog = new ApplicationErrorDialog();
        ApplicationErrorDialog mApplicationErrorDialog1 = mApplicationErrorDialog.getInstance(SnapTouchCameraActivity.this, title, msg, button, errorValue);
        mApplicationErrorDialog1.show(getSupportFragmentManager(), "dialog");
    }

    /**
     * Reverses handleCameraPrinterClick: shows the GL preview, flash, flip and filter dots, and
     * sets mCameraType back to "mobile". The shutter's enabled state is left as it is; the result
     * handler for request 100 enables it.
     */
    private void handleMobileCameraVisibility() {
        dotView.setVisibility(View.VISIBLE);
        mLlClassicCamera.setVisibility(View.GONE);
        mFrameCameraPreview.setVisibility(View.VISIBLE);
        imageViewPreview.setVisibility(View.VISIBLE);
        imageViewFlash.setVisibility(View.VISIBLE);
        imageViewFlipCamera.setVisibility(View.VISIBLE);
        mLlBackButton.setVisibility(View.VISIBLE);
        mRlDotView.setVisibility(View.VISIBLE);
        mCameraView.setVisibility(View.VISIBLE);
        mRlWhiteFrame.setVisibility(View.VISIBLE);
        mLlCameraPrinter.setBackgroundDrawable(null);
        mCameraType = "mobile";
        cameraImageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_camera_icon));
        imageViewMobile.setImageDrawable(getResources().getDrawable(R.drawable.ic_phone_camera_active));
        imageViewPrinter.setImageDrawable(getResources().getDrawable(R.drawable.ic_kodak_classic_non_active));
        mLlMobileCamera.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_white_button));
    }

    /**
     * Asks the PackageManager whether this package holds READ_EXTERNAL_STORAGE, which controls the
     * thumbnail's visibility and whether tapping it opens the editor.
     */
    private boolean checkStoragePermission() {
        String permission = "android.permission.READ_EXTERNAL_STORAGE";
        int res = getPackageManager().checkPermission(permission, getPackageName());
        if (res == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * With the screen flash armed, the preview frame is hidden, a white flash layout is shown and
     * the window brightness is raised to the maximum of 1. The previous brightness is saved for
     * takePictureOK to restore.
     */
    private void handleScreenFlash() {
        if (isFrontFlashEnable) {
            mFrameLayout.setVisibility(View.GONE);
            mFlashLayout.setVisibility(View.VISIBLE);
            WindowManager.LayoutParams layout = getWindow().getAttributes();
            currentBrightness = layout.screenBrightness;
            layout.screenBrightness = 1F;
            getWindow().setAttributes(layout);
        }
    }

    private void handleOverlayCancel() {
        overlayRelativelayout.setVisibility(View.GONE);
    }

    private void handleCameraCapturePreview() {
        Intent intent = new Intent(SnapTouchCameraActivity.this, ConstraintActivity.class);
        intent.putExtra("IMAGE_PATH", captureImagePath.startsWith("file://") ? captureImagePath : "file://" + captureImagePath);
        intent.putExtra("KEY_PRINT", "SINGLE_PRINT");
        intent.putExtra("Social_id", "0");
        intent.putExtra("is_from", "camera");
        startActivityForResult(intent, 2020);
    }

    /**
     * The AR screen needs a network connection; otherwise a dialog with code 1 is shown, and its
     * OK button only restores full-screen mode.
     */
    private void handleARViewNavigation() {
        if (DeviceManager.isNetworkAvailable()) {
            Intent intent = new Intent(SnapTouchCameraActivity.this, ARActivity.class);
            intent.putExtra("isFormType", "SnapTouchCameraActivity");
            startActivity(intent);
        } else {
            showInternetConnectionAlertDialog(getString(R.string.new_no_network), getString(R.string.new_no_network_desc), getString(R.string.str_ok), 1);
        }
    }

    /**
     * Announces the last saved file to the media scanner, removes the reply receiver (ignoring the
     * error if it is already removed) and replaces this screen with MainActivity.
     */
    private void handleBackNavigation() {
        scanImageFolderAfterSaved();
        try {
            unregisterReceiver(cameraResponsesReceiver);
        }catch (Exception e){}
        finish();
        startActivity(new Intent(SnapTouchCameraActivity.this, MainActivity.class));
    }

    /**
     * Broadcasts ACTION_MEDIA_SCANNER_SCAN_FILE for the last output file so gallery apps pick it
     * up; without a saved capture nothing is sent.
     */
    private void scanImageFolderAfterSaved() {
        if (pictureFile != null) {
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri contentUri = Uri.fromFile(pictureFile);
            intent.setData(contentUri);
            SnapTouchCameraActivity.this.sendBroadcast(intent);
        }
    }

    private void handleGalleryView() {
        Intent intent = new Intent(SnapTouchCameraActivity.this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    private void handleSettingImageView() {
        startActivity(new Intent(SnapTouchCameraActivity.this, SettingsActivity.class));
        finish();
    }

    /**
     * Flips the camera and then reads the new facing. The back camera gets its remembered hardware
     * flash mode; the front camera gets the screen-flash flag from its remembered state.
     * isBackCamera is updated for the flash button listener.
     */
    private void handleCameraSwitch() {
        mCameraView.switchCamera();
        if (mCameraView.isCameraBackForward()) {
            if (onBackCameraLight) {
                imageViewFlash.setImageResource(R.drawable.ic_btn_flash);
                mCameraView.setFlashLightMode("on");
                mCameraView.setFlashLightMode("on");
            } else {
                imageViewFlash.setImageResource(R.drawable.ic_flesh_off);
                mCameraView.setFlashLightMode("off");
            }
            isBackCamera = true;
            isFrontFlashEnable = false;
            imageViewFlash.setEnabled(true);
        } else {
            if (onFrontCameraLight) {
                imageViewFlash.setImageResource(R.drawable.ic_btn_flash);
                isFrontFlashEnable = true;
            } else {
                imageViewFlash.setImageResource(R.drawable.ic_flesh_off);
                isFrontFlashEnable = false;
            }
            isBackCamera = false;
            imageViewFlash.setEnabled(true);
        }
    }

    /**
     * Captures with the current filter config. A bitmap goes to the crop flow and the screen flash
     * is undone; a null bitmap shows a toast and gives the shutter back through enableCamera.
     */
    private void handleCameraCapture() {
        mCameraView.takePicture(new org.wysaid.view.CameraGLSurfaceView.TakePictureCallback() {
            @Override
            public void takePictureOK(final Bitmap bmp) {
                if (bmp != null) {
                    startCropActivity(bmp);
                    if (isFrontFlashEnable) {
                        mFrameLayout.setVisibility(View.VISIBLE);
                        mFlashLayout.setVisibility(View.GONE);
                        WindowManager.LayoutParams layout = getWindow().getAttributes();
                        layout.screenBrightness = currentBrightness;
                        getWindow().setAttributes(layout);
                    }
                    mCameraView.setVisibility(View.VISIBLE);
                } else {
                    showText(getString(R.string.str_take_pic_failed));
                    enableCamera();
                }
            }
        }, null, mCurrentConfig, 1.0f, true);
    }

    /**
     * Posts the toast to the camera view so it runs on the UI thread whatever thread delivered the
     * picture callback.
     */
    private void showText(final String text) {
        mCameraView.post(new Runnable() {
            @Override
            public void run() {
                MsgUtil.toastMsg(SnapTouchCameraActivity.this, text);
            }
        });
    }

    /**
     * Opens SettingsActivity and closes this screen, the same as handleSettingImageView.
     */
    private void handleSettingsScreen() {
        startActivity(new Intent(SnapTouchCameraActivity.this, SettingsActivity.class));
        finish();
    }

    /**
     * Drives the crop through fixed delays. At 100 ms the overlays are hidden and the bitmap is
     * loaded into the invisible crop view, the finder reappears at 150 ms, and at 500 ms
     * getCropImageBitmap reads the cropped result. The catch covers only scheduling the runnables;
     * getCropImageBitmap has its own catch.
     */
    private void startCropActivity(final Bitmap bmp) {
        if (bmp != null) {
            try {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        cropping_image.setVisibility(View.GONE);
                        finderView.setVisibility(View.GONE);
                        capturedImage.setVisibility(View.INVISIBLE);
                        capturedImage.setImageBitmap(bmp);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finderView.setVisibility(View.VISIBLE);
                            }
                        }, 50);
                    }
                }, 100);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getCropImageBitmap();
                    }
                }, 500);
            } catch (Exception e) {
                enableCamera();
            }
        }
    }

    private void getCropImageBitmap() {
        try {
            pictureFile = AppUtil.getOutputMediaFile(SnapTouchCameraActivity.this,MEDIA_TYPE_IMAGE);
            if (pictureFile == null) {
                Log.d(TAG, "Error creating media file, check storage permissions: ");
                enableCamera();
                return;
            }
            Bitmap bitmap = capturedImage.getCroppedImage();
            cropImagePath = "file://" + pictureFile;
            captureImagePath = "file://" + pictureFile;
            SharePreference.putdata(getApplicationContext(), "KEY_PREF_CAPTURE_PREVIEW", cropImagePath);
            imageViewPreview.setVisibility(View.VISIBLE);
            imageViewPreview.setImageBitmap(bitmap);
            new ImageSaveAsyncTask(bitmap).execute(pictureFile.toString());
            scanImageFolderAfterSaved();
            enableCamera();
            cameraImageView.setEnabled(true);
        } catch (Exception e) {
            enableCamera();
        }
    }

    /**
     * Restores the views hidden while cropping and gives the shutter back.
     */
    private void enableCamera() {
        cameraImageView.setClickable(true);
        cameraImageView.setEnabled(true);
        mCameraView.setVisibility(View.VISIBLE);
        cropping_image.setVisibility(View.VISIBLE);
        finderView.setVisibility(View.VISIBLE);
        capturedImage.setVisibility(View.GONE);
    }

    /**
     * Restores immersive sticky full screen with hidden navigation and a camera background color.
     * It is called after dialogs and results because those can bring the system bars back.
     */
    private void enterFullscreen() {
        View decorView = getWindow().getDecorView();
        decorView.setBackgroundColor(getResources().getColor(R.color.camera_background));
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    /**
     * On "dialogReceiver", closes the progress dialog, drops the Bluetooth operation in progress
     * and restores full-screen mode.
     */
    public class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("dialogReceiver")) {
                if (mDialog != null) {
                    mDialog.dismiss();
                }
                BluetoothConnController.OperationQueue.remove(BluetoothConnController.OperationInProcess);
                BluetoothConnController.OperationInProcess = null;
                enterFullscreen();
            }
        }
    }

    @Override
    public void onBackPressed() {
        handleBackNavigation();
    }

    /**
     * The order of checks matters. Request 1010 is handled first. Then result 104, and then result
     * 105 or any return from the editor (request 2020), close this screen before the
     * request-specific branches are reached. For example, a 105 result from the 103 request takes
     * the closing branch, not the 103 branch.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e(TAG, "onActivityResult: requestCode  resultCode " + requestCode + resultCode );
        if (requestCode == 1010) {
            isFrontFlashEnable = false;
        } else if (resultCode == 104) {
            BluetoothConnController.OperationQueue.remove(BluetoothConnController.OperationInProcess);
            BluetoothConnController.OperationInProcess = null;
            // Opened from nowhere, settings or the AR screen, this screen simply finishes. From
            // anywhere else it restarts MainActivity and finishAffinity clears the task below it.
            if (isFormType.equals("") || isFormType.equals("SettingsActivity") || isFormType.equals("ARActivity")) {
                finish();
            } else {
                startActivity(new Intent(SnapTouchCameraActivity.this, MainActivity.class));
                finishAffinity();
            }
        } else if (resultCode == 105 || requestCode == 2020) {
            BluetoothConnController.OperationQueue.remove(BluetoothConnController.OperationInProcess);
            BluetoothConnController.OperationInProcess = null;
            if (isFormType.equals("") || isFormType.equals("SettingsActivity") || isFormType.equals("ARActivity")) {
                finish();
            } else {
                startActivity(new Intent(SnapTouchCameraActivity.this, MainActivity.class));
                finishAffinity();
            }
        } else if (requestCode == 101) {
            int result = ActivityCompat.checkSelfPermission(this, PERMISSIONS[0]);
            if (result == PackageManager.PERMISSION_GRANTED) {
                mCameraView.onResume();
                enterFullscreen();
                Log.d("onResume", "start");
                if (dotView != null) {
                    dotView.setSelected(0);
                    imageViewFlash.setImageResource(R.drawable.ic_flesh_off);
                }
            } else {
                permission();
            }
        } else if (requestCode == 100) {
            handleMobileCameraVisibility();
            cameraImageView.setEnabled(true);
        } else if (requestCode == 102) {
            if (data != null) {
                cameraImageView.setEnabled(true);
                mBtnConnectCamera.setVisibility(View.INVISIBLE);
                mTvCameraTitle.setText(getString(R.string.str_kodak_camera));
                cameraImageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_camera_icon_yellow));
            }
        } else if (requestCode == 103) {
            mBtnConnectCamera.setVisibility(View.VISIBLE);
            cameraImageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_camera_icon_grey));
            mTvCameraTitle.setText(getString(R.string.str_connect_camera));
            mRlCamera.setBackgroundColor(getResources().getColor(R.color.black));
            BluetoothConnController.OperationQueue.remove(BluetoothConnController.OperationInProcess);
            BluetoothConnController.OperationInProcess = null;
        }

    }


    private void flashOnButton() {

    }

    private void imgFlashOnClick() {

    }

    /**
     * Shows the no-network dialog; its OK callback, onOkButtonClick, only restores full-screen
     * mode.
     */
    void showInternetConnectionAlertDialog(String title, String msg, String button, int errorValue) {
        ApplicationInternetConnectionDialog mApplicationInternetConnectionDialog = new ApplicationInternetConnectionDialog();
        ApplicationInternetConnectionDialog mApplicationInternetConnectionDialog1 = mApplicationInternetConnectionDialog.getInstance(this, title, msg, button, errorValue);
        mApplicationInternetConnectionDialog1.show(getSupportFragmentManager(), "dialog");
    }

    @Override
    public void onOkButtonClick(int requestCode) {
        enterFullscreen();
    }

    /**
     * Handles printer replies delivered as broadcasts. The action chooses the branch, and results
     * that cannot be shown now are left in Global.printerStatus for onResume.
     */
    public class CameraResponseReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                byte[] bytes;
                // requireNonNull throws for an intent without an action instead of passing null to
                // the switch.
                switch (Objects.requireNonNull(intent.getAction())) {
                    case "ALERT_UPLOAD_RESPONSE":
                        Log.e("TEST", "SnapTouchActivity: bytes = " + "ALERT_UPLOAD_RESPONSE");
                        if (mDialog != null) {
                            mDialog.dismiss();
                        }
                        // In the foreground, ShimmerActivity opens at once and the receiver is
                        // removed so later replies are not handled while it is in front. Status
                        // 409 is set in both cases, so onResume opens ShimmerActivity when the
                        // alert arrived in the background.
                        if (AppUtil.isAppOnForeground(SnapTouchCameraActivity.this)) {
                            Intent intent1 = new Intent(SnapTouchCameraActivity.this, ShimmerActivity.class);
                            startActivityForResult(intent1, 103);
                            try {
                                unregisterReceiver(cameraResponsesReceiver);
                                isReceiverRegistered = false;
                            }catch (Exception e){}
                        }
                        Global.printerStatus = 409;
                        break;

                    case "GET_IMAGE_FROM_SNAP_RESPONSE":
                        remoteCapturePath = "file://" + intent.getExtras().getString("path");
                        Log.e("UploadimagePath", remoteCapturePath);
                        if (!intent.getExtras().getString("path").equals("")) {
                            Global.printerStatus = 414;
                            if (AppUtil.isAppOnForeground(SnapTouchCameraActivity.this)) {
                                handleRemoteCapturePreview(remoteCapturePath);
                            }
                        } else {
                            // An empty path ends the capture: the dialog receiver and the pending
                            // operation are cleared and the screen closes.
                            unRegisterDialogReceiver();
                            BluetoothConnController.OperationQueue.remove(BluetoothConnController.OperationInProcess);
                            BluetoothConnController.OperationInProcess = null;
                            setResultCode(RESULT_OK);
                            finish();
                        }
                        break;

                    case "GET_BATTERY_LEVEL_RESPONSE":
                        // Battery replies count only while the shutter is disabled, that is, while
                        // handleCameraPrinting is waiting; other replies are ignored.
                        if (!SnapTouchCameraActivity.this.cameraImageView.isEnabled()){
                            bytes = intent.getByteArrayExtra("RECIEVED_BYTEDATA");
                            Log.e("TEST", "onReceive: " + "GET_BATTERY_LEVEL_RESPONSE");
                            Log.e("TEST", "onReceive: " + "Battery Status = " + bytes[8]);
                            // The byte at index 8 must be above 1 to go on. Java bytes are signed,
                            // so stored values from 128 to 255 read as negative and take the error
                            // branch like 0 and 1.
                            if (bytes[8] > 1) {
                                // The progress dialog is kept in mDialog so the upload alert,
                                // MyReceiver or a disconnect can close it.
                                mDialog = UiUtil.showProgressDialog(SnapTouchCameraActivity.this);
                                handlePrintCapture();
                            } else {
                                enablePrintButton(true);
                                final ErrorMessage errorMessage;
                                // Error message 8 is shown with Global.errorCode, and the shutter
                                // is re-enabled first so the user can try again.
                                errorMessage = BluetoothConn.getErrorMsg(getApplicationContext(), 8);
                                AppUtil.showErrorMsgPopUP(SnapTouchCameraActivity.this, errorMessage.getImageResId(), errorMessage.getErrorTitle(), errorMessage.getErrorDesc(), Global.errorCode);
                            }
                        }
                        break;
                }
            }
        }
    }

    /**
     * Opens the editor for an image received from the printer. Status 1 stops onResume from
     * opening it again, and the dialog receiver is removed because this capture is finished.
     */
    private void handleRemoteCapturePreview(String imagePath) {
        Global.printerStatus = 1;
        Intent intent = new Intent(SnapTouchCameraActivity.this, ConstraintActivity.class);
        intent.putExtra("IMAGE_PATH", imagePath);
        intent.putExtra("KEY_PRINT", "SINGLE_PRINT");
        intent.putExtra("Social_id", (int) 0);
        intent.putExtra("is_from", "camera");
        startActivityForResult(intent, 2020);
        unRegisterDialogReceiver();
    }

    /**
     * Queues the capture operation in BluetoothConnController and announces it with an
     * ITEM_ADDED_IN_QUEUE broadcast.
     */
    private void handlePrintCapture() {
        BluetoothConnController.addOperation(515, 601, "");
        Intent intent = new Intent("ITEM_ADDED_IN_QUEUE");
        sendBroadcast(intent);
    }

    /**
     * The dialog receiver can be removed both here and again in onDestroy. The second
     * unregisterReceiver call throws, and the catch ignores it.
     */
    private void unRegisterDialogReceiver() {
        try {
            if (dialogReceiver != null) {
                unregisterReceiver(dialogReceiver);
            }
        } catch (Exception ex) {

        }
    }
}
