package com.jalsania.android.core.views;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.jalsania.android.core.util.GATrackable;
import com.evneza.R;

/**
 * This class is used to open the Help and Contact URL from the help string resource.
 * It takes 'tel:' and 'mailto:' urls and opens the corresponding
 * phone and email app with preset info from URL
 */
public class HelpContact extends AppCompatActivity implements GATrackable
{
    /**
     * Used by the URL handler below, where "this" would refer to the WebViewClient.
     */
    WebView webView;
    Context mContext;

    /**
     * Method to initialize layout and setting up the URL and WebView
     * @param savedInstanceState    The saved state of the Activity
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_contact);
        setTitle("Help/Contact");

        mContext = this;
        webView = (WebView) findViewById(R.id.webView);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // ACTION_DIAL only fills in the number in the dialer. It places no call and needs
                // no call permission.
                if(url.startsWith("tel:")){
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(mContext, "No Phone Application available", Toast.LENGTH_SHORT).show();
                    }
                }
                else if(url.startsWith("mailto:")) {
                    Intent intent = new Intent(Intent.ACTION_SENDTO);
                    intent.setData(Uri.parse(url));
                    // startActivity throws when no app handles mailto, so the user gets a toast
                    // instead.
                    try {
                        startActivity(intent);
                    } catch (Exception e) {
                        Toast.makeText(mContext, "Please install an Email Application", Toast.LENGTH_SHORT).show();
                    }
                }
                else if (url.startsWith("http:") || url.startsWith("https:")) {
                    view.loadUrl(url);
                }
                // Returning true for every URL means the WebView never navigates on its own. Only
                // http and https are loaded here, and any other scheme is ignored.
                return true;
            }
        });

        String url = getResources().getString(R.string.help);

        if(url == null) url = "http://www.support-site.example/faq";

        webView.loadUrl(url);

        WebSettings settings = webView.getSettings();
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptEnabled(true);
    }

    /**
     * Method to handle onKeyDown events
     * @param keyCode   The code representing which key was pressed.
     * @param event     The current Key Event.
     * @return          True if the back key was handled, otherwise the result of the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through the WebView history first. The activity closes only when there is no
        // earlier page.
        if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                (keyCode == KeyEvent.KEYCODE_BACK))
        {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public Activity getActivityForGA() {
        return this;
    }

    @Override
    public String makeGAScreenViewName() {
        // This name is reported to Google Analytics for this screen.
        return "Help / Contact";
    }
}
