/*
 * Shows the onboarding screen that greets the signed-in user and offers to find a printer, open a
 * web page for buying one, go back, or skip onboarding. The host activity must implement
 * OnItemSelectedListener; onAttach checks this and stores it, and the find-printer and back clicks
 * are passed on to it rather than handled here. onCreateView binds the views first and then calls
 * registerEvent and setTypeface, which both read the bound fields. The key given to newInstance
 * decides whether skipping ends onboarding or only closes the activity.
 */
package com.dortetec.view.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.copilot.core.Copilot;
import com.dortetec.R;
import com.dortetec.controller.helper.SharePreference;
import com.dortetec.controller.manager.DeviceManager;
import com.dortetec.controller.util.AppUrl;
import com.dortetec.controller.util.AppUtil;
import com.dortetec.controller.util.Global;
import com.dortetec.customevents.TutorialSkipEvent;
import com.dortetec.view.activity.BuyPaperActivity;
import com.dortetec.view.activity.MainActivity;

public class OnBoardFindMyPrinterFragment  extends Fragment implements View.OnClickListener {
    /**
     * Static, so every instance shares one value; the latest newInstance call, or an onCreate
     * whose arguments hold "key", overwrites what all of them see, and hadleSkip compares it with
     * "quick_tips".
     */
    public static String mKey = "";

    private TextView welcomeTextView, userNameTextView, connectTextView, dontHavePrinterTextView, clickHereTextView,skipTextView;
    private Button findPrinterButton;
    private ImageView backImageView;
    private ProgressBar findPrinterProgressBar;
    private LinearLayout findPrinterLinearlayout,backLinearLayout;


    private long calcTime;
    /**
     * Assigned in onAttach to the host activity; handleFindBluetooth and onBackImageClick call it
     * directly, so they rely on onAttach having run first.
     */
    private OnItemSelectedListener listener;

    public OnBoardFindMyPrinterFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     * @return A new instance of fragment OnBoardFindMyPrinterFragment.
     */
    public static OnBoardFindMyPrinterFragment newInstance(String mKeyNew) {
        OnBoardFindMyPrinterFragment fragment = new OnBoardFindMyPrinterFragment();
        Bundle args = new Bundle();
        // Stored under "key", the same name onCreate looks up.
        args.putString("key", mKeyNew);

        fragment.setArguments(args);
        // The key goes into the static field, and into args so onCreate restores it on recreation.
        mKey = mKeyNew;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The static key is overwritten only when the arguments carry "key"; otherwise the value
        // left by the last newInstance call stays.
        if (getArguments() != null && getArguments().containsKey("key")) {
            mKey = getArguments().getString("key");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.on_board_find_myprinter_fragment, container, false);
        // The order matters: registerEvent and setTypeface use the view fields that initializeView
        // assigns.
        initializeView(view);
        registerEvent();
        setTypeface();
        return view;
    }

    private void initializeView(View view) {
         welcomeTextView = (TextView) view.findViewById(R.id.welcomeTextView);
         userNameTextView = (TextView) view.findViewById(R.id.userNameTextView);
         connectTextView = (TextView) view.findViewById(R.id.connectTextView);
         dontHavePrinterTextView = (TextView) view.findViewById(R.id.dontHavePrinterTextView);
         clickHereTextView = (TextView) view.findViewById(R.id.clickHereTextView);
         skipTextView = (TextView) view.findViewById(R.id.skipTextView);
         findPrinterButton = (Button) view.findViewById(R.id.findPrinterButton);
         findPrinterProgressBar = (ProgressBar) view.findViewById(R.id.findPrinterProgressBar);
         findPrinterLinearlayout = (LinearLayout) view.findViewById(R.id.findPrinterLinearlayout);
         backImageView = (ImageView) view.findViewById(R.id.backImageView);
         backLinearLayout = (LinearLayout) view.findViewById(R.id.backLinearLayout);
    }

    private void registerEvent() {
        findPrinterButton.setOnClickListener(this);
        backImageView.setOnClickListener(this);
        backLinearLayout.setOnClickListener(this);
        skipTextView.setOnClickListener(this);
        clickHereTextView.setOnClickListener(this);


        // The name comes from shared preferences, and the text view is made visible only when a
        // non-empty name is stored, so with no name it keeps the layout's visibility; a stored
        // "Alex" is shown as "Alex!".
        String userName =  SharePreference.getdata(getActivity(), "LOGIN_USER_NAME");
        if (userName != null && !userName.equals("") && !userName.isEmpty()){
            userName+="!";
            userNameTextView.setText(userName);
            userNameTextView.setVisibility(View.VISIBLE);
        }



    }

    private void setTypeface() {
        // Fonts are loaded from the app assets each time the view is created; only the six views
        // below get them, and skipTextView keeps the font from the layout.
        Typeface light = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Graphik-Regular.otf");
        Typeface bold = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Graphik-Bold.otf");
        Typeface roboto = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Regular.ttf");
        Typeface robotoB = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Bold.ttf");


        welcomeTextView.setTypeface(light);
        userNameTextView.setTypeface(bold);
        connectTextView.setTypeface(light);
        findPrinterButton.setTypeface(bold);
        dontHavePrinterTextView.setTypeface(roboto);
        clickHereTextView.setTypeface(robotoB);
    }



    @Override
    public void onClick(View view) {
        // Both back views go to the same handler; any other id falls through with no action.
        switch (view.getId()){
            case R.id.findPrinterButton:
                handleFindBluetooth(view);
                break;
            case R.id.backLinearLayout:
            case R.id.backImageView:
                onBackImageClick();
                break;
            case R.id.clickHereTextView:
                handleDontHavePinter();
                break;
            case R.id.skipTextView:
                hadleSkip();
                break;
        }
    }

    /**
     * True when fewer than timeStamp milliseconds have passed since calcTime; with calcTime 1000
     * and the clock at 1400, a timeStamp of 500 gives true and 300 gives false.
     */
    private boolean isClickedLately(long timeStamp) {
        return (System.currentTimeMillis() - calcTime) < timeStamp;
    }

    private void handleDontHavePinter() {
        // Without a network the web page is not opened; an error popup with the no-network texts
        // and Global.errorCode is shown instead.
        if (DeviceManager.isNetworkAvailable()) {
            Intent intent = new Intent(getActivity(), BuyPaperActivity.class);
            // BuyPaperActivity receives the link and an empty title through these two extras.
            intent.putExtra("BUY_PAPER_LINK", AppUrl.DONT_HAVE_PRINTER_URL);
            intent.putExtra("BUY_PAPER_TITLE", "");
            startActivity(intent);
            // Called right after startActivity so the forward slide animation applies to this
            // transition.
            getActivity().overridePendingTransition(R.anim.slide_in_forward, R.anim.slide_out_forward);
        } else {
            AppUtil.showErrorMsgPopUP(getActivity(), R.drawable.no_network,
                    getString(R.string.new_no_network), getString(R.string.new_no_network_desc), Global.errorCode);
        }
    }

    private void hadleSkip() {
        // In the quick tips flow skipping only closes the activity; for any other key it logs a
        // skip event tagged "2", marks onboarding as done in preferences and opens MainActivity
        // with isFrom set to onBoarding before finishing.
        if (!mKey.equals("quick_tips")){
            Copilot.getInstance().Report.logEvent(new TutorialSkipEvent("2"));
            SharePreference.putBoolean(getActivity(), "KEY_PREF_FIRST_TIME_ONBOARDING", true);
            SharePreference.putBoolean(getActivity(), "KEY_PREF_FIRST_TIME", false);
            Intent intent = new Intent(getActivity(), MainActivity.class);
            intent.putExtra("isFrom", "onBoarding");
            startActivity(intent);
        }
        getActivity().finish();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Fails with ClassCastException at attach time when the host does not implement the
        // listener, so the click handlers can call it without further checks.
        if (!(activity instanceof OnItemSelectedListener)) {
            throw new ClassCastException(activity.toString()
                    + " must implement MyListFragment.OnItemSelectedListener");
        }
        listener = (OnItemSelectedListener) activity;
    }

    /**
     * Callbacks the host activity must provide; this screen uses them for the find-printer and
     * back actions.
     */
    public interface OnItemSelectedListener {
        public void onFindMyPrinterSelected(View view);
        public void onBackImageSelected();
    }

    private void handleFindBluetooth(View view){
        listener.onFindMyPrinterSelected(view);
    }

    public void onBackImageClick(){
        listener.onBackImageSelected();
    }



}
