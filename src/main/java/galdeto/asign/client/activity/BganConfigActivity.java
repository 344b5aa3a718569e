package galdeto.asign.client.activity;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import galdeto.asign.comms.api.BganConnectManager;

import timber.log.Timber;

/**
 * Shows the web configuration page of the BGAN terminal at the "bgan_ip_address" extra. The first
 * page is fetched through BganConnectManager; links and forms on it then load in the same view.
 * When the terminal can't be reached, the error text is shown instead.
 */
public class BganConfigActivity extends AppCompatActivity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String ipAddress = getIntent().getStringExtra("bgan_ip_address");
        if (ipAddress == null) {
            Timber.e("BganConfigActivity started without a bgan_ip_address");
            finish();
            return;
        }

        webView = new WebView(this);
        setContentView(webView);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());

        String baseURL = "http://" + ipAddress + "/";
        BganConnectManager.getHTMLResponse(getApplicationContext(), ipAddress, (success, responseCode, response) -> {
            if (!success) {
                Timber.e("BGAN terminal at %s answered %d", ipAddress, responseCode);
            }
            String page = (response != null) ? response : "HTTP " + responseCode;
            runOnUiThread(() -> {
                if (!isFinishing()) {
                    webView.loadDataWithBaseURL(baseURL, page, "text/html", "UTF-8", null);
                }
            });
        });
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
