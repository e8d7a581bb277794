/*
 * Shows a web page chosen by the "cardType" extra inside a WebView, using that extra as the screen
 * title, and shows a progress bar while each page loads. Three card types build the page address
 * from a shared token constant and the "roomKey" extra; two load fixed addresses; any other value
 * loads nothing and leaves the view blank. Pressing back finishes this screen and then starts
 * MainActivity.
 */
package app.seldetec.archibo.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.seldetec.archibo.Constants;
import app.seldetec.archibo.R;

public class WebActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);

        Intent intent = getIntent();
        String type = intent.getStringExtra("cardType");

        WebView wv = findViewById(R.id.webView);
        // The loaded pages run their scripts only with JavaScript turned on here.
        wv.getSettings().setJavaScriptEnabled(true);
        // Together with the wide viewport setting below, this makes the WebView honour the page's
        // own viewport width and zoom out so the full page width fits the screen on first load.
        wv.getSettings().setLoadWithOverviewMode(true);
        wv.getSettings().setUseWideViewPort(true);
        // A WebViewClient with the default URL handling keeps link navigation inside this WebView.
        // Its two callbacks show the progress bar when each page starts and hide it when each page
        // finishes.
        wv.setWebViewClient(new WebViewClient(){

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                findViewById(R.id.progressBarWeb).setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // INVISIBLE rather than GONE keeps the bar's layout space, so the page area does
                // not shift when loading ends.
                findViewById(R.id.progressBarWeb).setVisibility(View.INVISIBLE);
            }
        });

        setTitle(type);
        // Matching is exact and case-sensitive, so "planning poker" matches no branch.
        if (type.equals("Planning Poker")){
            // The token and the room key are passed as the token and teamkey query parameters.
            wv.loadUrl("https://ppoker.scrumtools.example/sessions/start?token=" + Constants.TOKEN + "&teamkey=" + intent.getStringExtra("roomKey"));
        }else if (type.equals("Retrospective")){
            wv.loadUrl("https://retro.scrumtools.example/sessions/start?token=" + Constants.TOKEN + "&teamkey=" + intent.getStringExtra("roomKey"));
        }else if (type.equals("Journey Line")){
            wv.loadUrl("https://jline.scrumtools.example/?token=" + Constants.TOKEN + "&teamkey=" + intent.getStringExtra("roomKey"));
        }else if (type.equals("Collaborate")){
            // These last two pages take no token or room key.
            wv.loadUrl("https://social.scrumtools.example/");
        }else if (type.equals("My Motivators")){
            wv.loadUrl("https://mymotivators.scrumtools.example/");
        }
    }

    @Override
    public void onBackPressed() {
        // super finishes this activity first; a new MainActivity is then started, so back lands on
        // the main screen whatever opened this one.
        super.onBackPressed();
        Intent intent = new Intent(WebActivity.this, MainActivity.class);
        startActivity(intent);
    }
}
