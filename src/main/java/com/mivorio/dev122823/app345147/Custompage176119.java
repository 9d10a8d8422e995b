/*
 * Shows one web page inside an action-bar screen. The page is either an asset named by the
 * launching intent or the URL held in a string resource. onCreate configures the WebView and
 * attaches three nested helpers. The chrome client turns the refresh menu item into a spinner
 * during loads through the shared progressShown flag and refreshItem. The view client hands each
 * link click to StoreUtils.handleDeepLink, and the download listener passes download URLs to a
 * viewing app. The back key walks the WebView history before leaving, and pause and resume are
 * forwarded to the WebView, the cookie sync manager and AppLifecycleManager.
 */
package com.mivorio.dev122823.app345147;

import android.annotation.SuppressLint;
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

public class Custompage176119 extends SherlockActivity {
	/**
	 * Static, so one instance serves every screen of this class; onCreate asks it for the
	 * "gallery" icon shown in the action bar.
	 */
	private static IconProvider galleryHelper = new IconProvider();

	WebView webView;
	/**
	 * -1 means no mode chosen yet; onCreate then reads the mode from ActionBarHelper, and onStart
	 * applies it again on each start.
	 */
	int toolbarMode = -1;
	private int unusedIndex = -1;
	boolean backEnabled = true;
	/**
	 * Set on the first progress report below 100 and cleared at 100, so it is true exactly while a
	 * load is under way; onCreateOptionsMenu reads it.
	 */
	boolean progressShown = false;
	/**
	 * While false, onCreate leaves geolocation off in the WebView settings and the chrome client
	 * refuses every location prompt.
	 */
	boolean geolocationEnabled = false;

	// Calls a no-argument WebView method by name, ignoring it where the platform lacks it
	private void invokeWebViewMethod(String methodName) {
		if(webView != null) {
			try {
				// getMethod finds only public methods, inherited ones included. Where WebView has
				// no public method of that name, the NoSuchMethodException is caught and the call
				// does nothing; an exception thrown inside the method is swallowed too.
				Method method = WebView.class.getMethod(methodName);
				method.invoke(webView);
			} catch (NoSuchMethodException e) {
				/* No such method */
			} catch (IllegalAccessException e) {
				/* Illegal access */
			} catch (InvocationTargetException e) {
				/* Invocation problems */
			}
			
		}
	}
	
	// Whether the decoded path of the URL steps up into a parent folder
	private static boolean hasParentReference(String url) {
		String path = Uri.parse(url).getPath();
		if (path == null) {
			return false;
		}
		// The class matches a forward slash or a backslash, so "..\x.html" is caught as well; the
		// empty segment before a leading slash never equals "..".
		for (String segment : path.split("[/\\\\]")) {
			if ("..".equals(segment)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Null until onCreateOptionsMenu runs, so showProgress and hideProgress do nothing before the
	 * menu exists.
	 */
	private MenuItem refreshItem;
	
	/**
	 * True here, so onCreate turns on built-in zoom controls, zoom support, overview mode and the
	 * wide viewport together.
	 */
	private boolean zoomEnabled = true;
	
	protected final void showProgress() {
		final MenuItem item = this.refreshItem;
		if(item != null) {
			// Swaps the refresh icon for the indeterminate progress layout; hideProgress passes
			// null to bring the icon back.
			item.setActionView(R.layout.actionbar_indeterminate_progress);
		}
	}
	
	protected final void hideProgress() {
		final MenuItem item = this.refreshItem;
		if(item != null) {
			item.setActionView(null);
		}
	}

	@Override
	public void onBackPressed() {
		// AppLifecycleManager is told first, before the default handling closes the screen.
		AppLifecycleManager.onBackPressed(this);
		super.onBackPressed();
	}

	@Override
	@SuppressLint({ "NewApi", "SetJavaScriptEnabled" })
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout has to contain webView1, which onCreate uses without a null check.
		setContentView(R.layout.custompage176119);
		
		// Only an unset mode is read from ActionBarHelper, so a value assigned earlier stays.
		if (toolbarMode == -1)
			toolbarMode = ActionBarHelper.getToolbarMode(this);

		ActionBar ab = getSupportActionBar();
		if (ab != null) {
			ActionBarHelper.setupActionBar(ab, false, galleryHelper.getIcon(this, "gallery"));
			ActionBarHelper.setToolbarMode(ab, toolbarMode);
		}

		// Creates the sync manager that onResume and onPause fetch with getInstance, so it has to
		// run before either.
		CookieSyncManager.createInstance(this);
		
        this.webView = ((WebView)findViewById(R.id.webView1));
        this.webView.setWebChromeClient(new Custompage176119ChromeClient(this, (byte) 0));
        
        if (geolocationEnabled) {
        	this.webView.getSettings().setGeolocationEnabled(true);
        }
        
        this.webView.setWebViewClient(new Custompage176119ViewClient(this, (byte) 0));
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        this.webView.getSettings().setLightTouchEnabled(true);
        this.webView.getSettings().setDatabaseEnabled(true);
        // Web databases are kept under the app's own data folder, built from the package name.
        this.webView.getSettings().setDatabasePath("/data/data/" + getPackageName() + "/databases/");
        this.webView.getSettings().setDomStorageEnabled(true);
        
        // setPluginState exists from API level 8, so older platforms skip it.
        if (Build.VERSION.SDK_INT > 7) {
        	this.webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        }
        this.webView.getSettings().setBuiltInZoomControls(zoomEnabled);
        this.webView.getSettings().setSupportZoom(zoomEnabled);
        this.webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
        this.webView.getSettings().setUseWideViewPort(zoomEnabled);
        
        this.webView.setDownloadListener(new Custompage176119DownloadListener(this));
        
        String pageToLoad = "";
        Intent intent = getIntent();
		if (intent != null) {
			// getStringExtra returns null when the extra is absent, replacing the "" default; the
			// test below handles both.
			pageToLoad = intent.getStringExtra("com.mivorio.dev122823.app345147.NAVIGATION_PAGE");
		}
        if (pageToLoad != null && !pageToLoad.equals("")
        		&& !hasParentReference("file:///android_asset/Custompage176119" + pageToLoad)) {
    		String url = "file:///android_asset/Custompage176119" + pageToLoad;
    		this.webView.loadUrl(url);
        } else {
        	// Restored history is used only when no valid page was requested; on a first start the
        	// resource URL loads instead.
        	if (savedInstanceState != null) {
        		this.webView.restoreState(savedInstanceState);
        	} else {
        		this.webView.loadUrl(getString(R.string.Custompage176119_webview_content));
        	}
        }
        
        findViewById(R.id.contentLayout);
        LoadState loadState = LoadState.NONE;

		AppLifecycleManager.setState(false);

		Analytics.trackActivity(this);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;

		switch (id) {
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
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.webview_options_menu, menu);
		// Both menus fill the same Menu, so the refresh item is looked up only after both are
		// inflated.
		inflater.inflate(R.menu.default_options_menu, menu);
		refreshItem = menu.findItem(R.id.refresh);
		// A load that began before the menu existed called showProgress while refreshItem was
		// null, so the spinner is shown here to catch up.
		if (progressShown) showProgress();
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy() {
		AppLifecycleManager.onActivityDestroyedAll();

		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;

		// Back is consumed only while the WebView has history to return to; otherwise the key gets
		// the activity's default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && this.webView.canGoBack()) {
			this.webView.goBack();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Starts true, so a refresh tap counts as handled even when there is no WebView to reload.
		boolean result = true;

		switch (item.getItemId()) {
		case R.id.refresh:
			if (webView != null) {
				this.webView.reload();
			}
			break;
		default:
			// ActionBarHelper gets the item first; only items it leaves unhandled reach the
			// default handler.
			if (!ActionBarHelper.handleOptionsItem(this, item))
				result = super.onOptionsItemSelected(item);
			break;
		}

		return result;
	}

	@Override
	protected void onPause() {
		AppLifecycleManager.init();
        AppLifecycleManager.onActivityPaused();

		super.onPause();
		
		// The WebView is paused after super.onPause, and cookie syncing stops until onResume
		// starts it again.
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

		// Mirrors onPause: the WebView resumes and cookie syncing restarts before
		// AppLifecycleManager hears of the resume.
		invokeWebViewMethod("onResume");

		CookieSyncManager.getInstance().startSync();
		AppLifecycleManager.onActivityResumed(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// The saved WebView history is what onCreate restores when the screen is recreated without
		// a valid page extra.
		this.webView.saveState(outState);
	}

	@Override
	protected void onStart() {
		super.onStart();

		AppLifecycleManager.isFeatureEnabled();
		// The toolbar mode is applied again on every start, not only in onCreate.
		ActionBarHelper.applyToolbarMode(getSupportActionBar(), toolbarMode);
	}

	@Override
	protected void onStop() {
		super.onStop();

		AppLifecycleManager.onActivityStarted();
	}

	/**
	 * Shows the refresh spinner while a page loads and answers geolocation requests.
	 */
	private static final class Custompage176119ChromeClient extends WebChromeClient {
		final Custompage176119 owner;

		private Custompage176119ChromeClient(Custompage176119 owner) {
			this.owner = owner;
		}

		Custompage176119ChromeClient(Custompage176119 owner, byte unused) {
			this(owner);
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// 100 marks a finished load: the spinner goes and the flag clears so the next load can
			// show it again. Example: reports 10, 40, 100 show the spinner once at 10 and hide it
			// at 100.
			if (newProgress == 100) {
				owner.hideProgress();
				owner.progressShown = false;
			} else if (!owner.progressShown) {
				// The flag lets onCreateOptionsMenu show the spinner when the menu is built mid-load.
				owner.progressShown = true;
				owner.showProgress();
			}
		}

		@Override
		public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
			// Answers with geolocationEnabled as the grant; the false third argument keeps the
			// answer from being remembered, so every request asks again.
			callback.invoke(origin, owner.geolocationEnabled, false);
		}
	}

	/**
	 * Passes mivorio:// links to the deep-link handler; the WebView loads any other URL itself.
	 */
	private static final class Custompage176119ViewClient extends WebViewClient {
		final Custompage176119 owner;

		private Custompage176119ViewClient(Custompage176119 owner) {
			this.owner = owner;
		}

		Custompage176119ViewClient(Custompage176119 owner, byte unused) {
			this(owner);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// A true result from handleDeepLink stops the WebView from loading the URL; false lets
			// it load as usual.
			return StoreUtils.handleDeepLink(owner, url);
		}
	}

	/**
	 * Hands every download to the app that views its URL.
	 */
	private static final class Custompage176119DownloadListener implements DownloadListener {
		final Activity owner;

		Custompage176119DownloadListener(Activity owner) {
			this.owner = owner;
		}

		@Override
		public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
			// Only the URL is passed on; the user agent, content disposition, MIME type and length
			// go unused.
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(url));
			try {
				owner.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				// No installed app can view this download.
			}
		}
	}
}
