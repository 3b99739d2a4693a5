/*
 * Shows the photos picked on an earlier screen in a horizontal strip, lets one be edited, and
 * sends all of them to a Bluetooth printer. The picked entries become files, either local paths or
 * downloads for folder ids "1" to "3". LoadCollageImageAsyncTask turns those files into bitmaps,
 * and onSuccess wraps them in PrintPreview items that setMultiPrintAdapter shows and captures,
 * framed, into mBitmapList in the same order. A print tap disables the print button and asks for
 * the printer battery status a second later; DeviceConnectionReceiver acts on the reply by calling
 * handlePrint, which fills the static printImageMap and queues one controller operation per image.
 * Printer state is shared through Global fields, edits come back through static fields of
 * ConstraintActivity read in onResume, and the print button's enabled state doubles as the busy
 * flag.
 */
package com.dortetec.view.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.copilot.analytics.predifined.ErrorAnalyticsEvent;
import com.copilot.analytics.predifined.OnBoardingEndedAnalyticsEvent;
import com.copilot.analytics.predifined.ScreenLoadAnalyticsEvent;
import com.copilot.core.Copilot;
import com.dortetec.Model.ErrorMessage;
import com.dortetec.Model.MultiPrintImageBitmap;
import com.dortetec.R;
import com.dortetec.bluetooth.Utils.Bytes;
import com.dortetec.bluetooth.model.AccessoryInfo;
import com.dortetec.bluetooth.printer.BluetoothConn;
import com.dortetec.bluetooth.printer.BluetoothConnController;
import com.dortetec.controller.adapter.MultiPrintAdapter;
import com.dortetec.controller.asynctask.LoadCollageImageAsyncTask;
import com.dortetec.controller.dropbox.MediaManager;
import com.dortetec.controller.helper.SharePreference;
import com.dortetec.controller.manager.BitmapManager;
import com.dortetec.controller.manager.DeviceManager;
import com.dortetec.controller.model.PrintPreview;
import com.dortetec.controller.util.AppUtil;
import com.dortetec.controller.util.Global;
import com.dortetec.customevents.BatteryLevelAnalyticsEvent;
import com.dortetec.customevents.PrintCountAnalyticsEvent;
import com.dortetec.customevents.TapPrintEvent;
import com.dortetec.socialmedia.common.Photo;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

@SuppressWarnings("all")
public class MultiPrintActivity extends BaseActivity implements MultiPrintAdapter.MultiPrintListener, View.OnClickListener, BaseActivity.Messanger {
    /**
     * Written to Global.forgroundActivity by onResume.
     */
    private static final String TAG = "MultiPrintActivity";
    private RecyclerView recyclerViewMultiPrint;
    /**
     * Static, so it outlives this instance; onImageClick calls it to highlight the tapped item.
     */
    private static MultiPrintAdapter multiPrintAdapter;
    /**
     * Static copy of the last tapped bitmap whose preview reported itself selected, readable from
     * elsewhere through getSelectedBitmap.
     */
    private static Bitmap selectedBitmap;
    private FrameLayout frameLayout;
    private ImageView gestureImageView;
    private String imagePath;
    private LinearLayout layoutPrinter, linearLayoutBack;
    private ProgressBar progressBarMultiPrint;
    private ImageView imageViewPrinterStatus;

    private RelativeLayout relativelayoutPrint;
    private TextView textViewItemSelected, textViewPrint, textViewEdit;
    private Intent btAutoConnectIntent;
    /**
     * Index of the last tapped preview; onResume puts the edited bitmap at this index.
     */
    private int selectedPosition;
    private Bitmap updatedBitmap;
    private boolean isMultiPrintPhotoEdited;
    private ArrayList<Photo> selectedImageArrayList;
    private String urlImagePath;
    private String fileName;
    private String folderId;
    private boolean isLoadImageExecuted;
    private View disableClickViews;
    private Bitmap nochangeBitmap;
    private Typeface typefaceRoboMedium;
    private String selectedImagePath;
    private Typeface fontGraphikBold;
    private Typeface defaultfontTextStickerView;
    private Typeface fontGraphicSemiBold;
    private Typeface fontmontserratRegular;
    private Typeface fontmontserratMedium;
    private Typeface fontregular;
    private Typeface fontGraphikRegular;
    /**
     * Static map from image id to a one-item list, filled by setImageIdList and handed whole to
     * BluetoothConnController before any operation is queued. Entries put here stay in the map
     * across instances, and a repeated id replaces the earlier entry.
     */
    private static final HashMap<String, ArrayList<PrintPreview>> printImageMap = new HashMap<>();
    /**
     * One receiver instance handles both actions registered in onCreate.
     */
    DeviceConnectionReceiver deviceConnectionReceiver = new DeviceConnectionReceiver();
    /**
     * Lets only the first battery reply of a print attempt start printing; the receiver clears it
     * when it acts, and changePrintButtonText and the other idle paths set it back to true.
     */
    boolean isFirstAccessoryCallback = true;

    public static Bitmap getSelectedBitmap() {
        return selectedBitmap;
    }

    /**
     * Framed captures built by setMultiPrintAdapter, one per preview and in the same order as the
     * list it was given; setImageIdList pairs them with previews by index.
     */
    private ArrayList<MultiPrintImageBitmap> mBitmapList;
    /**
     * Previews shown in the strip, one per loaded bitmap in selection order; onResume swaps in a
     * rebuilt list after an edit.
     */
    private ArrayList<PrintPreview> selectedImageBitmapList = new ArrayList<>();
    /**
     * Files handed to LoadCollageImageAsyncTask in selection order. A download reserves its index
     * with null and its callback fills it later under a lock on this list.
     */
    private final ArrayList<File> imageFile = new ArrayList<>();
    /**
     * Milliseconds the receiver waits before acting on a battery reply. It starts at 0 and becomes
     * 100 once onResume sees PRINT_CMD_ISSUED, which a print tap sets when no printer is
     * connected; nothing here sets it back to 0.
     */
    private int DELAY=0;


    /**
     * Order matters: getDataFromBundle must fill selectedImageArrayList before initializeView and
     * changePrintButtonText read its size, and the views must exist before
     * compressMultiPintImageBitmap leads to setMultiPrintAdapter. setPostman is given this
     * activity, the Messanger whose onMessageReceived and onMessageBTDisconnected follow.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.multiprint_layout);
        getDataFromBundle();// get data from intent bundle
        initializeView();// initialize view
        Copilot.getInstance().Report.logEvent(new ScreenLoadAnalyticsEvent("multiprint_layout"));
        changePrintButtonText();
        setTypeface();
        compressMultiPintImageBitmap();
        super.setPostman(this );
        // Registered as not exported, so other apps cannot deliver these actions to it; onDestroy
        // removes both registrations with one unregisterReceiver call.
        ContextCompat.registerReceiver(this, deviceConnectionReceiver, new IntentFilter("GET_BATTERY_LEVEL_RESPONSE"), ContextCompat.RECEIVER_NOT_EXPORTED);
        ContextCompat.registerReceiver(this, deviceConnectionReceiver, new IntentFilter("ERROR_MESSAGE_ACKNOWLEDGEMENT"), ContextCompat.RECEIVER_NOT_EXPORTED);

    }



    private void setTypeface() {
        fontGraphikBold = Typeface.createFromAsset(getAssets(), "fonts/Graphik-Bold.otf");
        textViewPrint.setTypeface(fontGraphikBold);
    }

    /**
     * Every printer message first refreshes the status dot and button. Command 2 shows the
     * printing label with the button enabled and closes the screen five seconds later, while
     * command 411 returns the button to its idle label; any other command gets only the refresh.
     */
    @Override
    public void onMessageReceived(int cmd, byte[] byteData) {
        checkPrintButtonStatus();
        if (cmd == 2) {
            progressBarMultiPrint.setVisibility(View.GONE);
            enablePrintButton(true);
            textViewEdit.setVisibility(View.GONE);
            textViewPrint.setText(getString(R.string.str_printing));
            textViewPrint.setTextColor(getResources().getColor(R.color.semitransparent_white2));
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 5000);

        } else if (cmd == 411) {
            changePrintButtonText();
        }

    }

    /**
     * On disconnect the refresh takes its not-connected branch: red dot, a popup if a print was
     * running, then the idle button.
     */
    @Override
    public void onMessageBTDisconnected() {
        checkPrintButtonStatus();
    }

    /**
     * Resets the screen to idle. The label is str_print, the count and str_image for one photo or
     * str_images for more, so three photos give str_print, 3, str_images. The button and back are
     * enabled, the overlay and spinner hidden, the battery gate reopened and
     * Global.devicePrintingStatus cleared. With an empty selection the label keeps its old text
     * but the rest still runs.
     */
    private void changePrintButtonText() {
        if (selectedImageArrayList.size() == 1) {
            textViewPrint.setText(getString(R.string.str_print) + " " + selectedImageArrayList.size() + " " + getString(R.string.str_image));
        } else if (selectedImageArrayList.size() > 1) {
            textViewPrint.setText(getString(R.string.str_print) + " " + selectedImageArrayList.size() + " " + getString(R.string.str_images));
        }

        enablePrintButton(true);
        isFirstAccessoryCallback = true;
        Global.devicePrintingStatus = false;
        linearLayoutBack.setEnabled(true);
        progressBarMultiPrint.setVisibility(View.GONE);
        disableClickViews.setVisibility(View.GONE);
        textViewPrint.setTextColor(getResources().getColor(R.color.color_white));
    }

    /**
     * Syncs the status dot and button with Global.printerStatus. Status 2 keeps the printing label
     * and clears isFirstAccessoryCallback, which also stops the receiver from starting a print;
     * status 6 is turned into 1 and the screen reset. Status 3 shows the popup for
     * Global.errorCode only while Global.isErrorPopUpDialogShown is true, and clears that flag so
     * later calls skip it; other values change only the dot.
     */
    private void checkPrintButtonStatus() {
        if (isPrinterConnected()) {
            imageViewPrinterStatus.setImageDrawable(getDrawable(R.drawable.on_board_circular_green_background));
            if (Global.printerStatus == 2) {
                enablePrintButton(true);
                isFirstAccessoryCallback = false;
                textViewPrint.setText(getString(R.string.str_printing));
                textViewEdit.setVisibility(View.GONE);
                textViewPrint.setTextColor(getResources().getColor(R.color.semitransparent_white2));
            } else if (Global.printerStatus == 6) {
                Global.printerStatus = 1;
                changePrintButtonText();
            } else if (Global.printerStatus == 3 && Global.isErrorPopUpDialogShown) {
                // The status is reset to 1 before the popup is built, so a failure in getErrorMsg
                // or the popup leaves the state cleared and only prints the stack trace.
                try {
                    enablePrintButton(true);
                    Global.isErrorPopUpDialogShown = false;
                    Global.printerStatus = 1;
                    ErrorMessage errormessageClass = BluetoothConn.getErrorMsg(this,Global.errorCode);
                    AppUtil.showErrorMsgPopUP(this, errormessageClass.getImageResId(), errormessageClass.getErrorTitle(), errormessageClass.getErrorDesc(), Global.errorCode);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

        } else {
            enablePrintButton(true);
            isFirstAccessoryCallback = true;
            imageViewPrinterStatus.setImageDrawable(getDrawable(R.drawable.on_board_circular_red_background));
            // If the link drops while handlePrint's Global.devicePrintingStatus is still set, a
            // popup for a fixed error number from BluetoothConn is shown and the flag cleared.
            if (Global.devicePrintingStatus) {
                ErrorMessage errormessageClass = BluetoothConn.getErrorMsg(this,143678);
                AppUtil.showErrorMsgPopUP(this, errormessageClass.getImageResId(), errormessageClass.getErrorTitle(), errormessageClass.getErrorDesc(), Global.errorCode);
                Global.devicePrintingStatus = false;

            }
            changePrintButtonText();
        }
    }


    /**
     * Sums getPageCount over the list: an empty list gives 0, and page counts 1, 2 and 1 give 4.
     */
    private int getTotalPrintCount(ArrayList<PrintPreview> selectedImageList) {
        int count = 0;
        for (PrintPreview printPreview : selectedImageList) {
            count += printPreview.getPageCount();
        }
        return count;
    }

    /**
     * Sends the loaded images to the printer after DeviceConnectionReceiver accepts the battery
     * reply. With no captured bitmaps it only resets the screen. When connected it fills
     * printImageMap, hands it to BluetoothConnController, sets both counts to the number of
     * previews, queues operation 510/601 for each preview that has a bitmap and then calls
     * startAlertDialogActivity. Any exception, including an index error from setImageIdList, is
     * logged and the button re-enabled.
     */
    private void handlePrint() {
        if (AppUtil.isCollectionEmpty(mBitmapList)) {
            changePrintButtonText();
            return;
        }

        try {
            if (isPrinterConnected()) {
                setImageIdList(selectedImageBitmapList);
                BluetoothConnController.addPrintImageArrayList(printImageMap);
                int totalPrintCount = selectedImageBitmapList.size();
                BluetoothConnController.setIndividualAndTotalPrintCount(totalPrintCount, totalPrintCount);
                if (totalPrintCount > 0) {
                    // Set before queuing, so checkPrintButtonStatus shows its not-connected popup
                    // if the link drops during the run.
                    Global.devicePrintingStatus = true;

                    for (PrintPreview printPreview : selectedImageBitmapList) {

                        // Reference comparison: only a preview rebuilt by onResume with a new
                        // bitmap differs from its previous one. Of those, only previews flagged as
                        // edited are saved under "/CLASSIC" before printing.
                        if (printPreview.getImagebitmap() != printPreview.getPreviousImagebitmap()) {
                            if (printPreview.isMultiPrintBitmapEdited()) {
                                MediaManager.saveImageToFile(this, printPreview.getImagebitmap(), true, "/CLASSIC");
                            }
                        }

                        if (printPreview.getImagebitmap() != null) {
                            String imageId = printPreview.getImageId();
                            boolean isTimestamp = printPreview.isTimeStampStatus();
                            String timestamp = printPreview.getTimeStamp();
                            // The payload holds the number of previews, then 1, the id, the
                            // timestamp flag and the timestamp, each followed by a comma. For
                            // example, three previews and id 42 without a timestamp give
                            // "3,1,42,false," plus the timestamp and a trailing comma.
                            int printCount = selectedImageBitmapList.size();

                            Global.isPrintingMultiCopies = false;
                            BluetoothConnController.addOperation(510, 601, printCount + ",1," + imageId + "," + isTimestamp + "," + timestamp+",");
                        }
                    }
                    startAlertDialogActivity();
                } else {
                    isFirstAccessoryCallback = true;
                    enablePrintButton(true);
                }

            } else {
                // Without a connection the device search opens and the button is re-enabled;
                // nothing is queued.
                Intent intent = new Intent(this, FindDeviceActivity.class);
                startActivity(intent);
                enablePrintButton(true);
                isFirstAccessoryCallback = true;
            }
        } catch (Exception e) {
            Copilot.getInstance().Report.logEvent(new ErrorAnalyticsEvent(e.getMessage(), "multiprint_layout"));
            enablePrintButton(true);
            isFirstAccessoryCallback = true;
        }
    }

    /**
     * Runs after all operations are queued: shows the spinner, broadcasts ITEM_ADDED_IN_QUEUE and
     * clears PRINT_CMD_ISSUED. No dialog or activity is started here.
     */
    void startAlertDialogActivity() {


        progressBarMultiPrint.setVisibility(View.VISIBLE);
        sendBroadcast(new Intent("ITEM_ADDED_IN_QUEUE"));
        SharePreference.putBoolean(MultiPrintActivity.this, "PRINT_CMD_ISSUED", false);
    }

    /**
     * Builds one printImageMap entry per preview: a new one-page PrintPreview with the same id and
     * position, an empty URL and, as its bitmap, the framed capture at the same index of
     * mBitmapList rather than the preview's own bitmap. Index k assumes mBitmapList matches the
     * list in length and order; if it is shorter, get throws and handlePrint's catch takes over.
     * Each entry is a fresh single-item list keyed by image id.
     */
    private void setImageIdList(ArrayList<PrintPreview> selectedImageList) {
        int k = 0;
        for (PrintPreview printPreview : selectedImageList) {
            PrintPreview printPreview1 = new PrintPreview();
            printPreview1.setImageUrl("");
            printPreview1.setImageId(printPreview.getImageId());
            printPreview1.setPageCount(1);
            printPreview1.setPosition(printPreview.getPosition());
            printPreview1.setImagebitmap(mBitmapList.get(k++).getBitmap());
            ArrayList<PrintPreview> list = new ArrayList<>();
            list.add(printPreview1);
            printImageMap.put(printPreview.getImageId(), list);
        }
    }

    /**
     * Reads the Photo list and the Social_id folder id. Folder ids "1", "2" and "3" are later
     * treated as remote photos with full URLs, and any other id as local photo URIs.
     */
    private void getDataFromBundle() {

        selectedImageArrayList = (ArrayList<Photo>) getIntent().getSerializableExtra("SELECTED_IMAGE_LIST");
        folderId = getIntent().getExtras().getString("Social_id");
    }

    /**
     * Looks up the views and routes the three click targets to onClick. The count label is written
     * twice, the second time with str_gallery_item_selected for exactly one item and
     * str_item_selected otherwise; four items read 4 followed by str_item_selected.
     */
    private void initializeView() {
        frameLayout = findViewById(R.id.screenShotFrameLayout);
        gestureImageView = findViewById(R.id.gestureImageView);
        recyclerViewMultiPrint = (RecyclerView) findViewById(R.id.recyclerViewMultiPrint);
        relativelayoutPrint = (RelativeLayout) findViewById(R.id.relativelayoutPrint);
        textViewItemSelected = (TextView) findViewById(R.id.textViewItemSelected);
        textViewPrint = (TextView) findViewById(R.id.textViewPrint);
        textViewEdit = (TextView) findViewById(R.id.textViewEdit);
        imageViewPrinterStatus = (ImageView) findViewById(R.id.imageViewPrinterStatus);
        linearLayoutBack = (LinearLayout) findViewById(R.id.linearLayoutBack);
        layoutPrinter = (LinearLayout) findViewById(R.id.layoutPrinter);
        progressBarMultiPrint = (ProgressBar) findViewById(R.id.progressBarMultiPrint);
        disableClickViews = findViewById(R.id.disableClickViews);
        layoutPrinter.setOnClickListener(this);
        textViewEdit.setOnClickListener(this);
        linearLayoutBack.setOnClickListener(this);
        textViewEdit.setVisibility(View.GONE);
        textViewItemSelected.setText(selectedImageArrayList.size() + " " + getString(R.string.str_item_selected));

        if (selectedImageArrayList.size() == 1) {
            textViewItemSelected.setText(selectedImageArrayList.size() + " " + getString(R.string.str_gallery_item_selected));
        } else {
            textViewItemSelected.setText(selectedImageArrayList.size() + " " + getString(R.string.str_item_selected));
        }
    }


    /**
     * Turns the selection into the ordered imageFile list and starts one LoadCollageImageAsyncTask
     * over it; a null or empty selection returns before any load, leaving the strip empty.
     * pendingLoads starts at 1 as a hold for this loop and gains one per started download, and
     * whichever decrement reaches 0 starts the task. With two local photos and one https URL the
     * count goes from 1 to 2, the decrement after the loop leaves 1, and the download callback
     * reaches 0 and loads all three. If that download finished before the loop ended, its callback
     * leaves 1 and the final decrement loads.
     */
    private void compressMultiPintImageBitmap() {

        // One-element arrays let the anonymous callbacks write these values; this
        // isLoadImageExecuted is a local that hides the field of the same name.
        final File[] image = {null};
        final boolean[] isLoadImageExecuted = {true};
        final AtomicInteger pendingLoads = new AtomicInteger(1);
        if (selectedImageArrayList == null || selectedImageArrayList.size() <= 0)
            return;
        for (int i = 0; i < selectedImageArrayList.size(); i++) {
            if (folderId.equals("1") || folderId.equals("2") || folderId.equals("3")) {
                imagePath = selectedImageArrayList.get(i).getFullURL();
                urlImagePath = imagePath;
                fileName = selectedImageArrayList.get(i).getFileName();
                // In folders "1" to "3", an entry whose full URL lacks "https" adds no file, so
                // imageFile and the loaded bitmaps come out shorter than the selection.
                if (imagePath.contains("https")) {
                    pendingLoads.incrementAndGet();
                    // A slot in selection order, which onSuccess relies on; downloads finish in any order.
                    final int slot;
                    synchronized (imageFile) {
                        slot = imageFile.size();
                        imageFile.add(null);
                    }
                    try {
                        MediaManager.downloadSingleURL(fileName, imagePath, "//CLASSIC/Social", this, new MediaManager.DownloadingListener() {
                            @Override
                            public void onDownloadComplete(ArrayList<String> imagePaths) {
                                if (AppUtil.isCollectionEmpty(imagePaths))
                                    return;
                                // Only the first returned path is used. An empty or null list
                                // returns before the decrement, so the count stays above 0 and no
                                // load starts.
                                imagePath = imagePaths.get(0);
                                String localPath = imagePath.replace("file://", "");
                                synchronized (imageFile) {
                                    image[0] = new File(localPath);
                                    imageFile.set(slot, image[0]);
                                }

                                // the images are loaded here once the last download finishes
                                if (pendingLoads.decrementAndGet() == 0) {
                                    // Keeps this callback from starting its load twice. Only the
                                    // last callback or the code after the loop reaches zero, so
                                    // a single load runs.
                                    if (isLoadImageExecuted[0]) {
                                        isLoadImageExecuted[0] = false;
                                        new LoadCollageImageAsyncTask(MultiPrintActivity.this, new loadImageListener(), imageFile).execute();
                                    }

                                }
                            }

                            @Override
                            public void onDownloadFail(Exception exception) {
                                try {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            String msg = !DeviceManager.isNetworkAvailable() ? getString(R.string.str_no_internet) : "Could not process image. Sorry,try again.";
                                            Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                                        }
                                    });
                                    finish();
                                } catch (Exception e) {
                                    Copilot.getInstance().Report.logEvent(new ErrorAnalyticsEvent(e.getMessage(), "multiprint_layout"));
                                    e.printStackTrace();
                                    finish();
                                }
                            }
                        });

                    } catch (IOException e) {
                        // The slot reserved in this iteration is still the last in the list,
                        // because callbacks only set slots, so removing it shifts no other index.
                        pendingLoads.decrementAndGet();
                        synchronized (imageFile) {
                            imageFile.remove(slot);
                        }
                        Copilot.getInstance().Report.logEvent(new ErrorAnalyticsEvent(e.getMessage(), "multiprint_layout"));
                        e.printStackTrace();
                    }
                }
            } else {

                imagePath = selectedImageArrayList.get(i).getPhotoUri();
                imagePath = imagePath.replace("file://", "");
                image[0] = new File(imagePath);
                imageFile.add(image[0]);
            }

        }// for loop end

        // Loads imageFile here when no download is still pending. Local files are already there.
        // Downloaded files are added when their callback fires, and the last callback starts the
        // load instead.
        if (pendingLoads.decrementAndGet() == 0 && isLoadImageExecuted[0]) {
            new LoadCollageImageAsyncTask(this, new loadImageListener(), imageFile).execute();
        }

    }

    /**
     * Shows the given previews in a horizontal strip with a new adapter and rebuilds mBitmapList
     * from them. For each preview its bitmap goes into gestureImageView, the drawing cache of
     * frameLayout is built, and BitmapManager.getBitmapFromView captures the frame before the view
     * and cache are cleared. mBitmapList thus holds one capture per preview in the same order. A
     * null list leaves the strip unchanged and mBitmapList empty, which handlePrint treats as
     * nothing to print.
     */
    private void setMultiPrintAdapter(ArrayList<PrintPreview> printPreviewArrayList) {
        if (printPreviewArrayList != null) {
            multiPrintAdapter = new MultiPrintAdapter(this, printPreviewArrayList, this);
            recyclerViewMultiPrint.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            recyclerViewMultiPrint.setItemAnimator(new DefaultItemAnimator());
            recyclerViewMultiPrint.setAdapter(multiPrintAdapter);
        }
        mBitmapList = new ArrayList<MultiPrintImageBitmap>();
        if (printPreviewArrayList != null) {
            for (PrintPreview printPreview : printPreviewArrayList) {
                gestureImageView.setImageBitmap(printPreview.getImagebitmap());
                frameLayout.setDrawingCacheEnabled(true);
                frameLayout.buildDrawingCache();
                Bitmap bitmap = BitmapManager.getBitmapFromView(frameLayout);

                MultiPrintImageBitmap multiPrintImageBitmap = new MultiPrintImageBitmap();
                multiPrintImageBitmap.setBitmap(bitmap);
                mBitmapList.add(multiPrintImageBitmap);
                gestureImageView.setImageDrawable(null);
                frameLayout.destroyDrawingCache();
            }
        }


    }

    /**
     * Records the tapped index for onResume and shows Edit. selectedBitmap changes only when the
     * passed preview reports isSelected, so other taps keep the earlier bitmap. The path comes
     * from the same index of selectedImageArrayList: the full URL for folders "1" to "3", the
     * local path otherwise.
     */
    @Override
    public void onImageClick(int position, PrintPreview printPreview) {
        selectedPosition = position;
        multiPrintAdapter.updateMultiPrintView(position);
        textViewEdit.setVisibility(View.VISIBLE);
        if (printPreview.isSelected())
            selectedBitmap = printPreview.getImagebitmap();
        if (folderId.equals("1") || folderId.equals("2") || folderId.equals("3"))
            selectedImagePath = selectedImageArrayList.get(selectedPosition).getFullURL();
        else
            selectedImagePath = selectedImageArrayList.get(selectedPosition).getPhotoUri().replace("file://", "");
    }

    /**
     * Deselecting leaves selectedPosition, selectedBitmap and the Edit link unchanged.
     */
    @Override
    public void onImageDeselect() {

    }


    /**
     * Receives the result of the task that compressMultiPintImageBitmap starts.
     */
    private class loadImageListener implements LoadCollageImageAsyncTask.LoadCollageImageAsyncTaskListener {

        /**
         * Builds the previews from the loaded bitmaps after clearing and showing any earlier list
         * empty. A bitmap wider than tall goes through AppUtil.rotateBitmap with 6, so 1200x800 is
         * passed on and 800x1200 kept as is. Bitmap i takes the id and URI of selection entry i,
         * so the bitmaps must follow imageFile order and be no more than the selection. Setting
         * the previous bitmap equal to the current one marks each preview unedited for
         * handlePrint.
         */
        @Override
        public void onSuccess(ArrayList<Bitmap> bitmaps) {
            Bitmap bitmap;
            if (selectedImageBitmapList != null && selectedImageBitmapList.size() > 0) {
                selectedImageBitmapList.clear();
                setMultiPrintAdapter(selectedImageBitmapList);
            }

            if (bitmaps != null) {
                for (int i = 0; i < bitmaps.size(); i++) {
                    if (bitmaps.get(i).getWidth() > bitmaps.get(i).getHeight()) {
                        bitmap = AppUtil.rotateBitmap(bitmaps.get(i), 6);
                    } else
                        bitmap = bitmaps.get(i);

                    PrintPreview printPreview = new PrintPreview();
                    printPreview.setImagebitmap(bitmap);
                    printPreview.setPreviousImagebitmap(bitmap);
                    printPreview.setSelected(false);
                    printPreview.setPageCount(1);
                    printPreview.setImageId(String.valueOf(selectedImageArrayList.get(i).getId()));
                    printPreview.setImageUrl(String.valueOf(selectedImageArrayList.get(i).getPhotoUri()));
                    selectedImageBitmapList.add(printPreview);
                }
            }
            setMultiPrintAdapter(selectedImageBitmapList);
        }

        @Override
        public void onFailContact(Exception e) {
            try {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String msg = !DeviceManager.isNetworkAvailable() ? getString(R.string.str_no_internet) : "Could not process image. Sorry,try again.";
                        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
                    }
                });
                finish();
            } catch (Exception exp) {
                Copilot.getInstance().Report.logEvent(new ErrorAnalyticsEvent(exp.getMessage(), "multiprint_layout"));
                exp.printStackTrace();
                finish();
            }
        }
    }

    /**
     * Runs on first show and on return from ConstraintActivity or FindDeviceActivity. Sets this
     * screen as Global's context and foreground tag, refreshes the button, and turns a pending
     * PRINT_CMD_ISSUED into a 100 ms DELAY.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Global.mGlobalContext=this;
        Global.forgroundActivity=TAG;
        checkPrintButtonStatus();
        if(SharePreference.getBoolean(this,"PRINT_CMD_ISSUED")){
            DELAY=100;
            SharePreference.putBoolean(MultiPrintActivity.this, "PRINT_CMD_ISSUED", false);
        }
        try {
            // ConstraintActivity leaves the edited bitmap and its edited flag in static fields. They
            // are cleared below so a later resume does not apply them again.
            if (ConstraintActivity.multiPrintUpdatedImageBitmap != null) {
                updatedBitmap = ConstraintActivity.multiPrintUpdatedImageBitmap;
                isMultiPrintPhotoEdited = ConstraintActivity.isPhotoEdited;
                // The list is rebuilt rather than edited in place. The selected index gets the new
                // bitmap and edited flag, other items keep theirs, and every item keeps its old
                // previous bitmap, so only the replaced one now differs from it. Only bitmap, id,
                // edited flag and previous bitmap are copied.
                ArrayList<PrintPreview> printPreviewArrayList1 = new ArrayList<>();
                for (int i = 0; i < selectedImageBitmapList.size(); i++) {
                    PrintPreview printPreview = new PrintPreview();
                    if (i == selectedPosition) {
                        printPreview.setImagebitmap(updatedBitmap);
                        printPreview.setSelected(false);
                        printPreview.setImageId(selectedImageBitmapList.get(i).getImageId());
                        printPreview.setMultiPrintBitmapEdited(isMultiPrintPhotoEdited);
                    } else {
                        printPreview.setImagebitmap(selectedImageBitmapList.get(i).getImagebitmap());
                        printPreview.setSelected(false);
                        printPreview.setImageId(selectedImageBitmapList.get(i).getImageId());
                        printPreview.setMultiPrintBitmapEdited(selectedImageBitmapList.get(i).isMultiPrintBitmapEdited());
                    }
                    printPreview.setPreviousImagebitmap(selectedImageBitmapList.get(i).getPreviousImagebitmap());
                    printPreviewArrayList1.add(printPreview);
                }
                // The adapter and mBitmapList are rebuilt from the new list, so the capture of the
                // edited image is what prints.
                setMultiPrintAdapter(printPreviewArrayList1);
                selectedImageBitmapList = printPreviewArrayList1;
                recyclerViewMultiPrint.scrollToPosition(selectedPosition);
                ConstraintActivity.multiPrintUpdatedImageBitmap = null;
                ConstraintActivity.isPhotoEdited = false;
                textViewEdit.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            Copilot.getInstance().Report.logEvent(new ErrorAnalyticsEvent(e.getMessage(), "multiprint_layout"));
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Opens ConstraintActivity in multi-print mode; its result returns through static
            // fields read in onResume.
            case R.id.textViewEdit:
                try {

                    Intent intent = new Intent(this, ConstraintActivity.class);
                    intent.putExtra("KEY_PRINT", "MULTI_PRINT");
                    startActivity(intent);


                } catch (Exception ex) {
                    Copilot.getInstance().Report.logEvent(new ErrorAnalyticsEvent(ex.getMessage(), "multiprint_layout"));
                    ex.printStackTrace();
                }
                break;
            case R.id.linearLayoutBack:
                handleBackClick();
                break;
            case R.id.layoutPrinter:
                try {
                    // Taps are ignored while Global.printerStatus is 2, the printing state.
                    if (Global.printerStatus != 2) {
                        // When connected the screen shows printing and disables the button.
                        // Printing starts only from the battery reply, which the receiver acts on
                        // only while the button is disabled; getPrinterBatteryStatus is called one
                        // second later.
                        if (isPrinterConnected()) {
                            SharePreference.putBoolean(MultiPrintActivity.this, "PRINT_CMD_ISSUED", false);
                            disableClickViews.setVisibility(View.VISIBLE);
                            progressBarMultiPrint.setVisibility(View.GONE);
                            textViewEdit.setVisibility(View.GONE);
                            textViewPrint.setText(getString(R.string.str_printing));
                            if (SharePreference.getBoolean(this, "isOnBoardingStarted")) {
                                Copilot.getInstance().Report.logEvent(new OnBoardingEndedAnalyticsEvent("fromPush", "onboarding_ended"));
                                SharePreference.putBoolean(this, "isOnBoardingStarted", false);
                            }
                            Copilot.getInstance().Report.logEvent(new TapPrintEvent(true, selectedImageArrayList.size(), false));
                            Copilot.getInstance().Report.logEvent(new PrintCountAnalyticsEvent(String.valueOf(selectedImageArrayList.size())));
                            enablePrintButton(false);
                            textViewPrint.setTextColor(getResources().getColor(R.color.semitransparent_white2));
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    getPrinterBatteryStatus();
                                }
                            }, 1000);

                        } else {
                            // With no printer, PRINT_CMD_ISSUED is set so the next onResume uses
                            // the 100 ms delay; the tap itself prints nothing.
                            isFirstAccessoryCallback = true;
                            enablePrintButton(true);
                            SharePreference.putBoolean(MultiPrintActivity.this, "PRINT_CMD_ISSUED", true);
                            Intent intent = new Intent(this, FindDeviceActivity.class);
                            startActivity(intent);
                        }
                    }


                } catch (Exception ex) {
                    // A failure during the tap re-enables the button and reopens the battery gate.
                    Copilot.getInstance().Report.logEvent(new ErrorAnalyticsEvent(ex.getMessage(), "multiprint_layout"));
                    ex.printStackTrace();
                    isFirstAccessoryCallback = true;
                    enablePrintButton(true);
                }
                break;
        }
    }

    /**
     * The enabled state is also read as a busy flag by handleBackClick and the battery reply
     * handler.
     */
    private void enablePrintButton(boolean value) {
        layoutPrinter.setEnabled(value);
    }

    /**
     * The service is stopped only when btAutoConnectIntent was set. One unregisterReceiver call
     * removes the receiver for both actions.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (btAutoConnectIntent != null)
            stopService(btAutoConnectIntent);

        if (deviceConnectionReceiver != null) {
            unregisterReceiver(deviceConnectionReceiver);
        }
    }

    @Override
    public void onBackPressed() {
        handleBackClick();
    }

    /**
     * Back does nothing while the print button is disabled, from a print tap until a reply or
     * message resets it.
     */
    private void handleBackClick() {
        if (!layoutPrinter.isEnabled())
            return;
        finish();
    }

    /**
     * Saves each preview whose bitmap differs by reference from its previous one under "/CLASSIC"
     * and sets MainActivity.resumeStatus; an empty list does nothing.
     */
    private void saveImagesForPaperEmpty() {
        if (selectedImageBitmapList.size() > 0) {
            for (PrintPreview printPreview : selectedImageBitmapList) {

                if (printPreview.getImagebitmap() != printPreview.getPreviousImagebitmap()) {
                    MainActivity.resumeStatus = true;
                    MediaManager.saveImageToFile(this, printPreview.getImagebitmap(), true, "/CLASSIC");

                }
            }
        }
    }

    /**
     * Handles the battery reply that drives a print and the acknowledgement of an error popup. It
     * is registered without a scheduler, so onReceive runs on the main thread.
     */
    public class DeviceConnectionReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {

                final String actionResult = intent.getAction();
                switch (actionResult) {
                    case "GET_BATTERY_LEVEL_RESPONSE":
                        // Acted on only for the first reply while the button is disabled by a
                        // print tap; any other reply resets the screen to idle.
                        if (isFirstAccessoryCallback && !layoutPrinter.isEnabled()) {
                            isFirstAccessoryCallback = false;
                        try {
                            byte[] bytes = intent.getByteArrayExtra("RECIEVED_BYTEDATA");
                            // The new object is discarded; battery status and error are then read
                            // from static members of AccessoryInfo.
                            new AccessoryInfo(Bytes.getPayloadBytes(bytes));
                            Copilot.getInstance().Report.logEvent(new BatteryLevelAnalyticsEvent(String.valueOf(AccessoryInfo.getBatteryStatus())));
                            Global.errorCode = AccessoryInfo.error;
                            // The check runs DELAY ms later on the main thread; the runnable
                            // captures bytes.
                            new Handler().postDelayed(new Runnable() {
                                // A Java byte is signed, so values 2 to 127 at index 8 pass, while
                                // 0, 1 and any byte of 0x80 or more fail; a reply of nine bytes or
                                // fewer fails too.
                                @Override
                                public void run() {
                                    // byte 8 of the response decides whether printing may start
                                    if (bytes != null && bytes.length > 8 && bytes[8] > 1) {
                                        // At most ten images go out in one run. With eleven or
                                        // more, nothing is queued and the screen returns to idle.
                                        if (selectedImageBitmapList.size() <= 10) {
                                            // handlePrint is reached only when the battery check
                                            // passes and at most ten previews are loaded.
                                            handlePrint();
                                        } else {
                                            isFirstAccessoryCallback = true;
                                            changePrintButtonText();
                                        }
                                    } else {
                                        // On a failed check the button is re-enabled and the popup
                                        // for error number 8 from BluetoothConn is shown, with the
                                        // code from AccessoryInfo passed along.
                                        changePrintButtonText();
                                        enablePrintButton(true);
                                        ErrorMessage errormessageClass = BluetoothConn.getErrorMsg(getApplicationContext(),8);
                                        AppUtil.showErrorMsgPopUP(MultiPrintActivity.this, errormessageClass.getImageResId(), errormessageClass.getErrorTitle(), errormessageClass.getErrorDesc(), Global.errorCode);
                                    }
                                }
                            }, DELAY);


                        } catch (Exception e) {
                            // A parse or logging failure resets the screen and re-enables the
                            // button.
                            Copilot.getInstance().Report.logEvent(new ErrorAnalyticsEvent(e.getMessage(), "multiprint_layout"));
                            changePrintButtonText();
                            enablePrintButton(true);
                            e.printStackTrace();
                        }

                        } else {
                            changePrintButtonText();
                            enablePrintButton(true);
                        }
                        break;
                    case "ERROR_MESSAGE_ACKNOWLEDGEMENT":
                        // After an error popup is acknowledged the button is enabled, the label is
                        // reset only when Global.isPrintingStatusChange is set, and the alert code
                        // goes back to -1.
                        enablePrintButton(true);
                        if(Global.isPrintingStatusChange)
                        {
                            changePrintButtonText();
                        }
                        Global.alertShowingErrorCode = -1;
                        // Takes the "error" byte extra, or -1 when it is absent.
                        Global.errorCode = intent.getByteExtra("error", (byte) -1);
                        break;
                    default:
                        // Any other action reopens the battery gate and enables the button.
                        isFirstAccessoryCallback = true;
                        enablePrintButton(true);
                }
            }
        }
    }

}
