/*
 * Shows the first connectivity quick-tips screen by reusing the onboarding welcome layout and
 * restyling it in code. It shows the toolbar, hides the user name and skip views, and replaces the
 * heading texts with quick-tip strings centred across the row. The back image and back layout
 * forward to the host activity, which must implement this class's own OnItemSelectedListener. Skip
 * handling opens MainActivity and finishes the host.
 */
package com.dortetec.view.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.dortetec.R;
import com.dortetec.view.activity.MainActivity;

public class QuickTipsConnectivityFirstFragment extends Fragment implements View.OnClickListener {


    private TextView welcomeTextView;
    private TextView userNameTextView;
    private TextView connectTextView;
    private TextView onBluetoothTextView;
    private TextView SettingTurnOnTextView;
    private TextView skipTextView;
    private String title;
    private ImageView backImageView;
    private LinearLayout backLinearLayout;
    private Toolbar toolbar;

    private OnItemSelectedListener listener;
    private int page;

    /**
     * The argument bundle is left empty; this fragment reads no arguments.
     */
    public static QuickTipsConnectivityFirstFragment newInstance() {
        QuickTipsConnectivityFirstFragment fragment = new QuickTipsConnectivityFirstFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = setContentView(inflater, container);
        // Views are bound before registerEvent and setTypeface, which use the fields
        // initializeView sets.
        initializeView(rootView);
        registerEvent();
        setTypeface(rootView);


        return rootView;
    }

    private View setContentView(LayoutInflater inflater, ViewGroup container) {
        // Same layout as OnBoardWelcomeFragment, so the toolbar and every id looked up below must
        // exist in it.
        return inflater.inflate(R.layout.on_board_welcome_fragment, container, false);
    }

    private void initializeView(View rootView) {
        welcomeTextView = (TextView) rootView.findViewById(R.id.welcomeTextView);
        userNameTextView = (TextView) rootView.findViewById(R.id.userNameTextView);
        connectTextView = (TextView) rootView.findViewById(R.id.connectTextView);
        onBluetoothTextView = (TextView) rootView.findViewById(R.id.onBluetoothTextView);
        SettingTurnOnTextView = (TextView) rootView.findViewById(R.id.SettingTurnOnTextView);
        skipTextView = (TextView) rootView.findViewById(R.id.skipTextView);
        backImageView = (ImageView) rootView.findViewById(R.id.backImageView);
        backLinearLayout = (LinearLayout) rootView.findViewById(R.id.backLinearLayout);
        // The toolbar is shown only on this screen; the welcome fragment never touches it.
        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        toolbar.setVisibility(View.VISIBLE);
        backImageView.setVisibility(View.VISIBLE);
        // Hidden with GONE, the name and skip views take no space and receive no taps, although
        // skip still gets a click listener.
        userNameTextView.setVisibility(View.GONE);
        skipTextView.setVisibility(View.GONE);
        welcomeTextView.setText(getString(R.string.str_have_trouble));
        connectTextView.setText(getString(R.string.str_got_covered));
        // Full-width parameters replace the layout's own, so CENTER_HORIZONTAL centres the text
        // across the whole row instead of within a wrapped box.
        LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        welcomeTextView.setLayoutParams(params);
        connectTextView.setLayoutParams(params);
        // The float overload of setTextSize uses scaled pixels, so this is 25 sp.
        welcomeTextView.setTextSize(25);
        welcomeTextView.setGravity(Gravity.CENTER_HORIZONTAL);
        connectTextView.setGravity(Gravity.CENTER_HORIZONTAL);

    }

    private void registerEvent() {
        backImageView.setOnClickListener(this);
        backLinearLayout.setOnClickListener(this);
        skipTextView.setOnClickListener(this);
    }

    private void setTypeface(View rootView) {

        // Four faces are loaded for five views; the regular Graphik face is shared by
        // connectTextView and SettingTurnOnTextView.
        final Typeface montserratMediumTypeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Montserrat-Medium.ttf");
        final Typeface sfProDisplayRegularTypeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/SF-Pro-Display-Regular.otf");
        final Typeface mediumTypeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Graphik-Semibold.otf");
        final Typeface graphikTypeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Graphik-Regular.otf");

        welcomeTextView.setTypeface(sfProDisplayRegularTypeface);
        userNameTextView.setTypeface(montserratMediumTypeface);
        connectTextView.setTypeface(graphikTypeface);
        onBluetoothTextView.setTypeface(mediumTypeface);
        SettingTurnOnTextView.setTypeface(graphikTypeface);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.skipTextView:
                hadleSkip();
                break;
            case R.id.backImageView:
            case R.id.backLinearLayout:
                onBackImageClick();
                break;

        }
    }

    private void hadleSkip() {

        // Starts MainActivity without intent flags, then finishes the host.
        startActivity(new Intent(getActivity(), MainActivity.class));

        getActivity().finish();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Checks for this fragment's own interface, which is separate from
        // OnBoardWelcomeFragment's even though both declare the same method.
        if (!(activity instanceof QuickTipsConnectivityFirstFragment.OnItemSelectedListener)) {
            throw new ClassCastException(activity.toString()
                    + " must implement MyListFragment.OnItemSelectedListener");
        }
        listener = (QuickTipsConnectivityFirstFragment.OnItemSelectedListener) activity;
    }

    public void onBackImageClick() {

        QuickTipsConnectivityFirstFragment.OnItemSelectedListener itemSelectedListener = listener;
        // Forwards the tap to the activity captured in onAttach.
        itemSelectedListener.onBackImageSelected();

    }


    public interface OnItemSelectedListener {

        void onBackImageSelected();
    }
}
