package com.dortetec.view.activity;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import com.alexvasilkov.gestures.views.GestureImageView;
import com.copilot.analytics.predifined.ScreenLoadAnalyticsEvent;
import com.copilot.core.Copilot;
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
import com.dortetec.controller.helper.sticker.StickerView;
import com.dortetec.controller.helper.textsticker.TextStickerView;
import com.dortetec.controller.manager.DeviceManager;
import com.dortetec.controller.util.Global;
import com.stepstone.apprating.listener.RatingDialogListener;

public class ConstraintActivity extends BaseActivity implements RatingDialogListener, BrushDrawingView.BrushViewChangeListener, StickerView.IStickerClick, View.OnClickListener, NegativeSeekBar.OnSeekBarChangeListener, SeekBar.OnSeekBarChangeListener, TextStickerView.OnTextStickerClick, StyleTextDialogFragment.StyleTextDialogListener, BaseActivity.Messanger, InternetConnectionDialogFragment.ClickListener, NetworkSpeed.NetworkSpeedListener, VideoOverrideDialog.VideoOverrideListner, NotificationDialog.NotificationListner, UploadTargetImage.uploadTargetInterface, CheckSimilarTargetImage.checkSimilarTargetInterface, TargetImageAlreadyAvailableDialogFragment.TargetImageAlreadyAvailableClickListener, ArInternetConnectionDialogFragment.ClickListener, ApplicationAlertDialog.AlertDialogActionListener, ApplicationInternetConnectionDialog.AlertDialogActionListener, ApplicationErrorDialog.AlertDialogActionListener, DialogInterface.OnClickListener, DialogInterface.OnDismissListener, SimilarTargetFoundApi.similarTargetInterface {
    private RelativeLayout filterOverlayLinearlayout,overlayLinearlayout,relativeLayoutPrintMain;
    private GestureImageView gestureImageView;
    private ImageView ivMenu;
    private TextView textViewMultiprintSave,textViewClose;
    private RecyclerView recyclerViewEdit;
    private ImageView imageViewBackButton;
    int iSOverlayCancel = 3;
    private LinearLayout llArlayout,gridOverlay;
    private ConstraintLayout constraintLayout;
    private RelativeLayout recyclerViewRelativelayout;
    private SeekBar opacityverticalrangeseekbar;
    private boolean isEditClicked = true;
    private String keyPrint;
    private String imagePath = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView below, or Android throws an
        // AndroidRuntimeException.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.new_photo_edit_activity_layout);
        Log.d("hhh","this activity call huvi hai ");
        initializeView();
        Copilot.getInstance().Report.logEvent(new ScreenLoadAnalyticsEvent("edit_photo_layout"));


        getDataFromBundle();
        initializeDefBlutooth();
        // An empty VmPolicy turns on no detections and replaces the policy for the whole process,
        // not just this screen, so no VM violation, file URI exposure included, is flagged from
        // here on.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        setTypeface();
        setViewClickListener();

        resetEditController();

        createFilterList();
        prepareThumbnail(null);
        super.setPostman(this);
        int dp = setMarginInPixelsFromDp(10);
        setMargins(recyclerViewRelativelayout, 0, dp, 0, 0);
        setFilterListAdapter(true);
        internetConnectionBroadcastIntent();
        registerConnectionReceiver();
        dialogVisibilityBroadcastIntent();
        if (imagePath!=null) {
            setPaperSizeImage();
        } else {
            hideShowLayout("");
            setMultiPrintImageBitmap();
        }
        callApiForSameTargetFound();
        checkPrinterBusyStatus();
        gestureImageView.setOnTouchListener(new View.OnTouchListener() {
            private GestureDetector gestureDetector = new GestureDetector(ConstraintActivity.this, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    // The reset runs only when isEditClicked is false, and it starts as true. It
                    // turns zoom off, hides the grid, and undoes scale and rotation.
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
                // Every event goes to the detector so it can pair the down and up events of a
                // double tap. Returning true marks each event as handled, so the view's own
                // onTouchEvent is not called.
                gestureDetector.onTouchEvent(event);
                return true;
            }
        });

    }

    private void checkPrinterBusyStatus() {
        // Status 2: the printer is busy
        if (Global.printerStatus == 2) {
            // Request code 100 identifies this dialog to the shared alert callbacks.
            showErrorDialog(getString(R.string.new_hold_on), getString(R.string.new_hold_on_desc), getString(R.string.str_ok), 100);
        }
    }

    private void callApiForSameTargetFound() {
        // The similar-target check is skipped with no network, and it is not retried here.
        if (DeviceManager.isNetworkAvailable()) {

            new SimilarTargetFoundApi(this,this).checkSimilarTargetImageAPI(imagePath);
        }
    }

    private void initializeDefBlutooth() {
        // getDefaultAdapter returns null on devices without Bluetooth. The service starts only if
        // an adapter exists and is already enabled.
        BluetoothAdapter bAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bAdapter != null) {
            if (bAdapter.isEnabled()) {
                startBluetoothService();
            }
        }
    }

    /**
     * If keyPrint or pencil is null, the NullPointerException is caught below and the views keep
     * their current visibility.
     */
    private void hideShowLayout(String pencil) {
        try {
            // In multi-print mode the pencil argument is ignored. The back button and save are
            // shown, and AR, close and the menu are hidden.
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
                // Pencil uses GONE so the print bar gives up its space. Eraser uses INVISIBLE so
                // the bar still holds its space. Any other value shows it.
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
        // A null isFrom throws here, because this method has no catch.
        if (isFrom.equals("MAIN_OVERLAY")) {
            if (SharePreference.getBoolean(getBaseContext(), "IS_SHOW_OVERLAY_FINE_TUNE")) {
                iSOverlayCancel = 1;
                takeScreenShortAndCreateBitmapAndSetBlurViewOnBitmap();
                opacityverticalrangeseekbar.setVisibility(View.GONE);
                recyclerViewEdit.setVisibility(View.VISIBLE);
                constraintLayout.setClickable(true);
                // The flag is cleared right after first use, so this overlay appears only once per
                // stored preference.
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
                // Same one-shot pattern: the filter overlay shows on first entry, and later calls
                // fall through to handleFilterOverlayVisibility.
                SharePreference.putBoolean(getBaseContext(), "IS_FIRST_TIME_FILTER_OVERLAY", false);
            } else {
                handleFilterOverlayVisibility();
            }

        }
    }
    /**Description this method is used to convert a drawable to Bitmap
     */
    public Bitmap convertToBitmap(Drawable drawable, int widthPixels, int heightPixels) {
        Bitmap mutableBitmap = Bitmap.createBitmap(widthPixels, heightPixels, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mutableBitmap);
        drawable.setBounds(0, 0, widthPixels, heightPixels);
        drawable.draw(canvas);
        return mutableBitmap;
    }
}
