/*
 * Shows one page in a WebView, themes the action bar and keeps the refresh menu item in step with
 * page loading. onCreate configures the WebView and attaches the three nested callbacks. It then
 * picks the content in priority order: an asset page named by an intent extra, then saved WebView
 * state, then a URL from a string resource. The nested classes hold this activity and share its
 * showRefreshProgress flag and spinner methods with the options menu. Lifecycle callbacks report
 * to AppLifecycleManager and pause or resume the WebView and cookie syncing.
 */
package com.mivorio.dev122823.app345147;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

public class Custompage176107 extends SherlockActivity {
  private static IconProvider iconHelper = new IconProvider();
  /**
   * -1 means no theme chosen yet; onCreate asks ActionBarHelper only while it still holds -1, and
   * onStart reapplies the value on every start.
   */
  int themeId = -1;
  WebView webView;
  /**
   * Null until onCreateOptionsMenu runs, so showProgress and hideProgress do nothing before the
   * menu exists.
   */
  private MenuItem refreshItem;
  private int savedIndex = -1;
  boolean cacheEnabled = true;
  boolean showRefreshProgress = false;
  /**
   * Read in two places: onCreate turns on WebView geolocation only when true, and ChromeClient107
   * passes it as the answer to every permission prompt.
   */
  boolean geolocationEnabled = false;
  /**
   * One switch for four settings: built-in zoom controls, zoom support, overview mode and wide
   * viewport all take this value in onCreate.
   */
  private boolean zoomControlsEnabled = true;
  
  /**
   * Calls a public no-argument WebView method by name through reflection. If webView is null, the
   * method does not exist on the running platform, or the call throws, nothing happens.
   */
  private void invokeWebViewMethod (String s) {
    if (webView != null)
      try {
        WebView.class.getMethod (s).invoke (webView);
      } catch (NoSuchMethodException | IllegalAccessException | java.lang.reflect.InvocationTargetException e) {}
  }
  
  protected final void showProgress() {
    if (refreshItem != null) refreshItem.setActionView(R.layout.actionbar_indeterminate_progress);
  }
  
  protected final void hideProgress() {
    if (refreshItem != null) refreshItem.setActionView(null);
  }
  
  @Override public void onBackPressed() {
    AppLifecycleManager.onBackPressed(this);
    super.onBackPressed();
  }
  
  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.custompage176107);
    
    if (themeId == -1)
      themeId = ActionBarHelper.getThemeId(this);
    
    ActionBar actionbar = getSupportActionBar();
    if (actionbar != null) {
      ActionBarHelper.setupActionBar(actionbar, false, iconHelper.getIcon(this, "gallery"));
      ActionBarHelper.applyTheme(actionbar, themeId);
    }
    // createInstance must run before CookieSyncManager.getInstance, which onPause and onResume
    // call; without it those calls would throw.
    android.webkit.CookieSyncManager.createInstance(this);
     
    webView = (WebView)findViewById(R.id.webView1);
    webView.setWebChromeClient(new ChromeClient107(this, (byte) 0));

    if (geolocationEnabled)
      webView.getSettings().setGeolocationEnabled(true);
    webView.setWebViewClient(new ViewClient107(this, (byte) 0));
    webView.getSettings().setJavaScriptEnabled(true);
    webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
    webView.getSettings().setLightTouchEnabled(true);
    webView.getSettings().setDatabaseEnabled(true);
    // Example: package com.mivorio.dev122823.app345147 gives
    // /data/data/com.mivorio.dev122823.app345147/databases/.
    webView.getSettings().setDatabasePath("/data/data/" + getPackageName() + "/databases/");
    webView.getSettings().setDomStorageEnabled(true);
    // setPluginState exists only from API level 8, so it is called only when SDK_INT is 8 or more.
    if (Build.VERSION.SDK_INT > 7)
      webView.getSettings().setPluginState(WebSettings.PluginState.ON);
    // support zoom controls
    webView.getSettings().setBuiltInZoomControls(zoomControlsEnabled);
    webView.getSettings().setSupportZoom(zoomControlsEnabled);
    webView.getSettings().setLoadWithOverviewMode(zoomControlsEnabled);
    webView.getSettings().setUseWideViewPort(zoomControlsEnabled);
    webView.setDownloadListener(new DownloadListener107(this));
    
    // Checked for page navigation data
    String pg = "";
    Intent intent = getIntent();
    if (intent != null) {
      pg = intent.getStringExtra ("com.mivorio.dev122823.app345147.NAVIGATION_PAGE");
    }
    if ((pg != null) && (!pg.equals (""))) {
      String url = "file:///android_asset/Custompage176107" + pg;
      webView.loadUrl (url);
    } else {
      if (savedInstanceState != null)
        webView.restoreState (savedInstanceState);
      else {
        webView.loadUrl (getString (R.string.Custompage176107_webview_content));
      }
    }
    
    findViewById(R.id.contentLayout);
    LoadState loadState = LoadState.NONE;
    AppLifecycleManager.setState (false);
    
    StartupHelper.start(this);
  }
  
  @Override protected Dialog onCreateDialog(int id) {
    Dialog dialog;
    // Id 0 builds the about dialog; any other id goes to the platform default, which returns null
    // for ids it does not know.
    switch (id) {
      case 0: {
        dialog = AboutDialogBuilder.createAboutDialog(this);
        break;
      }
      default:
        dialog = super.onCreateDialog(id);
    }
    return dialog;
  }
  
  @Override public boolean onCreateOptionsMenu(Menu menu) {
    MenuInflater inflater = getSupportMenuInflater();
    inflater.inflate(R.menu.webview_options_menu, menu);
    inflater.inflate(R.menu.default_options_menu, menu);
    
    // findItem returns null if neither menu resource defines R.id.refresh; both spinner methods
    // check for that.
    refreshItem = menu.findItem(R.id.refresh);
    if (showRefreshProgress) showProgress();
    return super.onCreateOptionsMenu(menu);
  }
  
  @Override protected void onDestroy() {
    AppLifecycleManager.onActivityRestarted();
    super.onDestroy();
  }
  
  @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Back with WebView history steps back one page and consumes the key; webView is not
    // null-checked here because onCreate assigns it.
    if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
      webView.goBack();
      return true;
    }
    // If it wasn't the Back key or there's no web page history, bubble up to the default
    // system behavior (probably exit the activity)
    return super.onKeyDown(keyCode, event);
  }
  
  @Override public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case R.id.refresh:
        if (webView != null) webView.reload();
        break;
      
      default:
        // Other items go to ActionBarHelper first, then to the superclass; false is returned only
        // when neither handles the item.
        if (!ActionBarHelper.handleMenuItem(this, item))
          if (!super.onOptionsItemSelected(item))
            return false;
    }
    return true;
  }
  
  @Override protected void onPause() {
    // AppLifecycleManager is notified before super.onPause; the WebView and cookie syncing are
    // then paused, paired with the resume calls in onResume.
    AppLifecycleManager.init();
    AppLifecycleManager.onActivityDestroyedAll();
    super.onPause();
    
    // Looked up by reflection, so a platform whose WebView lacks a public onPause skips the call
    // silently.
    invokeWebViewMethod("onPause");
    
    android.webkit.CookieSyncManager.getInstance().stopSync();
  }
  
  @Override protected void onPrepareDialog(int id, Dialog dialog) {
    super.onPrepareDialog(id, dialog);
  }
  
  @Override protected void onResume() {
    super.onResume();
    
    invokeWebViewMethod("onResume");
    
    android.webkit.CookieSyncManager.getInstance().startSync();
    
    AppLifecycleManager.onActivityResumed(this);
  }
  
  @Override protected void onSaveInstanceState(Bundle outState) {
    // Only the WebView's back/forward list is written to outState; onCreate restores it when no
    // page extra is supplied.
    webView.saveState(outState);
  }
  
  @Override protected void onStart() {
    super.onStart();
    AppLifecycleManager.isFeatureEnabled();
    ActionBarHelper.updateTheme(getSupportActionBar(), themeId);

   }
  
  @Override protected void onStop() {
    super.onStop();
    AppLifecycleManager.onActivityStarted();
  }
  
  
  /**
   * Shows the refresh spinner while a page loads and answers geolocation prompts.
   */
  static final class ChromeClient107 extends WebChromeClient {
    final Custompage176107 owner;

    private ChromeClient107(Custompage176107 owner) {
      this.owner = owner;
    }

    /**
     * The byte argument is ignored; this package-visible constructor lets onCreate build the
     * client while the one-argument constructor stays private.
     */
    ChromeClient107(Custompage176107 owner, byte unused) {
      this(owner);
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
      // Progress runs from 0 to 100. At 100 the flag clears and the spinner hides; below 100 only
      // the first report shows it, so later reports do not reset the action view. Example: reports
      // 10, 45, 100 show the spinner at 10, do nothing at 45 and hide it at 100.
      if (newProgress == 100) {
        owner.showRefreshProgress = false;
        owner.hideProgress();
      } else if (!owner.showRefreshProgress) {
        // Kept in showRefreshProgress so that a menu built mid-load shows the spinner too.
        owner.showRefreshProgress = true;
        owner.showProgress();
      }
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
      // Allows or denies location according to geolocationEnabled; retain is false, so the answer
      // is not remembered and the next request prompts again.
      callback.invoke(origin, owner.geolocationEnabled, false);
    }
  }

  /**
   * Passes app links to the deep-link handler.
   */
  static final class ViewClient107 extends WebViewClient {
    final Custompage176107 owner;

    private ViewClient107(Custompage176107 owner) {
      this.owner = owner;
    }

    ViewClient107(Custompage176107 owner, byte unused) {
      this(owner);
    }

    /**
     * Returning true stops the WebView from loading the URL itself and false lets it load, so
     * handleDeepLink's result decides every link.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
      // mivorio:// links open their screen through the deep-link handler; any other URL
      // loads in the WebView.
      return StoreUtils.handleDeepLink(owner, url);
    }
  }

  /**
   * Hands a download to whichever app views its URL.
   */
  static final class DownloadListener107 implements DownloadListener {
    final Custompage176107 owner;

    DownloadListener107(Custompage176107 owner) {
      this.owner = owner;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
      try {
        // Only the URL is used; user agent, disposition, MIME type and length are ignored. If no
        // app can view the URL, ActivityNotFoundException is caught and the download is dropped.
        owner.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
      } catch (android.content.ActivityNotFoundException e) {}
    }
  }
}
