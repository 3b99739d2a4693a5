/*
 * Shows a message dialog whose text is given by setMessage and kept across recreation through the
 * saved state. OK and the close icon each dismiss and then call the host activity, which must
 * implement NotificationListner: OK calls onVideoChange and the icon calls onFinish.
 */
package com.dortetec.controller.dialogfragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.dortetec.R;

public class NotificationDialog extends DialogFragment {
    /**
     * Should be set with setMessage before the view is built; after recreation the saved copy
     * replaces it.
     */
    public String massage;
    public String id;
    private TextView tvMassage;
    private Button btnOk;
    private ImageView ivCross;
    public void setMessage(String massage) {
        this.massage=massage;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("massage", massage);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View notificationDialog = inflater.inflate(R.layout.notification_dialog, container);
        tvMassage=(TextView)notificationDialog.findViewById(R.id.tv_str_msg);
        btnOk=(Button)notificationDialog.findViewById(R.id.tv_ok);
        ivCross=(ImageView) notificationDialog.findViewById(R.id.imageViewClose);


        // A saved value wins; when the key is missing the current field is kept.
        if (savedInstanceState != null) {
            massage = savedInstanceState.getString("massage", massage);
        }
        tvMassage.setText(massage);


        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The host is cast directly, so an activity that does not implement
                // NotificationListner throws ClassCastException on tap. It is fetched before
                // dismiss, while the fragment is still attached.
                NotificationListner activity=(NotificationListner)getActivity();
                NotificationDialog.this.dismiss();
                activity.onVideoChange(); ;
            }
        });

        ivCross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same cast and order as OK, but this path ends by calling onFinish instead of
                // onVideoChange.
                NotificationListner activity=(NotificationListner)getActivity();
                NotificationDialog.this.dismiss();
                activity.onFinish(); ;
            }
        });



        return notificationDialog;
    }
    public interface NotificationListner
    {
        void onVideoChange();
        void onFinish();
    }
}
