package com.dortetec.view.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.SubscriptSpan;
import android.text.style.SuperscriptSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.widget.AppCompatSeekBar;
import com.alexvasilkov.gestures.Settings;
import com.alexvasilkov.gestures.views.GestureImageView;
import com.dortetec.R;
import com.dortetec.controller.asynctask.LoadImageAsyncTask;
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
import com.dortetec.controller.helper.SimilarTargetFoundApi;
import com.dortetec.controller.helper.UploadTargetImage;
import com.dortetec.controller.helper.paint.BrushDrawingView;
import com.dortetec.controller.helper.sticker.StickerView;
import com.dortetec.controller.helper.textsticker.TextStickerView;
import com.dortetec.controller.manager.DeviceManager;
import com.dortetec.controller.model.FilterList;
import com.dortetec.controller.util.AppUtil;
import com.dortetec.controller.util.UiUtil;
import com.stepstone.apprating.listener.RatingDialogListener;
import com.trafi.anchorbottomsheetbehavior.AnchorBottomSheetBehavior;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

/**
 * This is the editing screen. The activity itself is the single handler for its clicks, seek bars,
 * sticker taps and dialog callbacks.
 */
public class ConstraintActivity extends BaseActivity implements RatingDialogListener,
        BrushDrawingView.BrushViewChangeListener, StickerView.IStickerClick, View.OnClickListener,
        NegativeSeekBar.OnSeekBarChangeListener, SeekBar.OnSeekBarChangeListener,
        TextStickerView.OnTextStickerClick,
        StyleTextDialogFragment.StyleTextDialogListener, BaseActivity.Messanger,
        InternetConnectionDialogFragment.ClickListener, NetworkSpeed.NetworkSpeedListener,
        VideoOverrideDialog.VideoOverrideListner,
        NotificationDialog.NotificationListner,
        UploadTargetImage.uploadTargetInterface,
        CheckSimilarTargetImage.checkSimilarTargetInterface,
        TargetImageAlreadyAvailableDialogFragment.TargetImageAlreadyAvailableClickListener,
        ArInternetConnectionDialogFragment.ClickListener,
        ApplicationAlertDialog.AlertDialogActionListener,
        ApplicationInternetConnectionDialog.AlertDialogActionListener,
        ApplicationErrorDialog.AlertDialogActionListener, DialogInterface.OnClickListener, DialogInterface.OnDismissListener,
        SimilarTargetFoundApi.similarTargetInterface {

    private static final String TAG = ConstraintActivity.class.getSimpleName();

    private Bitmap originalBitmap = null;
    private Bitmap changedBitmap, cameraRollBitmap;
    private Bitmap rotateBitmap;
    private String imagePath = null;
    private Bitmap multiPrintImageBitmap = null;
    /* AR ELEMENT*/
    private Uri videoUri = null;

    private String videoURL;
    private ImageView ivMenu;

    private String albumName, keyPrint;

    private String folderId;
    /**
     * Static, so every instance shares the same values and the last call to
     * setMultiPrintImageBitmap wins.
     */
    public static int height, width, left, top;

    private Bitmap sharedFilterBitmap = null;
    private StickerView stickerView;
    private GestureImageView gestureImageView;
    private AnchorBottomSheetBehavior<View> behavior;
    // filter list view
    private LinearLayout filterLinearLayoutCancel;
    private TextView textViewFilter, textViewEdit, textViewStyle, scaleTextView, brightnessTextView, warmTextView, contrastTextView, saturationTextView;
    private NegativeSeekBar brightnessSeekBar, warmSeekBar, contrastSeekBar, saturationSeekBar;
    private TextView brightnessRangeTextView, warmRangeTextView, contrastRangeTextView, saturationRangeTextView;
    private TextView rotateTextView, rotateRangeTextView, shadowTextView, shadowRangeTextView, highlightRangeTextView, heightsTextView;
    private LinearLayout rotateLeftLinearLayout, rotateRightLinearLayout;
    private NegativeSeekBar rotateSeekBar, shadowSeekBar, highlightSeekBar;

    private TextView textViewAddText;
    private TextView textViewMultiprintSave;
    private TextView textViewPrint, textViewClose, printAnimationTextView, textViewTimeToFineTune,
            textViewFineTuneInfo, textViewArElements,
            textViewHide, textViewFilterOverlay, textViewEditOverlay, textViewStyleOverlay;
    LinearLayout linearLayoutButtonCancel1, linearLayoutButtonDone1;
    private LinearLayout layoutPrinter, linearLayoutCancel, linearLayoutFilter, linearLayoutEdit, linearLayoutStyle, linear_layout_viewClose,
            closeLayout, llArRemove;
    private ImageView ivMediaAdded;
    private TextView buttonCancel, buttonDone;
    private ImageView imageViewDeleteSticker;
    private ImageView imageViewUndo;
    private ImageView doodleImageView, eraserImageView;
    private AppCompatSeekBar doodleSeekBarPencil, doodleSeekBarEraser;
    private SeekBar opacityverticalrangeseekbar;
    private Button filterOkButtonOverlay, gotItButton, okButtonOverlay, arGotItButton;
    private BrushDrawingView brushDrawingView;

    private Typeface fontregular, fontmontserratMedium, fontmontserratRegular, defaultfontTextStickerView,
            fontGraphikRegular, fontGraphikBold, fontGraphicSemiBold;
    private Typeface typefaceRoboRegular, typefaceRoboBold, typefaceRoboMedium, typefaceMedBold;
    private Dialog dialog;
    private LinearLayout llArlayout, llArMediaLayout, llArliveFilterLayout, llARAdded;
    private Boolean isArElementAttach = false;
    private String isFrom = "";
    private TextView ninetytextView, ninetytextView1;
    /**
     * Created with the activity, so the same instance is the one registered and later
     * unregistered.
     */
    private DeviceConnectionReceiver deviceConnectionReceiver = new DeviceConnectionReceiver();

    /**
     * The assets are read on each call, and the views must already be bound, or the setTypeface
     * calls throw.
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
        gotItButton.setTypeface(typefaceRoboMedium);
        okButtonOverlay.setTypeface(typefaceRoboMedium);
        arGotItButton.setTypeface(typefaceRoboMedium);
        textViewPrint.setTypeface(fontGraphikBold);
    }

    private void getDataFromBundle() {
        // A missing extras bundle throws here, and the catch leaves every field not yet read at
        // its default.
        try {
            imagePath = getIntent().getExtras().getString("IMAGE_PATH");
            albumName = getIntent().getExtras().getString("FILE_NAME");
            keyPrint = getIntent().getExtras().getString("KEY_PRINT");
            folderId = getIntent().getExtras().getString("Social_id");
            videoURL = AppUtil.isStringNull(getIntent().getExtras().getString("VIDEO_URL"));
            if (getIntent().hasExtra("is_from")) {
                isFrom = getIntent().getExtras().getString("is_from");
                // For onboarding, the newest gallery image replaces IMAGE_PATH.
                if(isFrom.equals("onboarding")){
                    getLastImageFromGallery();
                }
            }

            if (!AppUtil.isStringEmpty(videoURL)) {
                videoUri = Uri.parse(videoURL);
            } else {
                videoUri = null;
            }
            // A video URL means an AR element is attached. This flag is later passed to
            // LoadImageAsyncTask.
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

        // This is kept in its own try so the multi-print bitmap is still fetched when reading the
        // extras fails.
        try {
            multiPrintImageBitmap = MultiPrintActivity.getSelectedBitmap();
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    private void getLastImageFromGallery() {
        String[] projection = { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA};
        // Sorting by _ID descending walks the most recently inserted images first. managedQuery
        // ties the cursor to the activity lifecycle, so it is not closed here.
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
                MediaManager.downloadSingleURL(albumName, imagePath, "//CLASSIC/Social", ConstraintActivity.this, new MediaManager.DownloadingListener() {
                    @Override
                    public void onDownloadComplete(ArrayList<String> listMediaData) {
                        if (!AppUtil.isCollectionEmpty(listMediaData)) {
                            // Only the first downloaded item is used. An empty result leaves the
                            // screen without an image and does not finish.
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
                            // The toast is posted to the UI thread. It uses the application
                            // context so it can still show after finishActivity closes this
                            // screen.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    String message = (!DeviceManager.isNetworkAvailable()) ? getString(R.string.str_no_internet) : "Could not process image. Sorry,try again.";
                                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                                }
                            });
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

    private void setMultiPrintImageBitmap() {
        if (null != multiPrintImageBitmap) {
            if (multiPrintImageBitmap != null) {
                // All four fields share one Bitmap instance, so recycling or mutating any of them
                // affects the others.
                originalBitmap = multiPrintImageBitmap;
                changedBitmap = multiPrintImageBitmap;
                cameraRollBitmap = multiPrintImageBitmap;
                sharedFilterBitmap = multiPrintImageBitmap;

                // A bitmap wider than tall is turned by AppUtil.rotateBitmap, and all four
                // references are re-pointed at the turned copy so they stay in step.
                if (multiPrintImageBitmap.getWidth() > changedBitmap.getHeight()) {
                    originalBitmap = AppUtil.rotateBitmap(changedBitmap, 6);
                    changedBitmap = originalBitmap;
                    cameraRollBitmap = originalBitmap;
                    sharedFilterBitmap = originalBitmap;
                }

                rotateBitmap = originalBitmap;
                gestureImageView.setImageBitmap(changedBitmap);
                gestureImageView.getController().setZoomEnable(false);
                // These statics take the view's current layout. Before the view has been laid out,
                // Android reports 0 for each of them.
                left = gestureImageView.getLeft();
                top = gestureImageView.getTop();
                width = gestureImageView.getWidth();
                height = gestureImageView.getHeight();
                prepareThumbnail(originalBitmap);
            }
            // The dialog is dismissed only on this path, when a multi-print bitmap exists.
            if (dialog != null) {
                UiUtil.dismissDialog(dialog);
            }
        }
    }

    private void resetEditController() {
        EditController.resetAllEditController();
    }

    /**
     * The list holds just one entry, the gallery tile.
     */
    private ArrayList<FilterList> createFilterList() {
        ArrayList<FilterList> filterLists = new ArrayList<>();
        FilterList original = new FilterList();
        original.setFilterTitle(getString(R.string.str_filter_string));
        original.setFilterImage(R.drawable.ic_btn_gallery);
        filterLists.add(original);
        return filterLists;
    }

    private void setGestureImageViewSettings() {
        // INSIDE keeps the whole image visible, and fillViewport lets a smaller image scale up to
        // the view's bounds.
        gestureImageView
                .getController()
                .getSettings().
                setFitMethod(Settings.Fit.INSIDE).
                setFillViewport(true);
    }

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

        // R.id.bottom_sheet must be in the layout and carry this behavior.
        behavior = AnchorBottomSheetBehavior.from(background);

        new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                background.setBackgroundColor(Color.argb(255, random.nextInt(255), random.nextInt(255), random.nextInt(255)));
            }
        };
    }

    private void registerConnectionReceiver() {
        // One receiver is registered once per action. A single unregisterReceiver call removes all
        // three registrations.
        registerReceiver(deviceConnectionReceiver, new IntentFilter("GET_BATTERY_LEVEL_RESPONSE"));
        registerReceiver(deviceConnectionReceiver, new IntentFilter("GET_ACCESSARY_INFO_RESPONSE"));
        registerReceiver(deviceConnectionReceiver, new IntentFilter("ERROR_MESSAGE_ACKNOWLEDGEMENT"));
    }

    private void setInitialSeekBarProgressAndRangeText() {
        // The adjustment bars start at 0 so an unedited image has no adjustment applied. Only the
        // brightness label is reset here.
        brightnessSeekBar.setProgress(0.0);
        brightnessRangeTextView.setText("0");
        warmSeekBar.setProgress(0.0);
        contrastSeekBar.setProgress(0.0);
        saturationSeekBar.setProgress(0.0);
        rotateSeekBar.setProgress(0.0);
        shadowSeekBar.setProgress(0.0);
        highlightSeekBar.setProgress(0.0);
        doodleSeekBarPencil.setMax(10);
        // Brush and eraser sizes run from 0 to 10 and start at 1.
        doodleSeekBarPencil.setProgress(1);
        doodleSeekBarEraser.setMax(10);
        doodleSeekBarEraser.setProgress(1);
        setOpacityRange();
    }

    private void setOpacityRange() {
        opacityverticalrangeseekbar.setMax(100);
        // Opacity starts at its maximum of 100 out of 100.
        opacityverticalrangeseekbar.setProgress(100);
    }

    private void setDegreeOnRotateTextView() {
        String degreeStringSuperScript = getString(R.string.str_ninety_degree);
        ninetytextView.setText(setDegreeOnRotateText(degreeStringSuperScript));
        ninetytextView1.setText(setDegreeOnRotateText(degreeStringSuperScript));
    }

    private SpannableStringBuilder setDegreeOnRotateText(String text) {
        final SpannableStringBuilder spanTxt = new SpannableStringBuilder(text);
        new SubscriptSpan();
        // The superscript goes on the last lowercase "o" in text. If the string has no "o",
        // lastIndexOf gives -1 and setSpan throws, so the degree resource must contain one.
        spanTxt.setSpan(new SuperscriptSpan(), text.lastIndexOf("o"), text.lastIndexOf("o")
                + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanTxt;
    }

    /**
     * Scales bm so that its longer edge equals newSize. bm needs a nonzero height, because ratio
     * divides by it.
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
        // createScaledBitmap takes width before height, so passing the swapped locals keeps the
        // aspect and makes the longer edge newSize. For example, 400x200 with newSize 100 gives
        // ratio 2, width 50 and height 100, and the result is 100 wide by 50 tall.
        Bitmap resizedBitmap = Bitmap.createScaledBitmap(bm, height, width, true);
        return resizedBitmap;
    }

    /**
     * Returns the size in MiB.
     */
    public float calculateFileSize(File filesss) {

        // length() is a long, so this division truncates to whole KiB before any float math.
        // 1,572,864 bytes gives 1536 and then 1.5, but 1,500 bytes gives 1 and then about 0.00098.
        // A missing file has length 0, so the result is 0.
        float size = filesss.length() / 1024;
        size = size / (float) 1024;
        String sizesss = Float.toString(size);
        return size;
    }
}
