/*
 * Shows one WebView page in an action-bar activity. onCreate configures the WebView and picks its
 * first page from an intent extra, then saved state, then a string resource; the lifecycle
 * callbacks pause and resume the WebView and cookie syncing in matching pairs. Three nested
 * helpers attached in onCreate report back to the activity: the chrome client sets the shared
 * loading flag and the refresh spinner, the view client routes link clicks through StoreUtils, and
 * the download listener hands files to another app. The spinner needs refreshItem, which exists
 * only after onCreateOptionsMenu, so the loading flag carries a load that started earlier.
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

public class Custompage176395 extends SherlockActivity {
	/**
	 * -1 means not yet chosen; onCreate fills it from ActionBarHelper, and onStart reapplies the
	 * same value on every start.
	 */
	int themeId= -1;
	private static IconProvider galleryHelper = new IconProvider();
	private int savedIndex = -1;
	/**
	 * Null until onCreateOptionsMenu runs, so showProgress and hideProgress do nothing before the
	 * menu exists.
	 */
	private MenuItem refreshItem;
	WebView webView;
	
	boolean enabled = true;	
	
	
	
	// Invokes a no-argument WebView method by name, if it exists on this platform version.
	private void callWebViewMethod(String methodName) {
		if (webView != null) {
			try {
				// getMethod finds only public methods; if this platform's WebView has none by this
				// name, the lookup throws and the call is skipped.
				Method webViewMethod = WebView.class.getMethod(methodName);
				// Exceptions thrown inside the invoked method arrive wrapped in
				// InvocationTargetException and are swallowed below, so they never reach the
				// lifecycle callback.
				webViewMethod.invoke(webView);
			} catch (NoSuchMethodException e) {
				// Ignore exception - just do nothing 
			} catch (IllegalAccessException e) {
			} catch (InvocationTargetException e) {
			}
		}
	}
	/**
	 * Written only by the chrome client: true from the first progress report below 100 until a
	 * report of 100.
	 */
	boolean loading = false;
	
	protected final void showProgress() {
		if (refreshItem != null) {
			refreshItem.setActionView(R.layout.actionbar_indeterminate_progress);
		}
	}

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

	/**
	 * While false, onCreate leaves WebView geolocation off and the chrome client denies each
	 * permission prompt.
	 */
	boolean geolocationEnabled = false;

	private boolean zoomEnabled = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		
		super.onCreate(savedInstanceState);		
			
		setContentView(R.layout.custompage176395);
		

		if (themeId == -1) {
			themeId = ActionBarHelper.getThemeId(this);
		}

		
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null)
		{
			ActionBarHelper.configureActionBar(actionBar, false, (galleryHelper.getIcon(this, "gallery")));
				
			ActionBarHelper.applyTheme(actionBar, themeId);		
		}
		
		// Must run before onResume and onPause call CookieSyncManager.getInstance; onCreate always
		// precedes both.
		CookieSyncManager.createInstance(this);
		webView = (WebView) findViewById(R.id.webView1);
		webView.setWebChromeClient(new Page176395ChromeClient(this, (byte) 0));
		if (geolocationEnabled) {
			webView.getSettings().setGeolocationEnabled(true);
		}
		webView.setWebViewClient(new Page176395WebViewClient(this, (byte) 0));


		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setLightTouchEnabled(true);
		webView.getSettings().setDatabaseEnabled(true);
		webView.getSettings().setDatabasePath(
				"/data/data/"+this.getPackageName()+"/databases/");
		webView.getSettings().setDomStorageEnabled(true);



		// setPluginState exists from API level 8, so older platforms skip it.
		if (Build.VERSION.SDK_INT > 7) {
			webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		}

		webView.getSettings().setBuiltInZoomControls(zoomEnabled);
		webView.getSettings().setSupportZoom(zoomEnabled);
		webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
		webView.getSettings().setUseWideViewPort(zoomEnabled);
		webView.setDownloadListener(new Page176395DownloadListener(this));

		// getStringExtra returns null when the extra is absent, so the check below covers both
		// null and empty.
		String pagePos = "";
		Intent intent = this.getIntent();
		if (intent != null) {
			pagePos = intent.getStringExtra("com.mivorio.dev122823.app345147.NAVIGATION_PAGE");
		}
		
		if (pagePos != null && !pagePos.equals(""))
		{
			String url = "file:///android_asset/Custompage176395"+pagePos;
			webView.loadUrl(url);
		}		
		else if (savedInstanceState != null) {
			// Restores the history that onSaveInstanceState stored with webView.saveState.
			webView.restoreState(savedInstanceState);
		} else {
			webView.loadUrl(getString(R.string.Custompage176395_webview_content));
		}

		findViewById(R.id.contentLayout);


		final LoadState loadState = LoadState.NONE;
		AppLifecycleManager.setState(false);
		StartupHelper.init(this);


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
		MenuInflater menuInflater = getSupportMenuInflater();
		menuInflater.inflate(R.menu.webview_options_menu, menu);
		menuInflater.inflate(R.menu.default_options_menu, menu);

		refreshItem = menu.findItem(R.id.refresh);
		// A load that began before the menu existed found refreshItem null, so the spinner is
		// shown now.
		if (loading) {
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
		// Back steps through the WebView's history first; only when there is none does the key get
		// default handling.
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

		switch (item.getItemId()) {
		case R.id.refresh:
			if (webView != null)
			webView.reload();
			break;
		default:
			// Items other than refresh go to ActionBarHelper first and reach the superclass only
			// when it reports them unhandled.
			handled = ActionBarHelper.handleMenuItem(this, item);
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
		callWebViewMethod("onPause");
		CookieSyncManager.getInstance().stopSync();
	}
	
	
	
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
	}

	@Override
	protected void onResume() {
		super.onResume();
		callWebViewMethod("onResume");
		CookieSyncManager.getInstance().startSync();
		AppLifecycleManager.onActivityResumed(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		webView.saveState(outState);
	}
	@Override
	protected void onStart() {		
		super.onStart();				
		AppLifecycleManager.isFeatureEnabled();
		ActionBarHelper.refreshTheme(getSupportActionBar(), themeId);
	}
		
	@Override
	protected void onStop() {			
		super.onStop();
		AppLifecycleManager.onActivityStarted();
	}
	


	/**
	 * Shows the refresh spinner while a page loads and answers geolocation requests.
	 */
	private static final class Page176395ChromeClient extends WebChromeClient {
		final Custompage176395 owner;

		private Page176395ChromeClient(Custompage176395 owner) {
			this.owner = owner;
		}

		/**
		 * The byte argument is ignored; this constructor only forwards to the private one.
		 */
		Page176395ChromeClient(Custompage176395 owner, byte unused) {
			this(owner);
		}

		/**
		 * For reports 10, 40, 70, 100 the spinner is shown once at 10 and hidden at 100, because
		 * the loading check skips repeats.
		 */
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			if (newProgress == 100) {
				owner.hideProgress();
				owner.loading = false;
			} else if (!owner.loading) {
				// The flag lets onCreateOptionsMenu show the spinner when the menu is built mid-load.
				owner.loading = true;
				owner.showProgress();
			}
		}

		@Override
		public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
			// Grants or denies by geolocationEnabled; the false last argument tells the WebView
			// not to keep the answer for this origin.
			callback.invoke(origin, owner.geolocationEnabled, false);
		}
	}

	/**
	 * Passes mivorio:// links to the deep-link handler; the WebView loads any other URL itself.
	 */
	private static final class Page176395WebViewClient extends WebViewClient {
		final Custompage176395 owner;

		private Page176395WebViewClient(Custompage176395 owner) {
			this.owner = owner;
		}

		Page176395WebViewClient(Custompage176395 owner, byte unused) {
			this(owner);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// A true result stops the WebView from loading the URL; false lets it load in place.
			return StoreUtils.handleDeepLink(owner, url);
		}
	}

	/**
	 * Hands every download to the app that views its URL.
	 */
	private static final class Page176395DownloadListener implements DownloadListener {
		final Activity owner;

		Page176395DownloadListener(Activity owner) {
			this.owner = owner;
		}

		@Override
		public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
			// Only the URL is set as data, with no MIME type, so the receiving app is matched on
			// the URL alone.
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(url));
			try {
				owner.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				// No installed app can view this URL; the download is not started.
			}
		}
	}
}
