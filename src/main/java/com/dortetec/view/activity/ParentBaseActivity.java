package com.dortetec.view.activity;

import androidx.appcompat.app.AppCompatActivity;

import com.dortetec.R;

/**
 * Base of the screens outside the printer relay (sign-in, legal, help, firmware steps): closing
 * with the back slide, and the printer-connected test of BaseActivity.
 */
public class ParentBaseActivity extends AppCompatActivity {

    public void handleFinishActivity() {
        finish();
        overridePendingTransition(R.anim.slide_in_back, R.anim.slide_out_back);
    }

    public static boolean isPrinterConnected() {
        return BaseActivity.isPrinterConnected();
    }
}
