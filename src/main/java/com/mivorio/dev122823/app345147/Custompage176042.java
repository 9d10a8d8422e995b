/*
 * Hosts one full-screen WebView page and takes it through the activity lifecycle. onCreate
 * configures the WebView and attaches three helpers: a client that tracks page loads, a chrome
 * client that answers geolocation prompts, and a download listener that hands files to another
 * app. It then picks what to show: a bundled asset named by the intent extra, else the saved
 * WebView state, else the URL from a string resource. showProgressOnMenu is shared between the
 * load callbacks and onCreateOptionsMenu, because a page can start loading before the action bar
 * menu and its refresh item exist. The lifecycle methods pause and resume the WebView and cookie
 * sync, and report each step to AppLifecycleManager.
 */
package com.mivorio.dev122823.app345147;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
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

public class Custompage176042 extends SherlockActivity
{
    WebView webView;
    /**
     * -1 means not yet known; onCreate fills it from ActionBarHelper once, and onStart reapplies
     * it on every start.
     */
    int themeIndex = -1;
	private static IconProvider assetHelper = new IconProvider();
	private int pageIndex = -1;
	/**
	 * Null until onCreateOptionsMenu runs, and stays null if the inflated menus hold no item with
	 * id refresh; showProgress and hideProgress check for that.
	 */
	private MenuItem refreshItem;
    boolean visible = true;
    /**
     * True from onPageStarted to onPageFinished, so a menu built in the middle of a load can show
     * the spinner at once.
     */
    boolean showProgressOnMenu = false;
    /**
     * Read in onCreate to switch geolocation on in the settings, and again on every prompt as the
     * answer given. While it is false, onCreate leaves the setting at its default and each prompt
     * is answered with a refusal.
     */
    boolean geolocationEnabled = false;
    /**
     * One switch for four settings in onCreate: zoom controls, zoom support, overview mode and
     * wide viewport all follow it together.
     */
    private boolean zoomEnabled = true;

    /**
     * Shows the refresh spinner while a page loads. Before the options menu exists, refreshItem is
     * null and both calls do nothing; showProgressOnMenu keeps the state for onCreateOptionsMenu.
     * mivorio:// links go to StoreUtils.handleDeepLink.
     */
    private class Custompage176042WebClient extends WebViewClient
    {
		/**
		 * Returning true stops the WebView from loading the URL itself; when handleDeepLink
		 * returns false, the WebView loads it as usual.
		 */
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return StoreUtils.handleDeepLink(Custompage176042.this, url);
		}

		public void onPageFinished(WebView view, String url) {
			showProgressOnMenu = false;
			hideProgress();
		}

		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			showProgressOnMenu = true;
			showProgress();
		}
    }

    /**
     * Static, so it keeps no hidden reference to the activity; the activity is passed in as the
     * Context used to start the viewer.
     */
    private static class Custompage176042DownloadListener implements DownloadListener
    {
        Context context;
                                                                                                                        public Custompage176042DownloadListener(Context context)
        {
            this.context = context;
        }

        /**
         * Only the URL is used: it becomes an ACTION_VIEW intent, so another app that handles the
         * link downloads or shows it. If no app can, the exception is caught and the download is
         * dropped without notice.
         */
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength)
        {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            try
            {
                context.startActivity(i);
            }
            catch (ActivityNotFoundException e) { /* no app can open this link */ }
        }
    }

    private class Custompage176042ChromeClient extends WebChromeClient
    {
        /**
         * The last argument, false, means the answer is not remembered, so the same origin is
         * asked again on its next request.
         */
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback)
        {
            // if geolocation is enabled in settings then enable in the webClient by default
            callback.invoke(origin, geolocationEnabled, false);
        }
    }

    /**
     * Looks up a public no-argument WebView method by name and calls it on webView. The three
     * reflection exceptions are caught and ignored, so a name the running WebView lacks does
     * nothing. While webView is still null, nothing is tried.
     */
    private void invokeWebViewMethod(String methodName)
    {
        if (this.webView != null)
        {
            try
            {
                Method method = WebView.class.getMethod(methodName);
                method.invoke(webView);
            }
            catch (NoSuchMethodException e){ /* unable to find method */ }
            catch (IllegalAccessException e) { /* permission error*/ }
            catch (InvocationTargetException e) { /* invocation error  */ }
        }
    }

    @Override
    public void onBackPressed()
    {
        // The manager is told first; super then runs the default back handling.
        AppLifecycleManager.onBackPressed(this);
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Must come before findViewById, which searches this layout for webView1.
        setContentView(R.layout.custompage176042);

        if (this.themeIndex == -1)
        {
            this.themeIndex = ActionBarHelper.getThemeIndex(this);
        }
        
        ActionBar ab = this.getSupportActionBar();
		if (ab != null) 
        {
			ActionBarHelper.setupActionBar(ab, false, assetHelper.getIcon(this, "gallery"));
            ActionBarHelper.setHomeTheme(ab, this.themeIndex);
		}

        // make sure WebKit.sync is created
        CookieSyncManager.createInstance(this);
        
        webView = (WebView)findViewById(R.id.webView1);
        webView.setWebChromeClient(new Custompage176042ChromeClient());
        
        if (geolocationEnabled)
        {
            webView.getSettings().setGeolocationEnabled(true);
        }
        
        webView.setWebViewClient(new Custompage176042WebClient());

        // JavaScript, script-opened windows, database storage and DOM storage are all on, so pages
        // can run scripts and keep data on the device.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setLightTouchEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        // The path is built from the package name; for example, package com.example.app gives
        // /data/data/com.example.app/databases/.
        webView.getSettings().setDatabasePath("/data/data/" + this.getPackageName() + "/databases/");
        webView.getSettings().setDomStorageEnabled(true); 

        // froyo upwards
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1)
        {
            // Reached only on API 8 and up, since the check is strictly greater than ECLAIR_MR1
            // (API 7).
            webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        }

        webView.getSettings().setBuiltInZoomControls(this.zoomEnabled);
        webView.getSettings().setSupportZoom(this.zoomEnabled);
        webView.getSettings().setLoadWithOverviewMode(this.zoomEnabled);
        webView.getSettings().setUseWideViewPort(this.zoomEnabled);
        webView.setDownloadListener(new Custompage176042DownloadListener(this));

        // Stays empty when there is no intent, and getStringExtra gives null when the extra is
        // absent; both cases skip the asset branch.
        String pageName="";
        Intent i = getIntent();
        if (i != null)
        {
            pageName = i.getStringExtra("com.mivorio.dev122823.app345147.NAVIGATION_PAGE");
        }

        // A non-empty extra wins over saved state, so a recreated activity that was launched with
        // the extra reloads the asset page instead of restoring its history.
        if ((pageName != null) &&
            (!pageName.equals("")))
        {
            String url = "file:///android_asset/" + "Custompage176042" + pageName;
            webView.loadUrl(url);
        }
        else
        {
            if (savedInstanceState != null)
            {
                // Restores the back/forward list that onSaveInstanceState wrote.
                webView.restoreState(savedInstanceState);
            }
            else
            {
                String url = getString(R.string.Custompage176042_webview_content);
                webView.loadUrl(url);
            }
        }
     
        View contentLayout = findViewById(R.id.contentLayout);
        
        LoadState loadState = LoadState.NONE;

        AppLifecycleManager.setState(false);
        StartupHelper.start(this);
    }
 
    @Override
    protected Dialog onCreateDialog(int id) 
    {
		Dialog dialog = null;
    	switch (id)
    	{
    		// Id 0 builds the about dialog; any other id goes to the default handling.
    		case 0:
    			dialog = AboutDialogBuilder.createAboutDialog(this);
    			break;
    		default:
    			dialog = super.onCreateDialog(id);
    			break;
    	}
		return dialog;
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		MenuInflater inflater = getSupportMenuInflater();
		// Both menu resources go into the same menu, the webview items first.
		inflater.inflate(R.menu.webview_options_menu, menu);
		inflater.inflate(R.menu.default_options_menu, menu);

		this.refreshItem = menu.findItem(R.id.refresh);

        // Replays a spinner that was missed while refreshItem was still null.
        if (this.showProgressOnMenu)
        {
            showProgress();
        }        
        
		return super.onCreateOptionsMenu(menu);
	}

    @Override
    protected void onDestroy() 
    {
        AppLifecycleManager.onActivityRestarted();
    	super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
       // Back steps through the web history first; only when there is none does the key fall to
       // the default handling.
       if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack())
       {
           webView.goBack();
           return true;
       }

       return super.onKeyDown(keyCode, event);
    }    
    
	@Override 
	public boolean onOptionsItemSelected (MenuItem item) 
	{
		boolean handled = true;
		int id = item.getItemId();
		switch (id)
		{
			case R.id.refresh:
                if (webView != null)
                {
                    // The reload goes through onPageStarted and onPageFinished again, so the
                    // spinner shows while it runs.
                    webView.reload();
                }
				break;
			default:
				// Other items go to ActionBarHelper and then to super; the method returns false
				// only when both decline.
				if (!ActionBarHelper.handleMenuItem(this, item) && !super.onOptionsItemSelected(item))
				{
					handled = false;
				}
				break;		
		}
		return handled; 
	}

	protected final void showProgress() 
	{
		if (refreshItem != null)
		{
			// Swaps the refresh icon for an indeterminate progress view; hideProgress passes null
			// to bring the icon back.
			refreshItem.setActionView(R.layout.actionbar_indeterminate_progress);
		}
	}

	protected final void hideProgress() 
	{
		if (refreshItem != null)
		{
			refreshItem.setActionView(null);
		}
	}
    
    @Override
    protected void onPause()
    {
        AppLifecycleManager.init();
        AppLifecycleManager.onActivityDestroyedAll();

        super.onPause();
        
        // stop the webview from running
        invokeWebViewMethod("onPause");        
        
        // getInstance works only after createInstance, which onCreate calls before any pause or
        // resume.
        CookieSyncManager.getInstance().stopSync();
    }

@Override
    protected void onPrepareDialog(int id, Dialog dialog) 
    {
        super.onPrepareDialog(id, dialog);
    }
    
@Override
    protected void onResume() 
    {
        super.onResume();

        // resume the webview
        invokeWebViewMethod("onResume");
        
        // Restarts the cookie sync stopped in onPause.
        CookieSyncManager.getInstance().startSync();
        
        // The manager is told last, after the WebView and cookie sync are running again.
        AppLifecycleManager.onActivityResumed(this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) 
    {
    	// Writes the WebView history into the bundle that onCreate restores when no page extra is
    	// given.
    	webView.saveState(outState);
    }
 
    @Override
    protected void onStart()
    {
        super.onStart();
        AppLifecycleManager.isFeatureEnabled();
        // The theme is reapplied on each start, using the index cached in onCreate.
        ActionBarHelper.applyTheme(this.getSupportActionBar(), this.themeIndex);
    }    

    @Override
    protected void onStop()
    {
        super.onStop();
        
        // Called after super has finished stopping.
        AppLifecycleManager.onActivityStarted();
    }
    
}
