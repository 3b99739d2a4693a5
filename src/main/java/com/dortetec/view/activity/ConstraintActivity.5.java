package com.dortetec.view.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.dortetec.Model.ErrorMessage;
import com.dortetec.R;
import com.dortetec.bluetooth.printer.BluetoothConn;
import com.dortetec.controller.WebAPI.DeleteImageTargetApi;
import com.dortetec.controller.adapter.NewFilterListAdapter;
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
import com.dortetec.controller.helper.SharePreference;
import com.dortetec.controller.helper.SimilarTargetFoundApi;
import com.dortetec.controller.helper.UploadTargetImage;
import com.dortetec.controller.helper.filters.ThumbnailItem;
import com.dortetec.controller.helper.paint.BrushDrawingView;
import com.dortetec.controller.helper.sticker.StickerView;
import com.dortetec.controller.helper.textsticker.TextStickerView;
import com.dortetec.controller.util.AppUtil;
import com.dortetec.controller.util.Global;
import com.stepstone.apprating.listener.RatingDialogListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * This is the edit-and-print screen. Printer, dialog, sticker and network callbacks all land here
 * and share the print flags below.
 */
public class ConstraintActivity extends BaseActivity implements RatingDialogListener, BrushDrawingView.BrushViewChangeListener, StickerView.IStickerClick, View.OnClickListener, NegativeSeekBar.OnSeekBarChangeListener, SeekBar.OnSeekBarChangeListener,
        TextStickerView.OnTextStickerClick, StyleTextDialogFragment.StyleTextDialogListener,
        BaseActivity.Messanger, InternetConnectionDialogFragment.ClickListener, NetworkSpeed.NetworkSpeedListener, VideoOverrideDialog.VideoOverrideListner, NotificationDialog.NotificationListner, UploadTargetImage.uploadTargetInterface, CheckSimilarTargetImage.checkSimilarTargetInterface, TargetImageAlreadyAvailableDialogFragment.TargetImageAlreadyAvailableClickListener, ArInternetConnectionDialogFragment.ClickListener, ApplicationAlertDialog.AlertDialogActionListener, ApplicationInternetConnectionDialog.AlertDialogActionListener, ApplicationErrorDialog.AlertDialogActionListener, DialogInterface.OnClickListener, DialogInterface.OnDismissListener, SimilarTargetFoundApi.similarTargetInterface {


    boolean isFirstAccessoryCallback = true;
    private TextView buttonDoneStickers;
    private RelativeLayout relativeLayoutPrintMain;
    private StickerView stickerView;
    private TextStickerView textStickerView;
    private Bitmap cameraRollBitmap;
    private NewFilterListAdapter filterListAdapter, filterListAdapter1;
    private boolean isFilterVisible = false;
    private RecyclerView recyclerViewStickers, recyclerViewEdit, overlayRecyclerView;
    private StyleStickersAdapter stickersAdapter;
    private boolean isEditOptionSelected = false;
    private RelativeLayout recyclerViewRelativelayout;
    private LinearLayout listLinearLayout, editBottomLayout, llArModelLayout, bottomLayout, doodleLinearLayout, cancelDoneLinearLayout, linearLayoutToolbar, linearLayoutStickers, linearLayoutMainToolBar, linearLayoutDisableClickViews;
    private enum styleOptions {STICKER, DOODLE, TEXT, BORDER};
    private Boolean isArElementAttach = false;
    private TextView textViewPrint;
    private Dialog  multiCopyDialog;
    private ImageView imageViewPrinterStatus;
    private ImageView blurBackgroundImageView;
    private FrameLayout frameLayoutBlurBackground;
    private TextView printAnimationTextView;
    private ImageView imageViewUndo;
    private List<ThumbnailItem> thumbnailItemList = new ArrayList<>();
    private ApplicationAlertDialog applicationAlertDialog;
    private boolean isPaused;
    private int DELAY = 0;
    /**
     * An empty id means there is no server target to delete on failure or disconnect.
     */
    private String targetImageId = "";
    private LinearLayout linearLayoutDelete;
    /**
     * An empty path means there is no local target file to delete.
     */
    private String mEasyArTargetImagePath = "";
    /**
     * This is cleared once the success overlay shows, on disconnect, or on an error outside the AR
     * empty-paper case.
     */
    private boolean isPrintClick = false;
    /**
     * This is set only for AR prints hitting error 3 and suppresses a single success overlay.
     */
    private boolean isPaperEmpty = false;
    private styleOptions selectedStyle;
    LinearLayout linearLayoutButtonDone1;


    /**
     * Both lists scroll horizontally and share thumbnailItemList. The overlay adapter is rebuilt
     * on every call, while the main filter adapter is created once and reused.
     */
    private void setFilterListAdapter(boolean isFilter) {

        isFilterVisible = isFilter;
        recyclerViewEdit.setLayoutManager(new LinearLayoutManager(this, 0, false));
        recyclerViewEdit.setItemAnimator(new DefaultItemAnimator());

        overlayRecyclerView.setLayoutManager(new LinearLayoutManager(this, 0, false));
        overlayRecyclerView.setItemAnimator(new DefaultItemAnimator());

        filterListAdapter1 = new NewFilterListAdapter(thumbnailItemList, this, new ConstraintActivity.FilterListListener(), true);

        setStickerRecyclerViewHeight();
        if (filterListAdapter == null) {
            filterListAdapter = new NewFilterListAdapter(thumbnailItemList, this, new ConstraintActivity.FilterListListener(), false);
            overlayRecyclerView.setAdapter(filterListAdapter1);
            recyclerViewEdit.setAdapter(filterListAdapter);
        } else {
            overlayRecyclerView.setAdapter(filterListAdapter1);
            recyclerViewEdit.setAdapter(filterListAdapter);

        }

        // Freezing stops the overlay list from scrolling or re-laying out on its own.
        overlayRecyclerView.setLayoutFrozen(true);

        // The footer and redraw apply only when the filter list is the visible one.
        if (isFilterVisible) {
            if (filterListAdapter != null) {
                filterListAdapter.updateFilterImageFooterView(0);
                filterListAdapter.notifyDataSetChanged();
            }
        }

    }

    @Override
    public void onMessageReceived(int state, byte[] buffer) {

        checkPrinterStatus(state);
        // The label switches on every message with this state. The blur, click blocker and
        // animation appear only for a print started from this screen.
        if(state == 2) {
            textViewPrint.setText(getString(R.string.str_printing));
            textViewPrint.setTextColor(getResources().getColor(R.color.semitransparent_white2));
            if (isPrintClick) {
                frameLayoutBlurBackground.setVisibility(View.VISIBLE);
                createBitmap(cameraRollBitmap);
                blurBackgroundImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                blurBackgroundImageView.setImageBitmap(cameraRollBitmap);
                blurBackgroundImageView.setVisibility(View.VISIBLE);
                printAnimationTextView.setVisibility(View.VISIBLE);

                linearLayoutDisableClickViews.setVisibility(View.VISIBLE);

                // The print button and underlying views stay blocked until state 411, state 401 or
                // a status check restores them.
                enablePrintButton(false);
                isFirstAccessoryCallback = false;

                String[] animations = getApplication().getResources().getStringArray(R.array.animations_array);
                // nextInt(length) yields an index in 0..length-1. It throws on an empty array, so
                // animations_array must have at least one entry.
                String printText = animations[new Random().nextInt(animations.length)];
                Animation animation = AnimationUtils.loadAnimation(this, R.anim.animationfile);

                printAnimationTextView.setText(printText);
                printAnimationTextView.startAnimation(animation);
            }

        }
        else if(state == 411){
            // The local target image is removed once this state arrives. A null or empty path
            // skips deletion.
            if (mEasyArTargetImagePath != null && !mEasyArTargetImagePath.equals("")) {
                File f = new File(mEasyArTargetImagePath);
                if (f.exists()) {
                    f.delete();
                }
            }
            Global.devicePrintingStatus = false;

            isFirstAccessoryCallback = true;
            enablePrintButton(true);
            blurBackgroundImageView.setVisibility(View.GONE);
            printAnimationTextView.setVisibility(View.GONE);

            textViewPrint.setText(getString(R.string.str_print));
            textViewPrint.setTextColor(getResources().getColor(R.color.color_white));
            // This is the same one-shot rule as in checkPrinterStatus. Both paths clear
            // isPrintClick after showing the overlay, whichever path runs first.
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

    @Override
    public void onMessageBTDisconnected() {
        checkPrinterStatus(0);
    }

    @Override
    protected void onResume() {
        super.onResume();

        startPrinterDescovery();
        Global.mGlobalContext = this;
        Global.forgroundActivity = "ConstraintActivity";
        checkPrinterStatus(0);
        // The stored flag is consumed on read, so DELAY becomes 100 only for the first resume
        // after it was set.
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

    /**
     * LAYOUT_* flags lay content out as if the bars were hidden, so it does not jump.
     * IMMERSIVE_STICKY lets a swipe reveal the bars briefly before they hide again.
     */
    private void enterFullscreen() {
        final int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_FULLSCREEN |
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        getWindow().getDecorView().setSystemUiVisibility(uiOptions);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Focus returns after dialogs close, so printer state is refreshed then too.
        checkPrinterStatus(0);
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * This keeps the print button, status dot and blur overlay in step with the connection and
     * Global.printerStatus. It runs on resume, focus change, disconnect and every printer message,
     * so each branch sets the full UI state rather than toggling it.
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
                // Resetting Global.printerStatus to 1 sends the next call into the idle branch, so
                // this cleanup and the success overlay run once per status change.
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
                // The success overlay needs a print started here with no empty-paper report.
                // isPrintClick is cleared so the overlay cannot repeat. isPaperEmpty is reset
                // unconditionally, so it suppresses only one completion.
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
            // Disconnecting closes the copy picker and clears isPrintClick, so a stale completion
            // cannot show the success overlay.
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
            // A true devicePrintingStatus here means the link dropped mid-print. The flag is
            // cleared right after the popup, so the popup shows once per dropped print.
            if (Global.devicePrintingStatus) {
                ErrorMessage error = BluetoothConn.getErrorMsg(ConstraintActivity.this, 143678);
                AppUtil.showErrorMsgPopUP(this, error.getImageResId(), error.getErrorTitle(), error.getErrorDesc(), Global.errorCode);
                Global.devicePrintingStatus = false;
            }


            // The printer is gone. If no copy finished and a target id exists, the server target
            // is deleted. The count then restarts at zero for the next connection.
            if(printDoneCount == 0 && !targetImageId.equals("")){
                new DeleteImageTargetApi(this).getServerTimestampAPI(targetImageId);
            }
            printDoneCount = 0;

        }
    }

    private void handleErrorStatus() {

        // Error code 3 also raises Global.isOutOfPaperError. An AR print in the foreground keeps
        // isPrintClick and marks isPaperEmpty, so the later completion skips the success overlay
        // once. Any other case drops the print request.
        if (Global.errorCode != 12 || Global.errorCode != 8 && Global.errorCode != 6)
        {
            if (Global.errorCode == 3) {
                Global.isOutOfPaperError = true;
            }

            if (AppUtil.isAppOnForeground(this)) {
                if (isArElementAttach && Global.errorCode == 3) {
                    isPaperEmpty = true;
                } else {
                    isPrintClick = false;
                }
            }
            // The UI is restored to idle inside a try, so an exception from a view call does not
            // escape this printer callback.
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

                Global.alertShowingErrorCode = -1;

                // The server target is deleted only for AR prints that failed with a code other
                // than 3 and had no completed copy. With code 3 it is kept. printDoneCount is
                // reset either way.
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
     * This is ignored while another edit option is selected. The done button becomes clickable as
     * soon as sticker mode is requested.
     */
    @Override
    public void onStickerClick() {
        linearLayoutButtonDone1.setClickable(true);
        buttonDoneStickers.setTextColor(getResources().getColor(R.color.color_black));

        if (!isEditOptionSelected) {

            // Raising the sticker layer makes it draw above sibling layers while stickers are
            // edited.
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
            setStickersAdapter1();
            linearLayoutStickers.setVisibility(View.VISIBLE);
            // Text stickers stop reacting to clicks while sticker mode is active.
            textStickerView.setTextStickerClick(false);
        }
    }

    private void setStickersAdapter1() {

        // The adapter and sticker list are rebuilt on each entry, shown as a four-column grid.
        stickersAdapter = new StyleStickersAdapter(createStickerList(), this, new ConstraintActivity.StickerListener());

        recyclerViewStickers.setLayoutManager(new GridLayoutManager(this, 4));
        recyclerViewStickers.setItemAnimator(new DefaultItemAnimator());
        recyclerViewStickers.setAdapter(stickersAdapter);
        stickersAdapter.notifyDataSetChanged();
    }

    @Override
    public void onStickerOutsideClick(boolean isShow) {
        if (isShow) {
            linearLayoutDelete.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the delete bar's space, so the toolbar does not shift when it
            // toggles.
            linearLayoutDelete.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onStickerDownEvent() {
        // Touching a sticker hides the text-sticker handles, so only one layer shows editing
        // tools.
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
     * A slow connection shows the internet dialog instead of printing.
     */
    @Override
    public void onOkNetworkSpeedIsBadClick() {
        handleInternetConnectionDialog();
    }

    /**
     * A good connection starts the print directly.
     */
    @Override
    public void onOkNetworkSpeedIsGoodClick() {
        startPrint();
    }
}
