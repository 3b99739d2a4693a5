package com.dortetec.view.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import com.copilot.analytics.predifined.OnBoardingEndedAnalyticsEvent;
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
import com.dortetec.customevents.PrintCountAnalyticsEvent;
import com.dortetec.customevents.TapPrintEvent;
import com.stepstone.apprating.AppRatingDialog;
import com.stepstone.apprating.listener.RatingDialogListener;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;

public class ConstraintActivity extends BaseActivity implements RatingDialogListener,
        BrushDrawingView.BrushViewChangeListener, StickerView.IStickerClick, View.OnClickListener,
        NegativeSeekBar.OnSeekBarChangeListener, SeekBar.OnSeekBarChangeListener,
        TextStickerView.OnTextStickerClick, StyleTextDialogFragment.StyleTextDialogListener, BaseActivity.Messanger,
        InternetConnectionDialogFragment.ClickListener, NetworkSpeed.NetworkSpeedListener,
        VideoOverrideDialog.VideoOverrideListner, NotificationDialog.NotificationListner,
        UploadTargetImage.uploadTargetInterface, CheckSimilarTargetImage.checkSimilarTargetInterface,
        TargetImageAlreadyAvailableDialogFragment.TargetImageAlreadyAvailableClickListener, ArInternetConnectionDialogFragment.ClickListener,
        ApplicationAlertDialog.AlertDialogActionListener, ApplicationInternetConnectionDialog.AlertDialogActionListener,
        ApplicationErrorDialog.AlertDialogActionListener, DialogInterface.OnClickListener, DialogInterface.OnDismissListener, SimilarTargetFoundApi.similarTargetInterface {

    private static final String TAG;
    private int count = 0;
    boolean isFirstAccessoryCallback = true;
    private Uri videoUri = null;
    private Dialog multiCopyDialog;
    private Dialog printSuccessDilog;


    /**
     * Static, so the chosen count is shared by every instance of this activity.
     */
    public static int NumberOfCopiesToPrint = 1;
    public static int deviceWidth;
    public static int deviceHeight;

    public static int width;
    public static int height;
    private TextView textViewPrint;
    private ImageView ivMediaAdded;
    private Bitmap cameraRollBitmap;
    private String editedImagePath = null;
    private LinearLayout linearLayoutCancel;
    private Typeface fontGraphikRegular;
    private boolean isPaused;
    private String isFrom = "";
    private boolean isTobePrint = false;

    private DeviceConnectionReceiver deviceConnectionReceiver = new DeviceConnectionReceiver();
    private AppCompatActivity activity = this;
    private Intent btAutoConnectIntent;
    private BroadcastReceiver MyReceiver = null, dialogReceiver = null;
    private Typeface typefaceRoboMedium;
    private LinearLayout llARAdded;
    private LinearLayout llArRemove;
    private String mEasyArTargetImagePath = "";
    private boolean isPrintClick = false;

    public class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {


            // The "dialogReceiver" action shows the retry alert only when a target image id
            // exists. Any other action dismisses the open dialog when the network is lost while a
            // video is attached.
            if (intent.getAction().equals("dialogReceiver")) {

                if (targetImageId != null && !targetImageId.equals("")) {
                    showAlertDialog("Retry", getString(R.string.easy_ar_print_fail), "Ok", 5);
                }
            } else {
                if (!DeviceManager.isNetworkAvailable()) {
                    if (videoUri != null) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                }
            }

        }
    }

    /**
     * Each call builds a new dialog and replaces multiCopyDialog. The fonts are loaded from assets
     * on every call.
     */
    public Dialog showMulticopyDialog(final Context context) {
        multiCopyDialog = new Dialog(context);

        multiCopyDialog.setContentView(R.layout.multicopy_popup);
        multiCopyDialog.setCancelable(true);
        multiCopyDialog.setCanceledOnTouchOutside(true);
        multiCopyDialog.setOnKeyListener(new Dialog.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface arg0, int keyCode,
                                 KeyEvent event) {
                // Runs for every key event, both down and up, so any key press closes the dialog
                // and restores the editing state. Returning false lets the dialog's own key
                // handling continue.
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

        final String[] values = getApplication().getResources().getStringArray(R.array.multiprint_copy_array);
        // Resets the count to the first entry each time the dialog opens, since the picker starts
        // at index 0. Only the digits are kept, so an entry such as "3 copies" gives 3. Every
        // array entry must contain a digit, or parseInt gets an empty string and throws
        // NumberFormatException.
        NumberOfCopiesToPrint = Integer.parseInt(values[0].replaceAll("[^0-9]", ""));
        numberPickerMultiCopy.setMinValue(0);
        numberPickerMultiCopy.setMaxValue(values.length - 1);
        numberPickerMultiCopy.setDisplayedValues(values);
        numberPickerMultiCopy.setWrapSelectorWheel(true);
        numberPickerMultiCopy.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
                // newVal is an index into values, not a count. The picker range is
                // 0..values.length-1 and it shows the array strings instead of the numbers.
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
                // Same reset as closeMultiCopyDialog, but this path also re-arms
                // isFirstAccessoryCallback.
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


                // The dialog is closed first. The print label, AR badge and remove control then
                // switch to the printing state and pinch zoom is turned off while printing.
                multiCopyDialog.dismiss();
                textViewPrint.setText(getString(R.string.str_printing));
                textViewPrint.setTextColor(getResources().getColor(R.color.semitransparent_white2));
                llARAdded.setVisibility(View.GONE);
                Log.e(TAG, "buttonPrintCopies onClick: llARAdded VISIBLE");
                llARAdded.setBackground(null);

                llArRemove.setVisibility(View.GONE);
                disablePinchZoom();
                // Needs cameraRollBitmap to be set. A square image counts as landscape because the
                // test is strict.
                boolean isPortrait = (cameraRollBitmap.getHeight() > cameraRollBitmap.getWidth());
                // The onboarding-ended event is logged at most once: the flag is cleared right
                // after.
                if (SharePreference.getBoolean(ConstraintActivity.this, "isOnBoardingStarted")) {
                    Copilot.getInstance().Report.logEvent(new OnBoardingEndedAnalyticsEvent("fromPush", "onboarding_ended"));
                    SharePreference.putBoolean(ConstraintActivity.this, "isOnBoardingStarted", false);
                }
                // Both events use the copy count chosen in the picker and are logged before
                // printing starts.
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
     * Returns the screen to editable: print button on, print flags cleared, and the AR badge and
     * remove control shown again only when a video is attached.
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
            // getDeclaredField looks only at the runtime class itself. If the field is missing or
            // inaccessible, the exceptions are swallowed and only the EditText loop below applies
            // the colour.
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
        // Redraws so the wheel picks up the changed paint colour.
        numberPicker.invalidate();
    }


    /**
     * The media scan runs first so the saved edit shows in the gallery. An AR print always gets
     * the AR overlay. A plain print gets the success overlay only while
     * IS_FIRST_TIME_PRINT_OVERLAY is true, and otherwise the activity finishes at once.
     */
    private void showPrintSuccessOverLay() {
        scanImageFolderAfterSaved();
        if (SharePreference.getBoolean(getBaseContext(), "IS_FIRST_TIME_PRINT_OVERLAY")) {
            if (videoUri != null) {
                printAROverlay();
            } else {
                printSuccessOverlay();
            }
            // Cleared after the first overlay, so later plain prints skip straight to finishing.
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
     * When opened from onboarding, MainActivity is started before finishing so there is a screen
     * to return to. Otherwise finishing returns to the previous screen.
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
     * Does nothing when no edited image path was recorded.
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
     * Overlay sized to deviceWidth by deviceHeight. It cannot be cancelled by back or an outside
     * tap, so only its three controls leave it.
     */
    private void printAROverlay() {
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
        imgSuccess.setImageDrawable(getResources().getDrawable(R.drawable.ar_image));
        textViewPeelTheBack.setText(getResources().getString(R.string.scan_text));
        textViewCreateMore.setText(getResources().getString(R.string.scan_image_text));
        textViewCreateNo.setVisibility(View.VISIBLE);
        // Acts on the first touch event rather than a completed click.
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
                    // Cleared before opening the camera so the attached video is not carried into
                    // the next flow.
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
     * Same layout as the AR overlay, but "scan later" is hidden and the image and texts describe a
     * plain print.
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
     * Without a network the AR screen is not opened and an alert is shown instead.
     */
    private void startCameraActivity() {

        if (DeviceManager.isNetworkAvailable()) {
            Intent intent = new Intent(ConstraintActivity.this, ARActivity.class);
            intent.putExtra("isFormType", "ConstraintActivity");
            startActivity(intent);
            // Receivers are removed before finish(). The exception is swallowed because onDestroy
            // unregisters the same receivers again.
            try {
                if (dialogReceiver != null) {
                    unregisterReceiver(dialogReceiver);
                }
                if (MyReceiver != null) {
                    unregisterReceiver(MyReceiver);
                }
            } catch (Exception e) {
            }

            // Finished so the AR screen replaces this one in the back stack.
            finish();
        } else
            showInternetConnectionAlertDialog(getString(R.string.new_no_network), getString(R.string.new_no_network_desc),
                    getString(R.string.str_ok), 1);
    }

    /**
     * printSuccessDilog must already have been built by one of the overlay methods.
     */
    private void dismissSetImageDialog() {
        printSuccessDilog.dismiss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The target image file is deleted when the activity is destroyed. An empty path means
        // none was stored.
        if (mEasyArTargetImagePath != null && !mEasyArTargetImagePath.equals("")) {
            File fileDelete = new File(mEasyArTargetImagePath);
            if (fileDelete.exists()) {
                fileDelete.delete();
            }
        }
        // The auto-connect service is stopped only if this activity started it.
        if (btAutoConnectIntent != null) {
            stopService(btAutoConnectIntent);
        }
        // unregisterReceiver throws when a receiver is not registered, for example after
        // startCameraActivity already removed it. All three calls share one try, so an exception
        // from an earlier call skips the later ones.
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

    private void showAppRatingDialog() {
        try {
            // count is an instance field starting at 0, so PRINT_COUNT holds the number of calls
            // on this activity instance: the first call writes 1. IS_RATING_CANCEL is written true
            // before the dialog is shown.
            count++;
            SharePreference.putInt(getBaseContext(), "PRINT_COUNT", count);
            SharePreference.putBoolean(getBaseContext(), "IS_RATING_CANCEL", true);

            // Five note descriptions, one for each star from 1 to 5. The dialog opens at 3 stars.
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
}
