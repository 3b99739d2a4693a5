/*
 * Runs a password reset request as a full-screen form with a collapsing toolbar. Typing in the
 * email field toggles the submit button. A tap validates the trimmed email with ValidationManager,
 * checks connectivity, then calls the Copilot resetPassword request while a progress dialog is
 * shown. Callbacks move to the UI thread and dismiss the dialog. On success the screen becomes a
 * confirmation view whose Done button finishes the activity; on failure the error is reported as a
 * toast or dialog. Screen loads, successes, errors and caught exceptions are logged through
 * Copilot's Report.
 */
package com.dortetec.view.activity;

import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.copilot.analytics.predifined.ErrorAnalyticsEvent;
import com.copilot.analytics.predifined.ScreenLoadAnalyticsEvent;
import com.copilot.authentication.model.enums.ResetPasswordError;
import com.copilot.core.Copilot;
import com.copilot.core.network.interfaces.RequestListener;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.textfield.TextInputLayout;
import com.dortetec.R;
import com.dortetec.controller.manager.DeviceManager;
import com.dortetec.controller.manager.ValidationManager;
import com.dortetec.controller.util.AppUtil;
import com.dortetec.controller.util.Global;
import com.dortetec.controller.util.UiUtil;
import com.dortetec.controller.util.ValidationError;
import com.dortetec.customevents.ErrorReportAnalyticsEvent;
import com.dortetec.customevents.ForgotPasswordAnalyticsEvent;

public class ForgetPasswordActivity extends ParentBaseActivity implements View.OnClickListener {

    private EditText editTextEmail;
    private LinearLayout linearLayoutBack;
    private TextInputLayout textInputEditText;
    private Button forgetPasswordButton, doneButton;
    private TextView infoTextView, enterEmailTextView, infoTextView1, infoTextView2, textViewMainTitle, textViewSubTitle;
    private CheckBox checkboxTermsCondition;
    private LinearLayout termsConditionLayout;
    private AppBarLayout appbarlayout;
    private CollapsingToolbarLayout collapsing;
    /**
     * Set to true once the reset request succeeds.
     */
    private boolean isSetPassword;
    /**
     * Progress dialog shared between the request call and its callbacks; each handled callback
     * path dismisses it on the UI thread.
     */
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // makes the activity full screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.forgetpassword_layout);

        initializeView();
        Copilot.getInstance().Report.logEvent(new ScreenLoadAnalyticsEvent("forgot_password"));
        setTypeface();
        collapseToolbarAction();
        addClickListener();
        checkForEditTextField();
        // Runs last so the button starts in the disabled look while the field is empty; it needs
        // initializeView done first.
        enableDisableSignUpButton();
    }

    private void initializeView() {
        textViewSubTitle = findViewById(R.id.textViewSubTitle);
        enterEmailTextView = findViewById(R.id.enterEmailTextView);
        textViewMainTitle = findViewById(R.id.textViewMainTitle);
        infoTextView1 = findViewById(R.id.infoTextViewForget1);
        infoTextView2 = findViewById(R.id.infoTextViewForget2);
        infoTextView = findViewById(R.id.infoTextViewForget3);
        editTextEmail = findViewById(R.id.editTextEmail);
        forgetPasswordButton = findViewById(R.id.forgetPasswordButton);
        doneButton = findViewById(R.id.doneButton);
        linearLayoutBack = findViewById(R.id.linearLayoutBack);
        textInputEditText = findViewById(R.id.textInputEditText);
        checkboxTermsCondition = findViewById(R.id.checkboxTermsCondition);
        appbarlayout = findViewById(R.id.appbarlayout);
        collapsing = findViewById(R.id.collapsing);

    }

    private void setTypeface() {
        Typeface graphikSemibold = Typeface.createFromAsset(getAssets(), "fonts/Graphik-Semibold.otf");
        Typeface graphikMedium = Typeface.createFromAsset(getAssets(), "fonts/Graphik-Medium.otf");
        Typeface graphikBold = Typeface.createFromAsset(getAssets(), "fonts/Graphik-Bold.otf");
        Typeface graphikRegular = Typeface.createFromAsset(getAssets(), "fonts/Graphik-Regular.otf");
        Typeface robotoRegular = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");

        textViewMainTitle.setTypeface(graphikSemibold);
        textViewSubTitle.setTypeface(graphikSemibold);
        enterEmailTextView.setTypeface(graphikRegular);
        forgetPasswordButton.setTypeface(graphikBold);
        editTextEmail.setTypeface(graphikMedium);
        infoTextView1.setTypeface(robotoRegular);
        infoTextView2.setTypeface(robotoRegular);
        infoTextView.setTypeface(robotoRegular);

    }

    private void addClickListener() {
        forgetPasswordButton.setOnClickListener(this);
        doneButton.setOnClickListener(this);
        linearLayoutBack.setOnClickListener(this);
    }

    private void checkForEditTextField() {
        editTextEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Re-evaluated after every edit so the button follows the field content.
                enableDisableSignUpButton();
            }
        });
    }

    private void enableDisableSignUpButton() {
        // Trimming turns whitespace-only input such as "   " into "", which keeps the button
        // disabled and matches the trimmed value later passed to resetPassword.
        if (!AppUtil.isStringEmpty(editTextEmail.getText().toString().trim())) {
            forgetPasswordButton.setEnabled(true);
            forgetPasswordButton.setBackground(getResources().getDrawable(R.drawable.btn_background_enable));
        } else {
            forgetPasswordButton.setEnabled(false);
            forgetPasswordButton.setBackground(getResources().getDrawable(R.drawable.btn_background_disable));
        }
    }

    private void collapseToolbarAction() {
        appbarlayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            // Filled lazily on the first callback; -1 marks it as not yet measured.
            private int scrollRange = -1;
            // Starts true so the first non-collapsed offset hides the subtitle and shows the main
            // title.
            private boolean isShow = true;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (scrollRange == -1) {
                    scrollRange = appBarLayout.getTotalScrollRange();
                }
                // verticalOffset runs from 0 when expanded down to minus the scroll range when
                // collapsed. With scrollRange 300, an offset of -300 sums to 0, so the bar is
                // fully collapsed and the subtitle replaces the main title.
                if (scrollRange + verticalOffset == 0) {
                    isShow = true;
                    textViewSubTitle.setVisibility(View.VISIBLE);
                    textViewMainTitle.setVisibility(View.INVISIBLE);
                } else if (isShow) {
                    isShow = false;
                    textViewSubTitle.setVisibility(View.INVISIBLE);
                    textViewMainTitle.setVisibility(View.VISIBLE);
                } else {
                    textViewMainTitle.setVisibility(View.VISIBLE);
                }

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.forgetPasswordButton:
                handleForgetPaswordClick();
                break;
            case R.id.linearLayoutBack:
                    handleFinishActivity();
                break;
            case R.id.doneButton:
                handleDoneClick();
                break;
            default:

        }
    }

    @Override
    public void onBackPressed() {
        // The back key goes through the same path as a tap on the back layout.
        handleFinishActivity();
    }

    private void handleForgetPaswordClick() {
        // A non-null ValidationError stops here with its message in a toast, and no request is
        // made.
        ValidationError validationError = ValidationManager.validateForgetCredentials(editTextEmail.getText().toString().trim());
        if (validationError != null) {
            Toast.makeText(this, validationError.getValidationMessage(), Toast.LENGTH_SHORT).show();
        } else {
            try {
                // With no network, an error popup with the no-network image and texts is shown and
                // no request is made; Global.errorCode is passed along as is.
                if (DeviceManager.isNetworkAvailable()) {
                    handleCopilotForgetPassword();
                } else {
                    AppUtil.showErrorMsgPopUP(this, R.drawable.no_network, getString(R.string.new_no_network), getString(R.string.new_no_internet_desc_forget_password),Global.errorCode);
                }
            } catch (Exception e) {
                Copilot.getInstance().Report.logEvent(new ErrorAnalyticsEvent(e.getMessage(), "forgot_password"));
                e.printStackTrace();
            }
        }
    }

    private void handleCopilotForgetPassword() {
        // Shown before the request starts; the success path and the handled error paths below
        // dismiss it.
        dialog = UiUtil.showProgressDialog(this);
        Copilot.getInstance().Manage.CopilotConnect.User.resetPassword(editTextEmail.getText().toString().trim())
                .build().execute(new RequestListener<Void, ResetPasswordError>() {
            @Override
            public void success(Void result) {
                // Moves to the UI thread before touching views, since the thread the listener is
                // called on is not assumed.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        UiUtil.dismissDialog(dialog);
                        // Success is logged on the UI thread after the dialog closes, before the
                        // screen switches to its confirmation state.
                        Copilot.getInstance().Report.logEvent(new ForgotPasswordAnalyticsEvent());
                        handleForgetPasswordSuccess();
                    }
                });
            }

            @Override
            public void error(ResetPasswordError errorCode) {
                switch (errorCode) {
                    // Connectivity failures get a modal dialog instead of the toast used for the
                    // other handled codes.
                    case ConnectivityError:
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                UiUtil.dismissDialog(dialog);
                                Copilot.getInstance().Report.logEvent(new ErrorReportAnalyticsEvent(errorCode.name()));
                                Global.showDialog(ForgetPasswordActivity.this, getString(R.string.please_connect_to_internet));
                            }
                        });
                        break;
                    case GeneralError:
                        showErrorMessage(errorCode,getString(R.string.str_server_error));
                        break;
                    case EmailIsNotVerified:
                        showErrorMessage(errorCode,getString(R.string.str_email_not_verified));
                        break;
                    case InvalidParameters:
                        showErrorMessage(errorCode,getString(R.string.str_invalid_parameters));
                        break;
                }
            }
        });

    }

    /**
     * Shared by the toast-based error cases: on the UI thread it dismisses the progress dialog,
     * logs the error code name and shows the message.
     */
    private void showErrorMessage(ResetPasswordError errorCode, String errorMessage)
    {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UiUtil.dismissDialog(dialog);
                Copilot.getInstance().Report.logEvent(new ErrorReportAnalyticsEvent(errorCode.name()));
                Toast.makeText(ForgetPasswordActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void handleForgetPasswordSuccess() {
        // The cast requires the app bar's layout params to carry an AppBarLayout.Behavior.
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) appbarlayout.getLayoutParams();
        AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) params.getBehavior();
        // lock the app bar so it can no longer be dragged
        behavior.setDragCallback(new AppBarLayout.Behavior.DragCallback() {
            @Override
            public boolean canDrag(AppBarLayout appBarLayout) {
                // Returning false blocks user drags for the rest of this activity's life.
                return false;
            }
        });
        // The same string goes to both titles so whichever one the offset listener shows reads
        // correctly.
        enterEmailTextView.setText(R.string.str_checkPwdinstruction);
        textViewSubTitle.setText(R.string.str_check_password_Title);
        textViewMainTitle.setText(R.string.str_check_password_Title);

        isSetPassword = true;
        // Turns the form into a confirmation view: the instruction text and Done button appear
        // while the info lines and main title are removed.
        enterEmailTextView.setVisibility(View.VISIBLE);
        doneButton.setVisibility(View.VISIBLE);
        infoTextView1.setVisibility(View.GONE);
        infoTextView2.setVisibility(View.GONE);
        infoTextView.setVisibility(View.GONE);
        textViewMainTitle.setVisibility(View.GONE);
        // INVISIBLE rather than GONE keeps the space of the input and button in the layout while
        // hiding them.
        textInputEditText.setVisibility(View.INVISIBLE);
        forgetPasswordButton.setVisibility(View.INVISIBLE);
    }

    private void handleDoneClick() {
        // Done appears only after a successful reset and just closes this screen.
        finish();
    }


}
