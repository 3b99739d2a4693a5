/*
 * Builds the editor's save/share dialog, whose rows report to a listener handed in through
 * getInstance. The factory works out canSave from the editor's three flags before any view exists,
 * and onCreateView reads it to enable or grey out the save row.
 */
package com.dortetec.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.dortetec.R;

/**
 * The editor's menu: save to the camera roll or share. Saving is offered only when there is
 * something new to keep (an edit, a border or an AR video); otherwise it is greyed out.
 */
public class SharePopupDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Both fields are set only by getInstance, so the dialog has to be made through it rather than
     * the plain constructor.
     */
    private AlertDialogActionListener listener;
    private boolean canSave;

    public interface AlertDialogActionListener {
        void onSaveToCameraRoll();

        void onErrorOkClick(int everyId);

        void onShareButtonClick();
    }

    public static SharePopupDialog getInstance(AlertDialogActionListener listener, boolean isPhotoEdited, boolean isBorderApplied, Boolean isArElementAttach) {
        SharePopupDialog dialog = new SharePopupDialog();
        dialog.listener = listener;
        // A null isArElementAttach counts as false: flags false, false, null give canSave false,
        // so the save row shows disabled at 0.4 alpha.
        dialog.canSave = isPhotoEdited || isBorderApplied || (isArElementAttach != null && isArElementAttach);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_share_popup, container, false);
        TextView save = view.findViewById(R.id.textViewSaveToCameraRoll);
        save.setEnabled(canSave);
        save.setAlpha(canSave ? 1f : 0.4f);
        save.setOnClickListener(this);
        view.findViewById(R.id.textViewShare).setOnClickListener(this);
        view.findViewById(R.id.textViewCancelShare).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Every tap closes the dialog first; cancel matches neither branch, so it only closes.
        dismiss();
        if (v.getId() == R.id.textViewSaveToCameraRoll)
            listener.onSaveToCameraRoll();
        else if (v.getId() == R.id.textViewShare)
            listener.onShareButtonClick();
    }
}
