/*
 * Shows a full-width, untitled dialog about the internet connection and reports how it ended to
 * one callback. The OK button, the close icon, the back key and a pause that is not part of the
 * dialog's own removal each call arInternetConnectionDialogOkCancel on the listener given to
 * getInstance, then dismiss. Callers build it with getInstance and then call show, since the
 * listener is set only there.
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

public class ArInternetConnectionDialogFragment extends DialogFragment implements View.OnClickListener {

    private ImageView imageViewClose;

    private TextView textViewErrorTitle;
    private  TextView textViewErrorDesc;
    private Button buttonErrorOk;
    /**
     * Kept only in this field, not in the arguments, so it is present only on instances made by
     * getInstance; every close path dereferences it.
     */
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
     *
     * @return instance of  class
     */
    public static ArInternetConnectionDialogFragment getInstance(ClickListener clickListener) {
        ArInternetConnectionDialogFragment miniFrameDialogFragment = new ArInternetConnectionDialogFragment();
        miniFrameDialogFragment.clickListener = clickListener;
        return miniFrameDialogFragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The key listener is set again on each resume and reacts only to the release of Back, so
        // one press calls handleDismiss once rather than on both down and up. Returning false
        // leaves the event unconsumed, so the dialog's own back handling still runs.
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
        // The dialog's window exists once the fragment has started, so the width is stretched to
        // the screen here while the height follows the content.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Any pause, such as the app going to the background, fires the listener and closes the
        // dialog. A pause that comes from the dialog's own dismiss has fired it already.
        if (!isRemoving())
            handleDismiss();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Requested before the inflated view becomes the dialog's content, which happens after
        // this method returns; a request after content is set would throw.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View positiveActionFragment = inflater.inflate(R.layout.dialog_fragment_ar_internet_connection, container, false);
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
     * Loads three typefaces from the app assets on every call, so it needs the fragment attached
     * for getActivity and the views found in onCreateView. The medium face goes to the title, the
     * regular face to the description and the bold face to the button.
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
        // Only the close icon and the OK button are registered with this listener, so no other ids
        // arrive here.
        switch (v.getId())
        {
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
        // OK gives the same single callback as closing, so the listener cannot tell the two apart.
        clickListener.arInternetConnectionDialogOkCancel();
        dismiss();

    }

    // Trigger when user closes the popup
    private void handleDismiss() {
        clickListener.arInternetConnectionDialogOkCancel();
        dismiss();
    }

    public interface ClickListener
    {

        void arInternetConnectionDialogOkCancel();
}
}
