package com.dortetec.view.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.dortetec.R;

/**
 * Onboarding page "no printer found": search again hands over to the host (which returns to the
 * finding-printer page), and back is passed to the host as well.
 */
public class OnBoardSearchAgainFragment extends Fragment {
    private OnItemSelectedListener listener;

    public interface OnItemSelectedListener {
        void searchAgainClick();

        void onBackImageSelected();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        listener = (OnItemSelectedListener) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.on_board_search_again_fragment, container, false);
        view.findViewById(R.id.searchAgainButton).setOnClickListener(v -> listener.searchAgainClick());
        view.findViewById(R.id.backImageView).setOnClickListener(v -> listener.onBackImageSelected());
        return view;
    }
}
