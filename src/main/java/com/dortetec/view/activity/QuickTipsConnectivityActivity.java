/*
 * Runs a paged walkthrough of connection tips in a ViewPager backed by
 * QuickTipsConnectivityAdapter, with a TabLayout showing one indicator per page. Navigation comes
 * from two sources: the activity's own back image and skip text, and callbacks from the hosted
 * fragments. The activity implements those fragments' listener interfaces and answers each
 * callback by changing the current page or finishing. Permission results are passed down to every
 * attached fragment so that the fragment which asked can react.
 */
package com.dortetec.view.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.dortetec.R;
import com.dortetec.controller.adapter.QuickTipsConnectivityAdapter;
import com.dortetec.controller.helper.MultiClickPreventer;
import com.dortetec.view.fragment.OnBoardPrinterListFragment;
import com.dortetec.view.fragment.QuickTipsConnectivityFirstFragment;
import com.dortetec.view.fragment.QuickTipsConnectivitySecondFragment;
import com.dortetec.view.fragment.QuickTipsConnectivityThirdFragment;

import java.util.List;

public class QuickTipsConnectivityActivity extends BaseActivity implements View.OnClickListener,
        QuickTipsConnectivityFirstFragment.OnItemSelectedListener,
        QuickTipsConnectivitySecondFragment.OnItemSelectedListener,
        OnBoardPrinterListFragment.OnItemSelectedListener,
        QuickTipsConnectivityThirdFragment.OnItemSelectedListener {


    // Activity Declaration Required Variable Start
    private Toolbar toolbar;
    private ViewPager viewPager;
    private QuickTipsConnectivityAdapter quickTipsConnectivityAdapter;
    private ImageView backImageView;
    private TextView skipTextView;
    private TabLayout circularTablayout;
    // Activity Declaration Required Variable End


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.on_board_layout);
        initializeView();
        setTypeface();
        registerEvent();
    }

    private void initializeView() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        backImageView = (ImageView) findViewById(R.id.backImageView);
        skipTextView = (TextView) findViewById(R.id.skipTextView);
        circularTablayout = (TabLayout) findViewById(R.id.circularTablayout);
        // The indicator is bound before the adapter exists. TabLayout watches the pager for
        // adapter changes, so the tabs are built once setOnBoardFragmentAdapter sets the adapter.
        circularTablayout.setupWithViewPager(viewPager, true);
        setOnBoardFragmentAdapter();
    }

    private void setTypeface() {
        Typeface tfChamplain = Typeface.createFromAsset(getAssets(), "fonts/Montserrat-Regular.ttf");
        skipTextView.setTypeface(tfChamplain);
    }

    private void registerEvent() {
        backImageView.setOnClickListener(this);
        skipTextView.setOnClickListener(this);
    }

    private void setOnBoardFragmentAdapter() {
        // The support fragment manager owns the page fragments, which is why
        // onRequestPermissionsResult looks them up there.
        quickTipsConnectivityAdapter = new QuickTipsConnectivityAdapter(getSupportFragmentManager());
        viewPager.setAdapter(quickTipsConnectivityAdapter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.backImageView:
                handleBackScreenFragment();
                break;

            case R.id.skipTextView:
                finish();
                break;
        }
    }

    /**
     * Steps back one page, so from page 2 it moves to page 1. On page 0 there is no earlier page,
     * so the activity closes instead.
     */
    private void handleBackScreenFragment() {
        if (viewPager.getCurrentItem() == 0) {
            finish();
        } else if (viewPager.getCurrentItem() > 0) {
            viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
        }
    }

    @Override
    public void onBackImageSelected() {
        // Runs the default back handling and then finish, so this callback always closes the
        // walkthrough.
        super.onBackPressed();
        finish();
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onCOnnectionSelected() {

    }

    @Override
    public void onBackSecondImageSelected() {
        // Jumps straight to the first page, whatever the current page is.
        viewPager.setCurrentItem(0);
    }

    @Override
    public void onFindMyPrinterSelected(View findYourPrinterPrivacyPolicyText) {
        // Passes the tapped view to MultiClickPreventer before moving to the second page (index
        // 1), so a quick double tap does not repeat the action.
        MultiClickPreventer.avoidDoubleClicks(findYourPrinterPrivacyPolicyText);
        viewPager.setCurrentItem(1);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Forward permission results to the hosted fragments
        final List<Fragment> fragments = getSupportFragmentManager().getFragments();
        // getFragments is null-checked before the loop. Every fragment in the manager receives
        // each result, so each fragment has to check the request code itself.
        if (fragments != null)
            for (Fragment fragment : fragments) {
                fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
    }

}
