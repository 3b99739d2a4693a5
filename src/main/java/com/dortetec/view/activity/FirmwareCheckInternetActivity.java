/*
 * Reuses the firmware status layout with the no-network texts; the action button is relabelled OK,
 * and both it and the cross close this screen with the back slide of ParentBaseActivity.
 */
package com.dortetec.view.activity;

import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortetec.R;

/** Firmware update step "no internet": the files cannot be fetched; OK or the cross go back. */
public class FirmwareCheckInternetActivity extends ParentBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The low-battery layout is shared by the firmware steps; only texts, button label and
        // back image differ.
        setContentView(R.layout.firmware_low_battery_update);
        ((TextView) findViewById(R.id.firmwareTitleTextView)).setText(R.string.str_firmware_update);
        ((TextView) findViewById(R.id.connectingPrinterTextView)).setText(R.string.new_no_network);
        ((TextView) findViewById(R.id.infofirmwareCompleteTextView)).setText(R.string.new_no_network_desc);
        Button okButton = findViewById(R.id.letsGoButton);
        okButton.setText(R.string.str_ok);
        // OK does nothing but close, the same as the cross.
        okButton.setOnClickListener(v -> handleFinishActivity());
        ImageView backImageView = findViewById(R.id.backImageView);
        backImageView.setImageResource(R.drawable.white_cross);
        backImageView.setOnClickListener(v -> handleFinishActivity());
    }
}
