/*
 * Shows one page in a WebView inside an action-bar activity, loading a bundled asset page named by
 * the launching intent, the history saved before a restart, or a default address from string
 * resources. onCreate configures the WebView and attaches three nested helpers: a chrome client
 * that drives a refresh spinner from load progress and answers location prompts, a view client
 * that lets StoreUtils claim link navigations, and a download listener that hands files to another
 * app. The spinner depends on shared state: the chrome client sets showProgress, and
 * onCreateOptionsMenu reads it, while refreshItem exists only after the menu is built. Lifecycle
 * callbacks pause and resume the WebView and cookie syncing alongside the activity and report each
 * step to AppLifecycleManager.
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

public class Custompage176415 extends SherlockActivity {
	private static IconProvider galleryHelper = new IconProvider();

	private static final int PROGRESS_DIALOG = 0;

	private int pendingIndex = -1;

	/**
	 * Read in two places: onCreate enables geolocation only when this is true, and the chrome
	 * client gives it as the answer to every location prompt, so with false pages are refused.
	 */
	boolean geolocationEnabled = false;

	WebView webView;

	/**
	 * -1 means the color has not been fetched yet; onCreate fills it and onStart reapplies it on
	 * every start.
	 */
	int colorTheme = -1;

	private MenuItem refreshItem;
	private boolean zoomEnabled = true;
	/**
	 * Set by the chrome client while a page loads, so a menu built mid-load can still show the
	 * spinner.
	 */
	boolean showProgress = false;
	boolean visibleFlag = true;

	/**
	 * Calls a no-argument WebView method by name, ignoring it if unavailable.
	 */
	private void invokeWebViewMethod(String name) {
		if (this.webView != null) {
			try {
				// getMethod sees only public methods; if WebView lacks the name the call is
				// skipped, and exceptions thrown by the method itself are swallowed as well.
				Method handler = WebView.class.getMethod(name);
				handler.invoke(this.webView);
			}
			catch (NoSuchMethodException e) {
			}
			catch (IllegalAccessException e) {
			}
			catch (InvocationTargetException e) {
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
		AppLifecycleManager.onBackPressed(this);
		super.onBackPressed();
	}

	/**
	 * Build up the view for this page
	 * 
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.custompage176415);

		if (colorTheme == -1) {
			colorTheme = ActionBarHelper.getThemeColor(this);
		}

		ActionBar actionBar = getSupportActionBar();

		if (actionBar != null) {
			ActionBarHelper.setupActionBar(actionBar, false, galleryHelper.getIcon(this, "gallery"));

			ActionBarHelper.applyThemeColor(actionBar, colorTheme);
		}

		// The manager must exist before onResume and onPause call getInstance, which throws
		// otherwise; onCreate always runs before both.
		CookieSyncManager.createInstance(this);
		webView = (WebView) findViewById(R.id.webView1);
		webView.setWebChromeClient(new PageChromeClient176415(this));
		if (geolocationEnabled)
			webView.getSettings().setGeolocationEnabled(true);

		webView.setWebViewClient(new PageWebViewClient176415(this));
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setLightTouchEnabled(true);
		webView.getSettings().setDatabaseEnabled(true);
		webView.getSettings().setDatabasePath("/data/data/" + this.getPackageName() + "/databases/");
		webView.getSettings().setDomStorageEnabled(true);

		// Above 7 means API level 8 or later, where setPluginState is available.
		if (Build.VERSION.SDK_INT > 7) {
			webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		}

		// One flag drives all four settings, so turning zoomEnabled off removes pinch zoom and the
		// zoomed-out wide layout together.
		webView.getSettings().setBuiltInZoomControls(zoomEnabled);
		webView.getSettings().setSupportZoom(zoomEnabled);
		webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
		webView.getSettings().setUseWideViewPort(zoomEnabled);

		webView.setDownloadListener(new PageDownloadListener176415(this));

		String requestedPage = "";
		Intent intent = getIntent();
		if (intent != null) {
			requestedPage = intent.getStringExtra("com.mivorio.dev122823.app345147.NAVIGATION_PAGE");
		}
		if (requestedPage != null && !requestedPage.equals(""))
			webView.loadUrl("file:///android_asset/Custompage176415"+requestedPage);
		else if (savedInstanceState != null)
			webView.restoreState(savedInstanceState);
		else
			webView.loadUrl(getString(R.string.Custompage176415_webview_content));
		findViewById(R.id.contentLayout);

		LoadState state = LoadState.NONE;




		AppLifecycleManager.setState(false);


		StartupHelper.init(this);
	}

	/**
	 * Handles the creation of Dialogs.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;

		switch (id) {
		case PROGRESS_DIALOG:
			dialog = AboutDialogBuilder.createAboutDialog(this);
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}

		return dialog;
	}

	/**
	 * Handles the creation of navigation and page content menu items.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.webview_options_menu, menu);
		inflater.inflate(R.menu.default_options_menu, menu);
		// Looked up after both inflations, so the refresh item is found whichever menu resource
		// defines it.
		this.refreshItem = menu.findItem(R.id.refresh);
		if (showProgress)
			this.showRefreshProgress();
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		AppLifecycleManager.onActivityRestarted();
		super.onDestroy();
	}

	/**
	 * If this is a webview displaying a webpage, then back key does go back
	 * else call default which will exit the activity
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the key and keeps the activity open while history remains.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Handles the selection of navigation and page content menu items.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
		case R.id.refresh:
			if (webView != null)
				webView.reload();
			break;
		default:
			// ActionBarHelper gets the first chance at other items; false is returned only when
			// neither it nor the superclass handles the item.
			if (!ActionBarHelper.handleOptionsItem(this, item) && !super.onOptionsItemSelected(item))
				result = false;
		}

		return result;
	}

	@Override
	protected void onPause() {
		AppLifecycleManager.init();
		AppLifecycleManager.onActivityDestroyedAll();
		super.onPause();

		this.invokeWebViewMethod("onPause");
		CookieSyncManager.getInstance().stopSync();
	}

	/**
	 * Prepares a Dialog for display.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
	}

	@Override
	protected void onResume() {
		super.onResume();

		this.invokeWebViewMethod("onResume");
		CookieSyncManager.getInstance().startSync();
		AppLifecycleManager.onActivityResumed(this);
	}

	/**
	 * Persists the state between changes.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Only the WebView's history goes into the bundle; onCreate restores it when no page extra
		// is given.
		webView.saveState(outState);
	}

	/**
	 * Updates the view to reflect display options when returning to this
	 * activity.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		AppLifecycleManager.isFeatureEnabled();

		ActionBarHelper.updateActionBar(this.getSupportActionBar(), colorTheme);

	}

	@Override
	protected void onStop() {
		super.onStop();

		AppLifecycleManager.onActivityStarted();
	}

	/**
	 * Shows the refresh spinner while a page loads and answers geolocation requests.
	 */
	private static final class PageChromeClient176415 extends WebChromeClient {
		final Custompage176415 owner;

		PageChromeClient176415(Custompage176415 owner) {
			this.owner = owner;
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// A load reporting 10, 40, 100 shows the spinner at 10, skips 40 because the flag is
			// set, and at 100 hides it and clears the flag for the next load.
			if (newProgress == 100) {
				owner.hideRefreshProgress();
				owner.showProgress = false;
			} else if (!owner.showProgress) {
				// The flag lets onCreateOptionsMenu show the spinner when the menu is built mid-load.
				owner.showProgress = true;
				owner.showRefreshProgress();
			}
		}

		@Override
		public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
			// The final false means the answer is not retained, so each later request asks again.
			callback.invoke(origin, owner.geolocationEnabled, false);
		}
	}

	/**
	 * Passes mivorio:// links to the deep-link handler; the WebView loads any other URL itself.
	 */
	private static final class PageWebViewClient176415 extends WebViewClient {
		final Custompage176415 owner;

		PageWebViewClient176415(Custompage176415 owner) {
			this.owner = owner;
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true stops the WebView from loading the URL and false lets it load, so the
			// helper's result alone decides.
			return StoreUtils.handleDeepLink(owner, url);
		}
	}

	/**
	 * Hands every download to the app that views its URL.
	 */
	private static final class PageDownloadListener176415 implements DownloadListener {
		final Activity owner;

		PageDownloadListener176415(Activity owner) {
			this.owner = owner;
		}

		@Override
		public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(url));
			try {
				// Only the URL is used; if no app can view it, the exception is swallowed and
				// nothing is downloaded.
				owner.startActivity(intent);
			}
			catch (ActivityNotFoundException e) {
			}
		}
	}
}
