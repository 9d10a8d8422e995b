/*
 * Shows one web page in a WebView inside an action-bar activity. onCreate configures the WebView
 * and attaches three nested helpers that each keep the activity. A chrome client raises and lowers
 * the refresh spinner from load progress and answers geolocation prompts. A view client lets
 * StoreUtils.handleDeepLink decide on URL loads the page triggers, and a download listener opens
 * the URL with an ACTION_VIEW intent. The page is a NAVIGATION_PAGE intent extra under this
 * class's asset folder, else saved state, else a string-resource URL, and spinnerEnabled and
 * refreshItem tie the chrome client to the options menu so the spinner shows whichever comes
 * first.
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

public class Custompage176387 extends SherlockActivity {
	private static IconProvider iconProvider = new IconProvider();
	WebView webView;
	private MenuItem refreshItem;
	/**
	 * -1 means no color chosen yet, so onCreate fetches the theme color from ActionBarHelper;
	 * onStart reapplies whatever value is held.
	 */
	int themeColor = -1;
	private int savedIndex = -1;
	boolean showTitle = true;
	/**
	 * Shared with the chrome client: true while a page loads, false once progress reaches 100.
	 */
	boolean spinnerEnabled = false;
	boolean geolocationEnabled = false;
	private boolean zoomEnabled = true;
	
	// Invokes a no-argument WebView method by name, ignoring any failure.
	private void invokeWebViewMethod(final String methodName) {
		if (webView == null)
			return;
	
		try {
			// getMethod sees only public methods, so a WebView lacking a public no-argument method
			// of this name gives NoSuchMethodException and no call is made; an exception thrown
			// inside the method arrives as InvocationTargetException and is dropped too.
			Method method = WebView.class.getMethod(methodName);
			method.invoke(webView);
		} catch (NoSuchMethodException e) {
		} catch (IllegalAccessException e) {
		} catch (InvocationTargetException e) {
		}
	}
    
	protected final void showRefreshSpinner() {
        if (refreshItem != null)
        	refreshItem.setActionView(R.layout.actionbar_indeterminate_progress);
	}
	
	protected final void hideRefreshSpinner() {
        if (refreshItem != null)
        	refreshItem.setActionView(null);
	}

	@Override
	public void onBackPressed() {
    	AppLifecycleManager.onBackPressed(this);
		super.onBackPressed();
	}
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);

		setContentView(R.layout.custompage176387);
    	if (themeColor == -1)
			themeColor = ActionBarHelper.getThemeColor(this);

		final ActionBar ab = getSupportActionBar();
        if (ab != null) {
        	ActionBarHelper.setupActionBar(ab, false, iconProvider.getIcon(this, "gallery"));
			ActionBarHelper.applyThemeColor(ab, themeColor);
        }

    	// Must run before onResume and onPause call CookieSyncManager.getInstance, which fails if
    	// no instance was ever created.
    	CookieSyncManager.createInstance(this); 

		webView = (WebView)findViewById(R.id.webView1);
    	
	    webView.setWebChromeClient(new Custompage176387ChromeClient(this));

    	if (geolocationEnabled)
    		webView.getSettings().setGeolocationEnabled(true);
    	webView.setWebViewClient(new Custompage176387WebViewClient(this));
	    webView.getSettings().setJavaScriptEnabled(true);
	    webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true); 
	    webView.getSettings().setLightTouchEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        // For a package named a.b this yields /data/data/a.b/databases/.
        webView.getSettings().setDatabasePath("/data/data/" + getPackageName() + "/databases/");
        webView.getSettings().setDomStorageEnabled(true);
        if (Build.VERSION.SDK_INT > 7)
	        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
	    webView.getSettings().setBuiltInZoomControls(zoomEnabled); // pinch-to-zoom features
	    webView.getSettings().setSupportZoom(zoomEnabled);
	    webView.getSettings().setLoadWithOverviewMode(zoomEnabled); // augments the zoom out
	    webView.getSettings().setUseWideViewPort(zoomEnabled); // scales the wideViewport setting
	    webView.setDownloadListener(new Custompage176387DownloadListener(this));

	    // getStringExtra returns null when the extra is absent, so the test below checks for both
	    // null and empty.
	    String mWebPage = "";
		final Intent intent = getIntent();
		if (intent != null)
			mWebPage = intent.getStringExtra("com.mivorio.dev122823.app345147.NAVIGATION_PAGE");
		    
		if (mWebPage != null && !mWebPage.equals("")) {
			String url = "file:///android_asset/Custompage176387" + mWebPage;
			webView.loadUrl(url);
		} else {
	    	// Saved state is restored only when there is no page extra; with one, the extra's page
	    	// loads again even after the activity is recreated.
	    	if (savedInstanceState != null)
	    		webView.restoreState(savedInstanceState);
	    	else 
		        webView.loadUrl(getString(R.string.Custompage176387_webview_content));
		}

    	findViewById(R.id.contentLayout);
    	LoadState loadState = LoadState.NONE;

        AppLifecycleManager.setState(false);
        StartupHelper.start(this);
    }
    
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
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
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.webview_options_menu, menu);
		inflater.inflate(R.menu.default_options_menu, menu);
        // Looked up after both menus are inflated; if neither holds the refresh id, findItem gives
        // null and the spinner methods stay inert.
        this.refreshItem = menu.findItem(R.id.refresh);
        if (spinnerEnabled)
        	showRefreshSpinner(); // enable the refresh spinner animation
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
    	AppLifecycleManager.onActivityRestarted();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
         // Back first walks the WebView's history and is consumed; only when no history is left
         // does the key get the default handling.
         if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
             webView.goBack();
             return true;
         }
         return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
        // Starts true, so refresh reports the item as consumed even when webView is null; other
        // items try ActionBarHelper before the superclass.
        boolean handled = true;
		switch (item.getItemId()) {
		case R.id.refresh:
            if (webView != null)
                webView.reload();
            break;
		default:
	    	handled = ActionBarHelper.handleMenuItem(this, item);
	    	if (!handled)
		        handled = super.onOptionsItemSelected(item);
			break;
		}

		return handled;
	}

	@Override
	protected void onPause() {
    	AppLifecycleManager.init();
    	AppLifecycleManager.onActivityDestroyedAll();
    	super.onPause();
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
		// The WebView writes its history into outState, which onCreate passes to restoreState when
		// no page extra is present.
		webView.saveState(outState);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
    	AppLifecycleManager.isFeatureEnabled();
		ActionBarHelper.refreshThemeColor(getSupportActionBar(), this.themeColor);
	}

	@Override
	protected void onStop() {
		super.onStop();
    	AppLifecycleManager.onActivityStarted();
	}

	/**
	 * Shows the refresh spinner while a page loads and answers geolocation prompts.
	 */
	static final class Custompage176387ChromeClient extends WebChromeClient {
		final Custompage176387 owner;

		Custompage176387ChromeClient(Custompage176387 owner) {
			this.owner = owner;
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// The flag makes the spinner go up once per load rather than on every progress step
			// below 100.
			if (newProgress == 100) {
				owner.spinnerEnabled = false;
				owner.hideRefreshSpinner();
			} else if (!owner.spinnerEnabled) {
				// Kept in spinnerEnabled so that a menu built mid-load shows the spinner too.
				owner.spinnerEnabled = true;
				owner.showRefreshSpinner();
			}
		}

		@Override
		public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
			// The final false means the answer is not retained, so later requests from the same
			// origin prompt again.
			callback.invoke(origin, owner.geolocationEnabled, false);
		}
	}

	/**
	 * Passes app links to the deep-link handler.
	 */
	static final class Custompage176387WebViewClient extends WebViewClient {
		final Custompage176387 owner;

		Custompage176387WebViewClient(Custompage176387 owner) {
			this.owner = owner;
		}

		/**
		 * The handler's boolean goes straight back to the WebView, where true stops this view from
		 * loading the URL itself.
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
	static final class Custompage176387DownloadListener implements DownloadListener {
		final Custompage176387 owner;

		Custompage176387DownloadListener(Custompage176387 owner) {
			this.owner = owner;
		}

		@Override
		public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
			try {
				// Only the URL is used; if no app can view it, ActivityNotFoundException is caught
				// and the download is dropped.
				owner.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			} catch (ActivityNotFoundException e) {
			}
		}
	}
}
