/*
 * Runs the sign-up options screen, which offers email and password sign-up through the Copilot
 * SDK, a "do it later" guest entry that can fall back to offline mode, and Google or Facebook
 * social login posted to the app's own server with Volley. Password rules are prefetched in
 * onCreate into passwordList, and the text watchers and terms checkbox re-evaluate the create
 * button as the user types. Email sign-up goes from handleSignUp to either a new Copilot signup or
 * elevation of an anonymous user, then callApproveTermsOfUseApi, then setSignUpResponse, then
 * handleScreenAfterSignUp. SharePreference flags are the state shared across these steps and with
 * later screens; USER_ELEVATE, written by the anonymous path, decides which sign-up call is made.
 * The dialog, userName and socialLogin fields carry progress and identity from each social login
 * callback to the Volley response handler.
 */
package com.dortetec.view.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.copilot.analytics.predifined.AcceptTermsAnalyticsEvent;
import com.copilot.analytics.predifined.ScreenLoadAnalyticsEvent;
import com.copilot.analytics.predifined.SignupAnalyticsEvent;
import com.copilot.analytics.predifined.SuccessfulElevateAnonymousAnalyticsEvent;
import com.copilot.authentication.model.enums.ApproveTermsOfUseError;
import com.copilot.authentication.model.enums.ElevateAnonymousUserError;
import com.copilot.authentication.model.enums.FetchPasswordRulesPolicyError;
import com.copilot.authentication.model.enums.SignupAnonymouslyError;
import com.copilot.authentication.model.enums.SignupError;
import com.copilot.authentication.model.validation.PasswordRule;
import com.copilot.core.Copilot;
import com.copilot.core.network.interfaces.RequestListener;
import com.copilot.user.model.User;
import com.copilot.user.model.UserMeModel;
import com.copilot.user.model.enums.FetchMeError;
import com.google.android.material.textfield.TextInputLayout;
import com.dortetec.R;
import com.dortetec.controller.helper.SharePreference;
import com.dortetec.controller.helper.VolleyErrorHandler;
import com.dortetec.controller.manager.DeviceManager;
import com.dortetec.controller.manager.ValidationManager;
import com.dortetec.controller.model.ParseManager;
import com.dortetec.controller.model.PhoneAlbum;
import com.dortetec.controller.model.SocialLoginRequest;
import com.dortetec.controller.model.SocialLoginResponse;
import com.dortetec.controller.util.AppConstant;
import com.dortetec.controller.util.AppUrl;
import com.dortetec.controller.util.AppUtil;
import com.dortetec.controller.util.Global;
import com.dortetec.controller.util.UiUtil;
import com.dortetec.controller.util.ValidationError;
import com.dortetec.customevents.ErrorReportAnalyticsEvent;
import com.dortetec.customevents.SignupCustomAnalyticsEvent;
import com.dortetec.customevents.TapCreateUserEvent;
import com.dortetec.socialmedia.common.Album;
import com.dortetec.socialmedia.common.Photo;
import com.dortetec.socialmedia.facebookphotopicker.FacebookAgent;
import com.dortetec.socialmedia.facebookphotopicker.FacebookPhotoPickerActivity;
import com.dortetec.socialmedia.googlephotopicker.model.NewGoogleLoginActivity;
import com.dortetec.socialmedia.instagramphotopicker.InstagramPhotoPicker;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

/**
 * This activity is used for creating the login or signup screen which contain
 * signUp and setting button
 */

public class SignUpOptionsActivity extends ParentBaseActivity implements View.OnClickListener, FacebookAgent.IPhotosCallback, DatePickerDialog.OnDateSetListener {
    /**
     * Opens LoginActivity through onClick; setTypeface also gives it the bold Roboto font.
     */
    private TextView signInTextView;

    private TextView signUpTextView;

    private TextView textViewDoItLater;

    private TextView textViewAlreadyhaveAccount;

    private LinearLayout signUpLinearlayout;

    private EditText editTextEmail;

    private TextInputLayout textInputEmail;

    private EditText editTextPassword;

    private TextInputLayout textInputPassword;

    private EditText editTextFullname;

    private TextInputLayout textInputFullname;

    private Button createButton;

    private TextView textViewPasswordError;

    private TextView textViewFullNameError;

    private TextView textViewEmailError;

    /**
     * Gates two things: the create button is enabled only while it is checked, and
     * handleCopilotSignup fetches the user and moves on only if it is still checked.
     */
    private CheckBox checkboxTermsCondition;

    private ProgressBar mProgressBar;

    /**
     * Created in initializeView, which runs from onCreate, so it is bound to the main looper and
     * its posted runnables run on the UI thread.
     */
    private Handler handler;

    /**
     * Request code for the READ_CONTACTS request; onRequestPermissionsResult matches on it to
     * resume the Google flow.
     */
    public static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 121;

    /**
     * One progress dialog shared by the Google and Facebook flows; each show replaces the
     * reference, and every dismiss acts on whichever dialog was stored last.
     */
    private Dialog dialog;

    private String signUpNetConnect;

    private TextView termsTextView;

    private TextView termsTextView1;

    private TextView termsTextView2;

    private TextView textViewDob;

    /**
     * Display name taken from the social provider before the request is sent;
     * setSocialLoginResponse saves it as LOGIN_USER_NAME on success.
     */
    private String userName;

    /**
     * Holds "GoogleSocialLogin" or "FBSocialLogin", set just before socialLogin is called, and
     * read back when the response arrives to record which provider was used.
     */
    private String socialLogin;

    /**
     * Calendar used as the default and maximum date of the date of birth picker
     */
    private Calendar calendar;
    /**
     * Today's date, captured once in initializeView and used as the picker's initial selection;
     * month is zero-based, as Calendar returns it.
     */
    private int year, month, day;
    private DatePickerDialog datePickerDialog;

    /**
     * Password rules from Copilot, empty until a fetch succeeds. While empty, checkPasswordText
     * shows no error and handleSignUp fetches the rules instead of validating.
     */
    private List<PasswordRule> passwordList = new ArrayList<>();

    /**
     * Created on first social login and reused for later attempts; onDestroy stops it.
     */
    private RequestQueue requestQueue;

    /**
     * A key of "isFromSignUP" means the user already tapped create, so a successful fetch
     * re-enters handleSignUp; any other key, such as the "" passed by onCreate, only caches the
     * rules.
     */
    private void authenticatePassword(final String key) {
        Copilot.getInstance().Manage
                .CopilotConnect
                .App
                .fetchPasswordPolicyConfiguration()
                .build()
                .execute(new RequestListener<List<PasswordRule>, FetchPasswordRulesPolicyError>() {
                    @Override
                    public void success(List<PasswordRule> passwordRules) {
                        // The SDK callback is not assumed to be on the main thread; handleSignUp
                        // reads and writes views, so the work is moved to the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Stored before the key check so the background prefetch from
                                // onCreate also fills the cache used by checkPasswordText.
                                passwordList = passwordRules;
                                if (key.equals("isFromSignUP")) {
                                    // Re-entry happens only with a non-empty list; handleSignUp
                                    // calls back here when the list is empty, so an empty result
                                    // would otherwise loop forever between the two methods.
                                    if (!AppUtil.isCollectionEmpty(passwordRules)) {
                                        handleSignUp();
                                    } else {
                                        Toast.makeText(SignUpOptionsActivity.this, getString(R.string.str_server_error), Toast.LENGTH_SHORT).show();
                                    }
                                }

                            }
                        });
                    }

                    @Override
                    public void error(FetchPasswordRulesPolicyError fetchPasswordRulesPolicyError) {
                        // Only a fetch the user triggered reports failure; someThingWrongToast
                        // also hides the progress bar and logs the error name. The silent prefetch
                        // from onCreate shows nothing.
                        if (key.equals("isFromSignUP")) {
                            someThingWrongToast(fetchPasswordRulesPolicyError.name(), getString(fetchPasswordRulesPolicyError == FetchPasswordRulesPolicyError.ConnectivityError ? R.string.please_connect_to_internet : R.string.str_server_error));
                        }
                        switch (fetchPasswordRulesPolicyError) {
                            case ServerError:
                                break;
                            case ConnectivityError:
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {

                                    }
                                });
                                break;
                        }

                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must come before setContentView, because the window rejects feature
        // requests once content has been added.
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.new_signup_option_layout);
        Copilot.getInstance().Report.logEvent(new ScreenLoadAnalyticsEvent("sign_up"));
        // initializeView must run before the three calls after it, since they use the view fields
        // it assigns.
        getBundle();
        initializeView();
        checkForEditTextField();
        setTypeface();
        addClickListener();
        // Prefetches the password rules with an empty key so they are usually cached before the
        // user types a password or taps create.
        authenticatePassword("");
    }

    @Override
    protected void onDestroy() {
        // The queue exists only if a social login was started. Stopping it halts its dispatcher
        // threads so no queued request keeps running after the screen is gone.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }

    /**
     * This method is called to get the data from privies screens
     */
    private void getBundle() {
        // The extra is null when the starting intent does not carry it.
        signUpNetConnect = getIntent().getStringExtra(AppConstant.SIGNUP_CHECK_INTERNET);
    }

    /**
     * This method is called to initialize the view and also initialize the
     * objects
     */
    private void initializeView() {
        mProgressBar = (ProgressBar) findViewById(R.id.progress_bar);
        signUpLinearlayout = (LinearLayout) findViewById(R.id.signUpLinearlayout);
        signInTextView = (TextView) findViewById(R.id.signInTextView);
        textViewDoItLater = (TextView) findViewById(R.id.textViewDoItLater);
        textViewAlreadyhaveAccount = (TextView) findViewById(R.id.textViewAlreadyhaveAccount);
        signInTextView = (TextView) findViewById(R.id.signInTextView);
        signUpTextView = (TextView) findViewById(R.id.signUpTextView);

        // The no-argument Handler binds to the calling thread's looper, which here is the main
        // thread.
        handler = new Handler();

        textViewPasswordError = (TextView) findViewById(R.id.textViewPasswordError);
        textViewFullNameError = (TextView) findViewById(R.id.textViewFullNameError);
        textViewEmailError = (TextView) findViewById(R.id.textViewEmailError);
        textInputEmail = (TextInputLayout) findViewById(R.id.textInputEmail);
        textInputFullname = (TextInputLayout) findViewById(R.id.textInputFullname);
        textInputPassword = (TextInputLayout) findViewById(R.id.textInputPassword);

        // Get Current Date
        calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);

        checkboxTermsCondition = (CheckBox) findViewById(R.id.checkboxTermsCondition);
        // Toggling the terms box re-runs the same enable check that the text watchers use, so the
        // button reflects all four conditions at once.
        checkboxTermsCondition.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                enableDisableSignUpButton();
            }
        });

        createButton = (Button) findViewById(R.id.createButton);
        editTextFullname = (EditText) findViewById(R.id.editTextFullname);
        editTextEmail = (EditText) findViewById(R.id.editTextEmail);
        editTextPassword = (EditText) findViewById(R.id.editTextPassword);

        textViewDob = (TextView) findViewById(R.id.textViewDob);
        termsTextView1 = (TextView) findViewById(R.id.infoTextViewSignUp1);
        // Of the three terms views, only infoTextViewSignUp3 has a case in onClick, which opens
        // LegalActivity; taps on infoTextViewSignUp1 reach onClick but match no case.
        termsTextView2 = (TextView) findViewById(R.id.infoTextViewSignUp3);
        termsTextView = (TextView) findViewById(R.id.infoTextViewSignUp1);
    }


    /**
     * This method is called to set the typeface to text views
     */
    private void setTypeface() {
        Typeface boldTypefaceRoboto = Typeface.createFromAsset(getAssets(),
                "fonts/Roboto-Bold.ttf");
        Typeface regularTypefaceRoboto = Typeface.createFromAsset(getAssets(),
                "fonts/Roboto-Regular.ttf");
        Typeface.createFromAsset(getAssets(),
                "fonts/SF-Pro-Text-Medium.otf");
        textViewDoItLater.setTypeface(regularTypefaceRoboto);
        textViewAlreadyhaveAccount.setTypeface(regularTypefaceRoboto);
        signInTextView.setTypeface(boldTypefaceRoboto);

    }

    /**
     * for implementing clickListener
     */
    private void addClickListener() {

        // The activity is the single listener for every view here, and onClick dispatches on the
        // view id.
        signInTextView.setOnClickListener(this);
        textViewDoItLater.setOnClickListener(this);
        createButton.setOnClickListener(this);
        textViewDob.setOnClickListener(this);
        termsTextView2.setOnClickListener(this);
        termsTextView.setOnClickListener(this);
        termsTextView1.setOnClickListener(this);
    }

    /**
     * for implementing the onClick event for different views
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.signInTextView:
                handleSignInClick();
                break;
            case R.id.signUpLinearlayout:
                handlSignUpClick();
                break;
            case R.id.signUpFacebookLinearlayout:
                showFacebookLoginAlert();
                break;
            case R.id.signUpGoogleLinearlayout:
                // Google login first needs a network and then READ_CONTACTS. If the permission is
                // missing, a request or explanation dialog starts, and onRequestPermissionsResult
                // resumes the flow once it is granted.
                if (DeviceManager.isNetworkAvailable()) {
                    if (checkAndRequestPermissions()) {
                        handlSignGoogleClick();
                    }
                } else {
                    AppUtil.showErrorMsgPopUP(SignUpOptionsActivity.this, R.drawable.no_network, getString(R.string.new_no_network), getString(R.string.new_no_internet_desc_login), Global.errorCode);
                }

                break;
            case R.id.textViewDoItLater:
                handleAnonymous();
                break;
            case R.id.createButton:
                handleSignUp();
                break;
            case R.id.textViewDob:
                handleDateofBirth();
                break;
            case R.id.infoTextViewSignUp3:
                handleTermsAndService();
                break;
        }
    }

    /**
     * for Terms of Service and Acceptable Usage Policy
     */
    private void handleTermsAndService() {
        // The legal screen is pushed without finishing this one, so Back returns to the form with
        // its input intact.
        Intent intent = new Intent(getBaseContext(), LegalActivity.class);
        startActivity(intent);
    }

    /**
     * This method is used to handle the ill do it later click event
     */
    private void handleAnonymous() {
        // Online, the user gets an anonymous Copilot account; with no network, the guest runs
        // locally through handleOfflineMode and no server call is made.
        if (DeviceManager.isNetworkAvailable()) {

            // Hidden again on success, on ConnectivityError, and through showCopilotErrorMsg for
            // the other errors.
            mProgressBar.setVisibility(View.VISIBLE);
            Copilot.getInstance()
                    .Manage
                    .CopilotConnect
                    .Auth
                    .signup()
                    .withNoGdprConsentRequired()
                    .anonymously()
                    .build()
                    .execute(new RequestListener<Void, SignupAnonymouslyError>() {
                        @Override
                        public void success(Void aVoid) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mProgressBar.setVisibility(View.GONE);
                                    // Marks the Copilot account as anonymous; handleSignUp reads
                                    // this flag to elevate that account rather than create a new
                                    // one, and clears it after elevation succeeds.
                                    SharePreference.putBoolean(getBaseContext(), "USER_ELEVATE", true);
                                    // The guest is backed by a server account, so any earlier
                                    // offline-guest mark is cleared.
                                    SharePreference.putBoolean(getBaseContext(), "IS_GUEST_USER_OFFLINE", false);
                                    SharePreference.putBoolean(getBaseContext(), "IS_LOGIN_SESSION_EXPIRED", false);
                                    Copilot.getInstance().Report.logEvent(new SignupAnalyticsEvent());
                                    // The guest's local id is the device's ANDROID_ID until a real
                                    // sign-up replaces USER_UNIQUE_ID.
                                    setUserUniqueId();
                                    handleIllDoItLater();

                                }
                            });

                        }

                        @Override
                        public void error(SignupAnonymouslyError error) {

                            // A connectivity failure is treated like having no network when the
                            // user tapped: the guest continues offline. The other three errors
                            // only toast and stay on this screen.
                            switch (error) {
                                case InvalidApplicationId:
                                    showCopilotErrorMsg(error.name(), getString(R.string.str_invalid_application_id));
                                    break;
                                case InvalidParameters:
                                    showCopilotErrorMsg(error.name(), getString(R.string.str_invalid_parameters));
                                    break;
                                case ConnectivityError:
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            mProgressBar.setVisibility(View.GONE);
                                            handleOfflineMode();

                                        }
                                    });
                                    break;
                                case GeneralError:
                                    showCopilotErrorMsg(error.name(), getString(R.string.str_server_error));
                                    break;
                            }
                        }
                    });

        } else {
            handleOfflineMode();
        }
    }

    /**
     * This method is used when the app is offline
     */
    private void handleOfflineMode() {
        // USER_ELEVATE is not written here, so whatever value it already had decides whether a
        // later sign-up elevates or creates an account.
        SharePreference.putBoolean(getBaseContext(), "IS_GUEST_USER_OFFLINE", true);
        SharePreference.putBoolean(getBaseContext(), "IS_LOGIN_SESSION_EXPIRED", false);
        setUserUniqueId();
        handleIllDoItLater();
    }

    /**
     * This method is used to set the unique id
     */
    private void setUserUniqueId() {
        try {
            // Any failure to read or store the id is swallowed, leaving the previously stored
            // USER_UNIQUE_ID, if any, in place.
            String android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            SharePreference.putdata(getApplicationContext(), "USER_UNIQUE_ID", android_id);
        } catch (Exception e) {

        }
    }

    /**
     * This method is called to handle on the click of ill do it later
     */
    private void handleIllDoItLater() {
        // Records a logged-in but deferred user before navigating; handlePhotoEditScreen then
        // picks between the terms screen and MainActivity.
        SharePreference.putBoolean(getApplicationContext(), "KEY_PREF_I_LL_DO_IT_LATER", true);
        SharePreference.putBoolean(getApplicationContext(), "KEY_PREF_USER_LOGIN_STATUS", true);
        SharePreference.putBoolean(getApplicationContext(), "KEY_PREF_FIRST_TIME", true);
        SharePreference.putBoolean(getBaseContext(), "IS_FIRST_TIME_PRINTER_OVERLAY", true);
        handlePhotoEditScreen();
    }

    /**
     * Copilot callbacks are not assumed to be on the main thread, so hiding the progress bar and
     * showing the toast are posted to the UI thread; the error name goes to analytics.
     */
    private void showCopilotErrorMsg(final String name, final String errorMsg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mProgressBar.setVisibility(View.GONE);
                Copilot.getInstance().Report.logEvent(new ErrorReportAnalyticsEvent(name));
                Toast.makeText(SignUpOptionsActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * method is to find whethere permission is granted for contacts or not
     */
    private boolean checkAndRequestPermissions() {
        // Returns true only if READ_CONTACTS is already granted. Otherwise it returns false after
        // starting either the explanation dialog, when IS_CONTACT_SETTING_DIALOG_SHOWN is false,
        // or a direct request, so the caller must wait for the permission result.
        boolean permissionSettings = SharePreference.getBoolean(this, "IS_CONTACT_SETTING_DIALOG_SHOWN");
        int permissionContacts = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS);
        if (permissionContacts != PackageManager.PERMISSION_GRANTED) {
            if (!permissionSettings) {
                showPermissionAlertDialog();
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, REQUEST_ID_MULTIPLE_PERMISSIONS);
            }
            return false;
        }
        return true;
    }

    /**
     * to display dialog asking for the permission to read contacts
     */
    private void showPermissionAlertDialog() {
        String settingMsg = getString(R.string.account_permissionOne);
        // IS_CONTACT_MSG_NEED_CHANGE switches to the second message text; both texts lead to the
        // same request.
        boolean isMsgNeedChange = SharePreference.getBoolean(this, "IS_CONTACT_MSG_NEED_CHANGE");

        if (isMsgNeedChange) {
            settingMsg = getString(R.string.account_permissionTwo);
        }
        showDialogOK(settingMsg, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // showDialogOK gives the same listener to OK and Cancel, so the button id has to
                // be checked; Cancel closes the dialog and requests nothing.
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, REQUEST_ID_MULTIPLE_PERMISSIONS);
                    }
                }
            }
        });
    }

    private void handleContinue() {
        // Not cancelable, so the only way out is OK, which records IS_CONTINUE_CLICK, opens
        // MainActivity and finishes this screen.
        AlertDialog.Builder builder = new AlertDialog.Builder(SignUpOptionsActivity.this);
        builder.setTitle(getString(R.string.str_no_internet));
        builder.setMessage(getString(R.string.str_to_continue_msg));
        builder.setCancelable(false);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                SharePreference.putBoolean(getBaseContext(), AppConstant.IS_CONTINUE_CLICK, true);
                Intent intent = new Intent(getBaseContext(), MainActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_forward, R.anim.slide_out_forward);
                finish();
            }
        });
        builder.show();
    }

    /**
     * This method is called to handle when you click on sign in from sign up screen
     */
    private void handleSignInClick() {
        // Sign-in is pushed on top of this screen, so Back returns here.
        Intent intent = new Intent(getBaseContext(), LoginActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_forward, R.anim.slide_out_forward);
    }

    /**
     * This method is called to open the sign up screen
     */
    private void handlSignUpClick() {
        // Same forward navigation as sign-in, opening the separate SignUpActivity form.
        Intent intent = new Intent(getBaseContext(), SignUpActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_forward, R.anim.slide_out_forward);
    }

    /**
     * Method to perform facebook sign in process
     */
    private void showFacebookLoginAlert() {
        // Request code 66 is matched in onActivityResult, which reads the picked albums on
        // RESULT_OK.
        if (DeviceManager.isNetworkAvailable()) {
            Intent intent = new Intent(getBaseContext(), FacebookPhotoPickerActivity.class);
            startActivityForResult(intent, 66);
        } else {
            AppUtil.showErrorMsgPopUP(SignUpOptionsActivity.this, R.drawable.no_network, getString(R.string.new_no_network), getString(R.string.new_no_internet_desc_login), Global.errorCode);
        }

    }

    /**
     * Method to perform google sign in process
     */
    private void handlSignGoogleClick() {
        if (DeviceManager.isNetworkAvailable()) {
            // The progress dialog is stored in the shared field; every album and login callback
            // below dismisses it.
            dialog = UiUtil.showProgressDialog(SignUpOptionsActivity.this);
            NewGoogleLoginActivity.startGoogleActivity(
                    "googleSignIN",
                    SignUpOptionsActivity.this,
                    new NewGoogleLoginActivity.GoogleAlbumFetchingListener() {
                        @Override
                        public void onAlbumFetchSuccessFromServer(String albumId, final ArrayList<Photo> photoAlbums) {
                            // This screen uses the Google flow only to log in, so album results
                            // just close the progress dialog.
                            UiUtil.dismissDialog(dialog);
                        }

                        @Override
                        public void onAlbumFetchSuccessFromLocal(String albumId, final ArrayList<Photo> photoAlbums) {
                            UiUtil.dismissDialog(dialog);
                        }

                        @Override
                        public void onAlbumHasNextToken(String albumId, String nextPageToken) {

                        }

                        @Override
                        public void onAlbumFetchError(Exception e) {
                            e.printStackTrace();
                            UiUtil.dismissDialog(dialog);
                        }

                        @Override
                        public void onLoginSuccess(String personID, String personEmail, String personName) {
                            // The first dialog is closed, and a new one is posted to the main
                            // thread and stored in the same field; it stays up until the Volley
                            // response or error handler in socialLogin dismisses it.
                            UiUtil.dismissDialog(dialog);
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    dialog = UiUtil.showProgressDialog(SignUpOptionsActivity.this);
                                }
                            });
                            SocialLoginRequest loginRequest = new SocialLoginRequest();
                            // Saved in fields before the request so setSocialLoginResponse can
                            // persist the name and provider once the server answers.
                            userName = personName;
                            socialLogin = "GoogleSocialLogin";
                            loginRequest.setEmail(personEmail);
                            loginRequest.setName(personName);
                            // Social accounts are sent with an empty password and login type
                            // "social", the same shape the Facebook path builds.
                            loginRequest.setPassword("");
                            loginRequest.setLogin_with("social");
                            loginRequest.setPlatform("android");
                            loginRequest.setApp_version_number(AppUtil.getAppVersion(getBaseContext()));
                            socialLogin(loginRequest);

                        }
                    });

        } else {
            AppUtil.showErrorMsgPopUP(SignUpOptionsActivity.this, R.drawable.ic_hold_on, getString(R.string.new_no_network), getString(R.string.new_no_internet_desc_login), Global.errorCode);
        }

    }

    /**
     * Method to perform social login process
     */
    private void socialLogin(final SocialLoginRequest request) {
        // If building the JSON throws, the error is only logged and requestJSON stays null when
        // the request is built.
        JSONObject requestJSON = null;
        try {
            requestJSON = ParseManager.prepareJsonRequest(request);
        } catch (Exception e) {
            Log.e("Login Request", "error");
        }
        // One queue is created lazily and reused by both Google and Facebook attempts; onDestroy
        // stops it.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(SignUpOptionsActivity.this);
        }
        // The POST goes to BASE_URL_2 plus SIGN_UP_URL; Volley delivers both listeners on the main
        // thread, so they may touch views directly.
        RequestQueue queue = requestQueue;

        //POST request using volley
        JsonObjectRequest signupRequest = new JsonObjectRequest(Request.Method.POST, AppUrl.BASE_URL_2 + AppUrl.SIGN_UP_URL,
                requestJSON,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // A null body or a parse failure skips navigation, but the progress dialog
                        // is dismissed in every case.
                        if (response != null) {
                            try {
                                SocialLoginResponse signUpDetailsResponse = (SocialLoginResponse) ParseManager.prepareWebServiceResponseObject(
                                        SocialLoginResponse.class, response.toString());
                                setSocialLoginResponse(signUpDetailsResponse);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        UiUtil.dismissDialog(dialog);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // VolleyErrorHandler turns the error into text; prefixing "" makes a
                        // String even when that text is null, in which case the toast reads
                        // "null".
                        VolleyErrorHandler volleyErrorHandler = new VolleyErrorHandler();
                        String errorMessage = volleyErrorHandler.getErrorMessage(error);
                        Toast.makeText(getApplicationContext(), "" + errorMessage, Toast.LENGTH_SHORT).show();
                        UiUtil.dismissDialog(dialog);
                    }
                });
        queue.add(signupRequest);
    }

    /**
     * Method to set the social login response
     */
    private void setSocialLoginResponse(SocialLoginResponse loginResponse) {
        // Only response_code 200 logs the user in; any other code toasts the server's message, and
        // a null response does nothing.
        if (loginResponse != null) {
            if (loginResponse.getResponse_code() == 200) {
                SharePreference.putBoolean(getApplicationContext(), "KEY_PREF_I_LL_DO_IT_LATER", false);
                SharePreference.putBoolean(getApplicationContext(), "KEY_PREF_USER_LOGIN_STATUS", true);
                SharePreference.putBoolean(getApplicationContext(), "KEY_PREF_FIRST_TIME", true);
                // The server's insert id replaces any ANDROID_ID stored by the guest path as the
                // user's unique id.
                SharePreference.putdata(getApplicationContext(), "USER_UNIQUE_ID", loginResponse.getData().getInsert_id());
                SharePreference.putBoolean(getBaseContext(), "IS_FIRST_TIME_PRINTER_OVERLAY", true);
                // Social sign-in sets IS_FIRST_TIME_AR_OVERLAY false and IS_FIRST_TIME true, the
                // reverse of what the email path writes in setSignUpResponse.
                SharePreference.putBoolean(getBaseContext(), "IS_FIRST_TIME_AR_OVERLAY", false);
                SharePreference.putBoolean(getBaseContext(), "IS_FIRST_TIME", true);
                SharePreference.putdata(getApplicationContext(), "LOGIN_USER_NAME", userName);
                SharePreference.putdata(getApplicationContext(), "SOCIAL_LOGIN_STATUS", socialLogin);
                // Any provider value other than "FBSocialLogin" is recorded as Google in the
                // settings status.
                if (socialLogin.equals("FBSocialLogin")) {
                    SharePreference.putdata(getApplicationContext(), "SOCIAL_SETTINGS_LOGIN_STATUS", "FBSocialLogin");
                } else {
                    SharePreference.putdata(getApplicationContext(), "SOCIAL_SETTINGS_LOGIN_STATUS", "GoogleSocialLogin");
                }
                handlePhotoEditScreen();
            } else {
                Toast.makeText(this, "" + loginResponse.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * This method is called to navigate to the next screen after login
     */
    private void handlePhotoEditScreen() {

        // Both reads use KEY_PREF_FIRST_TIME_ONBOARDING. When it is false,
        // MAIN_ANIMATION_FIRST_TIME is set and the terms screen opens with ONBOARDING_KEY
        // "signup_option_screen"; when it is true, MainActivity opens.
        boolean FIRST_TIME_LOGIN = SharePreference.getBoolean(getApplicationContext(), "KEY_PREF_FIRST_TIME_ONBOARDING");

        if (!FIRST_TIME_LOGIN) {
            SharePreference.putBoolean(getBaseContext(), "MAIN_ANIMATION_FIRST_TIME", true);

            boolean FIRST_TIME_ONBOARDING = SharePreference.getBoolean(getApplicationContext(), "KEY_PREF_FIRST_TIME_ONBOARDING");

            if (!FIRST_TIME_ONBOARDING) {
                Intent intent = new Intent(getBaseContext(), TermsAndConditionActivity.class);
                intent.putExtra("ONBOARDING_KEY", "signup_option_screen");
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_forward, R.anim.slide_out_forward);
                // finishAffinity closes this activity and those below it in the task, so Back
                // cannot return to sign-up.
                finishAffinity();
            } else {
                navigateToMainActivity();
            }

        } else {
            navigateToMainActivity();
        }
    }

    /**
     * This method is used to navigate to main activity screen
     */
    private void navigateToMainActivity() {
        // Like the terms branch, this clears the task below, so MainActivity becomes the root
        // after any login.
        Intent photoScreenIntent = new Intent(getBaseContext(), MainActivity.class);
        startActivity(photoScreenIntent);
        overridePendingTransition(R.anim.slide_in_forward, R.anim.slide_out_forward);
        finishAffinity();
    }

    /**
     * to display a dialog with ok and cancel buttons sharing one listener
     */
    private void showDialogOK(String message, DialogInterface.OnClickListener OkListener) {
        // Both buttons share the given listener, so the caller must tell them apart by button id.
        final AlertDialog mAlertDialog = new AlertDialog.Builder(SignUpOptionsActivity.this)
                .setMessage(message)
                .setPositiveButton(getString(R.string.ok), OkListener)
                .setNegativeButton(getString(R.string.cancel), OkListener).create();

        // getButton returns null until the dialog has been shown, so the button colours are
        // applied in the show callback rather than before show.
        mAlertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface arg0) {
                mAlertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.BLUE);
                mAlertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.BLUE);
            }
        });
        mAlertDialog.show();
    }


    /**
     * for result get in the facebook result
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK, and 66 is the code used by showFacebookLoginAlert; the albums
        // extra is read with a raw ArrayList cast.
        if (resultCode == -1 && (requestCode == 66)) {
            handleFacebookLoginSuccess((ArrayList) data.getSerializableExtra("FACEBOOK_ALBUMS"), false);
        }
    }

    /**
     * for permission result get to access the contacts
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // grantResults can be empty if the request is interrupted. Only the first entry is checked
        // because a single permission is requested; on grant the Google flow restarts, and on
        // denial nothing happens.
        switch (requestCode) {
            case REQUEST_ID_MULTIPLE_PERMISSIONS: {
                if (grantResults.length > 0) {
                    int readSMSPermission = grantResults[0];
                    if (readSMSPermission == PackageManager.PERMISSION_GRANTED) {
                        handlSignGoogleClick();
                    }
                }
            }
            break;
        }
    }

    /**
     * for facebook result when user logged in
     */
    private void handleFacebookLoginSuccess(ArrayList<Album> albums, boolean isFileSystem) {
        // The dialog opened here is closed either by setFbData when no agent call is made or by
        // one of the Facebook callbacks below.
        dialog = UiUtil.showProgressDialog(SignUpOptionsActivity.this);
        ArrayList<PhoneAlbum> phoneAlbums = new ArrayList<>();
        if (albums != null && albums.size() > 0) {
            for (Album facebookAlbum : albums) {
                PhoneAlbum album = new PhoneAlbum();
                album.setId(facebookAlbum.getAlbumId());
                album.setName(facebookAlbum.getAlbumName());
                album.setCount(facebookAlbum.getCount());
                album.setCoverUri("file://" + facebookAlbum.getCoverUri());
                phoneAlbums.add(album);
            }
        }
        setFbData(albums, phoneAlbums, null);
    }

    /**
     * This method is used to set the facebook data
     */
    private void setFbData(ArrayList<Album> albums, ArrayList<PhoneAlbum> phoneAlbums, Object view) {
        // When the shared FacebookAgent exists, the loop returns on its first album and asks for
        // that album's photos. Without an agent it only parses every id and then dismisses the
        // dialog, and parseLong throws on an id that is not a number.
        if (phoneAlbums.size() > 0) {
            for (int index = 0; index < phoneAlbums.size(); index++) {
                long albumId = Long.parseLong(phoneAlbums.get(index).getId());
                if (FacebookPhotoPickerActivity.mFacebookAgent != null) {
                    FacebookAgent mTempFacebookAgent = FacebookPhotoPickerActivity.mFacebookAgent;
                    // This activity is the photo callback, so the result arrives in
                    // facOnPhotosSuccess, facOnCancel or facOnError, each of which handles the
                    // dialog.
                    mTempFacebookAgent.getPhotos(SignUpOptionsActivity.this, albumId, true);
                    return;
                }
            }
        }
        UiUtil.dismissDialog(dialog);
    }


    @Override
    public void facOnPhotosSuccess(ArrayList<Photo> newPhotos, boolean hasNext, long albumId) {
        // The photos are ignored: a successful fetch only signals that a Facebook email is stored.
        // The login request is then sent and the dialog stays open until its response; with no
        // email, the dialog is just closed.
        if (!AppUtil.isStringEmpty(InstagramPhotoPicker.getFBEmail(getBaseContext()))) {
            SocialLoginRequest loginRequest = new SocialLoginRequest();
            userName = InstagramPhotoPicker.getFbUserName(getBaseContext());
            socialLogin = "FBSocialLogin";
            loginRequest.setEmail(InstagramPhotoPicker.getFBEmail(getBaseContext()));
            loginRequest.setName(userName);
            loginRequest.setPassword("");
            loginRequest.setLogin_with("social");
            loginRequest.setPlatform("android");
            loginRequest.setApp_version_number(AppUtil.getAppVersion(getBaseContext()));
            socialLogin(loginRequest);

        } else {
            UiUtil.dismissDialog(dialog);
        }
    }

    @Override
    public void facOnCancel() {
        // Cancelling the photo fetch ends the Facebook attempt with nothing saved.
        UiUtil.dismissDialog(dialog);
    }

    @Override
    public void facOnError(Exception e) {
        // The exception is dropped; only the progress dialog is closed.
        UiUtil.dismissDialog(dialog);
    }

    /* -------------------------------------S I G N U P 	S T A R T---------------*/
    private void checkForEditTextField() {
        // Each field watcher recomputes the button state after every edit and then refreshes that
        // field's own error, so errors show while the user is typing.
        editTextFullname.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                enableDisableSignUpButton();
                checkFullNameText();
            }
        });
        editTextPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void afterTextChanged(Editable s) {
                enableDisableSignUpButton();
                checkPasswordText();
            }
        });
        editTextEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void afterTextChanged(Editable s) {
                enableDisableSignUpButton();
                checkEmailText();

            }
        });

        // The date of birth is not part of the enable condition, so this watcher only re-runs the
        // same check when onDateSet writes a date.
        textViewDob.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void afterTextChanged(Editable s) {
                enableDisableSignUpButton();

            }
        });


    }

    private void enableDisableSignUpButton() {
        // Enabled only when the name is non-empty as typed, the email and password are non-empty
        // after trimming, and terms are checked. For example, an email of "  " trims to empty and
        // keeps the button disabled.
        if (!AppUtil.isStringEmpty(editTextFullname.getText().toString()) && !AppUtil.isStringEmpty(editTextEmail.getText().toString().trim()) && !AppUtil.isStringEmpty(editTextPassword.getText().toString().trim()) && checkboxTermsCondition.isChecked()) {
            createButton.setEnabled(true);
            createButton.setBackground(getResources().getDrawable(R.drawable.btn_background_enable));
        } else {
            createButton.setEnabled(false);
            createButton.setBackground(getResources().getDrawable(R.drawable.btn_background_disable));
        }
    }

    private void checkEmailText() {
        // The error is shown both in the separate TextView and on the TextInputLayout;
        // setError(null) clears the layout's error.
        if (!AppUtil.isValidEmail(editTextEmail.getText().toString())) {

            textViewEmailError.setVisibility(View.VISIBLE);
            textInputEmail.setError(getString(R.string.str_valid_email));

        } else {
            textViewEmailError.setVisibility(View.GONE);
            textInputEmail.setError(null);

        }
    }

    private void checkFullNameText() {
        // The name is not trimmed here, so a name of only spaces counts as non-empty and hides the
        // error.
        if (AppUtil.isStringEmpty(editTextFullname.getText().toString())) {

            textViewFullNameError.setVisibility(View.VISIBLE);
            textInputFullname.setError(getString(R.string.str_fullName_error));


        } else {
            textViewFullNameError.setVisibility(View.GONE);
            textInputFullname.setError(null);

        }
    }

    @SuppressLint("SetTextI18n")
    private void checkPasswordText() {
        // Before the rules have loaded, no password error is shown at all. Otherwise the message
        // built from the rules is set on both the TextView and the layout.
        if (passwordList != null && passwordList.size() > 0) {
            if (!ValidationManager.checkValidPassword(passwordList, editTextPassword.getText().toString())) {


                textViewPasswordError.setVisibility(View.VISIBLE);
                textViewPasswordError.setText(ValidationManager.checkValidPasswordMsg(passwordList, editTextPassword.getText().toString()));
                textInputPassword.setError(ValidationManager.checkValidPasswordMsg(passwordList, editTextPassword.getText().toString()));


            } else {
                textViewPasswordError.setVisibility(View.GONE);
                textInputPassword.setError(null);
            }
        }
    }

    /**
     * This method is called to perform the sign up process
     * function sptits name(words) into first and last name
     */
    private void handleSignUp() {
        // The steps are: network check, then rules loaded, then local validation, then splitting
        // the name, then a choice between elevating an anonymous user or creating a new account.
        if (DeviceManager.isNetworkAvailable()) {
            // With no rules yet, a fetch is started with "isFromSignUP", and its success calls
            // this method again.
            if (!AppUtil.isCollectionEmpty(passwordList)) {
                ValidationError error = ValidationManager.validateRegistrationCredentials(
                        editTextFullname.getText().toString(), editTextEmail.getText().toString().trim(),
                        editTextPassword.getText().toString().trim(), passwordList);
                // The first validation failure is toasted and sign-up stops before the progress
                // bar is shown.
                if (error != null) {
                    Toast.makeText(SignUpOptionsActivity.this, error.getValidationMessage(), Toast.LENGTH_SHORT).show();
                    return;

                } else {
                    String firstName = "", lastName = "";
                    Copilot.getInstance().Report.logEvent(new TapCreateUserEvent());
                    // The name is trimmed first, so any remaining space is between words and the
                    // split yields at least two entries. For example, "Mary Ann Lee" gives first
                    // "Mary" and last "Ann", and "Cher" gives first "Cher" and an empty last name.
                    String Fullname = editTextFullname.getText().toString().trim();

                    if (!AppUtil.isStringEmpty(Fullname)) {

                        if (Fullname.contains(" ")) {  // to check white space present in the name or not

                            String[] name = Fullname.split("\\s+");  // splitting names into words

                            if (name != null && name[0] != null) {  // to get first name

                                firstName = name[0];
                            }

                            if (name != null && name[1] != null) {  // to get last name

                                lastName = name[1];
                            }
                        } else {  // if there is no white space in the name then the whole name is used as first name

                            lastName = "";

                            firstName = Fullname;
                        }

                    }
                    mProgressBar.setVisibility(View.VISIBLE);
                    // USER_ELEVATE, written by the anonymous path, means the current Copilot user
                    // is anonymous, so that account is upgraded with the email and password
                    // instead of a new one being created.
                    if (SharePreference.getBoolean(getBaseContext(), "USER_ELEVATE")) {
                        Copilot.getInstance()
                                .Manage
                                .CopilotConnect
                                .User
                                .elevateAnonymousUser()
                                .withEmailPassword(editTextEmail.getText().toString().trim(), editTextPassword.getText().toString().trim(), firstName, lastName)
                                .build()
                                .execute(new RequestListener<Void, ElevateAnonymousUserError>() {
                                    @Override
                                    public void success(Void aVoid) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                mProgressBar.setVisibility(View.GONE);
                                                // Clearing the flag makes the next sign-up create a
                                                // new account. IS_SUCCESSFULLY_ELEVATED true later
                                                // sends handleScreenAfterSignUp to MainActivity,
                                                // skipping onboarding.
                                                SharePreference.putBoolean(getBaseContext(), "USER_ELEVATE", false);
                                                Copilot.getInstance().Report.logEvent(new SuccessfulElevateAnonymousAnalyticsEvent());
                                                SharePreference.putBoolean(getBaseContext(), "IS_SUCCESSFULLY_ELEVATED", true);
                                                SharePreference.putBoolean(getBaseContext(), "IS_LOGIN_SESSION_EXPIRED", false);
                                                callApproveTermsOfUseApi();

                                            }
                                        });

                                    }

                                    @Override
                                    public void error(final ElevateAnonymousUserError error) {
                                        // Each error is mapped to a message; someThingWrongToast
                                        // hides the progress bar, logs the error name and shows
                                        // the toast on the UI thread.
                                        switch (error) {
                                            case CannotElevateANonAnonymousUser:
                                                someThingWrongToast(error.name(), getString(R.string.str_cannotElevate));
                                                break;
                                            case InvalidEmail:
                                                someThingWrongToast(error.name(), getString(R.string.str_invalid_email));
                                                break;
                                            case PasswordPolicyViolation:
                                                someThingWrongToast(error.name(), getString(R.string.str_password_error));
                                                break;
                                            case UserAlreadyExists:
                                                someThingWrongToast(error.name(), getString(R.string.str_user_alreadyexist));
                                                break;
                                            case InvalidParameters:
                                                someThingWrongToast(error.name(), getString(R.string.str_invalid_parameters));
                                                break;
                                            case RequiresRelogin:
                                                someThingWrongToast(error.name(), getString(R.string.str_server_error));
                                                break;
                                            case ConnectivityError:
                                                someThingWrongToast(error.name(), getString(R.string.please_connect_to_internet));
                                                break;
                                            case GeneralError:
                                                someThingWrongToast(error.name(), getString(R.string.str_server_error));
                                                break;
                                        }

                                    }
                                });
                    } else {

                        Copilot.getInstance()
                                .Manage
                                .CopilotConnect
                                .Auth
                                .signup()
                                .withNoGdprConsentRequired()
                                .withEmailPassword(editTextEmail.getText().toString().trim(), editTextPassword.getText().toString().trim(), firstName, lastName)
                                .build()
                                .execute(new RequestListener<Void, SignupError>() {
                                    @Override
                                    public void success(Void aVoid) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                mProgressBar.setVisibility(View.GONE);
                                                // A new account is marked not elevated, so
                                                // handleScreenAfterSignUp shows onboarding.
                                                SharePreference.putBoolean(getBaseContext(), "IS_SUCCESSFULLY_ELEVATED", false);
                                                // When a date was picked, the custom event carries
                                                // the dd-MMM-yyyy text that onDateSet wrote;
                                                // otherwise the standard signup event is logged.
                                                if (!AppUtil.isStringEmpty(textViewDob.getText().toString())) {
                                                    Copilot.getInstance().Report.logEvent(new SignupCustomAnalyticsEvent(textViewDob.getText().toString()));
                                                } else {
                                                    Copilot.getInstance().Report.logEvent(new SignupAnalyticsEvent());
                                                }

                                                SharePreference.putBoolean(getBaseContext(), "IS_LOGIN_SESSION_EXPIRED", false);
                                                callApproveTermsOfUseApi();
                                            }
                                        });

                                    }

                                    @Override
                                    public void error(SignupError error) {
                                        switch (error) {
                                            case InvalidApplicationId:
                                                someThingWrongToast(error.name(), getString(R.string.str_invalid_application_id));
                                                break;
                                            case InvalidEmail:
                                                someThingWrongToast(error.name(), getString(R.string.str_invalid_email));
                                                break;
                                            case InvalidParameters:
                                                someThingWrongToast(error.name(), getString(R.string.str_invalid_parameters));

                                                break;
                                            case UserAlreadyExists:

                                                someThingWrongToast(error.name(), getString(R.string.str_user_alreadyexist));
                                                break;
                                            case PasswordPolicyViolation:
                                                someThingWrongToast(error.name(), getString(R.string.str_password_error));
                                                break;
                                            case ConnectivityError:
                                                someThingWrongToast(error.name(), getString(R.string.please_connect_to_internet));
                                                break;
                                            case GeneralError:
                                                someThingWrongToast(error.name(), getString(R.string.str_server_error));
                                                break;
                                        }

                                    }
                                });
                    }


                }
            } else {
                authenticatePassword("isFromSignUP");

            }
        } else {
            AppUtil.showErrorMsgPopUP(SignUpOptionsActivity.this, R.drawable.no_network, getString(R.string.new_no_network), getString(R.string.new_no_internet_desc_signup), Global.errorCode);
        }
    }

    /**
     * This method is used to approve the terms of use
     */
    private void callApproveTermsOfUseApi() {
        // Approves terms version "1.0". Success, any error and a missing network all continue to
        // handleCopilotSignup, so approval never blocks sign-up.
        if (DeviceManager.isNetworkAvailable()) {
            Copilot.getInstance()
                    .Manage
                    .CopilotConnect
                    .User
                    .updateMe()
                    .approveTermsOfUse("1.0")
                    .build()
                    .execute(new RequestListener<Void, ApproveTermsOfUseError>() {
                        @Override
                        public void success(Void aVoid) {
                            Copilot.getInstance().Report.logEvent(new AcceptTermsAnalyticsEvent("1.0"));
                            handleCopilotSignup();
                        }

                        @Override
                        public void error(final ApproveTermsOfUseError error) {
                            switch (error) {
                                case InvalidTermsKey:
                                    break;
                                case ConnectivityError:
                                    break;
                                case GeneralError:
                                    break;
                            }
                            handleCopilotSignup();

                        }
                    });
        } else {
            handleCopilotSignup();
        }


    }

    /**
     * This method is called to handle the copilot
     */
    private void handleCopilotSignup() {
        try {
            // The user is fetched and the flow moves on only if terms are still checked; any
            // exception is printed and the user stays on this screen.
            if (checkboxTermsCondition.isChecked()) {
                setSignUpResponse();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This method is called to set the sign up web service response
     */
    private void setSignUpResponse() {
        // Fetches the signed-up user to get its id. A null model or user, or an error without a
        // mapped message, leaves the user on this screen with the progress bar already hidden.
        Copilot.getInstance()
                .Manage
                .CopilotConnect
                .User
                .fetchMe()
                .build()
                .execute(new RequestListener<UserMeModel, FetchMeError>() {
                    @Override
                    public void success(UserMeModel userMeModel) {
                        if (userMeModel != null) {
                            User user = userMeModel.getUser();
                            if (user != null) {
                                SharePreference.putBoolean(getApplicationContext(), "KEY_PREF_I_LL_DO_IT_LATER", false);
                                SharePreference.putBoolean(getApplicationContext(), "KEY_PREF_USER_LOGIN_STATUS", true);
                                SharePreference.putBoolean(getApplicationContext(), "KEY_PREF_FIRST_TIME", true);
                                // The Copilot user id replaces any ANDROID_ID stored during guest
                                // mode.
                                SharePreference.putdata(getApplicationContext(), "USER_UNIQUE_ID", user.getID());
                                SharePreference.putBoolean(getBaseContext(), "MAIN_ANIMATION_FIRST_TIME", true);
                                SharePreference.putBoolean(getBaseContext(), "IS_FIRST_TIME_PRINTER_OVERLAY", true);
                                SharePreference.putBoolean(getBaseContext(), "IS_FIRST_TIME_AR_OVERLAY", true);
                                SharePreference.putBoolean(getBaseContext(), "IS_FIRST_TIME", false);
                                // The full name is saved as typed, without trimming.
                                SharePreference.putdata(getApplicationContext(), "LOGIN_USER_NAME", editTextFullname.getText().toString());
                                handleScreenAfterSignUp();
                            }
                        }

                    }

                    @Override
                    public void error(FetchMeError error) {
                        switch (error) {
                            case ConnectivityError:
                                someThingWrongToast(error.name(), getString(R.string.please_connect_to_internet));
                                break;
                            case GeneralError:
                                someThingWrongToast(error.name(), getString(R.string.str_server_error));
                                break;
                        }

                    }
                });
    }

    /**
     * This method is used to navigate sign up form different screens based on logic
     */
    private void handleScreenAfterSignUp() {

        // setSignUpResponse has just set KEY_PREF_FIRST_TIME true, so on that path the first
        // branch runs and the elevation flag picks onboarding or main. The else branch opens
        // MainActivity without clearing the task.
        boolean FIRST_TIME_LOGIN = SharePreference.getBoolean(getApplicationContext(), "KEY_PREF_FIRST_TIME");

        if (FIRST_TIME_LOGIN) {

            boolean IS_SUCCESSFULLY_ELEVATED = SharePreference.getBoolean(getBaseContext(), "IS_SUCCESSFULLY_ELEVATED");

            if (!IS_SUCCESSFULLY_ELEVATED) {
                Intent intent = new Intent(getBaseContext(), OnBoardingActivity.class);
                intent.putExtra("ONBOARDING_KEY", "signup_screen");
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_forward, R.anim.slide_out_forward);
                finishAffinity();
            } else {
                Intent intent = new Intent(getBaseContext(), MainActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_forward, R.anim.slide_out_forward);
                finishAffinity();
            }

        } else {
            Intent intent = new Intent(getBaseContext(), MainActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_forward, R.anim.slide_out_forward);
        }
    }

    /*
     * ---------------DATE PICKER DIALOG ------------------
     */

    private void handleDateofBirth() {
        // The picker opens on the date captured in initializeView and cannot go past it; it is
        // shown through the framework fragment manager.
        datePickerDialog = DatePickerDialog.newInstance(SignUpOptionsActivity.this, year, month, day);
        datePickerDialog.setMaxDate(calendar);
        datePickerDialog.setThemeDark(false);
        datePickerDialog.showYearPickerFirst(false);
        datePickerDialog.setAccentColor(getResources().getColor(R.color.color_calendar_background));
        datePickerDialog.setTitle("Select Date");
        datePickerDialog.show(getFragmentManager(), "DatePickerDialog");


    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {


        // monthOfYear is zero-based and is turned into a short month name, then reparsed with the
        // yyyy-MMM-d pattern into yyyy-MM-dd. A day of 7 stays "7", which the single-letter d
        // accepts, and comes out as "07".
        String mdate = year + "-" + AppUtil.getMonthShortName(monthOfYear) + "-" + dayOfMonth;

        String dob = AppUtil.dateFormat(mdate, "yyyy-MMM-d", "yyyy-MM-dd");
        // validateDate returns an empty string when the date is acceptable and a message
        // otherwise. An accepted date is shown as dd-MMM-yyyy, and setting the text triggers the
        // date watcher.
        String validDate = AppUtil.validateDate(SignUpOptionsActivity.this, dob);
        if (AppUtil.isStringEmpty(validDate)) {
            String date = AppUtil.dateFormat(dob, "yyyy-MM-dd", "dd-MMM-yyyy");
            textViewDob.setText(date);
        } else {
            Toast.makeText(SignUpOptionsActivity.this, validDate, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Public so it can be called from any SDK callback; it hides the progress bar, logs the error
     * name and toasts, all on the UI thread.
     */
    public void someThingWrongToast(final String error, final String strError) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mProgressBar.setVisibility(View.GONE);
                Copilot.getInstance().Report.logEvent(new ErrorReportAnalyticsEvent(error));
                Toast.makeText(SignUpOptionsActivity.this, strError, Toast.LENGTH_SHORT).show();
            }
        });
    }

}
