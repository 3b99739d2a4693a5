/*
 * A dialog shown when a similar AR target image already exists, reporting the user's answer to a
 * listener. One layout serves both cases: for the user's own image the two buttons mean replace
 * and keep; otherwise the replace button becomes a single OK and the keep button is hidden. The
 * result metadata and the whichProcess tag are handed back unchanged with either answer.
 */
package com.dortetec.controller.dialogfragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.dortetec.Model.ar.SimilarTargetImageMetaData;
import com.dortetec.R;

/**
 * Shown when the AR service already knows a photo like this one. If it is the user's own, the
 * user chooses to replace its video with the new one or keep the old one; if it belongs to
 * someone else, the photo cannot be used and the only answer is OK, which cancels the print like
 * the close icon does.
 */
public class TargetImageAlreadyAvailableDialogFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Passed back as is to targetImageAlreadyAvailableOkClick; this class never reads it.
     */
    private SimilarTargetImageMetaData result;
    private boolean isUserTargetImage;
    private TargetImageAlreadyAvailableClickListener listener;
    private String whichProcess;

    public interface TargetImageAlreadyAvailableClickListener {
        void targetImageAlreadyAvailableOkClick(SimilarTargetImageMetaData result, boolean isReplaceNew, String whichProcess);

        void targetImageAlreadyAvailableCancelClick();
    }

    public static TargetImageAlreadyAvailableDialogFragment getInstance(SimilarTargetImageMetaData result, Boolean isUserTargetImage,
                                                                        TargetImageAlreadyAvailableClickListener listener, String whichProcess) {
        TargetImageAlreadyAvailableDialogFragment fragment = new TargetImageAlreadyAvailableDialogFragment();
        fragment.result = result;
        // A null Boolean counts as false, so it shows the other-user layout.
        fragment.isUserTargetImage = isUserTargetImage != null && isUserTargetImage;
        fragment.listener = listener;
        fragment.whichProcess = whichProcess;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Back and outside touches are ignored, so only the buttons or the close icon end the
        // dialog.
        setCancelable(false);
        View view = inflater.inflate(R.layout.dialog_target_image_available, container, false);
        TextView title = view.findViewById(R.id.textViewTitle);
        TextView message = view.findViewById(R.id.textViewSubTitle);
        Button replace = view.findViewById(R.id.buttonReplaceVideo);
        Button keep = view.findViewById(R.id.buttonKeepVideo);
        // Only the own-image case gives the keep button a click listener; in the other case the
        // button is hidden and never reports.
        if (isUserTargetImage) {
            title.setText(R.string.str_target_own_title);
            message.setText(R.string.str_target_own_message);
            replace.setText(R.string.str_alert_replace_video_btn_name);
            keep.setText(R.string.str_target_keep_video);
            keep.setOnClickListener(this);
        } else {
            title.setText(R.string.str_target_other_title);
            message.setText(R.string.str_target_other_message);
            replace.setText(R.string.str_ok);
            keep.setVisibility(View.GONE);
        }
        replace.setOnClickListener(this);
        view.findViewById(R.id.imageViewClose).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        dismiss();
        // The replace button means replace only for an own image. Example: for another user's
        // image the same button reads OK and falls through to the cancel callback. The keep button
        // reports isReplaceNew false, and the close icon always cancels.
        if (isUserTargetImage && v.getId() == R.id.buttonReplaceVideo)
            listener.targetImageAlreadyAvailableOkClick(result, true, whichProcess);
        else if (v.getId() == R.id.buttonKeepVideo)
            listener.targetImageAlreadyAvailableOkClick(result, false, whichProcess);
        else
            listener.targetImageAlreadyAvailableCancelClick();
    }
}
