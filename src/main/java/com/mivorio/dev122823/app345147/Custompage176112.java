package com.mivorio.dev122823.app345147;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.CookieSyncManager;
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

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * The Activity that hosts the WebView.
 */
public class Custompage176112 extends SherlockActivity {
  
  /**
   * The icon provider instance for this class.
   */
  private static IconProvider iconProvider = new IconProvider();

  /**
   * The WebView instance hosted by this activity.
   */
  WebView webView;

  /**
   * Navigation mode of the ActionBar, set on creation.
   */
  int navMode = -1;

  /**
   * Progress indicator in the ActionBar.
   */
  private MenuItem refreshItem;
  
  private int pendingIndex = -1;
  
  boolean cacheEnabled = true;

  /**
   * Is the progress indicator pending or not.
   */
  boolean progressPending = false;

  /**
   * Should geolocation be enabled or not for this webview.
   */
  boolean geolocationEnabled = false;

  /**
   * Should zoom be enabled for this web view
   */
  private boolean zoomEnabled = true;

  /**
   * Invokes the given method on the WebView object, if that method exists on that object.
   * The method must take no arguments.
   * 
   * @param name Name of the method to call
   */
  private void invokeWebViewMethod(String name) {
    if (webView != null) {
      try {        
        // Looked up by name at run time, so a WebView without the method is skipped, and an
        // exception thrown inside it is wrapped and ignored.
        Method m = WebView.class.getMethod(name);
        m.invoke(webView);
      } 
      catch (NoSuchMethodException n) {}
      catch (IllegalAccessException e) {}
      catch (InvocationTargetException e) {}
    }
  }
  
  /**
   * Starts the ActionBar indeterminate progress indicator.
   */
  protected final void showProgress() {
    // refreshItem stays null until onCreateOptionsMenu runs, so an earlier call does nothing;
    // progressPending lets the menu show the indicator later.
    if (refreshItem != null) {
      refreshItem.setActionView(R.layout.actionbar_indeterminate_progress);
    }
  }
  
  /**
   * Hides the ActionBar indeterminate progress indicator.
   */
  protected final void hideProgress() {
    if (refreshItem != null) {
      refreshItem.setActionView(null);
    }
  }
  

  @Override
  public void onBackPressed() {
    AppLifecycleManager.onBackPressed(this);
    super.onBackPressed();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.custompage176112);

    // Navigation style for this activity
    if (navMode == -1) {
      // -1 means unset; a mode assigned before onCreate is kept.
      navMode = ActionBarHelper.getNavigationMode(this);
    }

    ActionBar bar = getSupportActionBar();
    if (bar != null) {
      ActionBarHelper.setupActionBar(bar, false,
          Custompage176112.iconProvider.getIcon(this, "gallery"));
      ActionBarHelper.setNavigationMode(bar,
          navMode);
    }

    // CookieSyncManager.getInstance in onPause and onResume needs this instance to exist.
    CookieSyncManager.createInstance(this);
    {
      // Needs the layout set above, or findViewById gives null and the calls below throw.
      webView = (WebView) findViewById(R.id.webView1);
    }

    webView.setWebChromeClient(new Page176112ChromeClient(this));
    if (geolocationEnabled) {
      webView.getSettings().setGeolocationEnabled(true);
    }

    webView.setWebViewClient(new Page176112ViewClient(this));

    webView.getSettings().setJavaScriptEnabled(true);
    webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
    webView.getSettings().setLightTouchEnabled(true);
    webView.getSettings().setDatabaseEnabled(true);
    // E.g. package "com.example" gives "/data/data/com.example/databases/".
    webView.getSettings().setDatabasePath("/data/data/" + getPackageName()
        + "/databases/");
    webView.getSettings().setDomStorageEnabled(true);
    // Only API 8 and above get the plugin setting.
    if (Build.VERSION.SDK_INT > 7) {
      webView.getSettings().setPluginState(WebSettings.PluginState.ON);
    }

   // Enables zoom
    webView.getSettings().setBuiltInZoomControls(zoomEnabled);
    webView.getSettings().setSupportZoom(zoomEnabled);
    webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
    webView.getSettings().setUseWideViewPort(zoomEnabled);

    webView.setDownloadListener(new Page176112DownloadListener(this));

    String strID = "";
    {
      Intent intent = getIntent();
      if (intent != null) {
        // getStringExtra gives null when the extra is missing; the check below treats that like an
        // empty string.
        strID = intent.getStringExtra("com.mivorio.dev122823.app345147.NAVIGATION_PAGE");        
      }
    }
    if (strID != null && strID.equals("") == false) {
      // The page has been loaded from a link in another page
      String url = "file:///android_asset/Custompage176112" + strID;
      webView.loadUrl(url);
    }
    else if (savedInstanceState != null) {
      webView.restoreState(savedInstanceState);
    }
    else {
      // Load the HTML.
      String index = getString(R.string.Custompage176112_webview_content);
      webView.loadUrl(index);      
    }

    findViewById(R.id.contentLayout);
    LoadState state = LoadState.NONE;
    AppLifecycleManager.setState(false);

    StartupHelper.start(this);
  }

  @Override
  protected Dialog onCreateDialog(int dialogId) {
    final Dialog dialog;

    switch (dialogId) {
    case 0:
      dialog = AboutDialogBuilder.createAboutDialog(this);
      break;

    default:
      dialog = super.onCreateDialog(dialogId);
    }

    return dialog;
  }

  /**
   * @see android.app.Activity#onCreateOptionsMenu(Menu)
   */
  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    {
      MenuInflater inflater = getSupportMenuInflater();
      // refreshItem is looked up after both menus are inflated, so either may define it; if
      // neither does, the progress methods do nothing.
      inflater.inflate(
          R.menu.webview_options_menu,
          menu);
      inflater.inflate(
          R.menu.default_options_menu,
          menu);
      refreshItem = menu.findItem(R.id.refresh);
    }
    
    if (progressPending == true) {
      showProgress();
    }
    
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  protected void onDestroy() {
    AppLifecycleManager.onActivityRestarted();
    super.onDestroy();
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    boolean handled = false;
    // Back walks WebView history first; only with no earlier page does the key reach the activity.
    if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
      webView.goBack();
      handled = true;
    } else {
      handled = super.onKeyDown(keyCode, event);
    }
    return handled;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    boolean handled = true;
    // handled stays true for refresh even when webView is null.
    switch (item.getItemId()) {
    case R.id.refresh:
      if (webView != null) {
        webView.reload();
      }
      break;

    default:
      handled = ActionBarHelper.handleOptionsItemSelected(this, item);
      if (!handled) {
        handled = super.onOptionsItemSelected(item);
      }
      break;
    }

    return handled;
  }

  @Override
  protected void onPause() {
    AppLifecycleManager.init();
    AppLifecycleManager.onActivityDestroyedAll();

    super.onPause();

    // Skipped where WebView has no onPause; cookie syncing stops here and restarts in onResume.
    invokeWebViewMethod("onPause");
    CookieSyncManager.getInstance().stopSync();
  }

  @Override
  protected void onPrepareDialog(int id, Dialog dialog) {
    super.onPrepareDialog(id, dialog);
  }

  @Override
  protected void onResume() {
    super.onResume();

    invokeWebViewMethod("onResume");
    CookieSyncManager.getInstance().startSync();
    AppLifecycleManager.onActivityResumed(this);
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    // Read back in onCreate only when no link target is passed.
    webView.saveState(outState);
  }

  @Override
  protected void onStart() {
    super.onStart();
    AppLifecycleManager.isFeatureEnabled();

    ActionBar bar = getSupportActionBar();
    ActionBarHelper.refreshNavigationMode(bar, navMode);
  }

  @Override
  protected void onStop() {
    super.onStop();
    AppLifecycleManager.onActivityStarted();
  }

  /**
   * Shows the refresh spinner while a page loads and answers geolocation requests.
   */
  private static final class Page176112ChromeClient extends WebChromeClient {
    final Custompage176112 owner;

    Page176112ChromeClient(Custompage176112 owner) {
      this.owner = owner;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
      if (newProgress == 100) {
        owner.hideProgress();
        owner.progressPending = false;
      } else if (!owner.progressPending) {
        // The flag lets onCreateOptionsMenu show the spinner when the menu is built mid-load.
        owner.progressPending = true;
        owner.showProgress();
      }
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
      callback.invoke(origin, owner.geolocationEnabled, false);
    }
  }

  /**
   * Passes mivorio:// links to the deep-link handler; the WebView loads any other URL itself.
   */
  private static final class Page176112ViewClient extends WebViewClient {
    final Custompage176112 owner;

    Page176112ViewClient(Custompage176112 owner) {
      this.owner = owner;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
      return StoreUtils.handleDeepLink(owner, url);
    }
  }

  /**
   * Hands every download to the app that views its URL.
   */
  private static final class Page176112DownloadListener implements DownloadListener {
    final Activity owner;

    Page176112DownloadListener(Activity owner) {
      this.owner = owner;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
      Intent intent = new Intent(Intent.ACTION_VIEW);
      intent.setData(Uri.parse(url));
      try {
        owner.startActivity(intent);
      } catch (ActivityNotFoundException e) {
        // No installed app can view this URL; the download is ignored.
      }
    }
  }
}
