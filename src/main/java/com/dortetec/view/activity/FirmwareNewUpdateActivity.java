/*
 * Shows whether a printer firmware update is pending and starts it. After the views are bound,
 * three boolean preference flags choose between the update layout and the no-update layout. The
 * chosen layout's version text comes from stored new-version strings or from AccessoryInfo. The
 * update button checks printer connection, busy status and network, then opens
 * FirmwareUpdateHeadsUpActivity for a result; an OK result finishes this screen too. System back
 * is ignored while Global.isForceFWAvailable is set.
 */
package com.dortetec.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortetec.R;
import com.dortetec.bluetooth.model.AccessoryInfo;
import com.dortetec.controller.dialogfragments.ApplicationErrorDialog;
import com.dortetec.controller.helper.SharePreference;
import com.dortetec.controller.manager.DeviceManager;
import com.dortetec.controller.util.AppUtil;
import com.dortetec.controller.util.Global;
import com.dortetec.controller.util.NetworkUtils;

public class FirmwareNewUpdateActivity extends BaseActivity implements View.OnClickListener, ApplicationErrorDialog.AlertDialogActionListener, BaseActivity.Messanger {

    private ImageView backImageView;
    private TextView firmwareTitleTextView;
    private TextView uptoDateTextView;
    private TextView firmwareInfoTextView;
    private TextView firmwareTitle1TextView;
    private TextView versionTextView;
    private TextView updateFailTextView;
    private TextView updateButtonTextView;
    private TextView typefaceRoboRegular;
    private RelativeLayout firmwareUpdateLinearLayout;
    private LinearLayout firmwareNoUpdateLinearLayout;
    /**
     * Request code for the heads-up screen launch; onActivityResult finishes this activity only
     * when this code comes back with RESULT_OK.
     */
    private static final int RC_ONBACKPRESS = 345;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.backImageView:
                handleFinishActivity();
                break;
            case R.id.updateButtonTextView:
                handleUpdateScreen();
                break;
            default:
                break;
        }
    }

    @Override
    public void onMessageReceived(int event, byte[] args) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.firmware_new_update_activity);

        // Passes this activity to BaseActivity as its Messanger, the interface it implements.
        super.setPostman(this);

        initializeView();

        setTypeface();

        registerEvent();

        // Without internet, getBundleData is skipped, so the views keep the text initializeView
        // set. FirmwareCheckInternetActivity opens on top, and this activity stays underneath.
        if (NetworkUtils.isInternetAvailable(getApplicationContext())) {
            getBundleData();
        } else {
            startActivity(new Intent(FirmwareNewUpdateActivity.this, FirmwareCheckInternetActivity.class));
        }
    }

    private void getBundleData() {

        boolean fw = SharePreference.getBoolean(getBaseContext(),"ISFWAVAILABlE");
        boolean bt = SharePreference.getBoolean(getBaseContext(),"ISBTAVAILABLE");
        boolean ispUpdate = SharePreference.getBoolean(getBaseContext(),"IS_ISP_AVAILABlE");
        // Any one flag is enough to show the update layout: for example fw=false, bt=true,
        // ispUpdate=false still takes this branch.
        if ((fw || bt || ispUpdate) ) {
            firmwareUpdateLinearLayout.setVisibility(View.VISIBLE);
            firmwareNoUpdateLinearLayout.setVisibility(View.GONE);

            // With both new versions stored, the text has two lines, "FW <version> 1.2" and "BT
            // <version> 3.4". With only the FW version it is one line. With no FW version neither
            // branch runs, and the text stays empty as set in initializeView.
            if (!AppUtil.isStringEmpty(SharePreference.getdata(FirmwareNewUpdateActivity.this, "NEW_FW_VERSION"))&&(!AppUtil.isStringEmpty(SharePreference.getdata(FirmwareNewUpdateActivity.this, "NEW_BT_VERSION")))) {
                versionTextView.setText("FW "+ getString(R.string.version) +" "+ SharePreference.getdata(FirmwareNewUpdateActivity.this, "NEW_FW_VERSION")+"\nBT "+getString(R.string.version)+" "+
                        SharePreference.getdata(FirmwareNewUpdateActivity.this, "NEW_BT_VERSION"));
                uptoDateTextView.setVisibility(View.VISIBLE);
            }
            else if (!AppUtil.isStringEmpty(SharePreference.getdata(FirmwareNewUpdateActivity.this, "NEW_FW_VERSION"))) {
                versionTextView.setText("FW " + getString(R.string.version) + " " + SharePreference.getdata(FirmwareNewUpdateActivity.this, "NEW_FW_VERSION"));
                uptoDateTextView.setVisibility(View.VISIBLE);
            }

        } else {
            firmwareUpdateLinearLayout.setVisibility(View.GONE);
            firmwareNoUpdateLinearLayout.setVisibility(View.VISIBLE);

            // Appending "" turns the BT version into a String so it can go through isStringEmpty.
            // With FW "1.2" and BT 5, the text reads "<version> 1.2" then " BT version 5".
            if (!AppUtil.isStringEmpty(AccessoryInfo.getHexFWVersionString())&&(!AppUtil.isStringEmpty(AccessoryInfo.getBTVersion()+""))) {
                versionTextView.setText(getString(R.string.version)+" "+ AccessoryInfo.getHexFWVersionString()+"\n BT version "+AccessoryInfo.getBTVersion());
                uptoDateTextView.setVisibility(View.VISIBLE);
            } else {
                versionTextView.setText("");
                uptoDateTextView.setVisibility(View.GONE);
            }

        }
    }

    private void initializeView() {

        backImageView = (ImageView) findViewById(R.id.backImageView);
        firmwareTitleTextView = (TextView) findViewById(R.id.firmwareTitleTextView);
        uptoDateTextView = (TextView) findViewById(R.id.uptoDateTextView);
        firmwareInfoTextView = (TextView) findViewById(R.id.firmwareInfoTextView);
        firmwareTitle1TextView = (TextView) findViewById(R.id.firmwareTitle1TextView);
        versionTextView = (TextView) findViewById(R.id.versionTextView);
        updateButtonTextView = (TextView) findViewById(R.id.updateButtonTextView);
        backImageView = (ImageView) findViewById(R.id.backImageView);
        firmwareUpdateLinearLayout = (RelativeLayout) findViewById(R.id.firmwareUpdateLinearLayout);
        firmwareNoUpdateLinearLayout = (LinearLayout) findViewById(R.id.firmwareNoUpdateLinearLayout);

        // Pre-fills the version text from the stored new FW version; getBundleData may overwrite
        // it once internet is confirmed.
        if (!AppUtil.isStringEmpty(SharePreference.getdata(FirmwareNewUpdateActivity.this, "NEW_FW_VERSION"))) {
            versionTextView.setText(getString(R.string.version)+" "+ SharePreference.getdata(FirmwareNewUpdateActivity.this, "NEW_FW_VERSION"));
        } else {
            versionTextView.setText("");
        }
    }

    private void setTypeface() {

        Typeface mediumTypeface = Typeface.createFromAsset(getAssets(), "fonts/Montserrat-Medium.ttf");
        Typeface boldTypeface = Typeface.createFromAsset(getAssets(), "fonts/Montserrat-Bold.ttf");
        Typeface montReg = Typeface.createFromAsset(getAssets(), "fonts/Montserrat-Regular.ttf");
        Typeface robReg = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");

        firmwareTitleTextView.setTypeface(mediumTypeface);
        firmwareTitle1TextView.setTypeface(mediumTypeface);
        firmwareInfoTextView.setTypeface(robReg);
        updateButtonTextView.setTypeface(montReg);
        versionTextView.setTypeface(robReg);

    }

    private void registerEvent() {

        backImageView.setOnClickListener(this);
        updateButtonTextView.setOnClickListener(this);

    }

    @Override
    public void onBackPressed() {
        onBackClick();
    }

    public void handleFinishActivity() {
        this.finish();
        // Called after finish() so the slide-back animation replaces the default close transition.
        overridePendingTransition(R.anim.slide_in_back, R.anim.slide_out_back);
    }

    private void onBackClick() {
        // While a forced firmware update is flagged, system back does nothing. The back icon goes
        // through handleFinishActivity instead, which finishes without this check.
        if (!Global.isForceFWAvailable) {
            super.onBackPressed();
            overridePendingTransition(R.anim.slide_in_back, R.anim.slide_out_back);
        }
    }

    private void handleUpdateScreen() {
        // Checks run in order: connection first, then busy status, then network, and each failure
        // opens its own screen or dialog.
        if (isPrinterConnected()) {
            // printer status 2 means the printer is busy
            if (Global.printerStatus!= 2) {
                if (DeviceManager.isNetworkAvailable()) {
                // Started for a result so that an OK from the heads-up screen also closes this one
                // in onActivityResult.
                startActivityForResult(new Intent(FirmwareNewUpdateActivity.this, FirmwareUpdateHeadsUpActivity.class),RC_ONBACKPRESS);
                } else {
                    startActivity(new Intent(FirmwareNewUpdateActivity.this, FirmwareCheckInternetActivity.class));
                }
            } else {
                // Button id 100 is passed to the dialog; onErrorOkButtonClick here does nothing
                // with it, so the dialog only informs.
                showErrorDialog(getString(R.string.new_hold_on), getString(R.string.str_busy_msg_firmware_update), getString(R.string.str_ok), 100);
            }
        } else {
            startActivity(new Intent(FirmwareNewUpdateActivity.this, FirmwareCantSeePrinterActivity.class));
        }
    }

    void showErrorDialog(String title, String msgTitle, String btntext, int btnId) {
        ApplicationErrorDialog applicationErrorDialog = new ApplicationErrorDialog();
        // getInstance configures and returns the dialog, which is shown through the support
        // fragment manager under the tag "dialog".
        applicationErrorDialog.getInstance(FirmwareNewUpdateActivity.this, title, msgTitle, btntext, btnId).show(getSupportFragmentManager(), "dialog");
    }

    @Override
    public void onErrorOkButtonClick(int btnnoti) {

    }

    @Override
    public void onMessageBTDisconnected() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both conditions must hold: a cancelled heads-up screen, or any other request code,
        // leaves this activity open.
        if (resultCode == Activity.RESULT_OK && requestCode == RC_ONBACKPRESS) {
            finish();
        }
    }

}
