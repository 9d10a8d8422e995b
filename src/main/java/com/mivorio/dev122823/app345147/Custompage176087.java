/*
 * Hosts one web page in an action-bar activity. onCreate sets up the WebView and attaches the
 * three nested handlers before any load starts. It then takes the content from the navigation-page
 * extra, else from the saved bundle, else from a string resource. The chrome client and the
 * options menu share showProgress and refreshItem, so the refresh item becomes a spinner during a
 * load whether the menu or the load comes first. The lifecycle callbacks pause and resume the
 * WebView and cookie syncing in matched pairs and report each step to AppLifecycleManager.
 */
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

/**
 * Custom page shown in a web view. The content is loaded from the asset page
 * given by the navigation page extra, from the saved state, or from the
 * webview_content string.
 */
public class Custompage176087
    extends SherlockActivity
{
    /**
     * Provides the home icon shown in the action bar.
     */
    private static IconProvider homeIconHelper = new IconProvider();

    /**
     * Set only in onCreateOptionsMenu, so it is null until the menu exists and both progress
     * methods do nothing before then.
     */
    private MenuItem refreshItem;

  /**
   * -1 means the style has not been read yet; onCreate fills it from ActionBarHelper, and onStart
   * applies the stored value again on every start.
   */
  int actionBarStyle = -1;

  
    /**
     * Calls a method of the web view by name, ignoring any failure, for
     * example when the method does not exist.
     * 
     * @param methodName the name of a method that takes no arguments.
     */
    private void callWebViewMethod(String methodName)
    {
        if (webView != null)
        {
            try
            {
                // The method is looked up with no parameter types and invoked with no arguments;
                // an exception from inside it arrives wrapped in InvocationTargetException and is
                // dropped like a missing method.
                WebView.class.getMethod(methodName).invoke(webView);
            }
            catch (NoSuchMethodException e)
            {
                // ignored
            }
            catch (IllegalAccessException e)
            {
                // ignored
            }
            catch (InvocationTargetException e)
            {
                // ignored
            }
        }
    }

  private int lastRequestCode = -1;
  
  /**
   * Called by the chrome client when a load begins, and by onCreateOptionsMenu when the menu is
   * built mid-load.
   */
  protected final void showActionProgress() {
		  
	    if (refreshItem != null) {
	      refreshItem.setActionView(R.layout.actionbar_indeterminate_progress);
	    }
	  }
	  
	  protected final void hideActionProgress() {
	    if (refreshItem != null) {
	      refreshItem.setActionView(null);
	    }
	  }
    WebView webView;  
    boolean shouldReload = true;
    /**
     * True from the first progress report below 100 until the report of 100.
     */
    boolean showProgress = false;
    /**
     * Read in onCreate for the geolocation setting and passed as the answer to every geolocation
     * prompt, so while it is false each request is refused.
     */
    boolean geolocationEnabled = false;
            
    	@Override
	public void onBackPressed() {
    	  // The lifecycle manager is told before super, which may finish the activity.
    	  AppLifecycleManager.onBackPressed(this);
        super.onBackPressed();
    }

  @Override public void onCreate(Bundle savedInstanceState) 
  {
    super.onCreate(savedInstanceState);
        // The layout must be set before findViewById below, or the WebView lookup returns null.
        setContentView(R.layout.custompage176087);
    
  if (actionBarStyle == -1)
{
  actionBarStyle = ActionBarHelper.getStyle(this);
}
ActionBar actionBar = getSupportActionBar();
if (actionBar != null) {
  ActionBarHelper.setHomeIcon(actionBar, false, homeIconHelper.getIcon(this, "gallery"));
  ActionBarHelper.applyStyle(actionBar, actionBarStyle);
}

        
        // Initialise cookies
        CookieSyncManager.createInstance(this);
        
        
        // Activate web view
  webView = (WebView)findViewById(R.id.webView1);
        
        // Attached before any loadUrl below, so the first page's progress and geolocation requests
        // already reach this client.
        webView.setWebChromeClient(new PageChromeClient176087(this, (byte) 0));
        
        // If geolocation is enabled, set it up
        if (geolocationEnabled)
        {
            webView.getSettings().setGeolocationEnabled(true);
        }
        
        webView.setWebViewClient(new PageWebViewClient176087(this, (byte) 0));


        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setLightTouchEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        // Built from the package name: a package a.b gives /data/data/a.b/databases/.
        webView.getSettings().setDatabasePath("/data/data/"+this.getPackageName()+"/databases/");
        webView.getSettings().setDomStorageEnabled(true);
        
        // WebSettings gained plugin state in API level 8, so older devices skip the call.
        if (Build.VERSION.SDK_INT > 7)
        {
            webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        }
        
        
          // zoomEnabled is declared further down, but its initialiser runs when the object is
          // constructed, before onCreate, so all four settings get true.
          webView.getSettings().setBuiltInZoomControls(zoomEnabled);
          webView.getSettings().setSupportZoom(zoomEnabled); 
          webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
          webView.getSettings().setUseWideViewPort(zoomEnabled);
        
  
        webView.setDownloadListener(new PageDownloadListener176087(this));
        
        String navigationPage = "";
        Intent intent = getIntent();
    
        if (intent != null)
        {
          // getStringExtra gives null when the extra is missing, which replaces the empty default
          // and is caught by the null check below.
          navigationPage = intent.getStringExtra("com.mivorio.dev122823.app345147.NAVIGATION_PAGE");
        }
        
        // If a navigation page has been provided use it
        if (navigationPage != null && !navigationPage.equals(""))
        {
          String url = "file:///android_asset/Custompage176087" + navigationPage;
          webView.loadUrl(url);
        }
        else
        {
            // Otherwise restore the saved state, if any
            if (savedInstanceState != null)
            {
                // Reached only without a navigation page; with one, a recreated activity loads the
                // asset page again and ignores the saved history.
                webView.restoreState(savedInstanceState);                
            }
            else
            {
              // Load this web page
        
              webView.loadUrl(getString(R.string.Custompage176087_webview_content));  
        }
      }
        
    findViewById(R.id.contentLayout);
    LoadState loadState;
    loadState = LoadState.NONE;
    
    AppLifecycleManager.setState(false);
    
    StartupHelper.start(this);
        
  }
  
  @Override
protected Dialog onCreateDialog(int id)
{
  Dialog dialog;
  switch (id)
  {
    // About dialog
    case 0:
    // Id 0 is the about dialog; every other id gets the default handling.
    dialog = AboutDialogBuilder.createAboutDialog(this);
    break;

    default:
    dialog = super.onCreateDialog(id);
    break;
  }

  return dialog;
      }

  @Override public boolean onCreateOptionsMenu(Menu menu) 
  {
    MenuInflater inflater = getSupportMenuInflater();
    inflater.inflate(R.menu.webview_options_menu, menu);
    inflater.inflate(R.menu.default_options_menu, menu);   
    // Looked up after both menus are inflated, so the item is found whichever menu defines it;
    // null if neither does.
    refreshItem = menu.findItem(R.id.refresh);

    // Covers a load that began before the menu existed, when showActionProgress found refreshItem
    // still null.
    if (showProgress)
{
  showActionProgress();
}

    return super.onCreateOptionsMenu(menu);
  }

  @Override
  protected void onDestroy()
{
  AppLifecycleManager.onActivityRestarted();
  super.onDestroy();
}
  
  @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
      // Consuming the key steps back through the page history and keeps the activity open. The key
      // goes on to the default handling, and so to onBackPressed, only when there is no history
      // left.
      if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
          webView.goBack();
          return true;
      }
      return super.onKeyDown(keyCode, event);
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) 
  {
    int itemId = item.getItemId();
    boolean handled = true;

    switch (itemId)
{
      case R.id.refresh:
      if (webView != null)
        webView.reload();
      break;

      default:
      // The helper sees the item first; super is asked only if it returns false.
      handled = ActionBarHelper.handleMenuItem(this, item) || super.onOptionsItemSelected(item);
  }  

  return handled;
  }

  @Override protected void onPause() 
  {
    AppLifecycleManager.init();
    AppLifecycleManager.onActivityDestroyedAll();
    
    super.onPause();
    
    // Suspend the web view processing
    callWebViewMethod("onPause");
    
    // getInstance relies on the createInstance call made in onCreate; this stopSync pairs with
    // startSync in onResume.
    CookieSyncManager.getInstance().stopSync();
  }

  @Override protected void onPrepareDialog(int id, Dialog dialog)
{
  super.onPrepareDialog(id, dialog);
}

  @Override protected void onResume() 
  {
    super.onResume();
    
    // Resume web view processing
    callWebViewMethod("onResume");
    
    CookieSyncManager.getInstance().startSync();
    
    AppLifecycleManager.onActivityResumed(this);
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) 
  {    
      // Store the state to reinstate later
      webView.saveState(outState);
  }
  
  @Override protected void onStart() 
  {
    super.onStart();
    
    AppLifecycleManager.isFeatureEnabled();

    // Runs on every start, so the style is applied again when the activity returns from being
    // stopped.
    ActionBarHelper.updateStyle(getSupportActionBar(), actionBarStyle);
  }

  @Override protected void onStop() {
    super.onStop();
    
    AppLifecycleManager.onActivityStarted();
  }

  private boolean zoomEnabled = true;

  /**
   * Shows the refresh spinner while a page loads and answers geolocation requests.
   */
  private static final class PageChromeClient176087 extends WebChromeClient
  {
    final Custompage176087 owner;

    private PageChromeClient176087(Custompage176087 owner)
    {
      this.owner = owner;
    }

    PageChromeClient176087(Custompage176087 owner, byte unused)
    {
      this(owner);
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress)
    {
      // Reports of 10, 40 and 100 show the spinner at 10, skip 40 because the flag is set, and
      // hide it at 100.
      if (newProgress == 100)
      {
        owner.hideActionProgress();
        owner.showProgress = false;
      }
      else if (!owner.showProgress)
      {
        // The flag lets onCreateOptionsMenu show the spinner when the menu is built mid-load.
        owner.showProgress = true;
        owner.showActionProgress();
      }
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback)
    {
      // Answers at once without asking the user; the final false keeps the WebView from
      // remembering the answer, so the origin is asked again next time.
      callback.invoke(origin, owner.geolocationEnabled, false);
    }
  }

  /**
   * Passes mivorio:// links to the deep-link handler; the WebView loads any other URL itself.
   */
  private static final class PageWebViewClient176087 extends WebViewClient
  {
    final Custompage176087 owner;

    private PageWebViewClient176087(Custompage176087 owner)
    {
      this.owner = owner;
    }

    PageWebViewClient176087(Custompage176087 owner, byte unused)
    {
      this(owner);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url)
    {
      // True stops the WebView from loading the URL and false lets it load the URL itself, so the
      // helper's result decides every navigation.
      return StoreUtils.handleDeepLink(owner, url);
    }
  }

  /**
   * Hands every download to the app that views its URL.
   */
  private static final class PageDownloadListener176087 implements DownloadListener
  {
    final Activity owner;

    PageDownloadListener176087(Activity owner)
    {
      this.owner = owner;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength)
    {
      Intent intent = new Intent(Intent.ACTION_VIEW);
      // Only the URL is passed on; user agent, disposition, MIME type and length are not used.
      intent.setData(Uri.parse(url));
      try
      {
        // If no installed activity handles the URL, the exception is caught and nothing else
        // happens.
        owner.startActivity(intent);
      }
      catch (ActivityNotFoundException e)
      {
        // No installed app can view this download.
      }
    }
  }
}
