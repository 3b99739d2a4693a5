/*
 * Shows a non-cancelable, full-width notice with a title, a message, one labelled button and a
 * close icon. getInstance writes the texts and an int type both to the arguments bundle and to
 * fields. onCreateView reloads them from the bundle. When no listener was given, it takes the
 * parent fragment, or else the host activity, if either implements the interface. The button and
 * the close icon both report onOkButtonClick with the type, so the listener sees the same outcome
 * either way.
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

public class ApplicationInternetConnectionDialog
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
     * Handed back in onOkButtonClick, so one listener can tell which notice was closed.
     */
    private int type;

    /**
     * Adds the dialog with commitAllowingStateLoss, so it can be shown after the host's state is
     * saved. An IllegalStateException is swallowed, and the dialog is then not added.
     */
    @Override
    public void show(FragmentManager fragmentManager, String tag) {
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
     * The texts and type are also kept in the arguments bundle so they survive recreation; the
     * listener lives only in a field and is looked up from the host after recreation.
     */
    public static ApplicationInternetConnectionDialog getInstance(AlertDialogActionListener listener, String title, String message, String strBtn, int type)
    {
        ApplicationInternetConnectionDialog applicationAlertDialog = new ApplicationInternetConnectionDialog();
        // The bundle is built before the fields are set. The order has no effect, because
        // onCreateView reads the bundle later.
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("message", message);
        args.putString("strBtn", strBtn);
        args.putInt("type", type);
        applicationAlertDialog.setArguments(args);
        applicationAlertDialog.alertDialogActionListener = listener;
        applicationAlertDialog.message = message;
        applicationAlertDialog.title = title;
        applicationAlertDialog.strBtn = strBtn;
        applicationAlertDialog.type = type;
        return applicationAlertDialog;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Back key events are returned unconsumed and do nothing here; setCancelable(false) keeps
        // the back key from closing the dialog.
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

        // Inflating with a null parent drops the root's layout parameters, and onStart sets the
        // window size instead.
        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_fragment_internet_connection_alert, null);

        setCancelable(false);
        imageViewClose = (ImageView) rootView.findViewById(R.id.imageViewClose);
        textViewTitle = (TextView) rootView.findViewById(R.id.textViewTitle);
        textViewSubTitle = (TextView) rootView.findViewById(R.id.textViewSubTitle);
        buttonSelectAnotherPhotoOk= (Button) rootView.findViewById(R.id.buttonSelectAnotherPhotoOk);

        // Bundle values overwrite the fields, so a recreated instance, whose fields start at their
        // defaults, shows the original texts and type.
        Bundle args = getArguments();
        if (args != null)
        {
            title = args.getString("title");
            message = args.getString("message");
            strBtn = args.getString("strBtn");
            type = args.getInt("type");
        }
        if (alertDialogActionListener == null)
        {
            // Example: with a null listener, a dialog shown from a fragment that implements the
            // interface reports to that fragment, even if the activity implements it too. With
            // neither, clicks only dismiss.
            if (getParentFragment() instanceof AlertDialogActionListener)
                alertDialogActionListener = (AlertDialogActionListener) getParentFragment();
            else if (getActivity() instanceof AlertDialogActionListener)
                alertDialogActionListener = (AlertDialogActionListener) getActivity();
        }

        textViewTitle.setText(title);
        textViewSubTitle.setText(message);
        buttonSelectAnotherPhotoOk.setText(strBtn);

        buttonSelectAnotherPhotoOk.setOnClickListener(this);
        imageViewClose.setOnClickListener(this);
        return rootView;
    }


    @Override
    public void onClick(View v)
    {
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

    /**
     * The button calls the listener and then dismisses. The close icon in handleCancel dismisses
     * first and then calls the same method.
     */
    private void handleOk() {
        if (alertDialogActionListener != null)
            alertDialogActionListener.onOkButtonClick(type);
        dismiss();
    }
    private void handleCancel()
    {
        dismiss();
        if (alertDialogActionListener != null)
            alertDialogActionListener.onOkButtonClick(type);

    }

    public interface AlertDialogActionListener
    {
        void onOkButtonClick(int type);
    }
}
