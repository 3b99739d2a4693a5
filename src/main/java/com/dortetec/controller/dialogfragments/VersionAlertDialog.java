/*
 * A generic alert dialog with a title, a message, one button and an optional close icon, built
 * from strings the caller passes in. The caller's int type goes back out through the positive
 * callback so one listener can tell alerts apart.
 */
package com.dortetec.controller.dialogfragments;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortetec.R;

/**
 * App-version alert (platform DialogFragment, shown with getFragmentManager()). The button answers
 * onPositiveButtonClick(type); the close icon, the "no" answer, answers onNegativeButtonClick().
 * A forced alert (isCancel) has no close icon and cannot be dismissed otherwise.
 */
public class VersionAlertDialog extends DialogFragment implements View.OnClickListener {
    private VersionAlertDialogActionListener listener;
    private boolean isCancel;
    private String title;
    private String message;
    private String positive;
    private String negative;
    /**
     * Opaque code that is returned unchanged by onPositiveButtonClick.
     */
    private int type;

    public interface VersionAlertDialogActionListener {
        void onPositiveButtonClick(int code);

        void onNegativeButtonClick();
    }

    /**
     * This is an instance method, so an existing VersionAlertDialog is needed to call it. It
     * returns a separate new dialog and leaves the receiver untouched.
     */
    public VersionAlertDialog getInstance(VersionAlertDialogActionListener listener, boolean isCancel, String title,
                                          String message, String positive, String negative, int type, String extra) {
        VersionAlertDialog dialog = new VersionAlertDialog();
        dialog.listener = listener;
        dialog.isCancel = isCancel;
        dialog.title = title;
        dialog.message = message;
        dialog.positive = positive;
        dialog.negative = negative;
        dialog.type = type;
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.dialog_fragment_alert, container, false);
        // When isCancel is true, back and outside touches do nothing and the close icon is hidden,
        // so the button is the only way out.
        setCancelable(!isCancel);
        ((TextView) view.findViewById(R.id.textViewTitle)).setText(title);
        ((TextView) view.findViewById(R.id.textViewSubTitle)).setText(message);
        Button button = view.findViewById(R.id.buttonSelectAnotherPhotoOk);
        button.setText(positive);
        button.setOnClickListener(this);
        ImageView close = view.findViewById(R.id.imageViewClose);
        // The negative text is used only as the close icon's accessibility description; it is
        // never shown as a label.
        close.setContentDescription(negative);
        close.setVisibility(isCancel ? View.GONE : View.VISIBLE);
        close.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // The dialog closes before the callback runs; any view other than the button reports the
        // negative answer.
        dismiss();
        if (v.getId() == R.id.buttonSelectAnotherPhotoOk) {
            listener.onPositiveButtonClick(type);
        } else {
            listener.onNegativeButtonClick();
        }
    }
}
