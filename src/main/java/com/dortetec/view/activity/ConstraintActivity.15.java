package com.dortetec.view.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import com.alexvasilkov.gestures.views.GestureImageView;
import com.copilot.core.Copilot;
import com.dortetec.Model.ErrorMessage;
import com.dortetec.R;
import com.dortetec.bluetooth.Utils.Bytes;
import com.dortetec.bluetooth.model.AccessoryInfo;
import com.dortetec.bluetooth.printer.BluetoothConn;
import com.dortetec.bluetooth.printer.BluetoothConnController;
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
import com.dortetec.controller.helper.ScreenshotUtil;
import com.dortetec.controller.helper.SimilarTargetFoundApi;
import com.dortetec.controller.helper.UploadTargetImage;
import com.dortetec.controller.helper.paint.BrushDrawingView;
import com.dortetec.controller.helper.sticker.StickerView;
import com.dortetec.controller.helper.textsticker.TextStickerView;
import com.dortetec.controller.manager.DeviceManager;
import com.dortetec.controller.model.PrintPreview;
import com.dortetec.controller.model.Stickers;
import com.dortetec.controller.util.AppUtil;
import com.dortetec.controller.util.Global;
import com.dortetec.customevents.BatteryLevelAnalyticsEvent;
import com.otaliastudios.zoom.ZoomLayout;
import com.stepstone.apprating.listener.RatingDialogListener;
import com.trafi.anchorbottomsheetbehavior.AnchorBottomSheetBehavior;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

/**
 * This Class is used to perform the photo edit operations
 */
@SuppressWarnings("deprecation")
public class ConstraintActivity extends BaseActivity implements RatingDialogListener, BrushDrawingView.BrushViewChangeListener,
        StickerView.IStickerClick, View.OnClickListener, NegativeSeekBar.OnSeekBarChangeListener, SeekBar.OnSeekBarChangeListener, TextStickerView.OnTextStickerClick,
        StyleTextDialogFragment.StyleTextDialogListener, BaseActivity.Messanger, InternetConnectionDialogFragment.ClickListener, NetworkSpeed.NetworkSpeedListener,
        VideoOverrideDialog.VideoOverrideListner, NotificationDialog.NotificationListner, UploadTargetImage.uploadTargetInterface,
        CheckSimilarTargetImage.checkSimilarTargetInterface, TargetImageAlreadyAvailableDialogFragment.TargetImageAlreadyAvailableClickListener, ArInternetConnectionDialogFragment.ClickListener,
        ApplicationAlertDialog.AlertDialogActionListener, ApplicationInternetConnectionDialog.AlertDialogActionListener, ApplicationErrorDialog.AlertDialogActionListener,
        DialogInterface.OnClickListener, DialogInterface.OnDismissListener, SimilarTargetFoundApi.similarTargetInterface {
    private static final String TAG = ConstraintActivity.class.getSimpleName();
    private ApplicationAlertDialog applicationAlertDialog;
    private RelativeLayout relativeLayoutPrintMain;
    private TextView buttonDoneStickers;
    private LinearLayout gridOverlay;
    private LinearLayout linearLayoutDisableClickViews;
    private FrameLayout frameLayoutBlurBackground;
    private ImageView imageViewOverlay;
    private TextView textViewPrint;
    private LinearLayout listLinearLayout;
    private LinearLayout layoutPrinter;
    LinearLayout linearLayoutButtonDone1;
    private ZoomLayout zoomLayout;
    private GestureImageView gestureImageView;
    private LinearLayout linearLayoutDelete;
    private ImageView ivMediaAdded;
    private LinearLayout bottomLayout;
    private RecyclerView recyclerViewEdit;
    private LinearLayout linearLayoutMainToolBar;

    private LinearLayout linearLayoutToolbar;

    private StickerView stickerView;
    private TextStickerView textStickerView;
    private ConstraintLayout constraintLayout;
    private RelativeLayout relativeLayoutAddText;
    private LinearLayout llArModelLayout;
    private LinearLayout llArRemove;
    private LinearLayout llARAdded;

    private AnchorBottomSheetBehavior<View> behavior;
    boolean isFirstAccessoryCallback = true;
    private Uri videoUri = null;
    private String editedImagePath = null;
    private boolean isTobePrint = false;
    private int DELAY = 0;
    private AppCompatActivity activity = this;
    private BroadcastReceiver MyReceiver = null;
    private BroadcastReceiver dialogReceiver = null;
    private String targetImageId = "";
    private String mEasyArTargetImagePath = "";
    private Dialog dialog;
    private boolean isPrintClick = false;

    /**
     * Blur Bitmap to create Blur glassy screen effect
     *
     * @param bitmap bitmap that is blurred in place
     */
    private void createBitmap(Bitmap bitmap) {
        // Blurs the given bitmap in place: the result is copied back into it, so the caller's
        // bitmap changes. Element U8_4 means four 8-bit channels, matching ARGB_8888 bitmaps.
        RenderScript rs = RenderScript.create(getApplicationContext());
        Allocation input = Allocation.createFromBitmap(rs, bitmap, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT);
        final Allocation output = Allocation.createTyped(rs, input.getType());
        final ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        // 25 is the largest radius ScriptIntrinsicBlur accepts; a larger value throws.
        script.setRadius(25f);
        script.setInput(input);
        script.forEach(output);
        output.copyTo(bitmap);
    }

    private Bitmap blurBitmapPrintSuccess;

    /**
     * Method used to take a blurred screen shot of the layout and keep it for the print success screen
     */
    private void takeScreenShortForPrintSuccess() {
        // The capture runs 300 ms later on this thread's looper so the layout can redraw first.
        // Until then blurBitmapPrintSuccess keeps its previous value, which is null at first.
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

        // Same 300 ms delayed capture as above, but the blurred result goes straight into the
        // overlay.
        new Handler().postDelayed(() -> {
            Bitmap backgroundBitmap = ScreenshotUtil.getInstance().takeScreenshotForView(constraintLayout);
            createBitmap(backgroundBitmap);
            imageViewOverlay.setImageBitmap(backgroundBitmap);

        }, 300);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Toast.makeText(this, "ok", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        Toast.makeText(this, "cancle", Toast.LENGTH_SHORT).show();
    }

    /**
     * Listener for clicks in the sticker list
     */
    private class StickerListener implements StyleStickersAdapter.StickerListener {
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
            // Adding a sticker turns sticker clicks on and text sticker clicks off, so only one of
            // the two views reacts to taps.
            stickerView.setStickerClick(true);
            textStickerView.setTextStickerClick(false);
        }
    }

    /**
     * Method used to enable Pinch Zoom
     */
    private void enablePinchZoom() {
        // Zoom and both pan directions are always switched together.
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

        public PrintImageAsyncTask(ConstraintActivity context, Bitmap mBitmap, String imageFile, int numberOfCopies) {
            this.context = context;
            this.mBitmap = mBitmap;
            this.imageFile = imageFile;
            this.numberOfCopies = numberOfCopies;
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground. It marks the device as printing and
            // puts the blur and the click-blocking layer in place of the bottom bar.
            super.onPreExecute();
            isFirstAccessoryCallback = true;
            textViewPrint.setText(getString(R.string.str_printing));
            Global.devicePrintingStatus=true;
            textViewPrint.setTextColor(getResources().getColor(R.color.semitransparent_white2));
            bottomLayout.setVisibility(View.INVISIBLE);
            linearLayoutDisableClickViews.setVisibility(View.VISIBLE);
            frameLayoutBlurBackground.setVisibility(View.VISIBLE);
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            try {
                // Must run before addPrintImageArrayList, which would otherwise receive an empty
                // map.
                setImageIdList(mBitmap);
                BluetoothConnController.addPrintImageArrayList(printImageMap);
                BluetoothConnController.setIndividualAndTotalPrintCount(numberOfCopies, 1);
                if (mBitmap != null) {
                    int numberOfPages = 0;
                    numberOfPages = numberOfCopies;
                    String currentImageId = "";
                    currentImageId = data.getImageId();
                    Log.d(TAG, "Operation Added");
                    // For 3 copies and id "abc" the payload is "1,3,abc,false,,". data is set by
                    // setImageIdList above, so that call must stay first.
                    BluetoothConnController.addOperation(510, 601,
                            String.valueOf(1) + "," + numberOfPages + "," +
                                    currentImageId + ",false,,");
                }
                // Reached only if nothing above threw. The flag is set and ITEM_ADDED_IN_QUEUE is
                // broadcast even when mBitmap is null and no operation was queued.
                Global.isPrintingMultiCopies = true;
                Intent intent = new Intent("ITEM_ADDED_IN_QUEUE");
                context.sendBroadcast(intent);

            } catch (Exception e) {
                // Exceptions are only logged. The bitmap is still returned and onPostExecute still
                // runs.
                e.printStackTrace();
            }
            return mBitmap;
        }


        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            // Runs on the UI thread whether or not queueing succeeded, so isTobePrint is always
            // cleared.
            isTobePrint = false;
        }

        /**
         * Method used to set unique id for an image before sending to printer
         *
         * @param bitmap image to be printed
         */
        private void setImageIdList(Bitmap bitmap) {
            // The map holds one entry, keyed by a fresh unique id. Its page count is the number of
            // copies and its position is 1.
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

    private void internetConnectionBroadcastIntent() {
        MyReceiver = new MyReceiver();
        // The action is the platform's connectivity-change broadcast.
        registerReceiver(MyReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
    }

    private void dialogVisibilityBroadcastIntent() {
        dialogReceiver = new MyReceiver();
        registerReceiver(dialogReceiver, new IntentFilter("dialogReceiver"));
    }

    /**
     * One receiver class serves both the connectivity filter and the "dialogReceiver" filter and
     * branches on the action.
     */
    public class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("dialogReceiver")) {

                // targetImageId starts as "", so the retry alert appears only once an id has been
                // set. Request code 5 routes its buttons to the case 5 handlers below.
                if (targetImageId != null && !targetImageId.equals("")) {
                    showAlertDialog("Retry",getString(R.string.easy_ar_print_fail),"Ok",5);
                }
            } else if (!DeviceManager.isNetworkAvailable()) {
                // Without a network, an open dialog is dismissed only when a video has been
                // chosen.
                if (videoUri != null && dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        }
    }

    public class DeviceConnectionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, Intent intent) {
            if(intent!=null){
                String action = intent.getAction();
                // A null action throws here, outside any try block in this method.
                Objects.requireNonNull(action);
                switch (action) {
                    case "GET_BATTERY_LEVEL_RESPONSE":
                        // Only the first battery response after a print request is acted on, and
                        // only while the printer button is disabled; every other path sets the
                        // flag back to true so the next request is handled again.
                        if (isFirstAccessoryCallback && (!layoutPrinter.isEnabled())) {
                            isFirstAccessoryCallback = false;
                            try {
                                byte[] bytes = intent.getByteArrayExtra("RECIEVED_BYTEDATA");
                                // The constructor is kept only for its effect: the static
                                // AccessoryInfo.getBatteryStatus() on the next line reads what it
                                // parsed, so this call must come first.
                                new AccessoryInfo(Bytes.getPayloadBytes(bytes));
                                Copilot.getInstance().Report.logEvent(new BatteryLevelAnalyticsEvent(String.valueOf(AccessoryInfo.getBatteryStatus())));
                                // With DELAY at 0 the check still runs on a later pass of this
                                // thread's message loop, after onReceive has returned; the
                                // runnable captures bytes.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {

                                       /**Condition to check Accessory battery status*/
                                        if (bytes[8] > 1) {
                                            handlePrint();
                                        } else {
                                            // Low battery reopens the gate and restores the
                                            // toolbar, list, bottom bar and print button hidden
                                            // when printing started, then shows the accessory
                                            // error.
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
                                // A failure while parsing the payload also reopens the gate and
                                // the print button, so a later response can start the print.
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
                        // When the extra is missing, the error code falls back to 0xff.
                        Global.errorCode = intent.getByteExtra("error", (byte) 0xff);

                        handleErrorStatus();
                        break;
                }
            }
        }
    }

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

        // Text editing turns sticker clicks off, the reverse of what the sticker list does.
        stickerView.setStickerClick(false);

    }

     private void handleARInternetConnectionDialog(){
         ArInternetConnectionDialogFragment.getInstance(this).show(getSupportFragmentManager(),"dialog");

     }
    @Override
    public void arInternetConnectionDialogOkCancel() {
        enablePrintButton(true);
        isTobePrint = false;
        isPrintClick = false;
        isFirstAccessoryCallback = true;
        // A chosen video keeps the AR indicators visible after the dialog closes.
        if (videoUri != null) {
            ivMediaAdded.setVisibility(View.VISIBLE);
            llARAdded.setVisibility(View.VISIBLE);
            Log.e(TAG,"arInternetConnectionDialogOkCancel: llARAdded ivMediaAdded VISIBLE");
            llARAdded.setBackground(getResources().getDrawable(R.color.transparent));
            llArRemove.setVisibility(View.VISIBLE);
        }
    }

    void showAlertDialog(String title, String message, String positiveButtonText, int requestCode) {
        // Only this dialog is kept in a field. All dialogs here share the tag "dialog".
        applicationAlertDialog = ApplicationAlertDialog.getInstance(this, title, message, positiveButtonText, requestCode);
        applicationAlertDialog.show(getSupportFragmentManager(), "dialog");
    }

    void showInternetConnectionAlertDialog(String title, String message, String positiveButtonText, int requestCode) {
        ApplicationInternetConnectionDialog.getInstance(this, title, message, positiveButtonText, requestCode).show(getSupportFragmentManager(), "dialog");
    }

    @Override
    public void onPositiveButtonClick(int requestCode) {
        switch (requestCode) {
            // Request code 2 opens the video gallery and expects a result under request code 100.
            // Codes without a case are ignored.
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

                // Accepting the request code 5 alert deletes the temporary target image. The path
                // starts as "", which means no file.
                if (!mEasyArTargetImagePath.equals("")) {
                    File file = new File(mEasyArTargetImagePath);
                    if (file.exists()) {
                        file.delete();
                    }
                }
            }
        }
    }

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
                // Declining the request code 5 alert deletes the same file and then closes the
                // screen.
                finishCurrentActivity();
            }
        }
    }

    void showErrorDialog(String title, String message, String positiveButtonText, int requestCode) {
        ApplicationErrorDialog.getInstance(this, title, message, positiveButtonText, requestCode).show(getSupportFragmentManager(), "dialog");

    }

    @Override
    public void onErrorOkButtonClick(int errorCode) {
        // Error code 100 leaves everything unchanged. Any other code resets the print flags,
        // deletes the edited and target image files and restores the AR indicators.
        if (errorCode != 100) {
            enablePrintButton(true);
            if (dialog != null) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
            // editedImagePath starts as null, so both null and empty mean no file.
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

}
