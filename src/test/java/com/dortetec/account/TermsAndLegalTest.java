/*
 * Robolectric tests of the terms screen and the legal page: accepting the terms online and
 * offline, opening the screen with or without an onboarding key, and showing the bundled legal
 * HTML from the sign-up screen. Each test reads the pending-acceptance pref and counts the SDK's
 * logged accept events before and after acting, so only events added during the test are compared.
 * Screens are opened, waited for and taken off the start queue through the Steps helpers.
 */
package com.dortetec.account;

import static com.dortetec.account.Steps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import com.copilot.analytics.AnalyticsEvent;
import com.copilot.core.Copilot;
import com.dortetec.R;
import com.dortetec.view.activity.LegalActivity;
import com.dortetec.view.activity.OnBoardingActivity;
import com.dortetec.view.activity.TermsAndConditionActivity;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Accept the terms, the legal text. */
@RunWith(RobolectricTestRunner.class)
public class TermsAndLegalTest {

    /**
     * A null key leaves ONBOARDING_KEY out of the intent; the offline test uses that to open the
     * screen read-only.
     */
    private static TermsAndConditionActivity terms(String key) {
        Intent intent = new Intent(app(), TermsAndConditionActivity.class);
        if (key != null) intent.putExtra("ONBOARDING_KEY", key);
        return open(TermsAndConditionActivity.class, intent);
    }

    /**
     * Matches logged events by simple class name; callers take a count first and compare deltas,
     * since events from earlier tests may already be in the log.
     */
    private static int acceptEvents() {
        int n = 0;
        for (AnalyticsEvent e : Copilot.getInstance().Report.getLoggedEvents()) {
            if (e.getClass().getSimpleName().equals("AcceptTermsAnalyticsEvent")) n++;
        }
        return n;
    }

    @Test
    public void acceptingTheTermsApprovesThemAndOpensOnboardingWithTheKey() {
        // The SDK session holds this account while the terms are accepted below.
        createAccount("gil.terms@example.com", "Secret123", "Gil", "Terms");
        int before = acceptEvents();
        TermsAndConditionActivity a = terms("splash_screen"); // as the splash opens it
        // Opening the screen sets the pending-acceptance flag, which the accept tap clears.
        assertTrue(pref("IS_AGREE_TERM_CONDITION_NOT_CLICK"));
        View accept = a.findViewById(R.id.termsConditonButton); // on screen, at the window's bottom
        int[] at = new int[2];
        accept.getLocationInWindow(at);
        // The button's bottom edge equals the root view's height: for a root 800 px high, a button
        // at y 740 and 60 px tall gives 740 + 60 = 800.
        assertEquals(accept.getRootView().getHeight(), at[1] + accept.getHeight());
        click(a, R.id.termsConditonButton);
        assertEquals("splash_screen", started(OnBoardingActivity.class).getStringExtra("ONBOARDING_KEY"));
        assertFalse(pref("IS_AGREE_TERM_CONDITION_NOT_CLICK"));
        // One accept tap logs exactly one accept event.
        assertEquals(before + 1, acceptEvents());
    }

    @Test
    public void termsOfflineGoOnWithoutApprovalAndWithoutAKeyAreReadOnly() {
        int before = acceptEvents();
        // offline also resets Global.alertShowingErrorCode, so a popup left by an earlier test
        // does not block this one.
        offline();
        click(terms("signup_option_screen"), R.id.termsConditonButton);
        assertEquals("signup_option_screen", started(OnBoardingActivity.class).getStringExtra("ONBOARDING_KEY"));
        // Offline no accept event is logged, yet onboarding still opens with the same key and the
        // flag ends false.
        assertEquals(before, acceptEvents());
        assertFalse(pref("IS_AGREE_TERM_CONDITION_NOT_CLICK"));

        // Without ONBOARDING_KEY the accept button is GONE and the flag stays false.
        TermsAndConditionActivity readOnly = terms(null);
        assertEquals(View.GONE, readOnly.findViewById(R.id.termsConditonButton).getVisibility());
        assertFalse(pref("IS_AGREE_TERM_CONDITION_NOT_CLICK"));
    }

    @Test
    public void legalTextShowsTheAppsHtmlPageAndCloses() throws Exception {
        // The sign-up screen's third info text starts LegalActivity; started takes that intent off
        // the app's queue and the test opens it.
        click(signUp(), R.id.infoTextViewSignUp3);
        LegalActivity a = open(LegalActivity.class, started(LegalActivity.class));
        WebView page = a.findViewById(R.id.webview);
        assertEquals("file:///android_asset/legal_terms_conditions.html", shadowOf(page).getLastLoadedUrl());
        try (InputStream in = a.getAssets().open("legal_terms_conditions.html")) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<html"));
        }
        click(a, R.id.linearLayoutBack);
        assertTrue(a.isFinishing());
        // Back only finishes the screen; nothing else is started.
        assertNull(shadowOf(app()).getNextStartedActivity());
    }
}
