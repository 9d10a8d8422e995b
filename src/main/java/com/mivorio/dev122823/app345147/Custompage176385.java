/*
 * Shows a page in a WebView inside an ActionBarSherlock activity. It loads a bundled asset named
 * by an intent extra, or else restored history, or else a default URL from string resources.
 * onCreate sets up the action bar and the WebView, then attaches three nested helpers that each
 * hold the activity: a chrome client that drives the refresh spinner and answers geolocation
 * prompts, a view client that routes link clicks to StoreUtils, and a download listener.
 * progressOnCreate and refreshItem carry the spinner state between the chrome client and the menu
 * callbacks.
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

public class Custompage176385 extends SherlockActivity {
    
    private static IconProvider iconProvider = new IconProvider();

		/**
		 * -1 means the theme is not yet resolved; onCreate fills it from ActionBarHelper and
		 * onStart reapplies it.
		 */
		int themeId = -1;

    private int pendingIndex = -1;

		boolean active = true;

		/**
		 * Set on the first progress report below 100 and cleared at 100; onCreateOptionsMenu reads
		 * it.
		 */
		boolean progressOnCreate = false;
		/**
		 * This one flag both enables location in the WebView settings and decides the answer to
		 * each geolocation prompt; it starts false.
		 */
		boolean geolocationEnabled = false;
		/**
		 * Drives all four zoom and viewport settings in onCreate together.
		 */
		private boolean zoomEnabled = true;

		/**
		 * Calls a public no-argument WebView method by name, such as "onPause", through
		 * reflection. A missing method or a failed call is swallowed, and nothing happens while
		 * webView is null.
		 */
		private void invokeWebViewMethod(String methodName) {
				if (webView != null) {
						try {
							Method onPause = WebView.class.getMethod(methodName);
							onPause.invoke(webView);
						} catch (NoSuchMethodException ex) {
						} catch (IllegalAccessException e) {
						} catch (InvocationTargetException e) {
						}
				}
		}
		
	WebView webView;

		/**
		 * Null until onCreateOptionsMenu runs, so the spinner helpers do nothing before then.
		 */
		private MenuItem refreshItem;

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

    // Called when the activity is first created.
    @Override
    public void onCreate(Bundle savedInstanceState) {
				super.onCreate(savedInstanceState);

        
	      
				setContentView(R.layout.custompage176385);
				if (themeId == -1) {
						themeId = ActionBarHelper.getThemeId(this);
				}
				ActionBar actionBar = getSupportActionBar();
				if (actionBar != null) {
						ActionBarHelper.configureActionBar(actionBar, false, iconProvider.getIcon(this,
																																"gallery"));
						ActionBarHelper.applyTheme(actionBar, themeId);
				}
				// Must come before CookieSyncManager.getInstance in onResume and onPause, which
				// throws if no instance was created.
				CookieSyncManager.createInstance(this);
				webView = (WebView) this.findViewById(R.id.webView1);

				webView.setWebChromeClient(new WebChromeClient176385(this, (byte) 0));
				if (geolocationEnabled) {
						webView.getSettings().setGeolocationEnabled(true);
				}

				webView.setWebViewClient(new WebViewClient176385(this, (byte) 0));
				webView.getSettings().setJavaScriptEnabled(true);
				webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
				webView.getSettings().setLightTouchEnabled(true);
				webView.getSettings().setDatabaseEnabled(true);
				webView.getSettings().setDatabasePath("/data/data/" + this.getPackageName() + "/databases/");
				webView.getSettings().setDomStorageEnabled(true);
				// setPluginState exists from API level 8 on.
				if (Build.VERSION.SDK_INT > 7) {
						webView.getSettings().setPluginState(WebSettings.PluginState.ON);
				}
				webView.getSettings().setBuiltInZoomControls(zoomEnabled);
				webView.getSettings().setSupportZoom(zoomEnabled);
				webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
				webView.getSettings().setUseWideViewPort(zoomEnabled);

				webView.setDownloadListener(new DownloadHandler176385(this));
	
        String navigationPage = "";
        Intent myIntent = getIntent();
        if (myIntent != null)
        	navigationPage = myIntent.getStringExtra("com.mivorio.dev122823.app345147.NAVIGATION_PAGE");
        if (navigationPage != null && !navigationPage.equals(""))
        {
        	String url = "file:///android_asset/Custompage176385" + navigationPage;
        	webView.loadUrl(url);
        }
        else
        {
			       
					if (savedInstanceState != null) {
							webView.restoreState(savedInstanceState);
					} else {
							webView.loadUrl(this.getString(R.string.Custompage176385_webview_content));
					}
					
				}

				findViewById(R.id.contentLayout);
		
				LoadState newState = LoadState.NONE;

				AppLifecycleManager.setState(false);


				Analytics.onActivityCreate(this);
    }

		
		@Override
		protected Dialog onCreateDialog(int id) {
				Dialog result;
				switch (id) {
						case 0:
								result = AboutDialogBuilder.createAboutDialog(this);
								break;
						default:
								result = super.onCreateDialog(id);
				}
				return result;
		}
		
		/**
		 * Both menu files inflate into one menu, and the refresh item is kept so progress
		 * callbacks can swap its view. A load already under way shows the spinner at once.
		 */
		@Override
		public boolean onCreateOptionsMenu(Menu menu) {
				MenuInflater inflater = this.getSupportMenuInflater();
				inflater.inflate(R.menu.webview_options_menu, menu);
				inflater.inflate(R.menu.default_options_menu, menu);
				refreshItem = menu.findItem(R.id.refresh);
				if (progressOnCreate) {
						showRefreshProgress();
				}
				return super.onCreateOptionsMenu(menu);
		}

		@Override
		protected void onDestroy() {
				AppLifecycleManager.onActivityRestarted();
				super.onDestroy();
		}

    /**
     * When the WebView has history, back steps one page and the key is consumed; otherwise the key
     * gets default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
				boolean finalResult;
				if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
						webView.goBack();
						finalResult = true;
				} else {
						finalResult = super.onKeyDown(keyCode, event);
				}
        return finalResult;
    }

		/**
		 * Refresh reloads the page and counts as handled even when webView is null. Other items go
		 * to ActionBarHelper, then to the superclass if it declines.
		 */
		@Override
		public boolean onOptionsItemSelected(MenuItem item) {
				boolean result = true;
				switch (item.getItemId()) {
						case R.id.refresh:
							if (webView != null) {
								webView.reload();
							}
							break;
						default:
								boolean globalResult = ActionBarHelper.handleOptionsItem(this, item);
								result = globalResult ? true : super.onOptionsItemSelected(item);
				}
				return result;
		}
		
		/**
		 * Pauses the WebView by reflection and stops cookie syncing; onResume undoes both.
		 */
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

		/**
		 * onCreate reads this bundle back only when no navigation page was passed.
		 */
		@Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only the WebView state is saved; the base implementation is not called
				webView.saveState(outState);
    }
    
		@Override
		protected void onStart() {
				super.onStart();
				AppLifecycleManager.isFeatureEnabled();
				ActionBarHelper.updateActionBar(getSupportActionBar(), themeId);
		}
		
		@Override
		protected void onStop() {
				super.onStop();
				AppLifecycleManager.onActivityStarted();
		}
		
		/**
		 * Shows the refresh spinner while a page loads and answers geolocation prompts.
		 */
		static final class WebChromeClient176385 extends WebChromeClient {
				final Custompage176385 owner;

				private WebChromeClient176385(Custompage176385 owner) {
						this.owner = owner;
				}

				WebChromeClient176385(Custompage176385 owner, byte unused) {
						this(owner);
				}

				@Override
				public void onProgressChanged(WebView view, int newProgress) {
						// Example: reports of 10, 60 and 100 show the spinner at 10, skip 60
						// because the flag is already set, and hide it at 100.
						if (newProgress == 100) {
								owner.progressOnCreate = false;
								owner.hideRefreshProgress();
						} else if (!owner.progressOnCreate) {
								// Kept in progressOnCreate so that a menu built mid-load shows the spinner too.
								owner.progressOnCreate = true;
								owner.showRefreshProgress();
						}
				}

				@Override
				public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
						// Grants only if geolocationEnabled is true; retain is false, so the
						// answer is not remembered for the origin.
						callback.invoke(origin, owner.geolocationEnabled, false);
				}
		}

		/**
		 * Passes app links to the deep-link handler.
		 */
		static final class WebViewClient176385 extends WebViewClient {
				final Custompage176385 owner;

				private WebViewClient176385(Custompage176385 owner) {
						this.owner = owner;
				}

				WebViewClient176385(Custompage176385 owner, byte unused) {
						this(owner);
				}

				/**
				 * Returning true stops the WebView from loading the URL itself.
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
		static final class DownloadHandler176385 implements DownloadListener {
				final Custompage176385 owner;

				DownloadHandler176385(Custompage176385 owner) {
						this.owner = owner;
				}

				/**
				 * Opens the URL with ACTION_VIEW and ignores the other arguments. If no app
				 * matches, the exception is caught and the download is dropped.
				 */
				@Override
				public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
						try {
								owner.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
						} catch (ActivityNotFoundException e) {
						}
				}
		}
}
