package com.dortetec.view.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.dortetec.R;
import com.dortetec.view.activity.SnapTouchCameraActivity;

/**
 * Last onboarding page: take a picture opens the camera (isFrom "onBoarding", which returns to the
 * home screen afterwards). From quick tips only onboarding closes; on a first run the whole task
 * is replaced by the camera.
 */
public class OnBoardTakePictureragment extends Fragment {
    private OnItemSelectedListener listener;

    public interface OnItemSelectedListener {
        void onBackImageSelected();
    }

    public static OnBoardTakePictureragment newInstance(String key) {
        OnBoardTakePictureragment fragment = new OnBoardTakePictureragment();
        Bundle args = new Bundle();
        args.putString("ONBOARDING_KEY", key);
        fragment.setArguments(args);
        return fragment;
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
        view.findViewById(R.id.takePictureButton).setOnClickListener(v -> openCamera());
        return view;
    }

    private void openCamera() {
        Intent intent = new Intent(getActivity(), SnapTouchCameraActivity.class);
        intent.putExtra("isFrom", "onBoarding");
        if ("quick_tips".equals(getArguments().getString("ONBOARDING_KEY"))) {
            intent.putExtra("ONBOARDING_KEY", "quick_tips");
            startActivity(intent);
            getActivity().finish();
        } else {
            startActivity(intent);
            getActivity().finishAffinity();
        }
    }
}
