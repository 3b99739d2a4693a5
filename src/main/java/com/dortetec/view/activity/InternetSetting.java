/*
 * Lets the user choose between two internet usage options shown as radio buttons and remembers the
 * choice. The value stored under AppConstant.INTERNET_DATA is the checked button's label text. On
 * start it is compared with two fixed strings to restore the check before the change listener is
 * attached.
 */
package com.dortetec.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.copilot.analytics.predifined.ScreenLoadAnalyticsEvent;
import com.copilot.core.Copilot;
import com.dortetec.R;
import com.dortetec.controller.helper.SharePreference;
import com.dortetec.controller.util.AppConstant;

public class InternetSetting extends BaseActivity implements View.OnClickListener {

    private LinearLayout linearLayoutBack;
    private RadioGroup radioGroup;
    private RadioButton btnWifi, btnWifiCellular;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_internate_setting);
        initializeView();
        Copilot.getInstance().Report.logEvent(new ScreenLoadAnalyticsEvent("internet_setting"));
    }

    private void initializeView() {
        radioGroup = findViewById(R.id.radioGroup);
        btnWifi = findViewById(R.id.btn_wifi);
        btnWifiCellular = findViewById(R.id.btn_cellular_wifi);
        linearLayoutBack = findViewById(R.id.linearLayoutBack);
        linearLayoutBack.setOnClickListener(this);
        // Runs before the listener is set, so restoring the saved check does not write the
        // preference back.
        setDefaultCheck();

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int id) {
                RadioButton checkedRadioButton = (RadioButton) group.findViewById(id);
                // A cleared group reports id -1 and findViewById returns null, so nothing is
                // stored then.
                if ((null != checkedRadioButton) && (id > -1)) {
                    String checkRadioBtn = String.valueOf(checkedRadioButton.getText());
                    SharePreference.putdata(InternetSetting.this, AppConstant.INTERNET_DATA, checkRadioBtn);
                }
            }
        });
    }

    private void setDefaultCheck() {
        String data = SharePreference.getdata(this, AppConstant.INTERNET_DATA);

        // Restoring works only when the saved label equals one of these literals; any other value
        // leaves both buttons unchecked.
        if (data.equals("Wifi Only")) {
            btnWifi.setChecked(true);
        } else if ((data.equals("Wifi + Cellular"))) {
            btnWifiCellular.setChecked(true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.linearLayoutBack:
                finish();
                break;
        }
    }
}
