/*
 * Shows a full-width, untitled permission prompt for either the camera or photo storage, chosen by
 * isFrom, and routes the user's answer by a numeric mode act. getInstance puts both values in the
 * arguments and onCreateView reads them back, taking the listener from the host activity when the
 * field is empty. Taps on OK and closes by icon or back key set flags on Global, which are static
 * and so outlive the dialog, and for some modes call camerEnableClick. Tapping outside does not
 * close it, and a pause leaves it open.
 */
package com.dortetec.controller.dialogfragments;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dortetec.R;
import com.dortetec.controller.util.Global;

public class CameraStorageDialogFragment extends DialogFragment implements View.OnClickListener {
    private ImageView imageViewClose,imageViewErrorImage;

    private LinearLayout ll_holdOnView;
    private TextView textViewErrorTitle;
    private TextView textViewErrorDesc;
    private Button buttonErrorOk;
    /**
     * Each instance keeps its own mode, set by getInstance.
     */
    private int act;
    private LinearLayout oklayout, cancellayout;
    private CameraStorageClickListener storageClickListener;
    private String isFrom = "";

     private Context activityContext;
    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            ft.commitAllowingStateLoss();
        } catch (IllegalStateException ignored) {
        }
    }


    /**
     *
     * @return instance of  class
     */
    public static CameraStorageDialogFragment getInstance(CameraStorageClickListener storageClickListener, String isFrom, int act) {
        CameraStorageDialogFragment miniFrameDialogFragment = new CameraStorageDialogFragment();
        miniFrameDialogFragment.storageClickListener = storageClickListener;
        miniFrameDialogFragment.isFrom = isFrom;
        miniFrameDialogFragment.act = act;
        // Copies act and isFrom into the arguments so the framework can rebuild the fragment in
        // the same mode after recreation; the listener cannot go in a bundle and is recovered in
        // onCreateView instead.
        Bundle args = new Bundle();
        args.putInt("act", act);
        args.putString("isFrom", isFrom);
        miniFrameDialogFragment.setArguments(args);
        return miniFrameDialogFragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Back is handled on key release only and left unconsumed; it goes through handleDismiss
        // so the mode's dismiss flags are set.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if ((keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == android.view.KeyEvent.ACTION_UP)) {
                    handleDismiss();
                }
                return false;
            }
        });
    }


    @Override
    public void onStart() {
        super.onStart();
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Unlike the internet dialogs, a pause does not close this one, so it is still shown when the
     * app returns.
     */
    @Override
    public void onPause() {
        super.onPause();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        if (getArguments() != null) {
            // The field values serve as fallbacks when a key is absent, so an instance without
            // arguments keeps what getInstance set.
            act = getArguments().getInt("act", act);
            isFrom = getArguments().getString("isFrom", isFrom);
        }
        // After a rebuild the listener is the host activity's, as for the activities that open it.
        if (storageClickListener == null && getActivity() instanceof CameraStorageClickListener)
            storageClickListener = (CameraStorageClickListener) getActivity();
        View positiveActionFragment = inflater.inflate(R.layout.error_popup_layout, container, false);
        imageViewClose = positiveActionFragment.findViewById(R.id.imageViewClose);
        ll_holdOnView = positiveActionFragment.findViewById(R.id.ll_holdOnView);
        imageViewErrorImage = positiveActionFragment.findViewById(R.id.imageViewErrorImage);
        textViewErrorTitle = positiveActionFragment.findViewById(R.id.textViewErrorTitle);
        textViewErrorDesc = positiveActionFragment.findViewById(R.id.textViewErrorDesc);
        buttonErrorOk = positiveActionFragment.findViewById(R.id.buttonErrorOk);
        // Outside taps are ignored, so the dialog ends only through the close icon, OK or back,
        // each of which sets the mode's flags.
        getDialog().setCanceledOnTouchOutside(false);
        setTypeface();
        // Replaced in either branch below.
        imageViewErrorImage.setImageResource(R.drawable.popup_camera);
        // Exact, case-sensitive match: "storage" picks the gallery texts and image, and any other
        // value picks the camera ones.
        if (isFrom.equals("storage")) {
            textViewErrorTitle.setText(getString(R.string.str_storage_permission_title));
            textViewErrorDesc.setText(getString(R.string.str_storage_permission_info));
            buttonErrorOk.setText(getString(R.string.str_photo_access_enable));
            imageViewErrorImage.setImageResource(R.drawable.popup_photo_gallery);
        } else {
            textViewErrorTitle.setText(getString(R.string.str_camera_permission_title));
            textViewErrorDesc.setText(getString(R.string.str_camera_permission_info));
            buttonErrorOk.setText(getString(R.string.str_camera_button_info));
            imageViewErrorImage.setImageResource(R.drawable.popup_camera);

        }
        imageViewClose.setOnClickListener(this);
        buttonErrorOk.setOnClickListener(this);
        return positiveActionFragment;
    }
    private void setTypeface() {
        Typeface bold = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Graphik-Medium.otf");
        Typeface boldText = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Graphik-Bold.otf");
        Typeface regularText = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Regular.ttf");
        textViewErrorTitle.setTypeface(bold);
        textViewErrorDesc.setTypeface(regularText);
        buttonErrorOk.setTypeface(boldText);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.imageViewClose:
                handleDismiss();
                break;

            case R.id.buttonErrorOk:
               // A NullPointerException from handleCameraPermission, such as when no listener is
               // set, is only logged; it is thrown before dismiss, so the dialog stays open.
               try {
                    handleCameraPermission();

                }
                catch (NullPointerException e)
                {
                    Log.e("BaseActivity",""+e);
                }
                break;
        }
    }

    // Trigger when user allow camera permission
    private void handleCameraPermission() {
        // Example: in act 2 a first tap only sets Global.campermission and closes without a
        // callback; a later tap in act 2, with the flag now true, calls camerEnableClick(2) and
        // sets Global.opensetting. Modes 1, 3 and 4 call back with their own number each time,
        // while any other value, such as 0, only sets Global.campermission1.
        switch (act) {
            case 1:
                storageClickListener.camerEnableClick(act);
                dismiss();
                break;
            case 2:
                if (!Global.campermission) {
                    Global.campermission = true;
                    Log.d("fag", "campermission");
                } else {
                    storageClickListener.camerEnableClick(act);
                    Global.opensetting = true;
                }
                dismiss();
                break;
            case 3:
                storageClickListener.camerEnableClick(act);

                dismiss();
                break;
            case 4:
                storageClickListener.camerEnableClick(act);

                dismiss();
                break;

            default:
                Global.campermission1 = true;
                Log.d("fag", "campermission1");

                dismiss();
                break;
        }
    }

    // Trigger when user close camera permission popup
    private void handleDismiss() {
        Log.d("fag", "handleDismiss");
        // Mode 1 closes without a flag, mode 2 sets Global.campperdismiss, and every other mode,
        // including 3 and 4, sets Global.campperdismiss1. No close path calls the listener.
        switch (act) {
            case 1:
                dismiss();
                break;
            case 2:
                Global.campperdismiss = true;
                dismiss();
                break;

            default:
                Global.campperdismiss1 = true;
                dismiss();
                break;

        }
    }

    /**
     * Implemented by the host activity or passed to getInstance; it receives the act value of the
     * mode whose OK was tapped.
     */
    public interface CameraStorageClickListener
    {
        void camerEnableClick(int i);
    }
}
