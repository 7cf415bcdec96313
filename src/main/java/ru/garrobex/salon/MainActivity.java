/*
 * Shows an OfflineTextFragment on first launch, and startpage replaces the whole screen with a
 * WebView loading testUrlResponse.
 */
package ru.garrobex.salon;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;

public class MainActivity extends FragmentActivity {

    static String testUrlResponse = "https://garrobex.ru/";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on a fresh start; after recreation the fragment manager restores the fragment
        // itself, so adding it again would duplicate it.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new OfflineTextFragment()).commit();
        }
    }

    public void startpage() {
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.loadUrl(testUrlResponse);
    }
}
