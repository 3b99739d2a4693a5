package com.dortetec.view.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.dortetec.R;

/**
 * Last onboarding page: take a picture hands over to the host, which asks for the camera and
 * storage permissions and then opens the camera; back is passed to the host as well.
 */
public class OnBoardTakePictureragment extends Fragment {
    private OnItemSelectedListener listener;

    public interface OnItemSelectedListener {
        void onBackImageSelected();

        void onTakePictureSelected();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        listener = (OnItemSelectedListener) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.on_board_take_picture_fragment, container, false);
        view.findViewById(R.id.backImageView).setOnClickListener(v -> listener.onBackImageSelected());
        view.findViewById(R.id.takePictureButton).setOnClickListener(v -> listener.onTakePictureSelected());
        return view;
    }
}
