package com.dortetec.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.dortetec.R;
import com.dortetec.controller.helper.SharePreference;
import com.dortetec.controller.util.AppConstant;
import com.dortetec.controller.util.AppUtil;

/**
 * The animated splash of every launch before the first sign-in (MAIN_ANIMATION_FIRST_TIME unset).
 * After the animation it routes as SplashActivity does, with ONBOARDING_KEY "animation_screen":
 * a signed-in (guest) user who has not finished onboarding goes to the terms (when left without
 * accepting) or to onboarding, one who has goes home; anyone else goes to sign-up.
 */
public class AnimationSplashActivity extends AppCompatActivity {
    private static final long ANIMATION_MS = 2000;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable routeRunnable = this::route;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.animation_splash_layout);
        View logo = findViewById(R.id.animationImageView);
        logo.setAlpha(0f);
        logo.setScaleX(0.6f);
        logo.setScaleY(0.6f);
        logo.animate().alpha(1f).scaleX(1f).scaleY(1f).setDuration(ANIMATION_MS * 3 / 4).start();
        handler.postDelayed(routeRunnable, ANIMATION_MS);
    }

    private void route() {
        Intent intent;
        if (AppUtil.isUserLogin(this)) {
            if (!SharePreference.getBoolean(this, "KEY_PREF_FIRST_TIME_ONBOARDING")) {
                intent = new Intent(this, SharePreference.getBoolean(this, "IS_AGREE_TERM_CONDITION_NOT_CLICK")
                        ? TermsAndConditionActivity.class : OnBoardingActivity.class);
                intent.putExtra("ONBOARDING_KEY", "animation_screen");
            } else {
                intent = new Intent(this, MainActivity.class);
            }
        } else {
            intent = new Intent(this, SignUpOptionsActivity.class);
            intent.putExtra(AppConstant.SIGNUP_CHECK_INTERNET, AppConstant.INTERNET_CONNECTED);
        }
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_forward, R.anim.slide_out_forward);
        finish();
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(routeRunnable);
        super.onDestroy();
    }
}
