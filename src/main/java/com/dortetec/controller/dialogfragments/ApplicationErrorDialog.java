/*
 * Shows a non-cancelable, full-width error dialog with a title, a message, one labelled button, a
 * close icon and an image picked from the title. onCreateView reads the texts and an int type back
 * from the arguments bundle. If no listener was given, it uses the host activity when that
 * activity implements the interface. The button and the close icon both report
 * onErrorOkButtonClick with the type; the button reports before dismissing and the close icon
 * after.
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

public class ApplicationErrorDialog
        extends DialogFragment
        implements View.OnClickListener
{
    private ImageView imageViewClose;
    private ImageView imageViewErrorImage;
    private TextView textViewTitle;
    private TextView textViewSubTitle;
    private Button buttonSelectAnotherPhotoOk;
    private AlertDialogActionListener alertDialogActionListener;
    private String message;
    private String title;
    private String strBtn;
    /**
     * Returned unchanged in onErrorOkButtonClick, so the listener can tell which error was
     * acknowledged.
     */
    private int type;

    /**
     * Commits with state loss allowed, so the dialog can be added after the host has saved its
     * state. An IllegalStateException is caught, and the dialog is then not added.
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
     * The texts and type are also kept in the arguments bundle, so they survive a rebuild. The
     * listener lives only in a field and is looked up from the host activity after a rebuild.
     */
    public static ApplicationErrorDialog getInstance(AlertDialogActionListener listener, String title, String message, String strBtn, int type)
    {
        ApplicationErrorDialog applicationAlertDialog = new ApplicationErrorDialog();
        applicationAlertDialog.alertDialogActionListener = listener;
        applicationAlertDialog.message = message;
        applicationAlertDialog.title = title;
        applicationAlertDialog.strBtn = strBtn;
        applicationAlertDialog.type = type;
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("message", message);
        args.putString("strBtn", strBtn);
        args.putInt("type", type);
        applicationAlertDialog.setArguments(args);
        return applicationAlertDialog;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Back presses go on unhandled; with setCancelable(false) from onCreateView they do not
        // close the dialog.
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

        // Bundle values replace the fields, so a recreated instance, whose fields start at their
        // defaults, shows the same texts and type.
        Bundle args = getArguments();
        if (args != null)
        {
            title = args.getString("title");
            message = args.getString("message");
            strBtn = args.getString("strBtn");
            type = args.getInt("type");
        }
        // Only the activity is checked, not a parent fragment. If the activity does not implement
        // the interface, clicks only dismiss the dialog.
        if (alertDialogActionListener == null && getActivity() instanceof AlertDialogActionListener)
            alertDialogActionListener = (AlertDialogActionListener) getActivity();

        // Inflating with a null parent drops the root's layout parameters; onStart sizes the
        // window instead.
        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_fragment_error, null);

        setCancelable(false);
        imageViewClose = (ImageView) rootView.findViewById(R.id.imageViewClose);
        imageViewErrorImage = (ImageView) rootView.findViewById(R.id.imageViewErrorImage);
        textViewTitle = (TextView) rootView.findViewById(R.id.textViewTitle);
        textViewSubTitle = (TextView) rootView.findViewById(R.id.textViewSubTitle);
        buttonSelectAnotherPhotoOk= (Button) rootView.findViewById(R.id.buttonSelectAnotherPhotoOk);

        // an empty title keeps the layout's default image
        if (title != null && !title.equals(""))
        {
            // Example: a title of "HOLD ON..." matches here because case is ignored and shows
            // printer_busy. "Error" or any other non-empty title shows popup_somthing_went_wrong.
            if (title.equalsIgnoreCase("Hold on..."))
            {
                imageViewErrorImage.setImageDrawable(this.getResources().getDrawable(R.drawable.printer_busy));
            }
            else
            {
                imageViewErrorImage.setImageDrawable(this.getResources().getDrawable(R.drawable.popup_somthing_went_wrong));
            }
        }

        // A null title or message from a missing argument shows as empty text.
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

    private void handleOk() {
        if (alertDialogActionListener != null)
            alertDialogActionListener.onErrorOkButtonClick(type);
        dismiss();
    }
    /**
     * The close icon reports through the same callback as the button, so the listener cannot tell
     * the two apart. Here dismiss runs first.
     */
    private void handleCancel()
    {
        dismiss();
        if (alertDialogActionListener != null)
            alertDialogActionListener.onErrorOkButtonClick(type);

    }

    public interface AlertDialogActionListener
    {
        void onErrorOkButtonClick(int type);
    }
}
