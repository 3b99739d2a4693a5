/*
 * Shows the end of a firmware update: the screen lists the new firmware and Bluetooth versions
 * read from preferences and offers two exits. Done and the system back key clear
 * Global.isUpgrateProcessStart and restart MainActivity with finishAffinity, while the cross icon
 * only finishes this screen. onCreate registers the activity with BaseActivity through setPostman,
 * so a Bluetooth disconnect message re-enables the Done button. Every startActivity call gets the
 * forward slide animation.
 */
package com.dortetec.view.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortetec.R;
import com.dortetec.controller.helper.SharePreference;
import com.dortetec.controller.util.AppUtil;
import com.dortetec.controller.util.Global;

public class FirmwareUpdateCompleteActivity extends BaseActivity implements View.OnClickListener, BaseActivity.Messanger {

    private TextView updateCompleteTextView, firmwareTitleTextView, uptoDateTextView, infoTextView, versionTextView;
    private Button doneButton;
    private ImageView backImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.firmware_update_complete_layout);
        super.setPostman(this);
        initializeView();
        setTypeface();
        registerEvent();
    }

    private void initializeView() {

        updateCompleteTextView = findViewById(R.id.updateCompleteTextView);
        firmwareTitleTextView = findViewById(R.id.firmwareTitleTextView);
        uptoDateTextView = findViewById(R.id.uptoDateTextView);
        versionTextView = findViewById(R.id.versionTextView);
        infoTextView = findViewById(R.id.infoTextView);
        doneButton = findViewById(R.id.doneButton);
        // Dimmed here, but setTypeface runs next in onCreate and resets alpha to 1 and enables the
        // button, so the dimmed state does not outlast onCreate.
        doneButton.setAlpha(0.4f);
        backImageView = findViewById(R.id.backImageView);
        backImageView.setImageResource(R.drawable.white_cross);
        // close the screen when the cross icon is tapped
        backImageView.setClickable(true);
        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleFinishActivity();
            }
        });
        // With both versions known the text has two lines. For example, NEW_FW_VERSION "1.2" and
        // NEW_BT_VERSION "3.4" give "FW <version> 1.2" then "BT <version> 3.4", where <version> is
        // the localized R.string.version. Firmware alone gives one line, and a Bluetooth version
        // without a firmware version shows nothing.
        if(!AppUtil.isStringEmpty(SharePreference.getdata(this, "NEW_FW_VERSION")) && !AppUtil.isStringEmpty(SharePreference.getdata(this, "NEW_BT_VERSION"))){
            versionTextView.setText("FW "+getString(R.string.version)+" "+SharePreference.getdata(this, "NEW_FW_VERSION") + "\n" +
                    "BT "+getString(R.string.version)+" "+SharePreference.getdata(this, "NEW_BT_VERSION" ));

        }else if(!AppUtil.isStringEmpty(SharePreference.getdata(this, "NEW_FW_VERSION"))){
            versionTextView.setText("FW "+getString(R.string.version)+" "+SharePreference.getdata(this, "NEW_FW_VERSION"));

        } else {
            versionTextView.setText("");
        }

    }

    private void setTypeface() {

        Typeface montserratMedium = Typeface.createFromAsset(getAssets(), "fonts/Montserrat-Medium.ttf");
        Typeface montserratBold = Typeface.createFromAsset(getAssets(), "fonts/Montserrat-Bold.ttf");
        Typeface montserratRegular = Typeface.createFromAsset(getAssets(), "fonts/Montserrat-Regular.ttf");
        Typeface robotoRegular = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");

        firmwareTitleTextView.setTypeface(montserratMedium);
        updateCompleteTextView.setTypeface(montserratBold);
        uptoDateTextView.setTypeface(robotoRegular);
        versionTextView.setTypeface(robotoRegular);
        infoTextView.setTypeface(robotoRegular);
        doneButton.setTypeface(montserratRegular);
        doneButton.setEnabled(true);
        doneButton.setAlpha(1f);

    }


    private void registerEvent() {
        doneButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backImageView:
                handleFinishActivity();
                break;
            case R.id.doneButton:
                    handleMainActivity();
                break;
            default:

        }

    }

    private void handleMainActivity() {
        // Cleared before leaving so later code reading Global.isUpgrateProcessStart sees false.
        Global.isUpgrateProcessStart = false;

        Intent in = new Intent(getBaseContext(), MainActivity.class);
        startActivity(in);
        // finishAffinity closes this activity and those beneath it in the task with the same
        // affinity, so back from MainActivity does not return here or to earlier screens.
        finishAffinity();
    }


    @Override
    public void onBackPressed() {
        handleMainActivity();
        overridePendingTransition(R.anim.slide_in_back, R.anim.slide_out_back);
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        overridePendingTransition(R.anim.slide_in_forward, R.anim.slide_out_forward);
    }

    public void handleFinishActivity() {
        finish();
        overridePendingTransition(R.anim.slide_in_back, R.anim.slide_out_back);
    }


    @Override
    public void onMessageBTDisconnected() {
        // Called through the Messanger interface registered by setPostman.
        doneButton.setEnabled(true);
        doneButton.setAlpha(1f);
    }

    @Override
    public void onMessageReceived(int type, byte[] bytePacket) {

    }
}
