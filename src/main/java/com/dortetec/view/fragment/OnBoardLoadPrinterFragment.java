/*
 * Shows the onboarding step that asks the user to load paper, with an animated GIF, and offers to
 * print a first picture, go home, go back or skip. Printing the first picture needs storage read
 * and write permissions: when both are granted it checks the media store for at least one image
 * and tells the host activity through OnItemSelectedListener. Otherwise it shows
 * CameraStorageDialogFragment, whose camerEnableClick callback requests the permissions, and
 * onRequestPermissionsResult picks the flow up again. The isClickOnFirstPicture flag ties that
 * permission result back to the button. The static key from newInstance decides whether skipping
 * ends onboarding or only closes the activity.
 */
package com.dortetec.view.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.copilot.core.Copilot;
import com.dortetec.R;
import com.dortetec.controller.dialogfragments.CameraStorageDialogFragment;
import com.dortetec.controller.helper.SharePreference;
import com.dortetec.controller.util.GifImageViewNew;
import com.dortetec.controller.util.Global;
import com.dortetec.customevents.TutorialSkipEvent;
import com.dortetec.view.activity.MainActivity;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class OnBoardLoadPrinterFragment extends Fragment implements View.OnClickListener, CameraStorageDialogFragment.CameraStorageClickListener {
    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    private static final int PERMISSION_ALL = 1;

    private TextView titleTextView, withTextView, zinkTextView, subTitleTextView, photoPaperTextView,skipTextView;
    private Button printMyFirstPicButton, takeMeToHomeButton;
    private ImageView loadImageView, backImageView;
    private LinearLayout backLinearLayout;
    private GifImageViewNew gifImageView;
    private GifImageView plGifImageView;
    private GifDrawable plGifDrawable;

    private OnItemSelectedListener listener;
    /**
     * Static, so every instance sees the key from the most recent newInstance or onCreate; it is
     * null until one of them sets it.
     */
    private static String mKey;

    /**
     * Entries 0 and 1 are checked one by one in handleOnPrintFirstPic and
     * onRequestPermissionsResult, so both must stay in place.
     */
    private String[] PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };

    /**
     * Set when the print-first-picture button is pressed and not cleared in this class, so a later
     * PERMISSION_ALL result continues that flow.
     */
    private boolean isClickOnFirstPicture = false;

    public OnBoardLoadPrinterFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The static key is overwritten only when the arguments carry "key"; otherwise the last
        // newInstance value stays.
        if (getArguments() != null && getArguments().containsKey("key")) {
            mKey = getArguments().getString("key");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.on_board_load_printer_fragment, container, false);
        initializeView(view);
        registerEvent();
        setTypeface(view);
        return view;
    }

    private void registerEvent() {
        backImageView.setOnClickListener(this);
        backLinearLayout.setOnClickListener(this);
        printMyFirstPicButton.setOnClickListener(this);
        takeMeToHomeButton.setOnClickListener(this);
        skipTextView.setOnClickListener(this);
    }

    private void initializeView(View view) {
        // Resets the FIND_PRINT_CLICK preference each time the view is created.
        SharePreference.putBoolean(getContext(), "FIND_PRINT_CLICK", false);

        titleTextView = (TextView) view.findViewById(R.id.titleTextView);
        withTextView = (TextView) view.findViewById(R.id.withTextView);
        zinkTextView = (TextView) view.findViewById(R.id.zinkTextView);
        subTitleTextView = (TextView) view.findViewById(R.id.subTitleTextView);
        photoPaperTextView = (TextView) view.findViewById(R.id.photoPaperTextView);
        skipTextView = (TextView) view.findViewById(R.id.skipTextView);
        printMyFirstPicButton = (Button) view.findViewById(R.id.printMyFirstPicButton);
        takeMeToHomeButton = (Button) view.findViewById(R.id.takeMeToHomeButton);
        backImageView = (ImageView) view.findViewById(R.id.backImageView);
        backLinearLayout = (LinearLayout) view.findViewById(R.id.backLinearLayout);
        gifImageView = (GifImageViewNew) view.findViewById(R.id.gifImageView);
        plGifImageView = (GifImageView) view.findViewById(R.id.plGifImageView);
        // Up to Android 7.1 the library GIF view is shown, newer versions use GifImageViewNew
        if (Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.N_MR1){
            setGif();
            gifImageView.setVisibility(View.GONE);
        }else{
            gifImageView.setGifImageResource(R.drawable.load_paper);
            plGifImageView.setVisibility(View.GONE);
        }
    }

    private void setGif() {
        // The cast needs the layout to give plGifImageView a GifDrawable; a loop count of 100
        // makes the animation repeat that many times and then stop.
        plGifDrawable = (GifDrawable) plGifImageView.getDrawable();
        plGifDrawable.setLoopCount(100);
    }

    private void setTypeface(View view) {
        Typeface light = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Graphik-Regular.otf");
        Typeface bold = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Graphik-Bold.otf");
        Typeface robotoM = Typeface.createFromAsset(getActivity().getAssets(), "fonts/SF-Pro-Text-Bold.otf");

        Typeface medium = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Montserrat-Medium.ttf");
        Typeface light_Medium = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Montserrat-Regular.ttf");
        Typeface roboto = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Regular.ttf");


        // Only these five texts and the two buttons below get asset fonts; skipTextView keeps the
        // font from the layout.
        titleTextView.setTypeface(light);
        withTextView.setTypeface(light);
        zinkTextView.setTypeface(bold);
        photoPaperTextView.setTypeface(bold);
        subTitleTextView.setTypeface(light);

        printMyFirstPicButton.setTypeface(robotoM);
        takeMeToHomeButton.setTypeface(robotoM);
    }


    @Override
    public void onClick(View view) {
        // The back image and back layout share one handler; other ids are ignored.
        switch (view.getId()) {
            case R.id.printMyFirstPicButton:
                handleOnPrintFirstPic();
                break;
            case R.id.backImageView:
            case R.id.backLinearLayout:
                onBackImageClick();
                break;
            case R.id.takeMeToHomeButton:
                handleTakeHomeScreen();
                break;
            case R.id.skipTextView:
                hadleSkip();
                break;
        }
    }

    private void hadleSkip() {
        // Calling equals on the literal keeps a null key from throwing; for any key other than
        // "quick_tips", null included, it clears Global.forgroundActivity, logs a skip tagged "4",
        // marks onboarding done and opens MainActivity, and in every case the activity finishes.
        if (!"quick_tips".equals(mKey)){
            Global.forgroundActivity = "";
            Copilot.getInstance().Report.logEvent(new TutorialSkipEvent("4"));
            SharePreference.putBoolean(getActivity(), "KEY_PREF_FIRST_TIME_ONBOARDING", true);
            SharePreference.putBoolean(getActivity(), "KEY_PREF_FIRST_TIME", false);
            Intent intent = new Intent(getActivity(), MainActivity.class);
            intent.putExtra("isFrom", "onBoarding");
            startActivity(intent);
        }
        getActivity().finish();
    }

    public static OnBoardLoadPrinterFragment newInstance(String mKeynew) {
        OnBoardLoadPrinterFragment fragment = new OnBoardLoadPrinterFragment();
        Bundle args = new Bundle();
        args.putString("key", mKeynew);
        fragment.setArguments(args);
        // Written to the static field, so all instances share the latest value; args keep it for
        // recreation.
        mKey = mKeynew;
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (!(activity instanceof OnItemSelectedListener)) {
            throw new ClassCastException(activity.toString()
                    + " must implement MyListFragment.OnItemSelectedListener");
        }
        listener = (OnItemSelectedListener) activity;
    }

    public interface OnItemSelectedListener {
        public void onFirstPictureSlected();

        public void onBackImageSelected();
    }

    public void onBackImageClick() {
        listener.onBackImageSelected();
    }

    private void handleOnPrintFirstPic() {
        isClickOnFirstPicture = true;
        // checkSelfPermission returns PERMISSION_DENIED, which is -1, when a permission is not
        // granted, so both must be granted to go straight to the gallery check.
        if ((ActivityCompat.checkSelfPermission(getContext(), PERMISSIONS[0]) != -1)
                && (ActivityCompat.checkSelfPermission(getContext(), PERMISSIONS[1]) != -1)){
            goToImagePreview();
        }else {
            handleStoragePermission();
        }

    }

    private void goToImagePreview() {
        final String[] dataBase = {
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DATA
        };

        // Queries external images newest first by _ID, with no selection, so every image row is a
        // candidate.
        Cursor cursor = getActivity().managedQuery(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                dataBase, // Which columns to return
                null,       // Return all rows
                null,
                MediaStore.Images.Media._ID + " DESC");
        if (cursor != null) {
            // The host is told only when the cursor has at least one row; an empty result shows a
            // short toast instead, and a null cursor does nothing.
            if (cursor.moveToFirst() || cursor.moveToNext()) {
                listener.onFirstPictureSlected();
            } else {
                Toast.makeText(getActivity(),getActivity().getString(R.string.no_image_in_gallery), Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void handleStoragePermission(){
        new CameraStorageDialogFragment();
        // The dialog gets this fragment as its click listener, so its camerEnableClick callback is
        // what starts the real permission request.
        CameraStorageDialogFragment.getInstance(this, "storage", 3).show(getActivity().getSupportFragmentManager(), "dialog");
    }



    private void handleTakeHomeScreen() {
        // The same completion steps as skipping, but with no quick-tips check and no skip event:
        // it clears the foreground marker, marks onboarding done and opens MainActivity.
        Global.forgroundActivity = "";
        SharePreference.putBoolean(getActivity(), "KEY_PREF_FIRST_TIME_ONBOARDING", true);
        SharePreference.putBoolean(getActivity(), "KEY_PREF_FIRST_TIME", false);
        Intent intent = new Intent(getActivity(), MainActivity.class);
        intent.putExtra("isFrom", "onBoarding");
        startActivity(intent);
        getActivity().finish();
    }


    @Override
    public void camerEnableClick(int actionType) {
        // Requests both storage permissions under PERMISSION_ALL, whatever actionType the dialog
        // reports.
        ActivityCompat.requestPermissions(getActivity(), PERMISSIONS, PERMISSION_ALL);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == PERMISSION_ALL){

            // Continues only when the request came from the print-first-picture button.
            if (isClickOnFirstPicture){
                // Checks the permissions again instead of reading grantResults; when both are
                // granted, the gallery check runs.
                if ((ActivityCompat.checkSelfPermission(getActivity(), PERMISSIONS[0]) != -1)
                        && (ActivityCompat.checkSelfPermission(getActivity(), PERMISSIONS[1]) != -1)){
                    goToImagePreview();
                }else {
                    // When the platform will not show a rationale, such as after the user asked
                    // not to be asked again, the screen skips onboarding through hadleSkip;
                    // otherwise the storage dialog is shown again.
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), PERMISSIONS[0])){
                        hadleSkip();
                    }else {
                        handleStoragePermission();
                    }
                }
            }
        }
    }
}
