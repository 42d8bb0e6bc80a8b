/*
 * Opens a WebView screen on the URL in the menu_name extra, with JavaScript and automatic image
 * loading turned on. Its client keeps link navigation inside the same view, so the page history
 * builds up there. onKeyDown then uses that history for the back key before it lets the screen
 * close.
 */
package agri.amrs;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Web page screen for the full URL passed in the menu_name extra (short notes, lists).
 */
public class shortnotesActivity extends BaseActivity {

    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scm);

        webView = findViewById(R.id.webView);
        // Every link loads in this same WebView, so navigation stays inside the app.
        webView.setWebViewClient(new ShortNotesWebViewClient());

        WebSettings webSettings = webView.getSettings();
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setJavaScriptEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // The extra is loaded exactly as given, so the caller must put a complete URL in it.
        webView.loadUrl(getIntent().getStringExtra("menu_name"));
    }

    private class ShortNotesWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            // Returning true tells the WebView that this method has handled the load, after
            // starting it in the same view.
            return true;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through the page history first and closes the screen on the first page.
        if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK)) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
            return true;
        }
        // Other keys, and the back key's up event, get the default handling.
        return super.onKeyDown(keyCode, event);
    }
}
