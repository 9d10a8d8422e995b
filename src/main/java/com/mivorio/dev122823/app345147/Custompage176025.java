/*
 * Shows one web page in an action-bar activity and keeps its WebView in step with the activity
 * lifecycle. onCreate sets up the bar, the WebView settings and three nested callbacks. It then
 * picks the page: an asset path from the launch intent, else the saved history, else the URL in a
 * string resource. The chrome client sets the shared showProgress flag and the refresh spinner as
 * a page loads, and onCreateOptionsMenu reads that flag. Pause and resume stop and start cookie
 * syncing and the WebView itself.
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

public class Custompage176025 extends SherlockActivity {

	WebView webView;
	private MenuItem refreshItem;

	/**
	 * -1 means no color has been chosen yet; onCreate then asks ActionBarHelper for one, and
	 * onStart reapplies whatever value is held.
	 */
	int actionBarColor = -1;

	@SuppressWarnings("unused")
	private int unusedIndex = -1;

	boolean homeEnabled = true;
	/**
	 * Shared with the chrome client: true while a load is under way, so the spinner can also be
	 * put on a refresh item that is created after the load began.
	 */
	boolean showProgress = false;
	/**
	 * Turns on geolocation in the WebView settings and is also the answer given to every page's
	 * location prompt; the default false refuses them.
	 */
	boolean geolocationEnabled = false;

private boolean zoomEnabled = true;

private static IconProvider iconProvider = new IconProvider();

// Calls a no-argument WebView method by name, ignoring it if unavailable on this platform version
private void invokeWebViewMethod(String name)
{
if (webView != null) {
try {
// getMethod finds only public methods. Exceptions thrown inside the called method arrive wrapped
// in InvocationTargetException and are dropped too, and a null webView makes the whole call a
// no-op.
Method method = android.webkit.WebView.class.getMethod(name);
method.invoke(webView);
} catch (NoSuchMethodException e) {
} catch (IllegalAccessException e) {
} catch (InvocationTargetException e) {
}
}
}

	/**
	 * refreshItem stays null until onCreateOptionsMenu runs, so calls before that change nothing;
	 * the showProgress flag carries the state across to the menu.
	 */
	protected final void showProgressIndicator() {
		if (refreshItem != null) {
			refreshItem.setActionView(R.layout.actionbar_indeterminate_progress);
		}
	}

	protected final void hideProgressIndicator() {
		if (refreshItem != null) {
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

            setContentView(R.layout.custompage176025);

			if(this.actionBarColor == -1) {
			actionBarColor = ActionBarHelper.getColor(this);
			}

			ActionBar actionBar = getSupportActionBar();
			if (actionBar != null) {
ActionBarHelper.setupHome(actionBar, false, iconProvider.getIcon(this, "gallery"));
ActionBarHelper.setBackground(actionBar, actionBarColor);
			}

			// Must run before onPause and onResume call CookieSyncManager.getInstance, which fails
			// when no instance has been created.
			CookieSyncManager.createInstance(this);

webView = (android.webkit.WebView)findViewById(R.id.webView1);
webView.setWebChromeClient(new Custompage176025ChromeClient(this, (byte) 0));
if (this.geolocationEnabled) { 
webView.getSettings().setGeolocationEnabled(true);
}
webView.setWebViewClient(new Custompage176025ViewClient(this, (byte) 0));
webView.getSettings().setJavaScriptEnabled(true);
webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
webView.getSettings().setLightTouchEnabled(true);

// Enable local storage database
webView.getSettings().setDatabaseEnabled(true);
String webViewDatabasePath = "/data/data/" + getPackageName() + "/databases/";
webView.getSettings().setDatabasePath(webViewDatabasePath);
webView.getSettings().setDomStorageEnabled(true);

// ECLAIR_MR1 is API 7, so plugins are switched on from API 8, where setPluginState first exists.
if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1)
{
webView.getSettings().setPluginState(WebSettings.PluginState.ON);
}


webView.getSettings().setBuiltInZoomControls(zoomEnabled);
webView.getSettings().setSupportZoom(zoomEnabled);
webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
webView.getSettings().setUseWideViewPort(zoomEnabled);
		      webView.setDownloadListener(new Custompage176025DownloadHandler(this));

String navigationPage = "";
Intent launchIntent = getIntent();
if (launchIntent != null) {
// getStringExtra returns null when the extra is absent, and the next check treats that like an
// empty string.
navigationPage = launchIntent.getStringExtra("com.mivorio.dev122823.app345147.NAVIGATION_PAGE");
}
// An explicit page wins over saved state. The saved history is restored only when there is no
// page, and the default URL is loaded only on a fresh start.
if (navigationPage != null && !navigationPage.equals("")) {
String strUrl = "file:///android_asset/Custompage176025";
strUrl += navigationPage;
webView.loadUrl(strUrl);
}
else if (savedInstanceState != null) {
webView.restoreState(savedInstanceState);
}
else {
String content = getString(R.string.Custompage176025_webview_content);
webView.loadUrl(content);
}
findViewById(R.id.contentLayout);

LoadState loadState = LoadState.NONE;
			AppLifecycleManager.setState(false);
			StartupHelper.start(this);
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
}
return dialog;
}


/* (non-Javadoc)
* @see com.actionbarsherlock.app.SherlockActivity#onCreateOptionsMenu(com.actionbarsherlock.view.Menu)
*/
@Override
public boolean onCreateOptionsMenu(Menu menu) {
MenuInflater inflater = getSupportMenuInflater();
inflater.inflate(R.menu.webview_options_menu, menu);
inflater.inflate(R.menu.default_options_menu, menu);

// Keep a reference to the refresh item to set a custom progress bar instead of the default action item view
refreshItem = menu.findItem(R.id.refresh);
if(showProgress) {
// If we should start with the progress indicator, then show it
showProgressIndicator();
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
// Back steps through the page history first. Only when no history is left does the key reach
// super, which leads on to onBackPressed and its lifecycle call.
if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
webView.goBack();
return true;
}
return super.onKeyDown(keyCode, event);
}

/* (non-Javadoc)
* @see com.actionbarsherlock.app.SherlockActivity#onOptionsItemSelected(com.actionbarsherlock.view.MenuItem)
*/
@Override
public boolean onOptionsItemSelected(MenuItem item) {
boolean handled = true;

// Refresh reloads the page and reports the item handled even when the WebView is null. Other items
// go to ActionBarHelper first and reach super only if it declines them.
switch (item.getItemId()) {
case R.id.refresh:
if (webView != null) {
webView.reload();
}
break;
default:
if (!ActionBarHelper.handleMenuItem(this, item)) {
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
// Runs after super.onPause, so the WebView pauses once the activity has. On versions without a
// public WebView.onPause the call does nothing.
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
// Writes the WebView history into the bundle that onCreate hands to restoreState when no page
// extra is given.
webView.saveState(outState);
}

@Override
protected void onStart() {
super.onStart();
AppLifecycleManager.isFeatureEnabled();
ActionBarHelper.applyColor(getSupportActionBar(), actionBarColor);
}

@Override
protected void onStop() {
super.onStop();
AppLifecycleManager.onActivityStarted();
}

	/**
	 * Shows the refresh spinner while a page loads and answers geolocation prompts.
	 */
	static final class Custompage176025ChromeClient extends WebChromeClient {
		final Custompage176025 owner;

		private Custompage176025ChromeClient(Custompage176025 owner) {
			this.owner = owner;
		}

		Custompage176025ChromeClient(Custompage176025 owner, byte unused) {
			this(owner);
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// The flag makes the spinner appear once per load. Progress 10 shows it and sets the
			// flag, 50 changes nothing, and 100 clears the flag and hides it.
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
			// Grants or refuses according to owner.geolocationEnabled. The final false means the
			// answer is not remembered, so each prompt is decided again.
			callback.invoke(origin, owner.geolocationEnabled, false);
		}
	}

	/**
	 * Passes app links to the deep-link handler.
	 */
	static final class Custompage176025ViewClient extends WebViewClient {
		final Custompage176025 owner;

		private Custompage176025ViewClient(Custompage176025 owner) {
			this.owner = owner;
		}

		Custompage176025ViewClient(Custompage176025 owner, byte unused) {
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
	static final class Custompage176025DownloadHandler implements DownloadListener {
		final Custompage176025 owner;

		Custompage176025DownloadHandler(Custompage176025 owner) {
			this.owner = owner;
		}

		@Override
		public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
			try {
				// Only the URL is used, and the view intent goes straight to a matching app with
				// no chooser. The user agent, content disposition, MIME type and length are
				// ignored.
				owner.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			} catch (ActivityNotFoundException e) {
				// No installed app can view this download.
			}
		}
	}
}
