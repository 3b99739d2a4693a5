/*
 * Shows a full-width dialog whose title and message both say the network is unavailable. It offers
 * a settings choice that opens the system Wi-Fi settings and a dismiss choice. The context used to
 * start the settings screen comes only through getInstance and is not saved in the arguments. The
 * dialog closes on the dismiss choice, on release of the back key, on the settings choice and
 * whenever it is paused.
 */
package com.dortetec.controller.dialogfragments;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.dortetec.R;

public class ApplicationNetworkDialog extends DialogFragment
        implements View.OnClickListener  {
    private TextView textViewOk;
    private TextView textViewCancel;
    private TextView textViewMessage;
    private TextView textViewTitle;
    private LinearLayout cancellayout;
    private LinearLayout oklayout;
    /**
     * Set only by getInstance; handleSetting starts the Wi-Fi settings activity from it.
     */
    private Context activityContext;

    public static ApplicationNetworkDialog getInstance(Context activityCont) {

        ApplicationNetworkDialog applicationNetworkDialog = new ApplicationNetworkDialog();
        applicationNetworkDialog.activityContext = activityCont;

        return applicationNetworkDialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK)   {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        // Dismisses when the key is released, and returning false still passes the
                        // key on to the dialog's own handling.
                        handleDismiss();
                    }
                    return false; // pass on to be processed as normal
                } else
                    return false;
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Because the dialog is dismissed on pause, it does not survive leaving the screen. This
        // happens, for example, when the Wi-Fi settings screen opened by handleSetting comes to
        // the front or the app goes to the background.
        handleDismiss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        View rootView = inflater.inflate(R.layout.app_dialog_fragment, container, false);

        textViewOk = (TextView) rootView.findViewById(R.id.textViewOk);
        textViewCancel = (TextView) rootView.findViewById(R.id.textViewCancel);
        textViewMessage = (TextView) rootView.findViewById(R.id.textViewMessage);
        textViewTitle = (TextView) rootView.findViewById(R.id.textViewTitle);
        cancellayout = (LinearLayout) rootView.findViewById(R.id.cancellayout);
        oklayout = (LinearLayout) rootView.findViewById(R.id.oklayout);

        setTypeface();

        // The cancel container is shown and the ok container is hidden. Both text choices still
        // get click listeners below.
        cancellayout.setVisibility(View.VISIBLE);
        oklayout.setVisibility(View.GONE);

        // The title and the message use the same string resource.
        textViewTitle.setText(R.string.text_network_not_available);
        textViewMessage.setText(R.string.text_network_not_available);
        // textViewOk is labelled as the settings choice and textViewCancel as the dismiss choice,
        // matching the cases in onClick.
        textViewOk.setText(getResources().getString(R.string.button_settings));
        textViewCancel.setText(getResources().getString(R.string.button_dismiss));

        textViewOk.setOnClickListener(this);
        textViewCancel.setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.textViewCancel:
                handleDismiss();
                break;
            case R.id.textViewOk:
                handleSetting();
                break;
        }
    }

    private void handleSetting(){
        // The dialog is dismissed before the settings screen is started.
        dismiss();
        Intent intent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
        activityContext.startActivity(intent);
    }

    private void handleDismiss() {
        dismiss();
    }

    private void setTypeface()
    {
    }
}
