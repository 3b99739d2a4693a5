/*
 * Shows a full-width, untitled notice about the internet connection that closes itself on the OK
 * button, the close icon, the back key or any pause of the fragment. Each of these paths only
 * calls dismiss. Callers create it with getInstance and then call show.
 */
package com.dortetec.controller.dialogfragments;

import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dortetec.R;

public class InternetConnectionDialogFragment extends DialogFragment implements View.OnClickListener {

    private ImageView imageViewClose;

    private TextView textViewErrorTitle;
    private TextView textViewErrorDesc;
    private Button buttonErrorOk;
    private ClickListener clickListener;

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
     * @return instance of  class
     */
    public static InternetConnectionDialogFragment getInstance(ClickListener clickListener) {
        InternetConnectionDialogFragment miniFrameDialogFragment = new InternetConnectionDialogFragment();
        miniFrameDialogFragment.clickListener = clickListener;
        return miniFrameDialogFragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reacts only to the release of Back, so one press dismisses once; returning false lets
        // the dialog's default back handling run too.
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
        // Done once the dialog's window exists: full screen width, height fitted to the content.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onPause() {
        // Any pause, including the app going to the background, dismisses the dialog, so it is not
        // shown again when the user returns.
        super.onPause();
        handleDismiss();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Must be requested before the inflated view is set as the dialog's content, which happens
        // after this method returns.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View positiveActionFragment = inflater.inflate(R.layout.dialog_fragment_internet_connection, container, false);
        imageViewClose = positiveActionFragment.findViewById(R.id.imageViewClose);
        textViewErrorTitle = positiveActionFragment.findViewById(R.id.textViewErrorTitle);
        textViewErrorDesc = positiveActionFragment.findViewById(R.id.textViewErrorDesc);
        buttonErrorOk = positiveActionFragment.findViewById(R.id.buttonErrorOk);
        setTypeface();
        imageViewClose.setOnClickListener(this);
        buttonErrorOk.setOnClickListener(this);
        return positiveActionFragment;
    }

    /**
     * Needs the fragment attached, since the assets come from getActivity, and runs after the
     * views are found; the three faces go to the title, description and button.
     */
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
        // Only the close icon and the OK button carry this listener.
        switch (v.getId()) {
            case R.id.imageViewClose:
                handleDismiss();
                break;

            case R.id.buttonErrorOk:
                handleCameraPermission();
                break;
        }
    }

    // Trigger when user taps OK
    private void handleCameraPermission() {
        // OK and close end in the same dismiss, so both taps have the same effect.
        dismiss();

    }

    // Trigger when user closes the popup
    private void handleDismiss() {
        dismiss();
    }

    public interface ClickListener {
    }
}
