/*
 * Shows the onboarding welcome screen and runs its storage and location permission flow. When the
 * view is created, the fragment greets the user with the name saved in preferences and registers
 * itself as RequestPermissionUtil's listener. It also opens a storage dialog fragment if
 * read-storage access is missing. A main-thread Handler polls Global.campermission1 every two
 * seconds; the first time it is set, the storage pair is requested from the system, with the
 * static isfirst limiting this to once for all instances. Permission results become Copilot
 * analytics events plus preference flags. Back taps go to the host activity, and skip either ends
 * onboarding or just finishes, depending on mKey.
 */
package com.dortetec.view.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.copilot.core.Copilot;
import com.dortetec.R;
import com.dortetec.controller.dialogfragments.CameraStorageDialogFragment;
import com.dortetec.controller.helper.SharePreference;
import com.dortetec.controller.util.Global;
import com.dortetec.controller.util.GpsUtils;
import com.dortetec.controller.util.RequestPermissionUtil;
import com.dortetec.customevents.BtPermissionAccessEvent;
import com.dortetec.customevents.BtPermissionDeniedEvent;
import com.dortetec.customevents.PhotoPermissionAccessEvent;
import com.dortetec.customevents.PhotoPermissionDenyEvent;
import com.dortetec.customevents.TutorialSkipEvent;
import com.dortetec.view.activity.MainActivity;

import java.util.Objects;

public class OnBoardWelcomeFragment extends Fragment implements View.OnClickListener, RequestPermissionUtil.OnPermissionListener {

    /**
     * Request code passed with the storage pair; onRequestPermissionsResult does not compare it
     * and re-reads the current grant states instead.
     */
    private static final int PERMISSION_ALL = 1;
    /**
     * Holds the poll most recently built by handlercall, so the lifecycle callbacks can remove
     * exactly the chain that is pending; each handlercall call replaces it.
     */
    Runnable runnable;
    /**
     * The no-argument Handler binds to the looper of the thread constructing the fragment, so the
     * poll runs on that thread.
     */
    final Handler handler = new Handler();
    /**
     * Static and set by newInstance, which also stores it in the arguments Bundle. Every instance
     * shares the last key passed, and onCreate restores the value from the Bundle when the
     * fragment is recreated.
     */
    public static String mKey = "";
    private SharedPreferences permissionStatus;
    private TextView welcomeTextView;
    private TextView userNameTextView;
    private TextView connectTextView;
    private TextView onBluetoothTextView;
    private TextView SettingTurnOnTextView;
    private TextView skipTextView;
    private ImageView backImageView;
    private LinearLayout backLinearLayout, mLlswipeLeft;
    private boolean isSettingOpened, isPermissionApplied;

    private OnItemSelectedListener listener;
    private int page;
    private RequestPermissionUtil util;
    /**
     * Index 0 is read and index 1 is write; every check in this class addresses them by index, so
     * the order must stay.
     */
    private String[] PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private String[] PERMISSIONS_LOCATION = {
            Manifest.permission.ACCESS_FINE_LOCATION
    };

    /**
     * The key reaches hadleSkip through the static mKey, and is kept in the Bundle for recreation.
     */
    public static OnBoardWelcomeFragment newInstance(String key) {
        OnBoardWelcomeFragment fragment = new OnBoardWelcomeFragment();
        Bundle args = new Bundle();
        args.putString("key", key);
        fragment.setArguments(args);
        mKey = key;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are absent when the fragment is built without newInstance; mKey then keeps
        // whatever value the static last held.
        if (getArguments() != null && getArguments().containsKey("key")) {
            mKey = getArguments().getString("key");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views must be looked up first, because registerEvent and setTypeface dereference the
        // fields that initializeView fills.
        View rootView = setContentView(inflater, container);
        initializeView(rootView);
        registerEvent();
        setTypeface(rootView);
        util = new RequestPermissionUtil();
        // Passes this fragment as the listener, so the util's callbacks arrive in
        // onGpsSettingCalled, onSyncDevices and onPermissionEnable below.
        util.requestPermission(getActivity(), this);
        // requireNonNull throws if the fragment is not attached; only the read permission decides
        // whether the dialog appears here.
        if (ActivityCompat.checkSelfPermission(Objects.requireNonNull(getActivity()), PERMISSIONS[0]) != PackageManager.PERMISSION_GRANTED) {
            new CameraStorageDialogFragment();
            CameraStorageDialogFragment.getInstance(null, "storage", 0).show(getFragmentManager(), "dialog");
        }
        return rootView;
    }

    @Override
    public void onStart() {
        // Restarts the 2-second poll on every start. onPause, onStop and onDestroyView each cancel
        // it, and onResume restarts it after a pause.
        handlercall();
        super.onStart();
    }

    /**
     * Static, so once any instance's poll has fired, later instances in the same process skip the
     * request.
     */
    public static boolean isfirst = true;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are acted on; a cancelled result leaves state untouched.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 101:
                    // Re-requests storage if either half is missing, then starts device discovery
                    // whether or not storage was granted.
                    if (ActivityCompat.checkSelfPermission(getActivity(), PERMISSIONS[0]) != PackageManager.PERMISSION_GRANTED ||
                            ActivityCompat.checkSelfPermission(getActivity(), PERMISSIONS[1]) != PackageManager.PERMISSION_GRANTED)
                        permission();
                    util.findDevice(getActivity());
                    break;

                case 121:
                    // Repeats the GPS check with isLater false after the location settings screen
                    // returns.
                    checkGpsSetting(false);
                    break;
            }
        }
    }

    private void checkGpsSetting(boolean isLater) {
        GpsUtils gpsUtils = new GpsUtils(getActivity());
        // The status callback is empty, so this method only triggers the GPS prompt and ignores
        // its outcome.
        gpsUtils.turnGPSOn(isLater, new GpsUtils.onGpsListener() {
            @Override
            public void gpsStatus(boolean isGPSEnable) {

            }
        });
    }


    // Polls every 2 seconds until Global.campermission1 is set, then requests the storage permissions once.
    private void handlercall() {
        runnable = new Runnable() {

            @Override
            public void run() {
                // Example: if the flag becomes true at 3 s, the 2 s run misses and reposts, and
                // the 4 s run requests. The run does not repost after that, so the poll stops.
                if (Global.campermission1 && isfirst) {
                    Log.d("fag", "run");
                    isfirst = false;
                    permission();
                    handler.removeCallbacks(this);
                } else {
                    handler.postDelayed(this, 2000);
                }
            }
        };
        handler.postDelayed(runnable, 2000);
    }

    private void callCameraPermission() {

        // Shows the storage dialog only when Global.campperdismiss1 is false and either storage
        // permission is missing.
        if (!Global.campperdismiss1) {
            if (ActivityCompat.checkSelfPermission(getContext(), PERMISSIONS[0]) != PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(getContext(), PERMISSIONS[1]) != PackageManager.PERMISSION_GRANTED) {
                new CameraStorageDialogFragment();
                CameraStorageDialogFragment.getInstance(null, "storage", 0).show(getFragmentManager(), "dialog");
            }
        }
    }

    private View setContentView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.on_board_welcome_fragment, container, false);
    }

    private void initializeView(View rootView) {
        welcomeTextView = (TextView) rootView.findViewById(R.id.welcomeTextView);
        userNameTextView = (TextView) rootView.findViewById(R.id.userNameTextView);
        connectTextView = (TextView) rootView.findViewById(R.id.connectTextView);
        onBluetoothTextView = (TextView) rootView.findViewById(R.id.onBluetoothTextView);
        SettingTurnOnTextView = (TextView) rootView.findViewById(R.id.SettingTurnOnTextView);
        skipTextView = (TextView) rootView.findViewById(R.id.skipTextView);
        backImageView = (ImageView) rootView.findViewById(R.id.backImageView);
        backLinearLayout = (LinearLayout) rootView.findViewById(R.id.backLinearLayout);
        mLlswipeLeft = (LinearLayout) rootView.findViewById(R.id.ll_swipe_left);
        backImageView.setVisibility(View.VISIBLE);
        backLinearLayout.setVisibility(View.INVISIBLE);
        handleSwipeOverlay();
    }

    private void handleSwipeOverlay() {
        // The overlay is made visible only while the preference is true; otherwise it keeps the
        // layout's own visibility.
        if (SharePreference.getBoolean(getActivity(), "IS_SWIPE_OVERLAY")) {
            mLlswipeLeft.setVisibility(View.VISIBLE);
        }

        // Any touch hides the overlay and clears the flag, so it appears once per install.
        // Returning false lets the same touch go on to the views beneath.
        mLlswipeLeft.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                mLlswipeLeft.setVisibility(View.GONE);
                SharePreference.putBoolean(getActivity(), "IS_SWIPE_OVERLAY", false);
                return false;
            }
        });
    }

    private void registerEvent() {
        backImageView.setOnClickListener(this);
        backLinearLayout.setOnClickListener(this);
        skipTextView.setOnClickListener(this);
        // A saved name such as "Alex" is shown as "Alex!"; a null or empty name leaves the
        // layout's text unchanged.
        String name = SharePreference.getdata(getActivity(), "LOGIN_USER_NAME");
        if (name != null)
            if (!name.equals("") && !name.isEmpty()) {
                name = name + "!";
                userNameTextView.setText(name);
            }
    }

    private void setTypeface(View rootView) {

        // Fonts are loaded from assets each time the view is created; a missing asset file fails
        // here.
        final Typeface regularTypeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Graphik-Regular.otf");
        final Typeface boldTypeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Graphik-Bold.otf");
        final Typeface semiboldTypeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Graphik-Semibold.otf");
        welcomeTextView.setTypeface(regularTypeface);
        userNameTextView.setTypeface(boldTypeface);
        connectTextView.setTypeface(regularTypeface);
        onBluetoothTextView.setTypeface(semiboldTypeface);
        SettingTurnOnTextView.setTypeface(regularTypeface);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.skipTextView:
                hadleSkip();
                break;
            case R.id.backImageView:
            case R.id.backLinearLayout:
                onBackImageClick();
                break;

        }
    }

    private void hadleSkip() {

        // For any key other than "quick_tips", including the empty default, this logs the skip
        // event, marks onboarding as done in preferences and opens MainActivity.
        if (!mKey.equals("quick_tips")) {
            Copilot.getInstance().Report.logEvent(new TutorialSkipEvent("1"));

            SharePreference.putBoolean(getActivity(), "KEY_PREF_FIRST_TIME_ONBOARDING", true);
            SharePreference.putBoolean(getActivity(), "KEY_PREF_FIRST_TIME", false);
            startActivity(new Intent(getActivity(), MainActivity.class));
        }
        // Runs in both branches, so skip always closes the hosting activity.
        getActivity().finish();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Fails at attach time rather than at the first back tap if the host does not implement
        // the callback.
        if (!(activity instanceof OnItemSelectedListener)) {
            throw new ClassCastException(activity.toString()
                    + " must implement MyListFragment.OnItemSelectedListener");
        }
        listener = (OnItemSelectedListener) activity;
    }

    public void onBackImageClick() {

        OnBoardWelcomeFragment.OnItemSelectedListener itemSelectedListener = listener;
        // listener is only set in onAttach, so this forwards to the current host activity.
        itemSelectedListener.onBackImageSelected();

    }

    private void permission() {

        permissionStatus = getActivity().getSharedPreferences("permissionStatus", Context.MODE_PRIVATE);
        // If both storage permissions are already granted, it only records that. Otherwise it asks
        // the system for both together under PERMISSION_ALL.
        if ((ActivityCompat.checkSelfPermission(getContext(), PERMISSIONS[0]) == PackageManager.PERMISSION_GRANTED) &&
                (ActivityCompat.checkSelfPermission(getContext(), PERMISSIONS[1]) == PackageManager.PERMISSION_GRANTED)) {
            isPermissionApplied = true;
        } else {
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                    PERMISSIONS[0]) ||
                    ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                            PERMISSIONS[1])
            ) {
                ActivityCompat.requestPermissions(getActivity(), PERMISSIONS, PERMISSION_ALL);
            } else {
                ActivityCompat.requestPermissions(getActivity(), PERMISSIONS, PERMISSION_ALL);
            }
        }
    }

    private void showPermissionAlertDialog() {
        final AlertDialog.Builder builder =
                new AlertDialog.Builder(getActivity());

        builder.setCancelable(false);
        builder.setTitle(getString(R.string.need_multiple_permissions));
        builder.setMessage(getString(R.string.camera_and_storage_permission));
        // The dialog cannot be cancelled, so its only exit is the grant button, which closes it
        // and requests both storage permissions.
        builder.setPositiveButton(getString(R.string.str_grant), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        ActivityCompat.requestPermissions(getActivity(),
                                PERMISSIONS, PERMISSION_ALL);
                    }
                }
        );
        builder.show();
    }

    @Override
    public void onGpsSettingCalled(boolean isLater) {
        checkGpsSetting(isLater);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stopping the poll here keeps it from requesting permissions while the fragment is not
        // visible.
        handler.removeCallbacks(runnable);
        Log.d("life", "onstop");
    }

    @Override
    public void onPause() {
        super.onPause();
        handler.removeCallbacks(runnable);
        Log.d("life", "onpause");
    }

    @Override
    public void onResume() {
        super.onResume();
        // onStart has already posted a chain. Removing it before building a new one leaves exactly
        // one poll after start followed by resume.
        handler.removeCallbacks(runnable);
        handlercall();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        handler.removeCallbacks(runnable);
        Log.d("life", "onDestroyView");
    }

    @Override
    public void onSyncDevices() {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // If either storage permission is denied, the deny event is logged on every result and the
        // access flag is reset to false.
        if (ContextCompat.checkSelfPermission(this.getContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == -1 ||
                ContextCompat.checkSelfPermission(this.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == -1) {
            Copilot.getInstance().Report.logEvent(new PhotoPermissionDenyEvent("photo_permission_denied"));
            SharePreference.putBoolean(getActivity(), "IS_PHOTO_ACCESS", false);
        } else {
            if (ContextCompat.checkSelfPermission(this.getContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == 0 ||
                    ContextCompat.checkSelfPermission(this.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == 0) {
                // The access event is logged only when the flag goes from false to true, so
                // repeated grants are not counted twice.
                if (!SharePreference.getBoolean(getActivity(), "IS_PHOTO_ACCESS")) {
                    Copilot.getInstance().Report.logEvent(new PhotoPermissionAccessEvent("photo_permission_access"));
                    SharePreference.putBoolean(getActivity(), "IS_PHOTO_ACCESS", true);
                }
            }

        }

        // Location follows the same pattern, reported through the Bluetooth events and the
        // IS_BT_ACCESS flag.
        if (ContextCompat.checkSelfPermission(this.getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == -1) {
            Copilot.getInstance().Report.logEvent(new BtPermissionDeniedEvent("bt_permission_denied"));
            SharePreference.putBoolean(getActivity(), "IS_BT_ACCESS", false);
        } else {
            if (ContextCompat.checkSelfPermission(this.getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == 0) {
                if (!SharePreference.getBoolean(getActivity(), "IS_BT_ACCESS")) {
                    Copilot.getInstance().Report.logEvent(new BtPermissionAccessEvent("bt_permission_access"));
                    SharePreference.putBoolean(getActivity(), "IS_BT_ACCESS", true);
                }
            }

        }
    }

    @Override
    public void onPermissionEnable(boolean isPermissionEnable) {

    }

    /**
     * The host activity must implement this; it receives back taps from both back controls.
     */
    public interface OnItemSelectedListener {

        void onBackImageSelected();
    }
}
