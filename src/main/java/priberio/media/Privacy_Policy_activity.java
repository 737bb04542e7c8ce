/*
 * Displays the privacy policy in a WebView that is built in code and set as the whole content
 * view, with no layout resource.
 */
package priberio.media;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Shows the privacy policy page at Santech_Const.PRIVACY_POLICY_URL.
 */
public class Privacy_Policy_activity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.loadUrl(Santech_Const.PRIVACY_POLICY_URL);
    }
}
