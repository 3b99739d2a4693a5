/*
 * Runs the first-use walkthrough as a ViewPager of fragment pages, with a dot indicator, a back
 * arrow and a skip link. Page fragments report taps through their listener interfaces, and the
 * activity turns each tap into a page jump or into leaving the flow. There are two ways out. A
 * picture tap opens the editor directly. A take-picture tap asks for camera permission and then
 * storage permission before it opens the camera screen. The ONBOARDING_KEY extra decides whether
 * the overlay preferences are reset and how the camera screen replaces this one.
 */
package com.dortetec.view.activity;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.copilot.analytics.predifined.OnBoardingStartedAnalyticsEvent;
import com.copilot.analytics.predifined.ScreenLoadAnalyticsEvent;
import com.copilot.core.Copilot;
import com.google.android.material.tabs.TabLayout;
import com.dortetec.R;
import com.dortetec.controller.adapter.OnBoardingAdapter;
import com.dortetec.controller.dialogfragments.CameraStorageDialogFragment;
import com.dortetec.controller.helper.MultiClickPreventer;
import com.dortetec.controller.helper.SharePreference;
import com.dortetec.controller.manager.DeviceManager;
import com.dortetec.controller.util.Global;
import com.dortetec.view.fragment.OnBoardFindMyPrinterFragment;
import com.dortetec.view.fragment.OnBoardFindPrinterLoadFragment;
import com.dortetec.view.fragment.OnBoardLoadPrinterFragment;
import com.dortetec.view.fragment.OnBoardPrinterListFragment;
import com.dortetec.view.fragment.OnBoardSearchAgainFragment;
import com.dortetec.view.fragment.OnBoardTakePictureragment;
import com.dortetec.view.fragment.OnBoardWelcomeFragment;

import java.util.List;

import permission.auron.com.marshmallowpermissionhelper.PermissionResult;

public class OnBoardingActivity extends BaseActivity implements ViewPager.OnPageChangeListener,
        View.OnClickListener, OnBoardPrinterListFragment.OnItemSelectedListener, OnBoardWelcomeFragment.OnItemSelectedListener,
        OnBoardFindMyPrinterFragment.OnItemSelectedListener, OnBoardSearchAgainFragment.OnItemSelectedListener,
        OnBoardFindPrinterLoadFragment.OnItemSelectedListener, OnBoardLoadPrinterFragment.OnItemSelectedListener,
        OnBoardTakePictureragment.OnItemSelectedListener, CameraStorageDialogFragment.CameraStorageClickListener {

    private static final String TAG = "OnBoardingActivity";
    private TabLayout circularTablayout;
    private ViewPager viewPager;

    private ImageView backImageView;
    private TextView skipTextView;
    private OnBoardingAdapter onBoardingAdapter;

    /**
     * Stays "" when the intent carries no ONBOARDING_KEY, so the equals checks below never meet
     * null; the value "quick_tips" marks a launch from the tips screen.
     */
    private String mKey = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the status bar for the whole walkthrough.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.on_board_layout);
        if (getIntent().getStringExtra("ONBOARDING_KEY") != null) {
            mKey = getIntent().getStringExtra("ONBOARDING_KEY");
        }
        // Only a launch that is not from quick tips does three things: it marks onboarding as
        // started, sets each listed overlay flag back to true and logs the onboarding-started
        // analytics event. A quick-tips replay leaves those preferences as they are.
        if (!mKey.equals("quick_tips")) {
            SharePreference.putBoolean(OnBoardingActivity.this, "isOnBoardingStarted", true);
            SharePreference.putBoolean(this, "IS_SWIPE_OVERLAY", true);
            SharePreference.putBoolean(this, "IS_SHOW_AR_OVERLAY", true);
            SharePreference.putBoolean(this, "IS_SHOW_OVERLAY_FINE_TUNE", true);
            SharePreference.putBoolean(this, "IS_SHOW_OVERLAY_SET_PRINT", true);
            SharePreference.putBoolean(getBaseContext(), "IS_FIRST_TIME_FILTER_OVERLAY", true);
            SharePreference.putBoolean(getBaseContext(), "IS_FIRST_TIME_CAMERA_OVERLAY", true);
            SharePreference.putBoolean(getBaseContext(), "IS_FIRST_TIME_PRINT_OVERLAY", true);
            Copilot.getInstance().Report.logEvent(new OnBoardingStartedAnalyticsEvent("fromPush",
                    "onboarding_started"));
        }
        initializeView();
        Copilot.getInstance().Report.logEvent(new ScreenLoadAnalyticsEvent("onboarding"));
        setTypeface();
        registerEvent();
        setOnBoardFragmentAdapter();
    }

    @Override
    public void onStart() {
        super.onStart();
        // getDefaultAdapter returns null on a device without Bluetooth, so the service starts only
        // when an adapter exists and is switched on, each time the screen becomes visible.
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
            startBluetoothService();
        }
    }

    private void initializeView() {
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        backImageView = (ImageView) findViewById(R.id.backImageView);
        skipTextView = (TextView) findViewById(R.id.skipTextView);
        circularTablayout = (TabLayout) findViewById(R.id.circularTablayout);
        // The second argument makes the tab layout follow later adapter changes, so the dots
        // appear once setOnBoardFragmentAdapter attaches the adapter after this call.
        circularTablayout.setupWithViewPager(viewPager, true);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Reaching page index 2, the third page, stores BUTTON_CLICK as true; nothing in
                // this class sets it back.
                if (position == 2) {
                    SharePreference.putBoolean(OnBoardingActivity.this, "BUTTON_CLICK", true);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void setTypeface() {
        Typeface mTypeface = Typeface.createFromAsset(getAssets(), "fonts/Montserrat-Regular.ttf");
        skipTextView.setTypeface(mTypeface);
    }

    private void registerEvent() {
        backImageView.setOnClickListener(this);
        skipTextView.setOnClickListener(this);
    }

    private void setOnBoardFragmentAdapter() {
        onBoardingAdapter = new OnBoardingAdapter(getSupportFragmentManager(), mKey);
        viewPager.setAdapter(onBoardingAdapter);
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        if (i == R.id.backImageView) {
            handleBackScreenFragment();
        } else if (i == R.id.skipTextView) {
            // Skip closes the walkthrough without opening another screen.
            finish();
        }

    }

    /**
     * The back arrow, the system back key and the fragments' back taps all route here. Page 0
     * closes the activity, pages 1 to 4 step back one page (page 3 goes to 2), and on page 5 or
     * later back does nothing.
     */
    private void handleBackScreenFragment() {
        if (viewPager.getCurrentItem() == 0) {
            finish();
        } else if (viewPager.getCurrentItem() < 5) {
            viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onBackImageSelected() {
        handleBackScreenFragment();
    }

    /**
     * First link of the permission chain: storage is asked only after the camera is granted. A
     * plain denial leaves the user on the page; a permanent denial opens the settings dialog for
     * the camera.
     */
    private void checkCameraPermission() {
        askCompactPermissions(new String[]{Manifest.permission.CAMERA}, new PermissionResult() {
            @Override
            public void permissionGranted() {
                checkStoragePermission();
            }

            @Override
            public void permissionDenied() {

            }

            @Override
            public void permissionForeverDenied() {
                handleCameraPermission("camera");
            }
        });
    }

    /**
     * With storage granted, opens the camera screen marked as coming from onboarding. When any
     * ONBOARDING_KEY extra is present, only this activity finishes and a quick_tips key is
     * forwarded. Without the extra, finishAffinity also closes the activities beneath it in the
     * task.
     */
    private void checkStoragePermission() {
        askCompactPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new PermissionResult() {
            @Override
            public void permissionGranted() {
                Intent intent = new Intent(getApplicationContext(), SnapTouchCameraActivity.class);
                intent.putExtra("isFrom", "onBoarding");
                if (getIntent().getStringExtra("ONBOARDING_KEY") != null) {
                    if (getIntent().getStringExtra("ONBOARDING_KEY").equals("quick_tips")) {
                        intent.putExtra("ONBOARDING_KEY", "quick_tips");
                    }
                    startActivity(intent);
                    finish();
                } else {
                    startActivity(intent);
                    finishAffinity();
                }
            }

            @Override
            public void permissionDenied() {

            }

            @Override
            public void permissionForeverDenied() {
                handleCameraPermission("storage");
            }
        });
    }

    /**
     * mType ("camera" or "storage") tells the dialog which permission was refused for good; its
     * enable tap comes back through camerEnableClick.
     */
    private void handleCameraPermission(String mType) {
        CameraStorageDialogFragment cameraStorageDialogFragment = new CameraStorageDialogFragment();
        cameraStorageDialogFragment.getInstance(this, mType, 3).show(getSupportFragmentManager(), "dialog");
    }

    @Override
    public void camerEnableClick(int resultCode) {
        // The dialog's result code is ignored; each enable tap hands off to
        // DeviceManager.openSettings with request code 101.
        DeviceManager.openSettings(this, 101);
    }

    @Override
    public void onBackPressed() {
        // The system back key follows the same page rules as the back arrow instead of closing the
        // activity at once.
        handleBackScreenFragment();
    }

    @Override
    public void onCOnnectionSelected() {
        // Advances only from page 2 to page 3; a call from any other page is ignored.
        if (viewPager.getCurrentItem() == 2) {
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
        }
    }

    @Override
    public void onFindMyPrinterSelected(View view) {
        // Guards the tapped view against a quick second tap before jumping to page 2.
        MultiClickPreventer.avoidDoubleClicks(view);
        viewPager.setCurrentItem(2);
    }

    @Override
    public void searchAgainClick() {
        // Jumps straight to page 4 whatever the current page is.
        viewPager.setCurrentItem(4);
    }

    @Override
    public void onFirstPictureSlected() {
        goToImagePreview();
    }

    @Override
    public void onTakePictureSelected() {
        checkCameraPermission();
    }


    /**
     * Sets the onboarding first-time flag and clears the general first-time flag. Then opens the
     * editor for a single print with empty image path, file name and social id, and finishes so
     * back does not return to the walkthrough.
     */
    private void goToImagePreview() {
        SharePreference.putBoolean(this, "KEY_PREF_FIRST_TIME_ONBOARDING", true);
        SharePreference.putBoolean(this, "KEY_PREF_FIRST_TIME", false);

        Intent intent = new Intent(this, ConstraintActivity.class);
        intent.putExtra("is_from", "onboarding");
        intent.putExtra("IMAGE_PATH", "");
        intent.putExtra("FILE_NAME", "");
        intent.putExtra("KEY_PRINT", "SINGLE_PRINT");
        intent.putExtra("Social_id", "");

        startActivity(intent);
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results arrive at the activity; passing them to every attached fragment lets
        // requests made from a fragment see their answers.
        List<Fragment> frag = getSupportFragmentManager().getFragments();
        if (frag != null) {
            for (Fragment fragment : frag) {
                fragment.onRequestPermissionsResult(
                        requestCode, permissions, grantResults);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Publishes this screen's name as the foreground activity for other code that reads
        // Global.
        Global.forgroundActivity = "OnBoardingActivity";
    }


    @Override
    protected void onDestroy() {
        // Clears the name only if no other screen has replaced it since onResume, so a newer
        // activity's entry survives this one being destroyed.
        if ("OnBoardingActivity".equals(Global.forgroundActivity)) {
            Global.forgroundActivity = "";
        }
        super.onDestroy();
    }
}
