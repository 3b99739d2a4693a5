/*
 * Reuses the firmware status layout with the failure texts, choosing the hint from the
 * isUpdateStuck extra, and routes done, the cross and the back key through goHome, which clears
 * the shared upgrade flag and replaces the whole stack with a fresh home screen.
 */
package com.dortetec.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortetec.R;
import com.dortetec.controller.util.Global;

/**
 * Firmware update failed. When the transfer got stuck (isUpdateStuck) the printer must be reset
 * before a new try. Done, back and the cross return to the home screen, like the success screen.
 */
public class FirmwareFailedActivity extends ParentBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.firmware_low_battery_update);
        // Without the extra the value is false, so the generic failure description is shown.
        boolean isUpdateStuck = getIntent().getBooleanExtra("isUpdateStuck", false);
        ((TextView) findViewById(R.id.firmwareTitleTextView)).setText(R.string.str_firmware_update);
        ((TextView) findViewById(R.id.connectingPrinterTextView)).setText(R.string.new_something_went_wrong);
        ((TextView) findViewById(R.id.infofirmwareCompleteTextView))
                .setText(isUpdateStuck ? R.string.str_reset_printer : R.string.new_something_went_wrong_desc);
        Button doneButton = findViewById(R.id.letsGoButton);
        doneButton.setText(R.string.str_done);
        doneButton.setOnClickListener(v -> goHome());
        ImageView backImageView = findViewById(R.id.backImageView);
        backImageView.setImageResource(R.drawable.white_cross);
        backImageView.setOnClickListener(v -> goHome());
    }

    /**
     * Back takes the same route as done and the cross rather than returning to the update screens.
     */
    @Override
    public void onBackPressed() {
        goHome();
    }

    private void goHome() {
        // Cleared before leaving, so the shared flag no longer reports an upgrade in progress once
        // this screen is gone.
        Global.isUpgrateProcessStart = false;
        startActivity(new Intent(this, MainActivity.class));
        // finishAffinity closes this screen and the ones below it in the task; the home just
        // started sits above them, so it is left as the only screen.
        finishAffinity();
    }
}
