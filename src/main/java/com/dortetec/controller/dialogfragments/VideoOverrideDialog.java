/*
 * A yes/no dialog that asks whether to replace an existing video. It reports the answer to the
 * hosting activity, which it casts to VideoOverrideListner, and it echoes back the id set through
 * setId.
 */
package com.dortetec.controller.dialogfragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.dortetec.R;

/**
 * Asks whether to replace the video already on the server for this photo. The host activity must
 * implement VideoOverrideListner: OK reports true, the close icon false, both with the id given.
 */
public class VideoOverrideDialog extends DialogFragment {

    /**
     * Null unless setId runs before a click; it is returned unchanged.
     */
    private String id;

    public interface VideoOverrideListner {
        void onFinish(boolean isOverride, String id);
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.notification_dialog, container, false);
        ((TextView) view.findViewById(R.id.tv_str_msg)).setText(R.string.str_video_override_message);
        Button ok = view.findViewById(R.id.tv_ok);
        ok.setText(R.string.str_alert_replace_video_btn_name);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish(true);
            }
        });
        view.findViewById(R.id.imageViewClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish(false);
            }
        });
        // Cancelable is not turned off, so a back press closes the dialog without onFinish being
        // called.
        return view;
    }

    private void finish(boolean isOverride) {
        // The listener is read while the fragment is still attached, before dismiss. A host that
        // does not implement the interface throws ClassCastException here.
        VideoOverrideListner listener = (VideoOverrideListner) getActivity();
        dismiss();
        listener.onFinish(isOverride, id);
    }
}
