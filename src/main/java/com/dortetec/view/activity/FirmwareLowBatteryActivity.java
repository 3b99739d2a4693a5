/*
 * Shows the low-battery firmware screen. onCreate inflates the layout, then binds the views,
 * applies fonts and wires clicks, in that order. The back cross leaves through the inherited
 * handleFinishActivity. The continue button starts dimmed and disabled; its click path opens
 * FirmwareProgressUpdateActivity and closes this screen.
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

public class FirmwareLowBatteryActivity extends ParentBaseActivity implements View.OnClickListener {
    private TextView firmwareTitleTextView;
    private TextView connectingPrinterTextView;
    private TextView infofirmwareCompleteTextView;
    private TextView lowBatteryTextView; 
    private Button letsGoButton;
    private ImageView backImageView;

    @Override
    public void onClick(View view) {
        // Dispatches by view id, so only the two views registered in registerEvent reach a branch;
        // any other id falls to the no-op default.
        switch (view.getId()) {
            case R.id.backImageView:
                handleFinishActivity();
                break;
            case R.id.letsGoButton:
                handleUpdateActivity();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.firmware_low_battery_update);

        // Order matters: setTypeface and registerEvent dereference the fields that initializeView
        // assigns, so calling them first would throw a NullPointerException.
        initializeView();
        setTypeface();
        registerEvent();
    }

    private void initializeView() {
        firmwareTitleTextView = (TextView) findViewById(R.id.firmwareTitleTextView);
        connectingPrinterTextView = (TextView) findViewById(R.id.connectingPrinterTextView);
        infofirmwareCompleteTextView = (TextView) findViewById(R.id.infofirmwareCompleteTextView);
        letsGoButton = (Button) findViewById(R.id.letsGoButton);
        backImageView = (ImageView) findViewById(R.id.backImageView);
        backImageView.setImageResource(R.drawable.white_cross);

    }

    private void registerEvent() {
        letsGoButton.setOnClickListener(this);
        backImageView.setOnClickListener(this);
        // The listener is attached, but the button is drawn at 40% opacity and disabled, so taps
        // do not reach the letsGoButton case until it is enabled again.
        letsGoButton.setAlpha(0.4f);
        letsGoButton.setClickable(false);
        letsGoButton.setEnabled(false);
    }

    private void setTypeface() {
        Typeface mediumTypeface = Typeface.createFromAsset(getAssets(), "fonts/Montserrat-Medium.ttf");
        Typeface boldTypeface = Typeface.createFromAsset(getAssets(), "fonts/Montserrat-Bold.ttf");
        Typeface montReg = Typeface.createFromAsset(getAssets(), "fonts/Montserrat-Regular.ttf");
        Typeface robReg = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
     
        firmwareTitleTextView.setTypeface(mediumTypeface);
        connectingPrinterTextView.setTypeface(montReg);
        infofirmwareCompleteTextView.setTypeface(robReg);
        letsGoButton.setTypeface(montReg);
    }


    private void handleUpdateActivity() {

        // finish() right after startActivity drops this screen from the back stack, so pressing
        // back on the progress screen does not return here.
        Intent intent = new Intent(getBaseContext(), FirmwareProgressUpdateActivity.class);
        startActivity(intent);
        finish();
    }


}
