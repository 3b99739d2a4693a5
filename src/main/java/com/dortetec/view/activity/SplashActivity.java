/*
 * Shows a full-screen splash for about 1.5 seconds, then picks the next screen. A background task
 * only sleeps, and its onPostExecute on the main thread calls callMainScreen. That method branches
 * on network availability, on whether the SDK can log in silently, and on shared-preference flags.
 * handleNavigation and its helpers read the login, onboarding, terms and session-expiry flags to
 * start onboarding, terms, sign-up or the main screen. handleAnonymous and handleOfflineMode write
 * the guest and session flags and the stored device ID before routing on.
 */
package com.dortetec.view.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.copilot.analytics.predifined.SignupAnalyticsEvent;
import com.copilot.authentication.model.enums.SignupAnonymouslyError;
import com.copilot.core.Copilot;
import com.copilot.core.network.interfaces.RequestListener;
import com.dortetec.R;
import com.dortetec.controller.helper.SharePreference;
import com.dortetec.controller.manager.DeviceManager;
import com.dortetec.controller.util.AppConstant;
import com.dortetec.controller.util.AppUtil;

public class SplashActivity extends AppCompatActivity {
    private TextView textviewMakeItFast;
    private TextView textviewMint;
    private TextView textviewPocketPrinter;
    private ImageView splashImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this call and the window
        // flags come first.
        this.requestWindowFeature(1);
        this.getWindow().setFlags(1024, 1024);
        ((AppCompatActivity) this).setContentView(R.layout.splash_layout);
        Log.e("SplashActivity", "onCreate: SplashActivity");
        // Views are looked up before setTypeface runs, because it uses all three text fields; the
        // delay task starts last, once layout and fonts are in place.
        initializaView();
        setTypeface();
        new BackgroundSplashTask().execute();
    }

    private void initializaView() {
        splashImageView = findViewById(R.id.splashImageView);
        textviewMakeItFast = findViewById(R.id.textviewMakeItFast);
        textviewMint = findViewById(R.id.textviewMint);
        textviewPocketPrinter = findViewById(R.id.textviewPocketPrinter);
    }

    private void setTypeface() {
        // The Semibold face goes to the first two labels and the Regular face to the third,
        // whatever the local names say.
        Typeface boldItalic_typeface = Typeface.createFromAsset(getAssets(), "fonts/Graphik-Semibold.otf");
        Typeface Semi_bold_typeface = Typeface.createFromAsset(getAssets(), "fonts/Graphik-Regular.otf");

        textviewMakeItFast.setTypeface(boldItalic_typeface);
        textviewMint.setTypeface(boldItalic_typeface);
        textviewPocketPrinter.setTypeface(Semi_bold_typeface);
    }

    /**
     * This is Background class For Application of Splash Screen
     */
    private class BackgroundSplashTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // This sleep is the whole splash delay; if it is interrupted the task returns
                // early and onPostExecute still navigates.
                Thread.sleep(1500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            Log.e("SplashActivity", "BackgroundSplashTask: onPostExecute" );
            // A splash left with Back, or rebuilt on rotation (whose new instance runs its own
            // task), navigates no more.
            if (isFinishing() || isDestroyed()) return;
           callMainScreen();
        }

    }

    /**
     * This Method is for Move screen Forward Main Activity Or SignUp Option Activity
     */
    private void callMainScreen() {
        // Offline, routing relies on locally stored flags alone. Online, a silent login goes
        // straight to routing; otherwise a device still marked as an offline guest retries
        // anonymous sign-up, and any other device goes to sign-up.
        if (DeviceManager.isNetworkAvailable()) {
            if(Copilot.getInstance().Manage.CopilotConnect.getAuthTokenProvider().canLoginSilently()) {
                Log.e("SplashActivity", "CopilotConnect: " );
                handleNavigation();
            }else {
                if (SharePreference.getBoolean(getBaseContext(), "IS_GUEST_USER_OFFLINE")){
                    handleAnonymous();
                } else {
                    handlSignUpScreen();
                }
            }
        }else{
            handleNavigation();
        }
    }

    private void handleAnonymous() {

        // The network is checked again because the sign-up request needs it; without a connection
        // the guest path falls back to offline mode.
        if (DeviceManager.isNetworkAvailable()) {
            Copilot.getInstance().Manage.CopilotConnect.Auth.signup()
                    .withNoGdprConsentRequired()
                    .anonymously()
                    .build()
                    .execute(
                            new RequestListener<Void, SignupAnonymouslyError>() {
                                @Override
                                public void success(Void aVoid) {
                                    // On success the device becomes an anonymous signed-up user:
                                    // the elevate flag is set and the guest and expired-session
                                    // flags are cleared, so later launches no longer take the
                                    // anonymous retry branch.
                                    SharePreference.putBoolean(getBaseContext(), "USER_ELEVATE", true);
                                    SharePreference.putBoolean(getBaseContext(), "IS_GUEST_USER_OFFLINE", false);
                                    SharePreference.putBoolean(getBaseContext(), "IS_LOGIN_SESSION_EXPIRED", false);
                                    Copilot.getInstance().Report.logEvent(new SignupAnalyticsEvent());
                                    setUserUniqueId();
                                    handleNavigation();
                                }

                                // Any error keeps the user an offline guest, as a
                                // ConnectivityError does.
                                @Override
                                public void error(SignupAnonymouslyError signupAnonymouslyError) {
                                    switch (signupAnonymouslyError) {
                                        case ConnectivityError:
                                        default:
                                            // The error path posts its navigation to the main
                                            // thread before starting any activity.
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    handleOfflineMode();
                                                }
                                            });

                                            break;
                                    }
                                }
                            }
                    );

        } else {
            handleOfflineMode();
        }
    }

    private void handleOfflineMode() {
        // Routes first, then marks the device as an offline guest and clears session expiry;
        // callMainScreen and handleMainScreen read these flags on the next launch.
        handleNavigation();
        SharePreference.putBoolean(getBaseContext(), "IS_GUEST_USER_OFFLINE", true);
        SharePreference.putBoolean(getBaseContext(), "IS_LOGIN_SESSION_EXPIRED", false);
        setUserUniqueId();
    }

    private void setUserUniqueId() {
        // The Android ID is stored as the user's unique ID. Any exception is swallowed, so a
        // failed lookup or write never stops the navigation around it.
        try {
            String androidID = Settings.Secure.getString(SplashActivity.this.getContentResolver(), Settings.Secure.ANDROID_ID);
            SharePreference.putdata(getApplicationContext(), "USER_UNIQUE_ID", androidID);
        } catch (Exception e) {

        }
    }

    private void handleNavigation() {
        // A logged-in user who has not finished onboarding goes to terms if the terms screen left
        // an unanswered prompt, or to onboarding otherwise, tagged with splash_screen as the
        // origin. finishAffinity clears the task so Back cannot return here. An onboarded user
        // goes on to the session check, and anyone not logged in goes to sign-up.
        if (AppUtil.isUserLogin(getBaseContext())) {
            if (!SharePreference.getBoolean(getApplicationContext(), "KEY_PREF_FIRST_TIME_ONBOARDING")) {
                Intent intent = new Intent();
                // TermsAndConditionActivity sets this flag when its approve button appears and
                // clears it when it moves on, so a launch that quit mid-prompt reopens terms.
                if (SharePreference.getBoolean(getApplicationContext(), "IS_AGREE_TERM_CONDITION_NOT_CLICK")) {
                    intent = new Intent(getBaseContext(), TermsAndConditionActivity.class);
                } else {
                    intent = new Intent(getBaseContext(), OnBoardingActivity.class);
                }
                intent.putExtra("ONBOARDING_KEY", "splash_screen");
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_forward, R.anim.slide_out_forward);
                finishAffinity();
            } else {
                handleMainScreen();
            }
        }else {
            handlSignUpScreen();
        }
    }


    private void handlSignUpScreen() {
        Intent intent = new Intent(getBaseContext(), SignUpOptionsActivity.class);
        intent.putExtra(AppConstant.SIGNUP_CHECK_INTERNET, AppConstant.INTERNET_CONNECTED);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_forward, R.anim.slide_out_forward);
        finish();
    }

    private void handleMainScreen() {
        // An expired session sends a logged-in, onboarded user back to sign-up instead of the main
        // screen.
        if (SharePreference.getBoolean(getBaseContext(), "IS_LOGIN_SESSION_EXPIRED")) {
            handlSignUpScreen();
        }else {
            navigateToMainActivity();
        }
    }

    private void navigateToMainActivity() {
        Log.e("SplashActivity", "CopilotConnect: navigateToMainActivity " );
        Intent intent = new Intent(getBaseContext(), MainActivity.class);
        // MainActivity receives this extra only on this route, which is reached only through
        // handleMainScreen.
        intent.putExtra("silentLogin","silentLogin");
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_forward, R.anim.slide_out_forward);
        finish();
    }
}
