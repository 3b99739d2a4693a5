/*
 * Shows a tips menu whose three entries open the walkthrough, a paper-loading screen and a
 * printer-connection screen, plus a back entry that closes it. A collapsing app bar swaps which of
 * two titles is visible as it scrolls. While in front, the activity registers itself in Global as
 * the current context and the foreground screen. On destroy it clears each of the two only if it
 * still points here.
 */
package com.dortetec.view.activity;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.copilot.analytics.predifined.ScreenLoadAnalyticsEvent;
import com.copilot.core.Copilot;
import com.google.android.material.appbar.AppBarLayout;
import com.dortetec.R;
import com.dortetec.controller.util.Global;

public class QuickTipsActivity extends BaseActivity implements View.OnClickListener {
    private final String TAG = "QuickTipsActivity";
    private AppBarLayout appBarLayout;
    private TextView textViewSubTitle;
    private TextView textViewMainTitle;
    private LinearLayout linearLayoutBack;
    private LinearLayout welcomeLinearLayout;
    private TextView welcomeTextView;
    private LinearLayout zinkPaperLinearLayout;
    private TextView zinkPaperTextView;
    private LinearLayout connectPrinterLinearLayout;
    private TextView connectMyPrinterTextView;
    private BluetoothAdapter bluetoothAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.quick_tips_activity);
        initializeView();
        Copilot.getInstance().Report.logEvent(new ScreenLoadAnalyticsEvent("tips"));
        setTypeface();
        registerEvent();
        collapseToolbarAction();

    }

    @Override
    public void onStart() {
        super.onStart();
        // A device without Bluetooth has no default adapter, so the service starts only when one
        // exists and is enabled, on every start of the screen.
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
            startBluetoothService();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs each time the screen returns to the front, so the shared context and name
        // are taken back from any screen shown in between.
        Global.mGlobalContext = this;
        Global.forgroundActivity = "QuickTipsActivity";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each global is cleared only while it still refers to this screen, so values set by a
        // newer screen are kept.
        if ("QuickTipsActivity".equals(Global.forgroundActivity)) {
            Global.forgroundActivity = "";
        }
        if (Global.mGlobalContext == this) {
            Global.mGlobalContext = null;
        }
    }

    private void initializeView() {
        textViewSubTitle = (TextView) findViewById(R.id.textViewSubTitle);
        welcomeTextView = (TextView) findViewById(R.id.welcomeTextView);
        textViewMainTitle = (TextView) findViewById(R.id.textViewMainTitle);
        connectMyPrinterTextView = (TextView) findViewById(R.id.connectMyPrinterTextView);
        zinkPaperTextView = (TextView) findViewById(R.id.zinkPaperTextView);
        appBarLayout = (AppBarLayout) findViewById(R.id.appBar);
        linearLayoutBack = (LinearLayout) findViewById(R.id.linearLayoutBack);
        welcomeLinearLayout = (LinearLayout) findViewById(R.id.welcomeLinearLayout);
        zinkPaperLinearLayout = (LinearLayout) findViewById(R.id.zinkPaperLinearLayout);
        connectPrinterLinearLayout = (LinearLayout) findViewById(R.id.connectPrinterLinearLayout);
    }

    private void registerEvent() {
        linearLayoutBack.setOnClickListener(this);
        welcomeLinearLayout.setOnClickListener(this);
        zinkPaperLinearLayout.setOnClickListener(this);
        connectPrinterLinearLayout.setOnClickListener(this);
    }

    private void setTypeface() {
        Typeface mRobotomedium = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Medium.ttf");
        Typeface mGraphicRegular = Typeface.createFromAsset(getAssets(), "fonts/Graphik-Regular.otf");

        textViewSubTitle.setTypeface(mGraphicRegular);
        textViewMainTitle.setTypeface(mGraphicRegular);
        connectMyPrinterTextView.setTypeface(mRobotomedium);
        zinkPaperTextView.setTypeface(mRobotomedium);
        welcomeTextView.setTypeface(mRobotomedium);
    }


    private void collapseToolbarAction() {
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            // isShow records whether the collapsed state last showed the main title; scrollRange
            // is read from the layout on the first offset event and cached.
            boolean isShow = true;
            int scrollRange = -1;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (scrollRange == -1) {
                    scrollRange = appBarLayout.getTotalScrollRange();
                }
                // verticalOffset runs from 0 when expanded down to minus the total range when
                // fully collapsed. With a range of 300, an offset of -300 sums to 0, so the main
                // title shows and the subtitle hides.
                if (scrollRange + verticalOffset == 0) {
                    isShow = true;
                    textViewMainTitle.setVisibility(View.VISIBLE);
                    textViewSubTitle.setVisibility(View.INVISIBLE);
                } else if (isShow) {
                    isShow = false;
                    textViewMainTitle.setVisibility(View.INVISIBLE);
                    textViewSubTitle.setVisibility(View.VISIBLE);
                } else {
                    textViewSubTitle.setVisibility(View.VISIBLE);
                }
            }
        });


    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.linearLayoutBack:
                finish();
                break;
            case R.id.welcomeLinearLayout:
                handleOnBoarding();
                break;

            case R.id.zinkPaperLinearLayout:
                handleZinkLoadActivity();
                break;

            case R.id.connectPrinterLinearLayout:
                handleConnectToPrinter();
                break;

        }
    }

    private void handleOnBoarding() {
        Intent intent = new Intent(getBaseContext(), OnBoardingActivity.class);
        // The quick_tips key makes OnBoardingActivity skip resetting its overlay preferences and
        // logging the started event. The walkthrough also forwards the key to the camera screen if
        // it gets that far.
        intent.putExtra("ONBOARDING_KEY", "quick_tips");
        startActivity(intent);
        // The forward slide animations apply only to this transition into the walkthrough.
        overridePendingTransition(R.anim.slide_in_forward, R.anim.slide_out_forward);
    }

    private void handleZinkLoadActivity() {
        startActivity(new Intent(getBaseContext(), LoadZinkPrinterActivity.class));
    }

    private void handleConnectToPrinter() {
        startActivity(new Intent(getBaseContext(), QuickTipsConnectMyPrinter.class));
    }
}
