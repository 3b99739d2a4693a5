/*
 * Shows an animated guide for loading paper into a printer, below a visible toolbar with a back
 * button. onCreate inflates the layout and logs a screen-load event. It then finds the views,
 * attaches click listeners and sets fonts, in that order, because the later steps use fields that
 * initializeView fills. The Android API level decides which of two GIF views plays the animation,
 * and the other one is hidden. In onClick, only the back button has a handled action.
 */
package com.dortetec.view.activity;

import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.copilot.analytics.predifined.ScreenLoadAnalyticsEvent;
import com.copilot.core.Copilot;
import com.dortetec.R;
import com.dortetec.controller.util.GifImageViewNew;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * Activity shows the steps how to load the KODAK Printer with Zink Paper
 */

public class LoadZinkPrinterActivity extends ParentBaseActivity implements View.OnClickListener {

    /**********
     * General Initialization
     ******************/
    private TextView titleTextView, withTextView, zinkTextView, subTitleTextView, skipTextView;
    /**
     * Animated view used on API 26 and above, loaded in code from the load_paper resource.
     */
    private GifImageViewNew gifImageView;
    /**
     * Animated view used on API 25 and below; its GIF comes from the layout, not from code.
     */
    private GifImageView plGifImageView;
    private Button printMyFirstPicButton, takeMeToHomeButton;
    private View toolbar;
    private ImageView loadImageView, backImageView;
    private GifDrawable plGifDrawable;
    private LinearLayout findPrinterLinearlayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.on_board_load_printer_fragment);
        Copilot.getInstance()
                .Report
                .logEvent(new ScreenLoadAnalyticsEvent("load_printer_with_zink_paper"));

        initializeView();
        registerEvent();
        setTypeface();
    }

    /***********
     * Initialize all view
     **************************/
    private void initializeView() {
        titleTextView = findViewById(R.id.titleTextView);
        withTextView = findViewById(R.id.withTextView);
        zinkTextView = findViewById(R.id.zinkTextView);
        subTitleTextView = findViewById(R.id.subTitleTextView);
        skipTextView = findViewById(R.id.skipTextView);
        toolbar = findViewById(R.id.toolbar);
        printMyFirstPicButton = findViewById(R.id.printMyFirstPicButton);
        takeMeToHomeButton = findViewById(R.id.takeMeToHomeButton);
        backImageView = findViewById(R.id.backImageView);
        findPrinterLinearlayout = findViewById(R.id.findPrinterLinearlayout);
        // INVISIBLE hides the printer-finder row but keeps its space in the layout, while the skip
        // link below is set to GONE and takes no space.
        findPrinterLinearlayout.setVisibility(View.INVISIBLE);
        skipTextView.setVisibility(View.GONE);
        // Toolbar margins are adjusted through ConstraintActivity.setMargins before the toolbar is
        // made visible.
        ConstraintActivity.setMargins(toolbar, 16, 0, 0, 0);
        toolbar.setVisibility(View.VISIBLE);
        gifImageView = findViewById(R.id.gifImageView);
        plGifImageView = findViewById(R.id.plGifImageView);
        // API 25 and below use the library GifDrawable path and newer versions use the in-app
        // view. Whichever view is not chosen is set to GONE, so only one animation shows.
        if (Build.VERSION.SDK_INT <= 25) {

            setGif();
            gifImageView.setVisibility(View.GONE);
        } else {
            gifImageView.setGifImageResource(R.drawable.load_paper);
            plGifImageView.setVisibility(View.GONE);
        }


    }

    private void setGif() {
        // The cast requires the layout to give this view a GIF drawable; any other drawable type
        // would throw ClassCastException here.
        plGifDrawable = (GifDrawable) plGifImageView.getDrawable();
        // Caps playback at 100 loops instead of leaving the repeat count to the GIF file itself.
        plGifDrawable.setLoopCount(100);
    }

    private void registerEvent() {
        backImageView.setOnClickListener(this);
        printMyFirstPicButton.setOnClickListener(this);
        takeMeToHomeButton.setOnClickListener(this);
        skipTextView.setOnClickListener(this);

    }

    /**********
     * SET TYPEFACE TO APPLICATION TEXTVIEW
     ******************/

    private void setTypeface() {
        // lightFont holds the bold face and mediumFont the regular one. Only zinkTextView gets the
        // bold face, the other text views get the regular one, and both buttons get the third
        // face.
        Typeface lightFont = Typeface.createFromAsset(getAssets(), "fonts/Graphik-Bold.otf");
        Typeface mediumFont = Typeface.createFromAsset(getAssets(), "fonts/Graphik-Regular.otf");
        Typeface semiBoldFont = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
        titleTextView.setTypeface(mediumFont);
        withTextView.setTypeface(mediumFont);
        zinkTextView.setTypeface(lightFont);
        subTitleTextView.setTypeface(mediumFont);
        printMyFirstPicButton.setTypeface(semiBoldFont);
        takeMeToHomeButton.setTypeface(semiBoldFont);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backImageView:
                // Closes the guide through the parent class helper.
                handleFinishActivity();

                break;
        }
    }

}
