/*
 * Shows one web page inside an ActionBarSherlock activity. If the launching intent carries a
 * relative path, the page comes from the asset folder named after the class; otherwise the
 * activity restores saved WebView state or loads a URL from a string resource. Three nested
 * helpers each keep a reference to the activity: the chrome client sets the shared loading flag
 * and swaps the refresh item's action view, the WebView client hands links to StoreUtils, and the
 * download listener passes downloads to another app. onCreate must run first, because it assigns
 * webView and creates the CookieSyncManager that onPause and onResume later fetch.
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

public class Custompage175877 extends SherlockActivity {
	/**
	 * Static, so every instance of this class shares it; onCreate asks it for the "gallery" icon
	 * shown in the action bar.
	 */
	private static IconProvider galleryHelper = new IconProvider();
	private int defaultIndex = -1;
	boolean backEnabled = true;
	/**
	 * True from the first progress report below 100 until progress reaches 100;
	 * onCreateOptionsMenu reads it so that a menu built during a load still shows the spinner.
	 */
	boolean loading = false;
	WebView webView;
	/**
	 * Read in two places: onCreate turns WebView geolocation on only when this is true, and the
	 * chrome client gives it as the answer to every page's location prompt.
	 */
	boolean geolocationEnabled = false;
	/**
	 * Drives four settings together in onCreate: zoom controls, zoom support, overview mode and
	 * wide viewport.
	 */
	private boolean zoomEnabled = true;
	/**
	 * -1 means no theme chosen yet; onCreate replaces it with ActionBarHelper's index, and onStart
	 * reapplies it each time the activity starts.
	 */
	int themeIndex = -1;
	/**
	 * Null until onCreateOptionsMenu runs, which is why showActionProgress and hideActionProgress
	 * check it before use.
	 */
	private MenuItem refreshItem;
	
	// Calls a no-argument WebView method by name, if this platform version has it
	private void invokeWebViewMethod(String method) {
		if (webView != null) {
			try {
				// getMethod finds only public methods. A missing method, an access error or an
				// exception thrown by the method is caught and ignored, so on such platforms the
				// call does nothing.
				WebView.class.getMethod(method).invoke(webView);
			} catch (NoSuchMethodException e) {
			} catch (IllegalAccessException e) {
			} catch (InvocationTargetException e) {
			}
		}
	}

	// Whether the url has no parent-folder segment, so it stays below the asset folder
	private static boolean isAssetPagePath(String url) {
		for (String segment : Uri.parse(url).getPathSegments()) {
			for (String part : segment.split("\\\\")) {
				if (part.equals("..")) {
					return false;
				}
			}
		}
		return true;
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before findViewById below can return the WebView with id
		// webView1.
		setContentView(R.layout.custompage175877);
		
		if (themeIndex == -1) {
			themeIndex = ActionBarHelper.getThemeIndex(this);
		}
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			// Runs only when an action bar exists; the icon comes from the shared static helper.
			ActionBarHelper.configureActionBar(actionBar, false, galleryHelper.getIcon(this, "gallery"));
			ActionBarHelper.setThemeIndex(actionBar, themeIndex);
		}
		
		// Starup the cookie manager
		CookieSyncManager.createInstance(this);

		// CookieSyncManager.createInstance above must run before onPause and onResume call
		// getInstance, which throws IllegalStateException when no instance exists; onCreate always
		// runs before both.
		webView = (WebView)findViewById(R.id.webView1);
		// The chrome client, the WebView client and the download listener each hold this activity,
		// so they can read and update its fields.
		webView.setWebChromeClient(new ChromeClient175877(this, (byte) 0));
		
		// Geolocation is switched on only when the field is true; nothing here switches it off.
		if (geolocationEnabled) {
			webView.getSettings().setGeolocationEnabled(true);
		}
		
		webView.setWebViewClient(new WebClient175877(this, (byte) 0));

		webView.getSettings().setJavaScriptEnabled(true);
		
		// This allow window.open on javascript to work
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setLightTouchEnabled(true);
		webView.getSettings().setDatabaseEnabled(true);
		// Web SQL data goes under this app's own databases folder, a path built from the package
		// name.
		webView.getSettings().setDatabasePath("/data/data/" + getPackageName() + "/databases/");
		webView.getSettings().setDomStorageEnabled(true);
		
		// PluginState exists from API level 8, so the check on SDK_INT > 7 keeps the call off
		// older platforms.
		if (Build.VERSION.SDK_INT > 7) {
			webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		}
		
		// All four follow zoomEnabled. Setting it false removes the zoom controls and also turns
		// off the wide viewport and the zoomed-out overview.
		webView.getSettings().setBuiltInZoomControls(zoomEnabled);
		webView.getSettings().setSupportZoom(zoomEnabled);
		webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
		webView.getSettings().setUseWideViewPort(zoomEnabled);
		
		
		// Now set the download listener
		webView.setDownloadListener(new DownloadListener175877(this));
		
		// getStringExtra returns null when the extra is absent, so both null and "" must fall
		// through to the other branches below.
		String previousHtml = "";
		Intent intent = getIntent();
		if (intent != null) {
			previousHtml = intent.getStringExtra("com.mivorio.dev122823.app345147.NAVIGATION_PAGE");
		}
		
		if (previousHtml != null && !previousHtml.equals("")
				&& isAssetPagePath("file:///android_asset/Custompage175877" + previousHtml)) {
			previousHtml = "file:///android_asset/Custompage175877" + previousHtml;
			webView.loadUrl(previousHtml);
		}

		// Restore the page from the stored state
		else if (savedInstanceState != null) {
			// Reached only when no usable page path came in, so a path from the intent wins over
			// the state saved in onSaveInstanceState.
			webView.restoreState(savedInstanceState);
		}
		else {
			// On a first launch with no path, the start URL comes from a string resource specific
			// to this page.
			webView.loadUrl(getString(R.string.Custompage175877_webview_content));
		}
		
		findViewById(R.id.contentLayout);
		LoadState loadState = LoadState.NONE;
		AppLifecycleManager.setState(false);
		StartupHelper.start(this);	
	}
	
	
	/**
	 * AppLifecycleManager sees the press before the default handling closes the activity.
	 */
	@Override
	public void onBackPressed() {
		AppLifecycleManager.onBackPressed(this);
		super.onBackPressed();
	}
	
	/**
	 * Pauses the WebView through reflection, so a platform without WebView.onPause skips that
	 * step, and stops cookie syncing until onResume restarts it.
	 */
	@Override
	protected void onPause() {
		AppLifecycleManager.init();
		AppLifecycleManager.onActivityPaused();
		super.onPause();
		invokeWebViewMethod("onPause");
		CookieSyncManager.getInstance().stopSync();
	}
	
	/**
	 * Mirrors onPause: resumes the WebView and cookie syncing, then passes this activity to
	 * AppLifecycleManager.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		invokeWebViewMethod("onResume");
		CookieSyncManager.getInstance().startSync();
		AppLifecycleManager.onActivityResumed(this);
		
	}
	
    /**
     * Back steps through the WebView's history first; only when there is none does super handle
     * the key, which normally ends in onBackPressed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Check if the key event was the Back button and if there's history
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
        	webView.goBack();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Only the WebView's page and history go into the bundle; onCreate restores them when the
     * intent brings no page path.
     */
    @Override
	protected void onSaveInstanceState(Bundle state) {
    	webView.saveState(state);
    }	
	
    /**
     * AppLifecycleManager is notified before the activity is torn down.
     */
    @Override
    protected void onDestroy() {
    	AppLifecycleManager.onActivityDestroyedAll();
    	super.onDestroy();
    }
    
	/**
	 * Dialog id 0 builds the about dialog; every other id goes to the default handling.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case 0:
			return AboutDialogBuilder.createAboutDialog(this);
		default:
			return super.onCreateDialog(id);
		}
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);

	}

	/**
	 * Two menu resources are inflated into one menu before the refresh item is looked up. findItem
	 * returns null if neither resource has that item, and the progress helpers allow for that.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		com.actionbarsherlock.view.MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.webview_options_menu, menu);
		inflater.inflate(R.menu.default_options_menu, menu);
		
		refreshItem = menu.findItem(R.id.refresh);
		// Covers a page that began loading before the menu existed, when the chrome client had no
		// item to show the spinner on.
		if (loading) {
			showActionProgress();
		}		
		
		return super.onCreateOptionsMenu(menu);
	}
	
	/**
	 * Refresh reloads the current page and reports the item as handled. Any other item goes to
	 * ActionBarHelper first and reaches super only when the helper returns false.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {
		boolean actionProcessed = true;
		switch (menuItem.getItemId()) {
		case R.id.refresh:
			if (webView != null) {
				webView.reload();
			}
			break;
		default:
			if (!ActionBarHelper.handleMenuItem(this, menuItem)) {
				actionProcessed = super.onOptionsItemSelected(menuItem);
			}
		}
		
		return actionProcessed;
	}
	

	/**
	 * Replaces the refresh icon with an indeterminate progress layout; does nothing before the
	 * menu is built.
	 */
	protected final void showActionProgress() {
		if (refreshItem != null) {
			refreshItem.setActionView(R.layout.actionbar_indeterminate_progress);
		}		
	}
	/**
	 * Passing null gives the item back its normal icon.
	 */
	protected final void hideActionProgress() {
		if (refreshItem != null) {
			refreshItem.setActionView(null);
		}		
	}
	
	/**
	 * Reapplies the stored theme on every start, not only when the activity is created.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		AppLifecycleManager.isFeatureEnabled();
		
		ActionBar actionBar = getSupportActionBar();
		ActionBarHelper.applyTheme(actionBar, themeIndex);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		AppLifecycleManager.onActivityStarted();
	}

	/**
	 * Shows the refresh spinner while a page loads and answers geolocation prompts.
	 */
	static final class ChromeClient175877 extends WebChromeClient {
		/**
		 * The activity whose loading flag, progress helpers and geolocation flag this client uses.
		 */
		final Custompage175877 owner;

		private ChromeClient175877(Custompage175877 owner) {
			this.owner = owner;
		}

		/**
		 * Forwards to the private constructor and ignores the byte argument.
		 */
		ChromeClient175877(Custompage175877 owner, byte unused) {
			this(owner);
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// Example: reports of 10, 40 and 100 show the spinner at 10, do nothing at 40 because
			// loading is already true, and hide it at 100.
			if (newProgress == 100) {
				owner.loading = false;
				owner.hideActionProgress();
			} else if (!owner.loading) {
				// Kept in loading so that a menu built mid-load shows the spinner too.
				owner.loading = true;
				owner.showActionProgress();
			}
		}

		@Override
		public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
			// Passes false for retain, so the answer is not remembered and the next prompt from
			// the same origin asks again.
			callback.invoke(origin, owner.geolocationEnabled, false);
		}
	}

	/**
	 * Passes app links to the deep-link handler.
	 */
	static final class WebClient175877 extends WebViewClient {
		/**
		 * Passed to StoreUtils with every URL the page tries to open.
		 */
		final Custompage175877 owner;

		private WebClient175877(Custompage175877 owner) {
			this.owner = owner;
		}

		/**
		 * Forwards to the private constructor and ignores the byte argument.
		 */
		WebClient175877(Custompage175877 owner, byte unused) {
			this(owner);
		}

		/**
		 * A true result tells the WebView that the URL was handled and must not be loaded; the
		 * result comes straight from StoreUtils.handleDeepLink.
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
	static final class DownloadListener175877 implements DownloadListener {
		/**
		 * Used only to start the activity that views the download.
		 */
		final Custompage175877 owner;

		DownloadListener175877(Custompage175877 owner) {
			this.owner = owner;
		}

		@Override
		public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
			// Only the URL is used; user agent, content disposition, MIME type and length are
			// ignored. If no app can take the intent, the exception is swallowed and the download
			// does nothing.
			try {
				owner.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			} catch (ActivityNotFoundException e) {
				// No installed app can view this download.
			}
		}
	}
}
