/*
 * Reuses the firmware status layout, filling its title, heading and hint with the
 * couldn't-find-printer texts; its action button is relabelled connect and the image at the top
 * becomes a cross.
 */
package com.dortetec.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortetec.R;

/**
 * Firmware update step "printer not seen": connect opens the printer search in place of this
 * screen; the cross goes back.
 */
public class FirmwareCantSeePrinterActivity extends ParentBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The low-battery layout serves as a generic firmware status screen here; only its texts,
        // button label and back image change.
        setContentView(R.layout.firmware_low_battery_update);
        ((TextView) findViewById(R.id.firmwareTitleTextView)).setText(R.string.str_firmware_update);
        ((TextView) findViewById(R.id.connectingPrinterTextView)).setText(R.string.str_couldnt_find_printer);
        ((TextView) findViewById(R.id.infofirmwareCompleteTextView)).setText(R.string.please_connect_to_device);
        Button connectButton = findViewById(R.id.letsGoButton);
        connectButton.setText(R.string.str_connect);
        connectButton.setOnClickListener(v -> {
            startActivity(new Intent(this, FindDeviceActivity.class));
            // Finishing after starting the search means back from the printer search skips this
            // step.
            finish();
        });
        ImageView backImageView = findViewById(R.id.backImageView);
        backImageView.setImageResource(R.drawable.white_cross);
        // The cross closes like handleFinishActivity elsewhere, with the back slide.
        backImageView.setOnClickListener(v -> handleFinishActivity());
    }
}
