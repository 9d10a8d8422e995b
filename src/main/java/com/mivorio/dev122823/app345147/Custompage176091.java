/*
 * Hosts one WebView page, choosing what to load in onCreate in this order: an asset path from an
 * intent extra, then saved instance state, then a URL string resource. Three nested helpers are
 * attached to the WebView. The chrome client sets the shared progressVisible flag and shows or
 * hides the refresh spinner. The view client lets StoreUtils.handleDeepLink decide whether a URL
 * is taken over. The download listener hands each URL to ACTION_VIEW. The other lifecycle
 * callbacks notify AppLifecycleManager, pause or resume the WebView by reflection, and stop or
 * start cookie sync; webView is set only in onCreate.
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
import java.lang.reflect.Method;

public class Custompage176091 extends SherlockActivity
{
	WebView webView;
    boolean cacheEnabled = true;
    /**
     * Written by the chrome client during loads and read by onCreateOptionsMenu, so a menu built
     * mid-load still shows the spinner.
     */
    boolean progressVisible = false;
    /**
     * Stays false here, so onCreate leaves the WebView geolocation setting off and every prompt
     * gets a denial.
     */
    boolean geolocationEnabled = false;
    private boolean zoomEnabled = true;
	/**
	 * Null until onCreateOptionsMenu runs; the show and hide helpers do nothing while it is null.
	 */
	private MenuItem refreshItem;
	private static IconProvider iconProvider = new IconProvider();
	
	/**
	 * -1 marks the color as not yet resolved; onCreate fills it once and onStart reuses it.
	 */
	int actionBarColor = -1;
	private int unusedCount = -1;
	
	// Calls a no-argument WebView method by name, ignoring it if unavailable.
	private void invokeWebViewMethod(String methodName) {
		if (webView != null) {

		    try {
		        // getMethod finds only public no-argument methods; any of the three caught
		        // failures, like a null webView, skips the call silently.
		        final Method method = WebView.class.getMethod(methodName);
		        method.invoke(webView);
		    } catch (NoSuchMethodException e) {
		    } catch (IllegalAccessException e) {
		    } catch (InvocationTargetException e) {
		    }
		}
	}
	
	protected final void showRefreshProgress() {
		if (refreshItem != null) {		    
		    refreshItem.setActionView(R.layout.actionbar_indeterminate_progress);
		}
	}
	
	protected final void hideRefreshProgress() {
		if (refreshItem != null) {		    
		    refreshItem.setActionView(null);
		}
	}
	
	@Override
	public void onBackPressed() {
		// The manager is notified before super, since super may finish the activity.
		AppLifecycleManager.onBackPressed(this);
		super.onBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custompage176091);
		
		if (actionBarColor == -1) {
			actionBarColor = ActionBarHelper.getActionBarColor(this);
		}

		ActionBar ab = getSupportActionBar();
		if (ab != null) {
			ActionBarHelper.setHomeIcon(ab, false, iconProvider.getIcon(this, "gallery"));
			ActionBarHelper.setBackgroundColor(ab, actionBarColor);			
		}

		// Must run before the CookieSyncManager.getInstance calls in onResume and onPause.
		CookieSyncManager.createInstance(this);		
		
		webView = (WebView) findViewById(R.id.webView1);

		webView.setWebChromeClient(new PageChromeClient176091(this));

		if (geolocationEnabled) {
			webView.getSettings().setGeolocationEnabled(true);
		}

		webView.setWebViewClient(new PageViewClient176091(this));

		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setLightTouchEnabled(true);
		webView.getSettings().setDatabaseEnabled(true);
		// Built from the package name: a package p.q gives /data/data/p.q/databases/.
		webView.getSettings().setDatabasePath("/data/data/" + getPackageName() + "/databases/");

		// Enable HTML5 support
		webView.getSettings().setDomStorageEnabled(true);

		// Enable plugins.
		if (Build.VERSION.SDK_INT > 7) {
			webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		}

		// ===== Zoom
		webView.getSettings().setBuiltInZoomControls(zoomEnabled);
		webView.getSettings().setSupportZoom(zoomEnabled);
		webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
		webView.getSettings().setUseWideViewPort(zoomEnabled);
		
		webView.setDownloadListener(new PageDownloadHandler176091(this));

		String custom = "";
		Intent intent = getIntent();
		if (intent != null) {
			custom = intent.getStringExtra("com.mivorio.dev122823.app345147.NAVIGATION_PAGE");
		}
		
		if ((custom != null) && (!custom.equals(""))) {
			String address = "file:///android_asset/" + "Custompage176091" + custom;
			webView.loadUrl(address);
			
		} else if (savedInstanceState != null) {
			// Reached only without a non-empty extra, so a page extra wins over saved history when
			// the activity is recreated.
			webView.restoreState(savedInstanceState);
		} else {
			
			webView.loadUrl(getString(R.string.Custompage176091_webview_content));
		}
		
		findViewById(R.id.contentLayout);
		
		LoadState loadState = LoadState.NONE;
		
		AppLifecycleManager.setState(false);
		
		
        Analytics.trackActivity(this);
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;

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
		refreshItem = menu.findItem(R.id.refresh);		
		
        // Covers a load that began before the menu existed, when showRefreshProgress had no item
        // to change.
        if (progressVisible) {
            showRefreshProgress();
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
		// Back first walks the WebView history; only when none is left does the key fall through
		// to super and onBackPressed.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean didSomething = false;
		
		switch (item.getItemId()) {		
		case R.id.refresh:
			if (webView != null) {
				webView.reload();			
			}
			didSomething = true;
			break;
		
		default:
			// Short-circuit: super sees the item only when ActionBarHelper.handleMenuItem returns
			// false.
			didSomething = ActionBarHelper.handleMenuItem(this, item) || super.onOptionsItemSelected(item);
			break;
		}
		
		return didSomething;
	}
	
	@Override
	protected void onPause() {		
		// Manager calls come before super; after it the WebView is paused and cookie syncing
		// stops.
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
		// Stores the WebView history in the bundle that onCreate hands to restoreState when no
		// page extra is present.
		webView.saveState(outState);
	}

	@Override
	protected void onStart() {
		super.onStart();
		
		AppLifecycleManager.isFeatureEnabled();
		
		ActionBarHelper.refreshActionBar(getSupportActionBar(), actionBarColor);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		AppLifecycleManager.onActivityStarted();
	}

	/**
	 * Shows the refresh spinner while a page loads and answers geolocation requests.
	 */
	private static final class PageChromeClient176091 extends WebChromeClient {
		final Custompage176091 owner;

		PageChromeClient176091(Custompage176091 owner) {
			this.owner = owner;
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// One spinner per load: progress 10, 50, 100 shows it at 10, skips 50 because the flag
			// is set, and hides it at 100.
			if (newProgress == 100) {
				owner.hideRefreshProgress();
				owner.progressVisible = false;
			} else if (!owner.progressVisible) {
				// The flag lets onCreateOptionsMenu show the spinner when the menu is built mid-load.
				owner.progressVisible = true;
				owner.showRefreshProgress();
			}
		}

		@Override
		public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
			// The origin is allowed only when geolocationEnabled is true; the final false means
			// the answer is not retained.
			callback.invoke(origin, owner.geolocationEnabled, false);
		}
	}

	/**
	 * Passes mivorio:// links to the deep-link handler; the WebView loads any other URL itself.
	 */
	private static final class PageViewClient176091 extends WebViewClient {
		final Custompage176091 owner;

		PageViewClient176091(Custompage176091 owner) {
			this.owner = owner;
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true keeps the WebView from loading the URL; false lets it load normally.
			return StoreUtils.handleDeepLink(owner, url);
		}
	}

	/**
	 * Hands every download to the app that views its URL.
	 */
	private static final class PageDownloadHandler176091 implements DownloadListener {
		final Activity owner;

		PageDownloadHandler176091(Activity owner) {
			this.owner = owner;
		}

		@Override
		public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(url));
			try {
				// If no app can view the URL, the exception is swallowed and the download is
				// dropped without notice.
				owner.startActivity(intent);
			} catch (ActivityNotFoundException e) {
			}
		}
	}
}
