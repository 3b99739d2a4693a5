/*
 * Shows a static help screen about connecting a printer, records a screen-load analytics event,
 * and opens QuickTipsConnectivityActivity when the search button is tapped. onCreate runs a fixed
 * sequence in which the views are looked up first, because the font, listener and toolbar steps
 * all dereference those fields. The activity is itself the click listener for the button and the
 * back row, and it dispatches on view id. A listener on the app bar swaps two title views as the
 * bar collapses and expands, and it keeps its own state inside an anonymous class.
 */
package com.dortetec.view.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.copilot.analytics.predifined.ScreenLoadAnalyticsEvent;
import com.copilot.core.Copilot;
import com.google.android.material.appbar.AppBarLayout;
import com.dortetec.R;

public class QuickTipsConnectMyPrinter extends ParentBaseActivity implements View.OnClickListener {

    private TextView textViewFolderName1, textViewFolderName, textViewTurnOnBluetooth, firstTitleeTextView, secondTitleTextview, thirdTitleTextView;
    private LinearLayout linearLayoutBack;
    private Button findPrintersearchAgainButton;
    private AppBarLayout appBarLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.quick_tips_connect_my_printer);

        Copilot.getInstance().Report.logEvent(new ScreenLoadAnalyticsEvent("how_to_connect_printer"));
        initializeView();
        setTypeface();
        registerEvent();
        collapseToolbarAction();
    }

    private void initializeView() {
        textViewFolderName1 = findViewById(R.id.textViewFolderName1);
        textViewFolderName = findViewById(R.id.textViewFolderName);
        textViewTurnOnBluetooth = findViewById(R.id.textViewTurnOnBluetooth);
        firstTitleeTextView = findViewById(R.id.firstTitleeTextView);
        secondTitleTextview = findViewById(R.id.secondTitleTextview);
        thirdTitleTextView = findViewById(R.id.thirdTitleTextView);
        linearLayoutBack = findViewById(R.id.linearLayoutBack);
        findPrintersearchAgainButton = findViewById(R.id.findPrintersearchAgainButton);
        appBarLayout = findViewById(R.id.appBarLayout);

    }

    /**
     * Loads four typefaces from the app's assets on every call. The variable names do not match
     * the files they load, so check the asset path, not the name, before changing a font.
     */
    private void setTypeface() {
        Typeface myfont = Typeface.createFromAsset(getAssets(), "fonts/Graphik-Regular.otf");
        Typeface robotoFont = Typeface.createFromAsset(getAssets(), "fonts/SF-Pro-Text-Bold.otf");
        Typeface robotoRegularFont = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
        Typeface graphikRegularFont = Typeface.createFromAsset(getAssets(), "fonts/Graphik-Medium.otf");

        textViewFolderName1.setTypeface(graphikRegularFont);
        textViewFolderName.setTypeface(myfont);
        textViewTurnOnBluetooth.setTypeface(robotoRegularFont);
        firstTitleeTextView.setTypeface(myfont);
        secondTitleTextview.setTypeface(myfont);
        thirdTitleTextView.setTypeface(myfont);
        findPrintersearchAgainButton.setTypeface(robotoFont);

    }


    private void registerEvent() {
        findPrintersearchAgainButton.setOnClickListener(this);
        linearLayoutBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Only the two views registered in registerEvent reach here. Any other id matches no case
        // and does nothing.
        switch (view.getId()) {
            case R.id.findPrintersearchAgainButton:
                handleConnectPrintScreen();
                break;

            case R.id.linearLayoutBack:
                finish();
                break;

        }
    }


    /**
     * Swaps between two title views so that one shows while the app bar is fully collapsed and the
     * other shows otherwise.
     */
    private void collapseToolbarAction() {
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {

            // isShow is true after the collapsed title was last shown. It lets the first
            // non-collapsed offset do the full swap back.
            boolean isShow = true;
            int scrollRange = -1;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // The total scroll range is read on the first callback, after the bar has been
                // laid out, and then cached. The value -1 marks that it has not been read yet.
                if (scrollRange == -1) {
                    scrollRange = appBarLayout.getTotalScrollRange();
                }
                // verticalOffset runs from 0 when the bar is fully expanded down to minus the
                // scroll range when it is collapsed. With a range of 300, an offset of -300 sums
                // to 0, so the bar counts as fully collapsed and textViewFolderName1 replaces
                // textViewFolderName.
                if (scrollRange + verticalOffset == 0) {
                    isShow = true;
                    textViewFolderName1.setVisibility(View.VISIBLE);
                    textViewFolderName.setVisibility(View.INVISIBLE);


                } else if (isShow) {
                    // Reached on the first offset that is not fully collapsed after a collapse, or
                    // on the very first callback, for example -100 with a range of 300. Clearing
                    // isShow sends later partial offsets to the else branch.
                    isShow = false;
                    textViewFolderName1.setVisibility(View.INVISIBLE);
                    textViewFolderName.setVisibility(View.VISIBLE);

                } else {
                    // Later non-collapsed offsets only re-assert the expanded title, because
                    // textViewFolderName1 was already hidden by the branch above.
                    textViewFolderName.setVisibility(View.VISIBLE);

                }
            }
        });
    }


    private void handleConnectPrintScreen() {
        // Opens the connectivity walkthrough without finishing this screen, so closing the
        // walkthrough returns here.
        Intent intent = new Intent(getBaseContext(), QuickTipsConnectivityActivity.class);
        startActivity(intent);
    }
}
