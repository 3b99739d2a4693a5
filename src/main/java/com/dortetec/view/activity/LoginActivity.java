/*
 * Handles email and password sign-in. The login button stays disabled until both fields hold text.
 * A tap checks the network, validates the input and sends the credentials through the Copilot SDK.
 * On success it fetches the user profile, stores session flags and the user's name in shared
 * preferences, then opens onboarding or the main screen and clears the back stack. Network
 * callbacks move to the UI thread with runOnUiThread before touching views, and the progress bar
 * shown for the login request is hidden in each handled login outcome. The screen also links to
 * password recovery and the legal page, and swaps two titles as the app bar collapses.
 */
package com.dortetec.view.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.copilot.analytics.predifined.LoggedInAnalyticsEvent;
import com.copilot.analytics.predifined.ScreenLoadAnalyticsEvent;
import com.copilot.authentication.model.enums.LoginError;
import com.copilot.core.Copilot;
import com.copilot.core.network.interfaces.RequestListener;
import com.copilot.user.model.User;
import com.copilot.user.model.UserMeModel;
import com.copilot.user.model.enums.FetchMeError;
import com.google.android.material.appbar.AppBarLayout;
import com.dortetec.R;
import com.dortetec.controller.helper.SharePreference;
import com.dortetec.controller.manager.DeviceManager;
import com.dortetec.controller.manager.ValidationManager;
import com.dortetec.controller.util.AppUtil;
import com.dortetec.controller.util.Global;
import com.dortetec.controller.util.ValidationError;
import com.dortetec.customevents.LoginFailedAnalyticsEvent;
import com.dortetec.customevents.TapLoginEvent;

/**
 * Activity for Login functionalities
 */
public class LoginActivity extends ParentBaseActivity implements View.OnClickListener {

    /**********
     * General Initialization
     ******************/

    private Button loginButton;
    /**
     * textViewMainTitle and textViewSubTitle are the pair swapped by the collapse listener; of the
     * three terms views, only termsTextView is clickable.
     */
    private TextView textViewForgetPassword, textViewMainTitle, textViewSubTitle, termsTextView, termsTextView1, termsTextView2;
    private EditText editTextEmail, editTextPassword;
    private AppBarLayout appbarlayout;
    private LinearLayout linearLayoutBack, linearlayoutToolbar;
    /**
     * Visible from the moment the login request is sent until a login outcome is handled.
     */
    private ProgressBar mProgressBar;
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_FULLSCREEN hides the status bar for this window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.login_activity);
        Copilot.getInstance()
                .Report
                .logEvent(new ScreenLoadAnalyticsEvent("login"));


        initializeView();
        setTypeface();
        collapseToolbarAction();
        addClickListener();
        // Runs once before any typing so the button starts in the state that matches the current
        // field contents, which is disabled when the fields are empty. The watchers registered
        // next react only to later edits.
        enableDisableSignUpButton();
        checkForEditTextField();

    }

    /**********
     * Initialize all views
     ******************/

    private void initializeView() {
        editTextEmail = findViewById(R.id.editTextEmail);
        editTextPassword = findViewById(R.id.editTextPassword);
        loginButton = findViewById(R.id.loginButton);
        textViewForgetPassword = findViewById(R.id.textViewForgetPassword);
        textViewMainTitle = findViewById(R.id.textViewMainTitle);
        textViewSubTitle = findViewById(R.id.textViewSubTitle);
        // The ids are crossed on purpose: termsTextView maps to infoTextViewLogIn3 and
        // termsTextView2 to infoTextViewLogIn2. This is why onClick matches infoTextViewLogIn3 for
        // the terms link.
        termsTextView = findViewById(R.id.infoTextViewLogIn3);
        termsTextView2 = findViewById(R.id.infoTextViewLogIn2);
        termsTextView1 = findViewById(R.id.infoTextViewLogIn1);
        appbarlayout = findViewById(R.id.appbarlayout);
        linearLayoutBack = findViewById(R.id.linearLayoutBack);
        linearlayoutToolbar = findViewById(R.id.linearlayoutToolbar);
        mProgressBar = findViewById(R.id.progress_bar);
    }

    private void setTypeface() {
        Typeface headline2 = Typeface.createFromAsset(getAssets(), "fonts/Graphik-Semibold.otf");
        Typeface body = Typeface.createFromAsset(getAssets(), "fonts/Graphik-Medium.otf");
        Typeface headline3 = Typeface.createFromAsset(getAssets(), "fonts/Graphik-Bold.otf");
        Typeface robotoBold = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Bold.ttf");
        Typeface robotoRegular = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
        textViewMainTitle.setTypeface(headline2);
        textViewSubTitle.setTypeface(headline2);
        loginButton.setTypeface(headline3);
        editTextEmail.setTypeface(body);
        editTextPassword.setTypeface(body);
        textViewForgetPassword.setTypeface(robotoBold);
        termsTextView.setTypeface(robotoRegular);
        termsTextView1.setTypeface(robotoRegular);
        termsTextView2.setTypeface(robotoRegular);
    }

    private void addClickListener() {
        loginButton.setOnClickListener(this);
        textViewForgetPassword.setOnClickListener(this);
        linearLayoutBack.setOnClickListener(this);
        // Only the third terms line gets a listener, and it opens LegalActivity.
        termsTextView.setOnClickListener(this);
    }

    /**
     * Both watchers act only in afterTextChanged and re-check the button after every edit to
     * either field, so clearing one field disables the button again.
     */
    private void checkForEditTextField() {
        editTextEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                enableDisableSignUpButton();
            }
        });
        editTextPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                enableDisableSignUpButton();
            }
        });
    }

    private void enableDisableSignUpButton() {
        // Both values are trimmed first, so leading and trailing spaces do not count. The button
        // is enabled only when isStringEmpty is false for both trimmed values, and its background
        // is swapped to match that state.
        if (!AppUtil.isStringEmpty(editTextEmail.getText().toString().trim())&&!AppUtil.isStringEmpty(editTextPassword.getText().toString().trim())) {
            loginButton.setEnabled(true);
            loginButton.setBackground(getResources().getDrawable(R.drawable.btn_background_enable));

        } else {
            loginButton.setEnabled(false);
            loginButton.setBackground(getResources().getDrawable(R.drawable.btn_background_disable));

        }
    }

    private void collapseToolbarAction() {

        // Works the same way as the legal screen, but with the subtitle as the collapsed title.
        // Example: with a scroll range of 240, an offset of -240 shows textViewSubTitle and hides
        // textViewMainTitle. The next callback at any other offset flips them back once, because
        // isShow is still true.
        appbarlayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {

            boolean isShow = true;
            int scrollRange = -1;

            @Override
            public void onOffsetChanged(AppBarLayout appbar, int verticalOffset) {
                if (scrollRange == -1) {
                    scrollRange = appbar.getTotalScrollRange();
                }
                if (scrollRange + verticalOffset == 0) {
                    isShow = true;
                    textViewSubTitle.setVisibility(View.VISIBLE);
                    textViewMainTitle.setVisibility(View.INVISIBLE);
                } else if (isShow) {
                    isShow = false;
                    textViewSubTitle.setVisibility(View.INVISIBLE);
                    textViewMainTitle.setVisibility(View.VISIBLE);
                } else {

                    // Reached on repeated partial-scroll callbacks; it only re-asserts the main
                    // title and leaves the subtitle hidden.
                    textViewMainTitle.setVisibility(View.VISIBLE);
                }
            }

        });
    }

    @Override
    public void onClick(View v) {
        // Views are matched by resource id; a click from any other view is ignored.
        switch (v.getId()) {
            case R.id.loginButton:
                handleLoginClick();
                break;
            case R.id.textViewForgetPassword:
                handleForgotPasswordClick();
                break;
            case R.id.linearLayoutBack:
                handleFinishActivity();
                break;
            case R.id.infoTextViewLogIn3:
                handleTermsConditionActivity();
                break;
        }
    }

    private void handleTermsConditionActivity() {
        // The legal page opens on top without finishing login, so pressing back returns here.
        startActivity(new Intent(this, LegalActivity.class));
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    private void handleLoginClick() {
        // When offline, the check stops before validation: the no-network popup appears and no
        // request is sent.
        if (DeviceManager.isNetworkAvailable()) {
            // A null result means the trimmed credentials passed validation; otherwise the error's
            // message is toasted and no request is sent. The same trimmed strings are reused for
            // the login call.
            ValidationError validationError = ValidationManager.validateLoginCredentials(editTextEmail.getText().toString().trim(), editTextPassword.getText().toString().trim());
            if (validationError != null) {
                Toast.makeText(this, validationError.getValidationMessage(), Toast.LENGTH_SHORT).show();
            } else {

                // The progress bar and the tap event come only after validation passes, so a
                // rejected form logs no tap.
                mProgressBar.setVisibility(View.VISIBLE);
                Copilot.getInstance().Report.logEvent(new TapLoginEvent());
                // Asynchronous login: exactly one of the listener's success or error methods
                // receives the outcome.
                Copilot.getInstance().Manage.CopilotConnect.Auth.login()
                        .withEmailPassword(editTextEmail.getText().toString().trim(), editTextPassword.getText().toString().trim())
                        .build()
                        .execute(new RequestListener<Void, LoginError>() {
                            @Override
                            public void success(Void aVoid) {

                                // The success work touches views, so it is posted to the UI
                                // thread.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mProgressBar.setVisibility(View.GONE);
                                        // Resets the elevation and session-expired flags to false
                                        // for the new session.
                                        SharePreference.putBoolean(getBaseContext(),"USER_ELEVATE",false );
                                        SharePreference.putBoolean(getBaseContext(),"IS_LOGIN_SESSION_EXPIRED",false);
                                        Copilot.getInstance()
                                                .Report.
                                                logEvent(new LoggedInAnalyticsEvent());

                                        // The profile fetch starts only after a login success. The
                                        // progress bar is already hidden, so an exception thrown
                                        // while starting the fetch is printed and the screen stays
                                        // usable.
                                        try {
                                            handleFetchCopilotUser();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });


                            }

                            @Override
                            public void error(LoginError loginError) {
                                // Unauthorized, InvalidParameters and GeneralError each end in a
                                // toast from somethingWentWrongMessage. MarkedForDeletion only
                                // hides the progress bar and logs the failure, with no message to
                                // the user. ConnectivityError shows a dialog instead of a toast.
                                switch (loginError) {
                                    case Unauthorized:
                                        // Invalid credentials
                                        somethingWentWrongMessage(R.string.str_invalid_credentials);
                                        break;
                                    case InvalidParameters:
                                        // Invalid parameters
                                        somethingWentWrongMessage(R.string.str_invalid_parameters);
                                        break;
                                    case MarkedForDeletion:
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                mProgressBar.setVisibility(View.GONE);
                                                Copilot.getInstance().Report.logEvent(new LoginFailedAnalyticsEvent());
                                            }
                                        });

                                        // Account marked for deletion
                                        break;
                                    case GeneralError:
                                        // Server error
                                        somethingWentWrongMessage(R.string.str_server_error);
                                        break;
                                    case ConnectivityError:
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                mProgressBar.setVisibility(View.GONE);
                                                Copilot.getInstance().Report.logEvent(new LoginFailedAnalyticsEvent());
                                                Global.showDialog(LoginActivity.this, getString(R.string.please_connect_to_internet));
                                            }
                                        });
                                        break;
                                }
                            }
                        });
            }
        } else {
            // The offline popup uses the no-network image, the login-specific description and
            // Global.errorCode.
            AppUtil.showErrorMsgPopUP(LoginActivity.this, R.drawable.no_network, getString(R.string.new_no_network), getString(R.string.new_no_internet_desc_login), Global.errorCode);
        }
    }

    /**
     * Shared by three login error cases. errorRes is a string resource id, resolved on the UI
     * thread after the progress bar is hidden and one LoginFailedAnalyticsEvent is logged.
     */
    private void somethingWentWrongMessage(final int errorRes) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mProgressBar.setVisibility(View.GONE);
                Copilot.getInstance().Report.logEvent(new LoginFailedAnalyticsEvent());
                Toast.makeText(LoginActivity.this, getString(errorRes), Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**********
     * Login success and call fetchUser method
     ******************/

    private void handleFetchCopilotUser() {
        // Navigation happens only when fetchMe succeeds with a non-null model and user. On a null
        // result nothing further happens; on an error a message is shown. The login screen stays open.
        Copilot.getInstance().Manage.CopilotConnect.User.fetchMe()
                .build()
                .execute(new RequestListener<UserMeModel, FetchMeError>() {
                    @Override
                    public void success(UserMeModel userPrincipal) {
                        // When either the model or its user is null, nothing is stored and no
                        // navigation happens.
                        if (userPrincipal != null) {
                            User user = userPrincipal.getUser();
                            if (null != user) {
                                // Marks the user as logged in and sets the first-time flag before
                                // storing the account ID under USER_UNIQUE_ID.
                                SharePreference.putBoolean(getApplicationContext(), "KEY_PREF_USER_LOGIN_STATUS", true);
                                SharePreference.putBoolean(getApplicationContext(), "KEY_PREF_FIRST_TIME", true);
                                SharePreference.putdata(getApplicationContext(), "USER_UNIQUE_ID", user.getID());
                                // Every successful login sets the printer overlay flag to true and
                                // the AR overlay flag to false.
                                SharePreference.putBoolean(getBaseContext(), "IS_FIRST_TIME_PRINTER_OVERLAY", true);
                                SharePreference.putBoolean(getBaseContext(), "IS_FIRST_TIME_AR_OVERLAY", false);

                                // Both names default to empty strings, so a missing part is left
                                // out rather than written as text. Example: first name "Ana" with
                                // an empty last name stores "Ana " with a trailing space, and two
                                // empty names store a single space.
                                String mFirstName = "";
                                String mLastName = "";
                                if (!AppUtil.isStringEmpty(user.getUserInfo().getFirstName())) {
                                    mFirstName = user.getUserInfo().getFirstName();
                                }
                                if (!AppUtil.isStringEmpty(user.getUserInfo().getLastName())) {
                                    mLastName = user.getUserInfo().getLastName();
                                }
                                SharePreference.putdata(getApplicationContext(), "LOGIN_USER_NAME", mFirstName + " " + mLastName);

                                // Navigation comes last, so every preference above is written
                                // before the next screen can read it.
                                handleLoginScreen();
                            }
                        }
                    }

                    @Override
                    public void error(FetchMeError fetchMeError) {
                        // Both fetch errors show a message, and the user stays on the login screen.
                        switch (fetchMeError) {
                            case GeneralError:
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(LoginActivity.this, getString(R.string.str_server_error), Toast.LENGTH_SHORT).show();
                                    }
                                });
                                break;
                            case ConnectivityError:
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Global.showDialog(LoginActivity.this, getString(R.string.please_connect_to_internet));
                                    }
                                });
                                break;
                        }
                    }
                });
    }

    /**********
     * Handle login success screen and navigate
     ******************/

    private void handleLoginScreen() {
        // Setting MAIN_ANIMATION_FIRST_TIME to true makes MainAnimationActivity open the regular
        // splash on later launches instead of the animated one.
        SharePreference.putBoolean(getBaseContext(), "MAIN_ANIMATION_FIRST_TIME", true);
        SharePreference.putBoolean(getApplicationContext(), "KEY_PREF_I_LL_DO_IT_LATER", false);
        // Onboarding opens when KEY_PREF_FIRST_TIME_ONBOARDING reads false and receives
        // ONBOARDING_KEY set to "login_screen"; otherwise the main screen opens directly.
        if (!SharePreference.getBoolean(getApplicationContext(), "KEY_PREF_FIRST_TIME_ONBOARDING")) {
            Intent intent = new Intent(getBaseContext(), OnBoardingActivity.class);
            intent.putExtra("ONBOARDING_KEY", "login_screen");
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_forward, R.anim.slide_out_forward);
            // finishAffinity closes this activity and the ones below it in the task, so pressing
            // back from the next screen does not return to login.
            finishAffinity();
        } else {
            startActivity(new Intent(getBaseContext(), MainActivity.class));
            overridePendingTransition(R.anim.slide_in_forward, R.anim.slide_out_forward);
            finishAffinity();
        }
    }

    /**********
     * Checking if user click forgot password text then redirect to forgotpassowrd activity
     ******************/

    private void handleForgotPasswordClick() {
        // The login screen stays open underneath, so returning from password recovery lands back
        // here.
        startActivity(new Intent(getBaseContext(), ForgetPasswordActivity.class));
        overridePendingTransition(R.anim.slide_in_forward, R.anim.slide_out_forward);
    }


}
