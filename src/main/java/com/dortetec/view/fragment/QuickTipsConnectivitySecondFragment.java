/*
 * Inflates the find-my-printer layout and forwards its back and find taps to the host activity,
 * which must implement OnItemSelectedListener; onAttach stores that host before onCreateView wires
 * the buttons to it.
 */
package com.dortetec.view.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.dortetec.R;

/**
 * Quick-tips page "find my printer" (the onboarding page's layout): the find button and back are
 * handed to the host.
 */
public class QuickTipsConnectivitySecondFragment extends Fragment {
    private OnItemSelectedListener listener;

    public interface OnItemSelectedListener {
        void onBackSecondImageSelected();

        void onFindMyPrinterSelected(View view);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the host does not implement the interface, so the
        // mismatch shows when the fragment attaches, not at the first tap.
        listener = (OnItemSelectedListener) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.on_board_find_myprinter_fragment, container, false);
        view.findViewById(R.id.backImageView).setOnClickListener(v -> listener.onBackSecondImageSelected());
        // The method reference passes the clicked find button itself as the view argument.
        view.findViewById(R.id.findPrinterButton).setOnClickListener(listener::onFindMyPrinterSelected);
        return view;
    }
}
