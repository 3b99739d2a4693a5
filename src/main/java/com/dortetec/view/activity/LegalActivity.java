/*
 * Shows a legal text page from the app's bundled assets in a WebView below a collapsing app bar,
 * and swaps between two title views as the bar collapses. onCreate inflates the layout and logs a
 * screen-load event. initializeView must run first because the toolbar listener, typeface and
 * click setup all use the view fields it fills. The only handled interaction is the back area,
 * which closes the screen.
 */
package com.dortetec.view.activity;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.copilot.analytics.predifined.ScreenLoadAnalyticsEvent;
import com.copilot.core.Copilot;
import com.google.android.material.appbar.AppBarLayout;
import com.dortetec.R;

/**
 * Activity shows the legal informations
 */

public class LegalActivity extends ParentBaseActivity implements View.OnClickListener {

    /**********
     * General Initialization
     ******************/

    private AppBarLayout appBar;
    /**
     * Title shown while the app bar is expanded or partly collapsed; it is the only view given the
     * custom typeface.
     */
    private TextView textViewMainTitle;
    /**
     * Title shown only while the app bar is fully collapsed.
     */
    private TextView textViewMainTitle1;
    private LinearLayout linearLayoutBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.legal_activity);
        Copilot.getInstance()
                .Report
                .logEvent(new ScreenLoadAnalyticsEvent("legal"));

        initializeView();
        collapseToolbarAction();
        setTypeface();
        addClickListener();
    }

    /**********
     * Initialize and collapse toolbar action
     ******************/

    private void collapseToolbarAction() {

        // scrollRange is read once on the first callback and then cached, and isShow records
        // whether the collapsed title was the last one shown. Example: with a total scroll range
        // of 300, an offset of -300 sums to 0 and shows the collapsed title, while any offset from
        // 0 to -299 shows the main title.
        appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {

            boolean isShow = true;
            int scrollRange = -1;

            @Override
            public void onOffsetChanged(AppBarLayout appbar, int verticalOffset) {
                if (scrollRange == -1) {
                    scrollRange = appbar.getTotalScrollRange();
                }
                if (scrollRange + verticalOffset == 0) {
                    isShow = true;
                    textViewMainTitle1.setVisibility(View.VISIBLE);
                    textViewMainTitle.setVisibility(View.INVISIBLE);
                } else if (isShow) {
                    isShow = false;
                    textViewMainTitle1.setVisibility(View.INVISIBLE);
                    textViewMainTitle.setVisibility(View.VISIBLE);
                } else {

                    textViewMainTitle.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**********
     * Initialize all views
     ******************/

    private void initializeView() {
        textViewMainTitle = findViewById(R.id.textViewMainTitle);
        textViewMainTitle1 = findViewById(R.id.textViewMainTitle1);
        appBar = findViewById(R.id.appBar);
        linearLayoutBack = findViewById(R.id.linearLayoutBack);
        WebView webView = findViewById(R.id.webview);
        // getDimension returns pixels, so dividing by the display density turns the size back into
        // a density-independent value for the WebView; for 32px at density 2.0 the default font
        // size becomes 16.
        webView.getSettings().setDefaultFontSize((int) (getResources().getDimension(R.dimen.txtSize)
                / getResources().getDisplayMetrics().density));
        // Pinch zoom stays available while the on-screen zoom buttons are hidden by the next call.
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);

        webView.loadUrl("file:///android_asset/legal_terms_conditions.html");
        // A transparent page background lets the layout's own background show through behind the
        // legal text.
        webView.setBackgroundColor(Color.TRANSPARENT);
    }

    /**********
     * SET TYPEFACE TO APPLICATION TEXTVIEW
     ******************/

    private void setTypeface() {
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/Montserrat-Medium.ttf");
        textViewMainTitle.setTypeface(typeface);
    }

    /******* add all click listener *******/

    private void addClickListener() {

        linearLayoutBack.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.linearLayoutBack:
                handleFinishActivity();
                break;
        }
    }


}
