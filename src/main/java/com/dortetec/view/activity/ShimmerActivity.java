/*
 * Shows a shimmering placeholder while waiting for an image captured remotely, then opens
 * ConstraintActivity to preview and print that image. A broadcast receiver registered in onCreate
 * receives the captured file path. A non-empty path either opens the preview at once or, if the
 * app is in the background, is kept in remoteCapturePath with Global.printerStatus set to 414 so
 * that checkPrinterStatus picks it up on resume. checkPrinterStatus runs on resume and on each
 * Bluetooth message or disconnect reported by BaseActivity, and it closes the screen whenever
 * Bluetooth is off or no printer is connected. An empty path removes the in-process Bluetooth
 * operation and closes the screen.
 */
package com.dortetec.view.activity;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alexvasilkov.gestures.views.GestureImageView;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.dortetec.R;
import com.dortetec.bluetooth.printer.BluetoothConnController;
import com.dortetec.controller.adapter.DummyFilterAdapter;
import com.dortetec.controller.adapter.NewFilterListAdapter;
import com.dortetec.controller.util.AppUtil;
import com.dortetec.controller.util.Global;
import com.skyfishjy.library.RippleBackground;
import com.zomato.photofilters.imageprocessors.Filter;

import java.util.ArrayList;
import java.util.List;

public class ShimmerActivity extends BaseActivity implements BaseActivity.Messanger {

    private static final String TAG = "ShimmerActivity";
    private GestureImageView gestureImageView;
    private ShimmerFrameLayout mShimmerViewContainer;
    private RecyclerView recyclerViewEdit;
    private TextView textViewPrint;
    private ImageView imageViewPrinterStatus;
    private Dialog mDialog;

    /**
     * Registered in onCreate and unregistered on several exit paths. onDestroy and
     * checkPrinterStatus wrap the unregister call in try/catch because unregistering a receiver
     * that is already removed throws.
     */
    private BroadcastReceiver dialogReceiver = null;
    private DummyFilterAdapter filterListAdapter;
    private List<String> thumbnailItemList;
    /**
     * setDummyData fills this with seven placeholder entries, which only populate the filter strip
     * behind the shimmer.
     */
    private ArrayList<String> mList = new ArrayList<>();
    private RippleBackground rippleBackground;
    private String remoteCapturePath = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shimmer);
        // Hands this activity to BaseActivity as its Messanger, which is how onMessageReceived and
        // onMessageBTDisconnected get called here.
        super.setPostman(this);
        remoteCaptureBroadcastIntent();
        mShimmerViewContainer = findViewById(R.id.parentShimmerLayout);
        gestureImageView = findViewById(R.id.gestureImageView);
        imageViewPrinterStatus = findViewById(R.id.imageViewPrinterStatus);
        textViewPrint = findViewById(R.id.textViewPrint);
        // Zoom is turned off because the gesture view only shows the static placeholder drawable.
        gestureImageView.getController().setZoomEnable(false);
        setDummyData();
        gestureImageView.setImageDrawable(getResources().getDrawable(R.drawable.remote_capture));
        setAdapter();
        mShimmerViewContainer.startShimmerAnimation();

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Re-checks on every resume. This closes the screen if the printer dropped while the app
        // was away, and it delivers a capture that arrived in the background.
        checkPrinterStatus();
    }

    private void setAdapter() {
        recyclerViewEdit = findViewById(R.id.recyclerViewEdit);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerViewEdit.setLayoutManager(layoutManager);
        filterListAdapter = new DummyFilterAdapter(mList, this, true);
        recyclerViewEdit.setItemAnimator(new DefaultItemAnimator());
        recyclerViewEdit.setAdapter(filterListAdapter);
    }

    private void remoteCaptureBroadcastIntent() {
        Log.e(TAG, "remoteCaptureBroadcastIntent: Registered Receiver");
        dialogReceiver = new MyReceiver();
        IntentFilter filter = new IntentFilter("GET_IMAGE_FROM_SNAP_RESPONSE");
        ContextCompat.registerReceiver(this, dialogReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public void onMessageReceived(int tag, byte[] message) {
        // Any incoming printer message, whatever its tag or payload, only triggers a status
        // re-check.
        checkPrinterStatus();
    }

    @Override
    public void onMessageBTDisconnected() {
        checkPrinterStatus();
    }

    private void checkPrinterStatus() {
        BluetoothAdapter mBluetooth = BluetoothAdapter.getDefaultAdapter();
        if (mBluetooth.isEnabled() && isPrinterConnected()) {
            Log.e(TAG, "checkPrinterStatus: connected");
            // A captured image arrived while the activity was in the background
            if (Global.printerStatus == 414) {
                // The flag is reset to 1 before the preview opens, so a later resume does not open
                // it a second time.
                Global.printerStatus = 1;
                handleCameraCapturePreview(remoteCapturePath);
            }
        } else {
            Log.e(TAG, "checkPrinterStatus: Dis- connected");
            // The receiver may already have been removed by the capture paths, so the resulting
            // exception is ignored.
            try {
                unregisterReceiver(dialogReceiver);
            } catch (Exception exe) {
            }

            // RESULT_OK is returned to the caller when the screen closes because Bluetooth or the
            // printer is unavailable.
            setResult(RESULT_OK);
            finish();
        }
    }

    private void setDummyData() {
        mList.add("1");
        mList.add("2");
        mList.add("2");
        mList.add("2");
        mList.add("2");
        mList.add("2");
        mList.add("2");
    }

    private class FilterListListener implements NewFilterListAdapter.NewFilterListener {
        @Override
        public void onFilterSelected(int filterNumer, Filter filter, boolean isAlbum) {

        }
    }

    /**
     * Stops and hides the shimmer, clears the 414 flag, and opens ConstraintActivity for a single
     * print of the image with request code 2020. It then unregisters the receiver, so this screen
     * handles no further captures.
     */
    private void handleCameraCapturePreview(String imagePath) {
        mShimmerViewContainer.stopShimmerAnimation();
        mShimmerViewContainer.setVisibility(View.GONE);
        Global.printerStatus = 1;
        Intent intent = new Intent(this, ConstraintActivity.class);
        intent.putExtra("IMAGE_PATH", imagePath);
        intent.putExtra("KEY_PRINT", "SINGLE_PRINT");
        intent.putExtra("Social_id", 0);
        startActivityForResult(intent, 2020);
        unregisterReceiver(dialogReceiver);

    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e(TAG, "onActivityResult: requestCode resultCode" + requestCode + resultCode);
        // Whatever result ConstraintActivity returns, closing it also closes this screen and
        // reports 105 to this screen's caller.
        if (requestCode == 2020) {
            setResult(105);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        try {
            unregisterReceiver(dialogReceiver);
        } catch (Exception exe) {
        }
        super.onDestroy();
    }


    /**
     * Receives the capture response that remoteCaptureBroadcastIntent registered for. Being an
     * inner class, it can reach the activity's fields and finish it.
     */
    public class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            final String action = intent.getAction();
            Log.e("Upload123", action);
            if (action.equals("GET_IMAGE_FROM_SNAP_RESPONSE")) {

                remoteCapturePath = "file://" + intent.getExtras().getString("path");
                Log.e("UploadimagePath", remoteCapturePath);


                if (!intent.getExtras().getString("path").equals("")) {
                    // Marks a pending capture. If the app is in the foreground,
                    // handleCameraCapturePreview clears the flag immediately; otherwise
                    // checkPrinterStatus finds it on the next resume.
                    Global.printerStatus = 414;
                    if (AppUtil.isAppOnForeground(ShimmerActivity.this)) {
                        handleCameraCapturePreview(remoteCapturePath);
                    }
                    mShimmerViewContainer.stopShimmerAnimation();
                    return;
                } else {
                    // An empty path means no image came back. The receiver is removed, the
                    // in-process operation is dropped from BluetoothConnController's queue and
                    // cleared, and the screen closes.
                    if (dialogReceiver != null) {
                        unregisterReceiver(dialogReceiver);
                    }

                    BluetoothConnController.OperationQueue.remove(BluetoothConnController.OperationInProcess);
                    BluetoothConnController.OperationInProcess = null;
                    setResultCode(RESULT_OK);
                    ShimmerActivity.this.finish();
                }
            }
        }
    }

    /**
     * Back presses are swallowed. The screen leaves only through the finish calls in
     * checkPrinterStatus, the receiver and onActivityResult.
     */
    @Override
    public void onBackPressed() {

    }
}
