/*
 * Lets the user pick a self-timer length from three fixed options and pushes it to the printer.
 * onCreate reads the stored choice into mPosition, builds the spinner with that index, and only
 * then attaches listeners. Each selection updates the label and the adapter, saves the item text
 * under "SELF_TIMER", and queues an operation with BluetoothConnController. It queues only when
 * Bluetooth is on and Global.printerStatus is none of 0, 12 or 4, and then broadcasts
 * "ITEM_ADDED_IN_QUEUE".
 */
package com.dortetec.view.activity;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.copilot.analytics.predifined.ScreenLoadAnalyticsEvent;
import com.copilot.core.Copilot;
import com.dortetec.R;
import com.dortetec.bluetooth.printer.BluetoothConnController;
import com.dortetec.bluetooth.printer.BluetoothConnModel;
import com.dortetec.controller.adapter.TimeSpinnerAdapter;
import com.dortetec.controller.helper.SharePreference;
import com.dortetec.controller.util.Global;

public class DorteTecSettingActivity extends AppCompatActivity implements  AdapterView.OnItemSelectedListener, View.OnClickListener {

    private LinearLayout linearLayoutBack;
    private int mPosition = 0;
    private TimeSpinnerAdapter arrayAdapter;
    private BluetoothConnModel mConnService;
    private TextView mTvTime;
    private Spinner spinner;

    /**
     * Index order matters: getSelectedPosition maps "10 sec" to 0 and "5 sec" to 1, and the saved
     * preference is the item text itself, so these strings must match the ones compared there
     * exactly.
     */
    String[] time = new String[]{"10 sec","5 sec","3 sec"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kodak_classic_setting);
        initializeView();
        Copilot.getInstance().Report.logEvent(new ScreenLoadAnalyticsEvent("kodak_classic_setting"));
        // Must run before setSpinner, which hands mPosition to the adapter and to setSelection.
        getSelectedPosition();
        setSpinner();
        setClickListner();
    }

    private void getSelectedPosition() {
        // Anything other than "10 sec" or "5 sec" falls through to index 2, including "3 sec" or
        // an unrecognised stored value.
        if(SharePreference.getdata(this,"SELF_TIMER").equals("10 sec")){
            mPosition = 0;
        }else if(SharePreference.getdata(this,"SELF_TIMER").equals("5 sec")){
            mPosition = 1;
        }else{
            mPosition = 2;
        }
    }

    private void setClickListner() {
        spinner.setOnItemSelectedListener(this);
        linearLayoutBack.setOnClickListener(this);
        mTvTime.setOnClickListener(this);
    }

    private void setSpinner() {
        arrayAdapter = new TimeSpinnerAdapter(this, R.layout.adapter_spinner, time,getResources(),mPosition);
        spinner.setAdapter(arrayAdapter);
        spinner.setSelection(mPosition);
    }

    private void initializeView() {
        linearLayoutBack = findViewById(R.id.linearLayoutBack);
        spinner = findViewById(R.id.spinner);
        mTvTime = findViewById(R.id.tv_time);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        mTvTime.setText(spinner.getSelectedItem().toString());
        mPosition = position;
        arrayAdapter.setPosition(position);
        // the new timer is only sent when Bluetooth is on and the printer is in a usable state
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        boolean isPrinterReady = bluetoothAdapter.isEnabled() && (Global.printerStatus != 0)
                && (Global.printerStatus != 12) && (Global.printerStatus != 4);

        // Saved before the readiness check, so the choice persists even when nothing is sent to
        // the printer.
        SharePreference.putdata(this, "SELF_TIMER", spinner.getSelectedItem().toString());
        if (isPrinterReady) {
            BluetoothConnController.addOperation(516, 601, "");
            Intent intent = new Intent("ITEM_ADDED_IN_QUEUE");
            sendBroadcast(intent);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.linearLayoutBack:
                finish();
                break;
            case R.id.tv_time:
                // Lets the time label act as the spinner's trigger by opening its dropdown.
                spinner.performClick();
                break;
        }
    }
}
