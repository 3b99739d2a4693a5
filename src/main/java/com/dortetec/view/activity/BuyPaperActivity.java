/*
 * Sets both title views of the reused legal layout to the same title, loads the given link in a
 * web view with JavaScript enabled, and closes with the back slide of ParentBaseActivity.
 */
package com.dortetec.view.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.dortetec.R;

/** Shows the web page BUY_PAPER_LINK inside the app under the title BUY_PAPER_TITLE. */
public class BuyPaperActivity extends ParentBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.legal_activity);
        String title = getIntent().getStringExtra("BUY_PAPER_TITLE");
        ((TextView) findViewById(R.id.textViewMainTitle)).setText(title);
        ((TextView) findViewById(R.id.textViewMainTitle1)).setText(title);
        findViewById(R.id.linearLayoutBack).setOnClickListener(v -> handleFinishActivity());
        WebView webView = findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps pages the user navigates to inside this web view instead of
        // handing them to another app.
        webView.setWebViewClient(new WebViewClient());
        // A missing link extra passes null to loadUrl.
        webView.loadUrl(getIntent().getStringExtra("BUY_PAPER_LINK"));
    }
}
