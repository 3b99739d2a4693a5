package com.dortetec.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dortetec.R;

/**
 * Settings: the entries open quick tips, the printer's self-timer setting, internet use, the
 * firmware update, the camera (isFrom "SettingsActivity", which comes back here), the legal text
 * and the terms (read only). The screen is BaseActivity's postman so that a location change
 * restarts the printer scan (BaseActivity's bluetoothReceiver); printer messages change nothing
 * on it.
 */
public class SettingsActivity extends BaseActivity implements BaseActivity.Messanger, View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_activity_layout);
        setPostman(this);
        int[] entries = {R.id.linearLayoutBack, R.id.quickTipsTextView, R.id.printerSettingTextView,
                R.id.internetSettingTextView, R.id.firmwareUpdateTextView, R.id.cameraTextView,
                R.id.legalTextView, R.id.termsTextView};
        for (int id : entries) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.linearLayoutBack) {
            onBackPressed();
            return;
        }
        Intent intent;
        if (id == R.id.quickTipsTextView) {
            intent = new Intent(this, QuickTipsActivity.class);
        } else if (id == R.id.printerSettingTextView) {
            intent = new Intent(this, DorteTecSettingActivity.class);
        } else if (id == R.id.internetSettingTextView) {
            intent = new Intent(this, InternetSetting.class);
        } else if (id == R.id.firmwareUpdateTextView) {
            intent = new Intent(this, FirmwareNewUpdateActivity.class);
        } else if (id == R.id.cameraTextView) {
            intent = new Intent(this, SnapTouchCameraActivity.class).putExtra("isFrom", "SettingsActivity");
        } else if (id == R.id.legalTextView) {
            intent = new Intent(this, LegalActivity.class);
        } else {
            intent = new Intent(this, TermsAndConditionActivity.class);
        }
        startActivity(intent);
    }

    @Override
    public void onMessageReceived(int purpose, byte[] data) {
    }

    @Override
    public void onMessageBTDisconnected() {
    }
}
