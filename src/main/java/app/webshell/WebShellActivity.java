/*
 * Hosts the site in a WebView. onCreate turns off analytics and crash collection, requests a
 * messaging token, finds the views, picks a URL from the launch intent, loads it and then fetches
 * the install referrer. handleIntentUrl chooses targetUrl. loadPage decides whether that URL
 * differs from the one shown, attaches the chrome client, the page client and the billing bridge
 * while webInitialized is set, and loads the page under the splash. The clients call back here:
 * page results switch the splash and error views, and file requests wait in fileCallback.
 */
package app.webshell;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.core.CursorCallback;

import measurement.ClientTask;
import measurement.MeasurementClient;

import net.brimelin.cmatch.R;
import net.brimelin.common.AppWebViewClient;
import net.brimelin.common.FirstLaunchReceiver;
import net.brimelin.common.MyFirebaseMessagingService;

import callbacks.PageCallback;

import androidx.activity.ComponentActivity;

@SuppressWarnings("CatchMayIgnoreException")
public class WebShellActivity extends ComponentActivity {

  /**
   * Both clients are built with the activity but get their collaborators only in loadPage.
   */
  public final ChromeClient chromeClient = new ChromeClient();

  public final AppWebViewClient webViewClient = new AppWebViewClient();

  public String targetUrl;

  /**
   * The page's file request still waiting for an answer, or null.
   */
  public ValueCallback<Uri[]> fileCallback;

  public Uri pendingPhotoUri;

  public View errorLayout;

  public TextView errorCodeText;

  public WebView webView;

  /**
   * Must be true when loadPage runs for the clients and bridge to be attached; onCreate sets it
   * before its first call.
   */
  public boolean webInitialized;

  public View splashLayout;

  public ProgressBar progressBar;

  public void openImagePicker() {
    final Intent intent = new Intent("android.intent.action.GET_CONTENT");
    intent.setType("image/*");
    Intent chooserIntent = Intent.createChooser(intent, "Select Picture");
    // A chooser wraps the GET_CONTENT picker, and its result comes back under request code 999.
    startActivityForResult(chooserIntent, 999);
  }

  public void clearFileCallback() {
    try {
      if (fileCallback != null) {
        // Answering null tells the page that no file was chosen.
        fileCallback.onReceiveValue(null);
      }
      fileCallback = null;
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  public boolean handleIntentUrl(Intent intent) {
    boolean hasNewUrl = true;
    Bundle extras = intent.getExtras();
    // hasNewUrl is true just when the extras carry a cta key.
    if (extras != null && extras.containsKey("cta")) {
      hasNewUrl = true;
    } else {
      hasNewUrl = false;
    }
    if (hasNewUrl) {
      targetUrl = extras.getString("cta");
    } else if (intent.getData() != null || targetUrl == null) {
      targetUrl =
          intent.getData() != null ? intent.getData().toString() : ("https://" + getString(R.string.base_url));
      hasNewUrl = true;
    }
    return hasNewUrl;
  }

  public void loadPage(boolean hasNewUrl) {
    boolean needLoad = hasNewUrl;
    if (hasNewUrl) {
      if (webView.getUrl() != null) {
        if (webView.getUrl().equals(targetUrl)) {
          needLoad = false;
        } else {
          // The trim changes targetUrl itself, so the trimmed form is what gets loaded.
          if (targetUrl.endsWith("/")) {
            targetUrl = targetUrl.substring(0, targetUrl.length() - 1);
          }
          if ((webView.getUrl().endsWith("/") &&
                  webView.getUrl().substring(0, webView.getUrl().length() - 1).equals(targetUrl)) ||
              webView.getUrl().equals(targetUrl)) {
            needLoad = false;
          } else {
            needLoad = true;
          }
        }
      } else {
        needLoad = true;
      }
    }
    if (needLoad) {
      // The splash appears only for a real load, and onPageLoaded hides it again.
      splashLayout.setVisibility(View.VISIBLE);
    }
    if (webInitialized) {
      // From here on, each client gets the activity, the progress bar and the other client.
      webView.setWebChromeClient(chromeClient);
      webView.setWebViewClient(webViewClient);
      webView.getSettings().setUserAgentString(WebSettings.getDefaultUserAgent(this));
      webView.getSettings().setJavaScriptEnabled(true);
      webView.getSettings().setAllowFileAccess(true);
      webView.getSettings().setAllowContentAccess(true);
      webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
      webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
      // The page reaches the BillingBridge under the JavaScript name android.
      webView.addJavascriptInterface(new BillingBridge(this, webView), "android");
      webViewClient.webView = webView;
      errorLayout.setOnClickListener(new ReloadClickListener(this));
      chromeClient.listener = new CursorCallback(this, 9);
      chromeClient.progressBar = progressBar;
      chromeClient.webViewClient = webViewClient;
      webViewClient.context = this;
      webViewClient.pageCallback = new PageCallback() {
        @Override
        public void onPageLoaded() {
          // A finished load hides the splash and any earlier error view.
          splashLayout.setVisibility(View.GONE);
          errorLayout.setVisibility(View.GONE);
        }

        @Override
        public void onPageError(int code, String description) {
          // A failed load shows the numeric error code; the description is not shown.
          errorLayout.setVisibility(View.VISIBLE);
          errorCodeText.setText(String.valueOf(code));
        }
      };
    }
    if (needLoad) {
      webView.loadUrl(targetUrl.replace("http:", "https:"));
    }
  }

  @Override
  public void onCreate(Bundle bundle) {
    super.onCreate(bundle);
    setContentView(R.layout.activity_main);
    // Analytics and crash reporting collection are switched off.
    try {
      final MeasurementClient measurementClient = FirebaseAnalytics.getInstance(this).measurementClient;
      final ClientTask task = new ClientTask(measurementClient, Boolean.FALSE, 1);
      // The collection switch runs on the measurement client's own executor.
      measurementClient.executor.execute(task);
      FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(false);
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    webInitialized = true;
    MyFirebaseMessagingService.requestToken(this, null);
    // The views are looked up before loadPage, because it uses all of them.
    webView = findViewById(R.id.web_view);
    progressBar = findViewById(R.id.progress_bar);
    errorLayout = findViewById(R.id.error_layout);
    errorCodeText = errorLayout.findViewById(R.id.error_code_tv);
    splashLayout = findViewById(R.id.splash_layout);
    boolean hasNewUrl = handleIntentUrl(getIntent());
    loadPage(hasNewUrl);
    FirstLaunchReceiver.fetchInstallReferrer(this);
  }
}
