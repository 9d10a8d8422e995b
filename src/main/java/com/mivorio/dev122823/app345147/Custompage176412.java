/*
 * Shows one web page in a WebView inside an action-bar activity and forwards lifecycle, back-key
 * and menu events to shared helpers. onCreate sets up the action bar, cookie syncing and WebView
 * settings, attaches the three nested callback classes, and then loads a bundled asset page, the
 * restored history, or a URL from a string resource. The nested chrome client reads and writes the
 * package-visible showProgress field and calls the progress methods, so the refresh item shows a
 * spinner while a page loads. onPause and onResume pause and resume the WebView and cookie
 * syncing.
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

public class Custompage176412 extends SherlockActivity {
/**
 * Stays null until onCreateOptionsMenu runs, so the progress methods must check it before use.
 */
private MenuItem refreshItem;

/**
 * -1 means no theme has been chosen yet; onCreate fetches one only while it is still -1, and
 * onStart applies it again each time the activity starts.
 */
int actionBarTheme = -1;
private int spareCounter = -1;
WebView webView;

boolean autoStart = true;
boolean showProgress = false; // Shows the progress indicator on the refresh item when the menu is created
/**
 * While false, onCreate leaves geolocation off and the chrome client denies every location prompt.
 */
boolean geolocationEnabled = false;
/**
 * Feeds the four zoom and viewport settings in onCreate; being true, it turns all four on.
 */
private boolean zoomEnabled = true;

/**
 * Static, so one instance serves every Custompage176412; onCreate asks it for the "gallery" icon.
 */
private static IconProvider pageHelper = new IconProvider();

// Calls a no-argument WebView method by name, ignoring failures
private void callWebViewMethod(String methodName) {
	if (webView != null) {
		try {
			// getMethod finds only public methods, inherited ones included, and the result is
			// invoked with no arguments; if the platform's WebView lacks the method, the call does
			// nothing.
			Method method = WebView.class.getMethod(methodName);
			method.invoke(webView);
		} catch (NoSuchMethodException e) {

		} catch (IllegalAccessException e) {

		} catch (InvocationTargetException e) {

		}
	}
}
protected final void showProgressIndicator() {
	// Before the menu exists this does nothing; the showProgress flag carries the request until
	// onCreateOptionsMenu can honour it.
	if (refreshItem != null)
		refreshItem.setActionView(R.layout.actionbar_indeterminate_progress);
}

protected final void hideProgressIndicator() {
	if (refreshItem != null)
		refreshItem.setActionView(null);
}
@Override
public void onBackPressed() {
	// The helper is told first, because super.onBackPressed then finishes the activity by default.
	AppLifecycleManager.onBackPressed(this);
	super.onBackPressed();
}

@Override
public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.custompage176412);

	if (actionBarTheme == -1) actionBarTheme = ActionBarHelper.getActionBarTheme(this);

	final ActionBar ab = getSupportActionBar();
	// Helpers run only if an action bar exists.
	if (ab != null) {
		ActionBarHelper.setupActionBar(ab, false, pageHelper
				.getIcon(this, "gallery"));
		ActionBarHelper.applyActionBarTheme(ab, actionBarTheme);
	}

	// Must run before onPause and onResume call CookieSyncManager.getInstance(), which needs an
	// existing instance.
	CookieSyncManager.createInstance(this);

	webView = (WebView) findViewById(R.id.webView1);
	// All clients and the download listener are attached before any loadUrl or restoreState, so
	// the first load already reports progress and link events to them.
	webView
			.setWebChromeClient(new Custompage176412ChromeClient(this));
	if (geolocationEnabled)
		webView.getSettings().setGeolocationEnabled(true); // Needs user declaration in the manifest:
														// <uses-permission
														// android:name="android.permission.ACCESS_COARSE_LOCATION"
														// />
	webView.setWebViewClient(new Custompage176412WebViewClient(this));
	webView.getSettings().setJavaScriptEnabled(true);
	webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

	webView.getSettings().setLightTouchEnabled(true);
	webView.getSettings().setDatabaseEnabled(true);
	String databasePath = "/data/data/" + this.getPackageName()
			+ "/databases/";
	webView.getSettings().setDatabasePath(databasePath);
	webView.getSettings().setDomStorageEnabled(true);

	if (Build.VERSION.SDK_INT > 7)
		webView.getSettings().setPluginState(WebSettings.PluginState.ON); // Require
																			// API
																			// 8
																			// and
																			// higher

	// Set up the zoom controls
	webView.getSettings().setBuiltInZoomControls(zoomEnabled); // Display zoom
																// controls if
																// enabled
	webView.getSettings().setSupportZoom(zoomEnabled); // Enable zooming if
														// enabled
	webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
	webView.getSettings().setUseWideViewPort(zoomEnabled);

	webView.setDownloadListener(new Custompage176412DownloadListener(this));

	String relativePage = "";
	final Intent intent = this.getIntent();
	if (intent != null) {
		relativePage = intent.getStringExtra("com.mivorio.dev122823.app345147.NAVIGATION_PAGE");
	}
	if (relativePage != null && !relativePage.equals("")) {
		String currentFeatureUrl = "file:///android_asset/"
				+ "Custompage176412" + relativePage;
		webView.loadUrl(currentFeatureUrl);
	} else {
		// Saved WebView history is used only when no page extra is given; an extra always wins
		// over it.
		if (savedInstanceState != null)
			webView.restoreState(savedInstanceState);
		else {
			String url = this.getString(R.string.Custompage176412_webview_content);
					webView
						.loadUrl(url);
		}
	}
	findViewById(R.id.contentLayout);
	LoadState loadState = LoadState.NONE;
	AppLifecycleManager.setState(false);
	StartupHelper.start(this);
}
@Override
protected Dialog onCreateDialog(int id) {
	Dialog dialog;
	if (id == 0)
		dialog = AboutDialogBuilder
				.createAboutDialog(this);
	else
		dialog = super.onCreateDialog(id);
	return dialog;
}

@Override
public boolean onCreateOptionsMenu(Menu menu) {
	MenuInflater inflater = getSupportMenuInflater();
	inflater.inflate(R.menu.webview_options_menu, menu);
	inflater.inflate(R.menu.default_options_menu, menu);

	refreshItem = menu.findItem(R.id.refresh);

	if (showProgress)
		showProgressIndicator();

	return super.onCreateOptionsMenu(menu);
}


@Override
protected void onDestroy() {
	AppLifecycleManager.onActivityRestarted();
	super.onDestroy();
}

@Override
public boolean onKeyDown(int keyCode, KeyEvent event) {
	// A back press with WebView history moves back one page and consumes the key; with no history
	// it goes to super, which leads to onBackPressed.
	if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
		webView.goBack();
		return true;
	}
	return super.onKeyDown(keyCode, event);
}

// Provides Options Menu handling
@Override
public boolean onOptionsItemSelected(MenuItem item) {
	boolean r;
	switch (item.getItemId()) {
	// Refresh reloads the current page, and the chrome client then shows the spinner again until
	// the load reaches 100.
	case R.id.refresh:
		if (webView != null)
			webView.reload();
		r = true;
		break;
	default:
		// Any other item goes to the shared helper first, then to the superclass only if the
		// helper reports that it did not handle it.
		boolean done = ActionBarHelper.handleOptionsItem(this, item);
		if (!done) {
			r = super.onOptionsItemSelected(item);
		} else {
			r = true;
		}
		break;
	}
	return r;
}


@Override
protected void onPause() {
	// The lifecycle helper is notified before super.onPause; the WebView and cookie sync are
	// paused afterwards.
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
	// Cookie syncing restarts here to balance stopSync in onPause.
	CookieSyncManager.getInstance().startSync();
	AppLifecycleManager.onActivityResumed(this);
}

@Override
protected void onSaveInstanceState(Bundle outState) {
	// Stores the WebView's back/forward history in outState, which onCreate hands to restoreState
	// when no page extra is present.
	webView.saveState(outState);
}

@Override
protected void onStart() {
	super.onStart();
	AppLifecycleManager.isFeatureEnabled();
	final ActionBar ab = getSupportActionBar();
	ActionBarHelper.updateActionBarTheme(ab, actionBarTheme);
}
@Override
protected void onStop() {
	super.onStop();
	AppLifecycleManager.onActivityStarted();
}

/**
 * Shows the refresh spinner while a page loads and answers geolocation prompts.
 */
static final class Custompage176412ChromeClient extends WebChromeClient {
	/**
	 * The nested classes are static and hold this explicit reference to reach the activity's
	 * fields and progress methods.
	 */
	final Custompage176412 owner;

	Custompage176412ChromeClient(Custompage176412 owner) {
		this.owner = owner;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		// Progress at 100 clears the flag and hides the spinner; below 100 only the first report
		// shows it, so reports of 10, 40 and 80 set the spinner once.
		if (newProgress == 100) {
			owner.showProgress = false;
			owner.hideProgressIndicator();
		} else if (!owner.showProgress) {
			// Kept in showProgress so that a menu built mid-load shows the spinner too.
			owner.showProgress = true;
			owner.showProgressIndicator();
		}
	}

	@Override
	public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
		// Grants or denies the origin according to geolocationEnabled, and the false third
		// argument means the answer is not kept, so the next request prompts again.
		callback.invoke(origin, owner.geolocationEnabled, false);
	}
}

/**
 * Passes app links to the deep-link handler.
 */
static final class Custompage176412WebViewClient extends WebViewClient {
	final Custompage176412 owner;

	Custompage176412WebViewClient(Custompage176412 owner) {
		this.owner = owner;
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
static final class Custompage176412DownloadListener implements DownloadListener {
	final Custompage176412 owner;

	Custompage176412DownloadListener(Custompage176412 owner) {
		this.owner = owner;
	}

	@Override
	public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
		try {
			// The download's other details are ignored: the URL is passed as a VIEW intent to any
			// app that can open it.
			owner.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (ActivityNotFoundException e) {
			// No installed app can view this download
		}
	}
}
}
