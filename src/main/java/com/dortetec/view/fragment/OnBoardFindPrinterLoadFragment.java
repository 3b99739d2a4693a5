/*
 * Shows an onboarding screen with a welcome, the stored user name and a connect message, offering
 * only back and skip actions. The back action is passed to the host activity through
 * OnItemSelectedListener, which onAttach requires; skip opens MainActivity directly and finishes
 * the current activity. onCreateView binds the views first, then registers clicks and sets fonts,
 * both of which use those bound fields.
 */
package com.dortetec.view.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dortetec.R;
import com.dortetec.controller.helper.SharePreference;
import com.dortetec.view.activity.MainActivity;

public class OnBoardFindPrinterLoadFragment extends Fragment implements View.OnClickListener {
    private TextView welcomeTextView, userNameTextView, connectTextView, skipTextView;
    private ImageView backImageView, onProgressImageview;

    public OnBoardFindPrinterLoadFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment OnBoardFindPrinterLoadFragment.
     */
    public static OnBoardFindPrinterLoadFragment newInstance() {
        OnBoardFindPrinterLoadFragment fragment = new OnBoardFindPrinterLoadFragment();
        // The arguments bundle is set but holds no values; this screen takes no parameters.
        Bundle args = new Bundle();

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.on_board_findprinter_load_fragment, container, false);
        initializeView(view);
        // Must follow initializeView, since it reads the back, skip and user-name views bound
        // there.
        registerEvent();
        setTypeface(view);
        return view;
    }

    private void initializeView(View view) {
        welcomeTextView = (TextView) view.findViewById(R.id.welcomeTextView);
        userNameTextView = (TextView) view.findViewById(R.id.userNameTextView);
        connectTextView = (TextView) view.findViewById(R.id.connectTextView);
        skipTextView = (TextView) view.findViewById(R.id.skipTextView);
        backImageView = (ImageView) view.findViewById(R.id.backImageView);
    }

    private void registerEvent() {
        backImageView.setOnClickListener(this);
        skipTextView.setOnClickListener(this);
        // The stored login name is shown with a trailing exclamation mark, so "Alex" becomes
        // "Alex!".
        userNameTextView.setText(SharePreference.getdata(getActivity(), "LOGIN_USER_NAME") + "!");
    }

    /**
     * Only the welcome, user-name and connect texts get asset fonts; the other views keep the
     * fonts from the layout.
     */
    private void setTypeface(View v) {
        Typeface medium = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Montserrat-Medium.ttf");
        Typeface light = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Montserrat-Regular.ttf");
        Typeface roboto = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Regular.ttf");

        welcomeTextView.setTypeface(medium);
        userNameTextView.setTypeface(medium);
        connectTextView.setTypeface(roboto);

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.backImageView:
                onBackImageClick();
                break;
            case R.id.skipTextView:
                hadleSkip();
                break;
        }
    }

    /**
     * Skipping here writes no preferences and logs no event; it only starts MainActivity without
     * extras and finishes the host activity.
     */
    private void hadleSkip() {
        Intent intent = new Intent(getActivity(), MainActivity.class);
        startActivity(intent);
        getActivity().finish();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException at attach time if the host does not implement the listener, so
        // onBackImageClick can call it directly.
        if (!(activity instanceof OnItemSelectedListener)) {
            throw new ClassCastException(activity.toString()
                    + " must implement MyListFragment.OnItemSelectedListener");
        }
        listener = (OnItemSelectedListener) activity;
    }


    /**
     * Assigned in onAttach and used only by onBackImageClick.
     */
    private OnItemSelectedListener listener;

    public interface OnItemSelectedListener {
        public void onBackImageSelected();
    }

    public void onBackImageClick() {
        listener.onBackImageSelected();
    }
}
