/*
 * Shows one page in a WebView under an action bar whose refresh item turns into a spinner while a
 * page loads. onCreate configures the WebView and attaches three nested helpers, each holding a
 * back-reference to the activity: the chrome client drives showProgress and the spinner, the view
 * client hands link clicks to StoreUtils, and the download listener passes files to another app.
 * The first page comes from a NAVIGATION_PAGE extra, else from saved state, else from a string
 * resource. The lifecycle callbacks pause and resume the WebView and cookie syncing in pairs and
 * notify AppLifecycleManager.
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

public class Custompage176101 extends SherlockActivity {
	private static IconProvider iconLoader = new IconProvider();
	/**
	 * -1 means the style is not yet resolved; onCreate fills it from ActionBarHelper once, and
	 * onStart reapplies the same value on every start.
	 */
	int actionBarStyle = -1;
	WebView webView;
	private int unusedCounter = -1;
	boolean unusedFlag = true;
	/**
	 * Written by the chrome client and read in onCreateOptionsMenu, so a menu rebuilt during a
	 * load starts with the spinner.
	 */
	boolean showProgress = false;
	/**
	 * While false, geolocation is left off in the WebView settings and each permission prompt is
	 * answered with a denial.
	 */
	boolean geolocationEnabled = false;
	private boolean zoomEnabled = true;
	/**
	 * Null until the options menu is built; both spinner methods check it, so calls made earlier
	 * do nothing.
	 */
	private MenuItem refreshItem;

	// Invokes a no-argument WebView method by name, ignoring it where the platform lacks it.
	private void callWebViewMethod(String name) {
		if (webView != null) {
			try {
				// getMethod finds only public methods with no parameters; an exception thrown
				// inside the invoked method arrives wrapped in InvocationTargetException and is
				// dropped as well.
				Method method = WebView.class.getMethod(name);
				method.invoke(webView);
			} catch (NoSuchMethodException unused) {
			} catch (IllegalAccessException unused) {
			} catch (InvocationTargetException unused) {
			}
		}
	}

	protected final void showActionProgress()
	{
		if (this.refreshItem != null)
			this.refreshItem.setActionView(R.layout.actionbar_indeterminate_progress);
	}

	protected final void hideActionProgress()
	{
		if (this.refreshItem != null)
			this.refreshItem.setActionView(null);
	}

	@Override
	public void onBackPressed() {
		AppLifecycleManager.onBackPressed(this);
		super.onBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custompage176101);

		if (actionBarStyle == -1)
			actionBarStyle = ActionBarHelper.getActionBarStyle(this);

		final ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			ActionBarHelper.setHomeIcon(actionBar, false, iconLoader.getIcon(this, "gallery"));
			ActionBarHelper.applyStyle(actionBar, actionBarStyle);
		}

		// Must run before the CookieSyncManager.getInstance calls in onPause and onResume, which
		// fail if no instance has been created.
		CookieSyncManager.createInstance(this);
		webView = (WebView) findViewById(R.id.webView1);
		webView.setWebChromeClient(new WebChromeClient101(this, (byte) 0));
		if (geolocationEnabled)	webView.getSettings().setGeolocationEnabled(true);
		webView.setWebViewClient(new WebViewClient101(this, (byte) 0));
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setLightTouchEnabled(true);
		webView.getSettings().setDatabaseEnabled(true);
		webView.getSettings().setDatabasePath("/data/data/" + this.getPackageName() + "/databases/");
		webView.getSettings().setDomStorageEnabled(true);
		// setPluginState arrived in API level 8, so devices at ECLAIR_MR1 (level 7) or older skip
		// it.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) webView.getSettings().setPluginState(WebSettings.PluginState.ON);

		webView.getSettings().setBuiltInZoomControls(zoomEnabled);
		webView.getSettings().setSupportZoom(zoomEnabled);
		webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
		webView.getSettings().setUseWideViewPort(zoomEnabled);

		webView.setDownloadListener(new DownloadListener101(this));

		// getStringExtra returns null when the extra is missing, which is why the test below
		// checks for null as well as empty.
		String pageName = "";
		Intent callingIntent = this.getIntent();
		if (callingIntent != null)
			pageName = callingIntent.getStringExtra("com.mivorio.dev122823.app345147.NAVIGATION_PAGE");
		if (pageName != null && !pageName.equals(""))
			webView.loadUrl("file:///android_asset/Custompage176101" + pageName);
		else if (savedInstanceState != null)
			webView.restoreState(savedInstanceState);
		else 
			webView.loadUrl(getString(R.string.Custompage176101_webview_content));

		this.findViewById(R.id.contentLayout);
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
		final MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.webview_options_menu, menu);
		inflater.inflate(R.menu.default_options_menu, menu);
		// findItem returns null if neither menu resource defines R.id.refresh, which leaves both
		// spinner methods inert.
		this.refreshItem = menu.findItem(R.id.refresh);
		if (this.showProgress) 
			showActionProgress();
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		AppLifecycleManager.onActivityRestarted();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first walks the WebView's own history; only when there is no earlier page does the
		// key reach the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (webView.canGoBack()) {
				webView.goBack();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.refresh:
			if (webView != null)
				webView.reload();
			break;
		default:
			// Items the helper does not take go to the superclass; false is returned only when
			// neither of them handles the item.
			if (!ActionBarHelper.handleOptionsItem(this, item))
				if (!super.onOptionsItemSelected(item))
					return false;
		}
		return true;
	}

	@Override
	protected void onPause() {
		AppLifecycleManager.init();
		AppLifecycleManager.onActivityDestroyedAll();
		super.onPause();
		// Runs after super.onPause; cookie syncing stops here and restarts in onResume, so the two
		// calls stay paired.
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
		// This saved history is what onCreate restores when the relaunch carries no page extra.
		webView.saveState(outState);
	}

	@Override
	protected void onStart() {
		super.onStart();
		AppLifecycleManager.isFeatureEnabled();
		ActionBarHelper.updateStyle(getSupportActionBar(), actionBarStyle);
	}

	@Override
	protected void onStop() {
		super.onStop();
		AppLifecycleManager.onActivityStarted();
	}

	/**
	 * Shows the refresh spinner while a page loads and answers geolocation prompts.
	 */
	static final class WebChromeClient101 extends WebChromeClient {
		final Custompage176101 owner;

		private WebChromeClient101(Custompage176101 owner) {
			this.owner = owner;
		}

		WebChromeClient101(Custompage176101 owner, byte unused) {
			this(owner);
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// 100 marks a finished load, so the spinner is removed and the flag cleared; the
			// else-if guard means partial updates such as 10 then 40 set the spinner only once.
			if (newProgress == 100) {
				owner.showProgress = false;
				owner.hideActionProgress();
			} else if (!owner.showProgress) {
				// Kept in showProgress so that a menu built mid-load shows the spinner too.
				owner.showProgress = true;
				owner.showActionProgress();
			}
		}

		@Override
		public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
			// The last argument, false, tells WebView not to remember the answer, so the same
			// origin is asked again on its next request.
			callback.invoke(origin, owner.geolocationEnabled, false);
		}
	}

	/**
	 * Passes app links to the deep-link handler.
	 */
	static final class WebViewClient101 extends WebViewClient {
		final Custompage176101 owner;

		private WebViewClient101(Custompage176101 owner) {
			this.owner = owner;
		}

		WebViewClient101(Custompage176101 owner, byte unused) {
			this(owner);
		}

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
	static final class DownloadListener101 implements DownloadListener {
		final Custompage176101 owner;

		DownloadListener101(Custompage176101 owner) {
			this.owner = owner;
		}

		@Override
		public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
			try {
				// The user agent, content disposition, MIME type and length are ignored; only the
				// URL is passed on.
				owner.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			} catch (ActivityNotFoundException e) {
				// No installed app can view this download.
			}
		}
	}
}
