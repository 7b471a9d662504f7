/*
 * Shows a fixed mobile web page in a WebView with zoom and JavaScript enabled, and reloads it on
 * every resume. The on-screen back button and the hardware back key both call goBackOrFinish, so
 * they step back through the page history before closing the screen.
 */
package com.prisania.rakuraku;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class HelpInfoActivity extends Activity implements CustomClickListener {
  private WebView webView;

  /**
   * Finishes only once the WebView has no earlier page to return to.
   */
  void goBackOrFinish() {
    if(webView.canGoBack()) {
      webView.goBack();
    } else {
      finish();
    }
  }

  @Override
  public void onBackPressed() {
    goBackOrFinish();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.help_info);
    ((CustomImageButton)findViewById(R.id.imageButtonBack)).setOnCustomClickListener(this);

    webView = ((WebView)findViewById(R.id.webView1));
    webView.setScrollContainer(false);
    webView.setInitialScale(0);
    
    WebSettings webSettings = webView.getSettings();
    webSettings.setSupportZoom(true);
    webSettings.setBuiltInZoomControls(true);
    webSettings.setUseWideViewPort(true);
    webSettings.setJavaScriptEnabled(true);
    webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
  }

  @Override
  public void onCustomClick(View v) {
    switch(v.getId()) {
    case R.id.imageButtonBack:
      goBackOrFinish();
      break;
    }
  }

  @Override
  protected void onPause() {
    super.onPause();

    // pauseTimers pauses JavaScript timers for every WebView in the process, so it is paired with
    // resumeTimers in onResume.
    webView.pauseTimers();
  }

  @Override
  protected void onResume() {
    super.onResume();

    webView.resumeTimers();
    // Loading on each resume restarts at this page whenever the screen returns.
    webView.loadUrl("https://m.facebook.com/examplepage");
    webView.requestFocus();
  }
}
