/*
 * Shows the terms and conditions from a bundled HTML file in a WebView under a collapsing app bar.
 * When opened with a non-empty ONBOARDING_KEY extra, it also offers an approve button. Showing the
 * button sets a preference flag that makes SplashActivity reopen this screen on its next launch,
 * and navigateToOnBoarding clears that flag. A click requests approval of terms version 1.0
 * through the SDK. Success, a connectivity error or no network all forward the same origin key to
 * onboarding and clear the task.
 */
package com.dortetec.view.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.copilot.analytics.predifined.AcceptTermsAnalyticsEvent;
import com.copilot.analytics.predifined.ScreenLoadAnalyticsEvent;
import com.copilot.authentication.model.enums.ApproveTermsOfUseError;
import com.copilot.core.Copilot;
import com.copilot.core.network.interfaces.RequestListener;
import com.google.android.material.appbar.AppBarLayout;
import com.dortetec.R;
import com.dortetec.controller.helper.SharePreference;
import com.dortetec.controller.manager.DeviceManager;

public class TermsAndConditionActivity extends ParentBaseActivity {
    private Button mBtnTermsCondition;
    private ProgressBar mProgressBar;
    private TextView textViewMainTitle, tvTermsCondition;
    private AppBarLayout appBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms_condition);
        Copilot.getInstance().Report.logEvent(new ScreenLoadAnalyticsEvent("terms_conditions"));
        // initializeView must run first because the other three steps use the views it looks up.
        initializeView();
        handleViewForTermsOfUse();
        collapseToolbarAction();
        setTypeface();
    }

    private void handleViewForTermsOfUse() {
        // setTextSize takes scaled-pixel units by default, so the title becomes 22sp.
        textViewMainTitle.setTextSize(22);
        handleTermConditionFromIllDoLater();
    }

    private void handleTermConditionFromIllDoLater() {
        // getStringExtra and getExtras().getString read the same extra. The button appears only
        // for a non-empty value, so a screen opened without an origin stays read-only.
        if (getIntent().getStringExtra("ONBOARDING_KEY") != null && getIntent().getExtras().getString("ONBOARDING_KEY") != null
                && !getIntent().getExtras().getString("ONBOARDING_KEY").equals("")) {
            mBtnTermsCondition.setVisibility(View.VISIBLE);
            // This is set as soon as the button shows, before any click, so quitting here makes
            // the next splash route back to this screen.
            SharePreference.putBoolean(getBaseContext(), "IS_AGREE_TERM_CONDITION_NOT_CLICK", true);
            mBtnTermsCondition.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    callApproveTermsOfUseApi();
                }
            });
        }
    }

    private void callApproveTermsOfUseApi() {
        // Without a network the user still moves on to onboarding, and no approval is sent.
        if(DeviceManager.isNetworkAvailable()){
            mProgressBar.setVisibility(View.VISIBLE);
            Copilot.getInstance().Manage.CopilotConnect.User.updateMe()
                    .approveTermsOfUse("1.0")
                    .build()
                    .execute(
                            new RequestListener<Void, ApproveTermsOfUseError>() {
                                @Override
                                public void success(Void aVoid) {
                                    // Success switches to the main thread before logging, starting
                                    // the next activity and hiding the progress bar.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Copilot.getInstance().Report.logEvent(new AcceptTermsAnalyticsEvent("1.0"));
                                            navigateToOnBoarding();
                                            mProgressBar.setVisibility(View.GONE);
                                        }
                                    });

                                }

                                @Override
                                public void error(ApproveTermsOfUseError approveTermsOfUseError) {
                                    // InvalidParameters, RequiresRelogin and GeneralError only
                                    // hide the progress bar, leaving the user on this screen with
                                    // the button still usable for another try.
                                    switch (approveTermsOfUseError) {
                                        case InvalidParameters:
                                            hideProgressBar();
                                            break;

                                        case RequiresRelogin:
                                            hideProgressBar();
                                            break;

                                        case ConnectivityError:
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    mProgressBar.setVisibility(View.GONE);
                                                    navigateToOnBoarding();
                                                }
                                            });
                                            break;
                                        case GeneralError:
                                            hideProgressBar();
                                            break;

                                    }
                                }
                            }

                    );
        }else{
            navigateToOnBoarding();
        }

    }

    private void hideProgressBar() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mProgressBar.setVisibility(View.GONE);
            }
        });
    }

    private void navigateToOnBoarding() {
        Intent intent = new Intent(getBaseContext(), OnBoardingActivity.class);
        // getExtras is non-null here because this runs only after a click on the button, which
        // needs a non-empty key. The key is forwarded only when it is one of the three known
        // origins; any other value starts onboarding without it.
        if (getIntent().getExtras().getString("ONBOARDING_KEY").equals("signup_option_screen")) {
            intent.putExtra("ONBOARDING_KEY", "signup_option_screen");
        } else if (getIntent().getExtras().getString("ONBOARDING_KEY").equals("animation_screen")) {
            intent.putExtra("ONBOARDING_KEY", "animation_screen");
        } else if (getIntent().getExtras().getString("ONBOARDING_KEY").equals("splash_screen")) {
            intent.putExtra("ONBOARDING_KEY", "splash_screen");
        }
        startActivity(intent);
        // Clearing the flag after starting onboarding stops SplashActivity from routing back here;
        // finishAffinity then removes this screen and any below it in the task.
        SharePreference.putBoolean(getBaseContext(), "IS_AGREE_TERM_CONDITION_NOT_CLICK", false);
        overridePendingTransition(R.anim.slide_in_forward, R.anim.slide_out_forward);
        finishAffinity();    }


    /**
     * This Method  Collapse Or ExpandView
     */
    private void collapseToolbarAction() {
        appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            boolean isShow = true;
            int scrollRange = -1;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // The scroll range is read once, on the first callback, and then cached.
                // verticalOffset runs from 0 when fully expanded to minus the range when fully
                // collapsed. With a range of 300, an offset of -300 gives 0, so the large title
                // hides and the small toolbar title shows. The first offset off full collapse
                // swaps them back, and later ones keep the large title visible.
                if (scrollRange == -1) {
                    scrollRange = appBarLayout.getTotalScrollRange();
                }
                if (scrollRange + verticalOffset == 0) {
                    isShow = true;
                    textViewMainTitle.setVisibility(View.INVISIBLE);
                    tvTermsCondition.setVisibility(View.VISIBLE);
                } else if (isShow) {
                    isShow = false;
                    textViewMainTitle.setVisibility(View.VISIBLE);
                    tvTermsCondition.setVisibility(View.INVISIBLE);
                } else {
                    textViewMainTitle.setVisibility(View.VISIBLE);

                }
            }
        });
    }

    private void initializeView() {
        textViewMainTitle = findViewById(R.id.textViewMainTitle);
        tvTermsCondition = findViewById(R.id.tv_terms_condition);
        appBar = findViewById(R.id.appBar);
        mBtnTermsCondition = findViewById(R.id.termsConditonButton);
        mProgressBar = findViewById(R.id.progress_bar);
        final WebView webView = findViewById(R.id.webview);
        // getDimension returns density-scaled pixels, so dividing by the density gives the CSS
        // pixel size the WebView scales itself; the cast truncates the fraction.
        webView.getSettings().setDefaultFontSize((int) (getResources().getDimension(R.dimen.txtSize)
                / getResources().getDisplayMetrics().density));
        // Pinch zoom is enabled while the on-screen zoom buttons are hidden.
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.loadUrl("file:///android_asset/legal_terms_conditions.html");
        // A colour of 0 is fully transparent, letting the layout background show behind the page.
        webView.setBackgroundColor(0);
    }

    private void setTypeface() {
        Typeface medium_typeface = Typeface.createFromAsset(getAssets(), "fonts/Montserrat-Medium.ttf");
        textViewMainTitle.setTypeface(medium_typeface);
    }

}
