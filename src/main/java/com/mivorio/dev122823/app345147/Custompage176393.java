package com.mivorio.dev122823.app345147;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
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

public class Custompage176393 extends SherlockActivity {

	/**
	 * Obtains the contextually appropriate icon id for this activity.
	 */
	private static IconProvider iconProvider = new IconProvider();
	
	/**
	 * Holds the WebView control on this page.
	 */
	WebView webView; 
	
	/**
	 * Stores a reference to the Refresh action menu item to enable/disable
	 * during loading.
	 */
	private MenuItem refreshItem;
	
	/**
	 * Stores the theme to apply to the action bar.
	 */
	int themeId = -1;
    
    private int savedIndex = -1;
	
	/**
	 * Indicates if navigation to other pages from within the app is permitted.
	 */
	boolean allowNavigation = true;
	
	/**
	 * Indicates if the loading status is shown as a spinning progress indicator 
	 * on the action menu bar.
	 */
	boolean progressOnMenu = false;
	
	/**
	 * Indicates if the WebView geolocation function is enabled.
	 */
	boolean geolocationEnabled = false;
	
	/**
	 * Indicates if the WebView built-in zoom controls are enabled.
	 */
	private boolean zoomEnabled = true;
	
	/**
	 * Invokes web view onPause/onResume only on newer APIs to ensure 
	 * compatibility.
	 */
	private void invokeWebViewMethod(String method) {
		if(webView != null) {
			try {
			    // Looked up by name so it compiles on any API level. If WebView lacks the method,
			    // or the method throws, the failure is swallowed.
			    WebView.class.getMethod(method).invoke(webView);
			    
			} catch (NoSuchMethodException e) {
			    // nop
			} catch (IllegalAccessException e) {
			    // this should never happen
			} catch (InvocationTargetException e) {
			    // exception thrown by the called method
			}
		}
	}
	
	/**
	 * Shows the action menu refresh item, if appropriate, as an indeterminate
	 * animated progress spinner, similar to ICS-style.
	 */
	protected final void showActionProgress() {
		// refreshItem stays null until onCreateOptionsMenu runs, or if the menu has no refresh
		// item, so this is then a no-op.
		if(refreshItem != null) {
			refreshItem.setActionView(R.layout.actionbar_indeterminate_progress);
		}
	}
	
	/**
	 * Hides the action menu refresh item progress indicator.
	 */
	protected final void hideActionProgress() {
		if(refreshItem != null) {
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
		setContentView(R.layout.custompage176393);

		// -1 means no theme has been chosen yet; a preset value is kept.
		if (themeId == -1)
		{
			themeId = ActionBarHelper.getTheme(this);
		}
		
		final ActionBar actionBar = getSupportActionBar();
		if(actionBar != null)
		{
			ActionBarHelper.setupActionBar(actionBar, 
					false, 
					iconProvider.getIconId(this, "gallery"));
			ActionBarHelper.applyTheme(actionBar, themeId);
		}		 
		
	    // Must come before onPause and onResume, whose CookieSyncManager.getInstance() calls throw
	    // IllegalStateException if no instance exists.
	    CookieSyncManager.createInstance(this);
		
	    webView = (WebView) findViewById(R.id.webView1);
		webView.setWebChromeClient(new Page3ChromeClient(this));
		
		if(geolocationEnabled)
		{
			webView.getSettings().setGeolocationEnabled(true);
		}
		
		webView.setWebViewClient(new Page3WebViewClient(this));
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setLightTouchEnabled(true);
		webView.getSettings().setDatabaseEnabled(true);
		webView.getSettings().setDatabasePath("/data/data/" + getPackageName() + "/databases/");
		webView.getSettings().setDomStorageEnabled(true);
		
		// setPluginState exists only above ECLAIR_MR1, so older devices skip it.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1)
		{
			webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		}
		
		// One flag drives all four zoom settings, so they switch together.
		webView.getSettings().setBuiltInZoomControls(zoomEnabled);
		webView.getSettings().setSupportZoom(zoomEnabled);
		webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
		webView.getSettings().setUseWideViewPort(zoomEnabled);
		
		webView.setDownloadListener(new Page3DownloadListener(this));
		
		String navigationPage = "";		
		Intent startupIntent = getIntent();
		if(startupIntent != null)
		{
			navigationPage = startupIntent.getStringExtra("com.mivorio.dev122823.app345147.NAVIGATION_PAGE");
		}
		
		// A non-empty NAVIGATION_PAGE extra wins over saved state; a null or empty extra falls
		// through.
		if(null != navigationPage && !navigationPage.equals(""))
		{
			String navigationUrl = "file:///android_asset/" + "Custompage176393" + navigationPage;
			webView.loadUrl(navigationUrl);
				
		}
		else if(null != savedInstanceState)
		{
			webView.restoreState(savedInstanceState);
		}
		else
		{
			webView.loadUrl(getString(R.string.Custompage176393_webview_content));
		}
		
		View loadingIndicator = findViewById(R.id.contentLayout);
		LoadState state = LoadState.NONE;
		

		AppLifecycleManager.setState(false);
		StartupHelper.start(this);
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch(id) {
		case 0:
			dialog = AboutDialogBuilder.createAboutDialog(this);
			break;
		default:
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		final MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.webview_options_menu, menu);
		inflater.inflate(R.menu.default_options_menu, menu);
		refreshItem = menu.findItem(R.id.refresh);
		
		if(progressOnMenu)
		{
			showActionProgress();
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
		// Back walks the WebView history first; the activity handles the key only when there is no
		// page to return to.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& webView.canGoBack()) {
			webView.goBack();
			handled = true;
		}

		if (!handled) {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		switch (item.getItemId()) {
		// Refresh counts as handled even when there is no WebView to reload.
		case R.id.refresh:
			if(webView != null)
			{
				webView.reload();
			}
			break;	
		default:
			// Other items reach the superclass only if ActionBarHelper does not handle them.
			handled = ActionBarHelper.handleMenuItem(this, item) 
				|| super.onOptionsItemSelected(item);
		}
		return handled;
	}
	
	@Override
	protected void onPause() {
		AppLifecycleManager.init();
		AppLifecycleManager.onActivityDestroyedAll();
		super.onPause();
		// The WebView is paused after the activity, and cookie syncing stops; onResume restarts
		// both.
		invokeWebViewMethod("onPause");
		CookieSyncManager.getInstance().stopSync();
	}
	
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();		
		invokeWebViewMethod("onResume");
		CookieSyncManager.getInstance().startSync();
		AppLifecycleManager.onActivityResumed(this);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		// Stores the WebView history in the bundle that onCreate passes to restoreState.
		webView.saveState(outState);
	}
	
	@Override
	protected void onStart()
	{
		super.onStart();
		AppLifecycleManager.isFeatureEnabled();
		ActionBarHelper.updateTheme(getSupportActionBar(), themeId);
	}
	
	@Override
	protected void onStop()
	{
		super.onStop();
		AppLifecycleManager.onActivityStarted();
	}

	/**
	 * Shows the refresh spinner while a page loads and answers geolocation requests.
	 */
	private static final class Page3ChromeClient extends WebChromeClient {
		final Custompage176393 owner;

		Page3ChromeClient(Custompage176393 owner) {
			this.owner = owner;
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			if (newProgress == 100) {
				owner.hideActionProgress();
				owner.progressOnMenu = false;
			} else if (!owner.progressOnMenu) {
				// The flag lets onCreateOptionsMenu show the spinner when the menu is built mid-load.
				owner.progressOnMenu = true;
				owner.showActionProgress();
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
	private static final class Page3WebViewClient extends WebViewClient {
		final Custompage176393 owner;

		Page3WebViewClient(Custompage176393 owner) {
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
	private static final class Page3DownloadListener implements DownloadListener {
		final Activity owner;

		Page3DownloadListener(Activity owner) {
			this.owner = owner;
		}

		@Override
		public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(url));
			try {
				owner.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				// no installed app can view this download
			}
		}
	}
}
