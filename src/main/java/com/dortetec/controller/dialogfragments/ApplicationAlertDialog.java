/*
 * Shows a non-cancelable, full-width alert with a title, a message, one labelled button and a
 * close icon. onCreateView reloads the texts and type from the arguments bundle, so a recreated
 * dialog shows the same content. The button reports onPositiveButtonClick and the close icon
 * reports onNegativeButtonClick, each with the type. The listener for these is taken from the
 * field, else the parent fragment, else the host activity.
 */
package com.dortetec.controller.dialogfragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dortetec.R;

public class ApplicationAlertDialog
        extends DialogFragment
        implements View.OnClickListener
{
    private ImageView imageViewClose;
    private TextView textViewTitle;
    private TextView textViewSubTitle;
    private Button buttonSelectAnotherPhotoOk;
    private AlertDialogActionListener alertDialogActionListener;
    private String message;
    private String title;
    private String strBtn;
    /**
     * Caller-chosen tag passed back in both callbacks, so one listener can tell which alert was
     * answered.
     */
    private int type;
    private static final String ARG_TITLE = "title";
    private static final String ARG_MESSAGE = "message";
    private static final String ARG_STR_BTN = "strBtn";
    private static final String ARG_TYPE = "type";
    /**
     * Uses commitAllowingStateLoss so showing the dialog after the host has saved its state does
     * not throw. An IllegalStateException from the transaction is swallowed, and the dialog is
     * then not added.
     */
    @Override
    public void show(FragmentManager fragmentManager, String tag)
    {
        try {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.add(this, tag);
            ft.commitAllowingStateLoss();
        }
        catch (IllegalStateException ex)
        {
        }
    }
    /**
     * The texts and type are also kept in the arguments bundle so they survive recreation. The
     * listener lives only in a field.
     */
    public static ApplicationAlertDialog getInstance(AlertDialogActionListener listener, String title, String message, String strBtn, int type)
    {
        ApplicationAlertDialog applicationAlertDialog = new ApplicationAlertDialog();
        applicationAlertDialog.alertDialogActionListener = listener;
        applicationAlertDialog.message = message;
        applicationAlertDialog.title = title;
        applicationAlertDialog.strBtn = strBtn;
        applicationAlertDialog.type = type;
        Bundle args = new Bundle();
        args.putString(ARG_TITLE, title);
        args.putString(ARG_MESSAGE, message);
        args.putString(ARG_STR_BTN, strBtn);
        args.putInt(ARG_TYPE, type);
        applicationAlertDialog.setArguments(args);
        return applicationAlertDialog;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Both branches return false and do nothing. Because onCreateView calls
        // setCancelable(false), the back key does not close the dialog; the button and the close
        // icon do.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
            {
                if (keyCode == KeyEvent.KEYCODE_BACK)
                {
                    if (event.getAction() == KeyEvent.ACTION_UP)
                    {
                    }
                    return false;
                }
                else
                    return false;
            }
        });
    }

    @Override
    public void onStart()
    {
        super.onStart();
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        // Inflating with a null parent drops the root's own layout parameters, and onStart sets
        // the window size instead.
        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_fragment_alert, null);

        // Stops both the back key and touches outside the dialog from cancelling it.
        setCancelable(false);
        imageViewClose = (ImageView) rootView.findViewById(R.id.imageViewClose);
        textViewTitle = (TextView) rootView.findViewById(R.id.textViewTitle);
        textViewSubTitle = (TextView) rootView.findViewById(R.id.textViewSubTitle);
        buttonSelectAnotherPhotoOk= (Button) rootView.findViewById(R.id.buttonSelectAnotherPhotoOk);

        // Bundle values win over the fields. A dialog rebuilt by the system, whose fields start
        // empty, still shows the original texts and type.
        Bundle args = getArguments();
        if (args != null)
        {
            title = args.getString(ARG_TITLE);
            message = args.getString(ARG_MESSAGE);
            strBtn = args.getString(ARG_STR_BTN);
            type = args.getInt(ARG_TYPE);
        }

        textViewTitle.setText(title);
        textViewSubTitle.setText(message);
        buttonSelectAnotherPhotoOk.setText(strBtn);

        buttonSelectAnotherPhotoOk.setOnClickListener(this);
        imageViewClose.setOnClickListener(this);


        return rootView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.buttonSelectAnotherPhotoOk:
                handleOk();
                break;

            case R.id.imageViewClose:
                handleCancel();
                break;
        }
    }

    private void handleOk() {

        // On the positive path the callback runs first, then the dialog is dismissed.
        AlertDialogActionListener listener = getActionListener();
        if (listener != null)
            listener.onPositiveButtonClick(type);
        dismiss();
    }

    private AlertDialogActionListener getActionListener()
    {
        // Lookup example: a dialog made with a null listener inside a fragment that implements the
        // interface reports to that fragment. With no such parent it falls back to the activity.
        // If neither matches it returns null, and a click then only dismisses.
        if (alertDialogActionListener != null)
            return alertDialogActionListener;
        if (getParentFragment() instanceof AlertDialogActionListener)
            return (AlertDialogActionListener) getParentFragment();
        if (getActivity() instanceof AlertDialogActionListener)
            return (AlertDialogActionListener) getActivity();
        return null;
    }
    private void handleCancel()
    {
        // The listener is looked up before dismiss, and the negative callback runs after it.
        AlertDialogActionListener listener = getActionListener();
        dismiss();
        if (listener != null)
            listener.onNegativeButtonClick(type);
    }

    public interface AlertDialogActionListener
    {
        void onPositiveButtonClick(int type);
        void onNegativeButtonClick(int type);
    }
}
