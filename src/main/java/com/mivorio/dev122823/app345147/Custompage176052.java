/*
 * Shows one web page in a WebView under an ActionBarSherlock action bar that has a themed color
 * and an options menu. onCreate sets up the WebView and picks the first page: an asset path from
 * the navigation extra, else the state saved by onSaveInstanceState, else the URL in a string
 * resource. The chrome client and onCreateOptionsMenu share refreshMenuItem and progressPending,
 * so the refresh item shows a spinner during a load whichever of the two runs first. The lifecycle
 * methods pause and resume the WebView and cookie syncing. The back key walks the page history
 * before it leaves the activity.
 */
package com.mivorio.dev122823.app345147;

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

public class Custompage176052 extends SherlockActivity {

			  /**
			   * Set in onCreate. onKeyDown and onSaveInstanceState use it without a null check, so
			   * they rely on onCreate having run first.
			   */
			  WebView webView;
  	private static IconProvider iconProvider = new IconProvider();

  /**
   * -1 means the color is not resolved yet. onCreate fills it from ActionBarHelper, and onStart
   * applies the same value again.
   */
  int themeColor = -1;
  

  		/**
  		 * One switch for four WebView settings: zoom controls, zoom support, overview mode and
  		 * wide viewport.
  		 */
  		private boolean zoomEnabled = true;
  
  /**
   * Read in two places. onCreate turns on geolocation in the settings only when this is true, and
   * the chrome client passes it as the answer to every permission prompt, so false refuses each
   * request.
   */
  boolean geolocationEnabled = false;
  
  private int pendingIndex = -1;

  boolean autoLoad = true;

  		/**
  		 * Null until onCreateOptionsMenu runs. The show and hide helpers check for null, so
  		 * progress events that come before the menu exists change nothing.
  		 */
  		private MenuItem refreshMenuItem;
    /**
     * True from the first progress report below 100 until a report of 100 arrives.
     */
    boolean progressPending = false;
  
  /**
   * Called when the activity is first created.
   */
  @Override
  public void onCreate(final Bundle savedInstanceState) {

    super.onCreate(savedInstanceState);

    setContentView(R.layout.custompage176052);

      if (themeColor == -1){
      themeColor = ActionBarHelper.getThemeColor(this);    
    }

    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null){
      ActionBarHelper.setupActionBar(actionBar, false, iconProvider.getIcon(this, "gallery"));
      ActionBarHelper.setupTheme(actionBar, themeColor);
    }
    
    // Creates the sync manager that onResume and onPause later reach through getInstance, so it
    // must exist before the first onResume.
    CookieSyncManager.createInstance(this);
    
  webView = (WebView)findViewById(R.id.webView1);

  webView.setWebChromeClient(new Custompage176052ChromeClient());

  if(geolocationEnabled) {
    webView.getSettings().setGeolocationEnabled(true);
  }


  webView.setWebViewClient(new Custompage176052WebViewClient());

  webView.getSettings().setJavaScriptEnabled(true);
  webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
  webView.getSettings().setLightTouchEnabled(true);
  webView.getSettings().setDatabaseEnabled(true);
  // The path is built from the package name; for example, a package "a.b" gives
  // "/data/data/a.b/databases/".
  webView.getSettings().setDatabasePath("/data/data/" + getPackageName() +
   "/databases/");
    webView.getSettings().setDomStorageEnabled(true);

    // API level 8 and up, where setPluginState exists.
    if (Build.VERSION.SDK_INT > 7) {
      webView.getSettings().setPluginState(WebSettings.PluginState.ON);
    }

    webView.getSettings().setBuiltInZoomControls(zoomEnabled);
    webView.getSettings().setSupportZoom(zoomEnabled);
    webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
    webView.getSettings().setUseWideViewPort(zoomEnabled);  
    
    webView.setDownloadListener(new Custompage176052DownloadListener());
  
      // getStringExtra returns null when the extra is absent, so the check below covers both null
      // and the empty string.
      String navPage = "";
        Intent intent = Custompage176052.this.getIntent();
        if (intent != null) {
          navPage = intent.getStringExtra("com.mivorio.dev122823.app345147.NAVIGATION_PAGE");
        }
        if (navPage != null && !navPage.equals("")) {
          webView.loadUrl("file:///android_asset/" + "Custompage176052" + navPage);
        } else {  
        // Saved WebView state is restored only when no navigation page was given, so a navigation
        // extra wins over the saved history.
        if (savedInstanceState != null) {
          webView.restoreState(savedInstanceState);
        } else {
         webView.loadUrl(getString(R.string.Custompage176052_webview_content));
        }
        }
    
    findViewById(R.id.contentLayout);
    LoadState state = LoadState.NONE;
    AppLifecycleManager.setState(false);
    StartupHelper.initialize(this);
  }
  
  /**
   * Calls a no-argument WebView method by name through reflection.
   */
  private void invokeWebViewMethod(String method) {
    if (webView != null) {
      try {
        // getMethod finds only public methods with no parameters. If the name is missing, not
        // accessible or throws, the exception is caught and the call has no effect.
        Method m = WebView.class.getMethod(method);
        m.invoke(webView);
      } catch (NoSuchMethodException e) {

      } catch (IllegalAccessException e) {

      } catch (InvocationTargetException e) {

      }
    }
  }
    
  

	protected final void showRefreshProgress() {
	  // Puts the indeterminate progress layout in place of the refresh icon; hideRefreshProgress
	  // sets the action view back to null to restore the icon.
	  if (refreshMenuItem != null)
		refreshMenuItem.setActionView(R.layout.actionbar_indeterminate_progress);
	}
	
	protected final void hideRefreshProgress() {
	  if (refreshMenuItem != null)
		refreshMenuItem.setActionView(null);
	}
	  
  
    
  /**
   * Called when the activity is becoming visible to the user.
   */
  @Override
  protected void onStart() {

    super.onStart();

    AppLifecycleManager.isFeatureEnabled();
    ActionBarHelper.updateTheme(getSupportActionBar(), themeColor);
  }


  /**
   * Called when the activity resumes from a paused state
   */
  @Override
  protected void onResume() {

    super.onResume();
    // Resumes the WebView, then restarts the cookie syncing that onPause stopped.
    invokeWebViewMethod("onResume");
    CookieSyncManager.getInstance().startSync();
    AppLifecycleManager.onActivityResumed(this);

    }    

  /**
   * Called when activity gets invisible
   */
  @Override
  protected void onPause() {

    // These AppLifecycleManager calls run before super.onPause. The WebView and cookie sync are
    // paused after it.
    AppLifecycleManager.init();

    AppLifecycleManager.onActivityDestroyedAll();
    super.onPause();
    invokeWebViewMethod("onPause");
    CookieSyncManager.getInstance().stopSync();
  }
  

  /**
   * Called when the activity is no longer visible to the user.
   * This may happen because it is being stopped,
   * or a new activity is being started on top.
   */
  @Override
  protected void onStop() {
    super.onStop();
    AppLifecycleManager.onActivityStarted();
    
  }

  /*
   * Saves the web view state.
   */

    @Override
    protected void onSaveInstanceState(Bundle outState){
       // Writes the WebView history into the bundle that onCreate hands to restoreState when no
       // navigation page is requested.
       webView.saveState(outState);
    }

  @Override
  protected void onDestroy() {
    AppLifecycleManager.onActivityRestarted();
    super.onDestroy();
  }

  /*
   * Hardware back button processing
   */

  @Override
  public void onBackPressed(){
    // The AppLifecycleManager hook runs before the default handling finishes the activity.
    // onKeyDown already consumes the back key while the WebView can go back.
    AppLifecycleManager.onBackPressed(this);
    super.onBackPressed();
  }

   @Override
   public boolean onCreateOptionsMenu(Menu menu) {
    final MenuInflater inflater = getSupportMenuInflater();

    // Both menu resources go into the same menu, so the refresh item can be found whichever of
    // them defines it.
    inflater.inflate(R.menu.webview_options_menu, menu);
    inflater.inflate(R.menu.default_options_menu, menu);
  
  	refreshMenuItem = menu.findItem(R.id.refresh);
  	// Covers a load that began before the menu existed: the chrome client set the flag but had no
  	// item to update.
  	if (progressPending)
  		showRefreshProgress();
  
  
   return super.onCreateOptionsMenu(menu);
   }
   
   @Override
   public boolean onOptionsItemSelected(MenuItem item){
    boolean result = true;

    final int itemId = item.getItemId();

    switch (itemId) {
    

	  case R.id.refresh:
      if (webView != null) {
        webView.reload();
      }
    	break;
    


    default:
      // A false result means the helper did not handle the item, so the superclass result is
      // returned instead of true.
      if(!ActionBarHelper.handleMenuItem(this, item)) {
        result = super.onOptionsItemSelected(item);
        return result;

      }
        break;
    }

    return result;
   }

   /**
    * Navigates back in the web view history when the back key is pressed.
    */
   @Override
   public boolean onKeyDown(final int keyCode, final KeyEvent event) {

    // Consumes the back key only while the WebView has history. On the first page the key goes to
    // the superclass, and normal back handling runs.
    if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
      webView.goBack();
      return true;
    }

    return super.onKeyDown(keyCode, event);
  }





     /**
   * Called to create a dialog to be shown.
   */
   @Override
   protected Dialog onCreateDialog(final int id) {
    Dialog dialog = null;

    switch (id) {
  // Id 0 builds the about dialog; any other id goes to the superclass.
  case 0:
  dialog = AboutDialogBuilder.createAboutDialog(this);
  break;
      default:
      dialog = super.onCreateDialog(id);
        break;
    }

    return dialog;
  }

  /**
   * Called to prepare a dialog to be shown
   */
  @Override
  protected void onPrepareDialog(final int id, final Dialog dialog) {
    super.onPrepareDialog(id, dialog);
  }
  
    

  /**
   * Shows the refresh spinner while a page loads and answers geolocation requests.
   */
  private class Custompage176052ChromeClient extends WebChromeClient {
    @Override
    public void onProgressChanged(WebView view, int newProgress) {
      // For example, reports of 10, 40 and 100 show the spinner at 10, do nothing at 40, and hide
      // it and clear the flag at 100.
      if (newProgress == 100) {
        hideRefreshProgress();
        progressPending = false;
      } else if (!progressPending) {
        // The flag lets onCreateOptionsMenu show the spinner when the menu is built mid-load.
        progressPending = true;
        showRefreshProgress();
      }
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
      // The last argument, false, means the answer is not retained, so the origin is asked again
      // on its next request.
      callback.invoke(origin, geolocationEnabled, false);
    }
  }

  /**
   * Passes mivorio:// links to the deep-link handler; the WebView loads any other URL itself.
   */
  private class Custompage176052WebViewClient extends WebViewClient {
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
      // A true result stops the WebView from loading the URL; false lets the WebView load it
      // itself.
      return StoreUtils.handleDeepLink(Custompage176052.this, url);
    }
  }

  /**
   * Hands every download to the app that views its URL.
   */
  private class Custompage176052DownloadListener implements DownloadListener {
    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
      // The download URL becomes the data of a view intent, so the system picks the app that opens
      // it.
      Intent intent = new Intent(Intent.ACTION_VIEW);
      intent.setData(Uri.parse(url));
      try {
        Custompage176052.this.startActivity(intent);
      } catch (ActivityNotFoundException e) {
        // No installed app can view this download, so it is ignored.
      }
    }
  }
 }
