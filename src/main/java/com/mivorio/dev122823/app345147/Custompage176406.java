/*
 * Shows one web page in a WebView: either a bundled asset page named by an intent extra, or a
 * default URL taken from a string resource. onCreate themes the action bar, configures the WebView
 * and attaches three nested callbacks. The chrome client drives a spinner on the refresh menu item
 * through nprogressOnMenu, the view client passes each link click to StoreUtils.handleDeepLink,
 * and the download listener hands downloads to another app. Lifecycle methods report to
 * AppLifecycleManager, pause and resume the WebView and cookie sync, and save the WebView history
 * for restoring. CookieSyncManager.createInstance in onCreate must run before onResume and onPause
 * call getInstance.
 */
package com.mivorio.dev122823.app345147;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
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
import java.lang.reflect.Method;

public class Custompage176406 extends SherlockActivity {
	/**
	 * Sentinel -1 means the theme has not been read yet; onCreate replaces it with
	 * ActionBarHelper.loadThemeIndex, and onStart reuses the stored value.
	 */
	int themeIndex = -1;
	/**
	 * Static, so one IconProvider is shared by every instance of this activity; onCreate asks it
	 * for the "gallery" icon.
	 */
	private static IconProvider navigationHelper = new IconProvider();
	private int npendingIndex = -1;
	boolean ninitialFlag = true;
	/**
	 * Set while a page load is under way; the chrome client writes it and onCreateOptionsMenu
	 * reads it, so the spinner comes back on a menu rebuilt mid-load.
	 */
	boolean nprogressOnMenu = false;
	
	
	WebView webView;
	/**
	 * Null until onCreateOptionsMenu runs; showProgress and hideProgress do nothing while it is
	 * null.
	 */
	private MenuItem refreshItem;
	
	/**
	 * Decides both whether geolocation is switched on in the settings and the answer given to each
	 * page's location prompt.
	 */
	boolean ngeolocationEnabled = false;
	
	/**
	 * One flag drives all four zoom and viewport settings in onCreate.
	 */
	private boolean zoomEnabled = true;
	
 
	/**
	 * AppLifecycleManager is told before the default back handling, which finishes the activity.
	 */
	public void onBackPressed() { 
		AppLifecycleManager.onBackPressed(this);
		super.onBackPressed();
		   } 	    
	
	 
	@SuppressLint("SetJavaScriptEnabled")
	public void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.custompage176406); 
		
		if (themeIndex == -1) {
			themeIndex = ActionBarHelper.loadThemeIndex(this);			
		}
		
		
		ActionBar actionBar = getSupportActionBar(); 
		if (actionBar != null) {
				ActionBarHelper.applyActionBar(actionBar, false, navigationHelper.getIcon(this, "gallery"));
				ActionBarHelper.applyTheme(actionBar, themeIndex);	 
		} 
		
		
		// Must run before onResume and onPause call CookieSyncManager.getInstance, which throws if
		// no instance has been created.
		CookieSyncManager.createInstance(this);
		
		webView = (WebView)findViewById(R.id.webView1);
		 
		   // The (byte) 0 argument only selects the package-visible constructor; its value is
		   // ignored.
		   webView.setWebChromeClient(new Page176406ChromeClient(this, (byte) 0));
		   if (ngeolocationEnabled) 
			   webView.getSettings().setGeolocationEnabled(true); 
		   
		   webView.setWebViewClient(new Page176406WebViewClient(this, (byte) 0));
		   webView.getSettings().setJavaScriptEnabled(true); 
		   webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		   webView.getSettings().setLightTouchEnabled(true);
		   webView.getSettings().setDatabaseEnabled(true);
		   // For package com.mivorio.dev122823.app345147 this gives
		   // "/data/data/com.mivorio.dev122823.app345147/databases/".
		   String databasePath = "/data/data/" + getPackageName() + "/databases/";  
		   webView.getSettings().setDatabasePath(databasePath);
		   webView.getSettings().setDomStorageEnabled(true);	
		   
		   // setPluginState first exists at API level 8, so older platforms skip the call.
		   if (Build.VERSION.SDK_INT > 7) {
			   webView.getSettings().setPluginState(WebSettings.PluginState.ON);   
		   }   
		   
		   // With zoomEnabled true, pinch and built-in zoom are available and pages are laid out
		   // at their wide viewport width, then scaled to fit the screen.
		   webView.getSettings().setBuiltInZoomControls(zoomEnabled);
		   webView.getSettings().setSupportZoom(zoomEnabled);
		   webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
		   webView.getSettings().setUseWideViewPort(zoomEnabled);

		   webView.setDownloadListener(new Page176406DownloadListener(this));
						
		   String navigationPage = "";
		   Intent intent = getIntent(); 
		   if (intent != null) {
			   navigationPage = intent.getStringExtra("com.mivorio.dev122823.app345147.NAVIGATION_PAGE");
			    
		   }
		   // A missing extra (null) and an empty one are treated alike; with saved state the
		   // WebView's back-forward list is restored, and the default URL is loaded only on a
		   // fresh start.
		   if (navigationPage == null || navigationPage.equals("")) { 							
			
			if (savedInstanceState != null) {
				webView.restoreState(savedInstanceState);
						 						 
		} else { 
			webView.loadUrl(this.getString(R.string.Custompage176406_webview_content));
		}
		   
		} else { 
			String url = "file:///android_asset/" + "Custompage176406" + navigationPage;  
			webView.loadUrl(url);			
		}
		   

		   View contentLayout = findViewById(R.id.contentLayout);
		   LoadState ls = LoadState.NONE;

		   AppLifecycleManager.setState(false);		   		   
		   
		   StartupHelper.initialize(this);
		
	}	 	
	

	// Calls a WebView method by name, ignoring it where the platform lacks it
	private void invokeWebViewMethod(String methodName)  {
		if (webView != null) {
			try {
				// getMethod with no parameter types matches only a public no-argument method; an
				// exception thrown by the WebView method itself arrives wrapped in
				// InvocationTargetException and is dropped like the others.
				Method method = WebView.class.getMethod(methodName);
				method.invoke(webView);
			} catch (NoSuchMethodException e) {			
			} catch (IllegalAccessException e) {				
			} catch (InvocationTargetException e) {				
			}
		}
	}
	
	
    protected final void showProgress() {
    	if (refreshItem != null) {
			// Replaces the refresh icon with an indeterminate progress layout; hideProgress passes
			// null to restore the item's normal icon.
			refreshItem.setActionView(R.layout.actionbar_indeterminate_progress);    		  		 
		}
    }
    
    protected final void hideProgress() {
    	if (refreshItem != null) {
			refreshItem.setActionView(null);    		  		 
		}
    }
    


	/**
	 * Both menu resources fill the same menu; if neither defines R.id.refresh, refreshItem stays
	 * null and the spinner never appears.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {  
		MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.webview_options_menu, menu);
		inflater.inflate(R.menu.default_options_menu, menu);  
		refreshItem = menu.findItem(R.id.refresh);
		if (nprogressOnMenu) {
			showProgress();
		}
		
		return super.onCreateOptionsMenu(menu);
	}
	
	/**
	 * Refresh reloads the current page and reports the item handled even when webView is null;
	 * other items go to ActionBarHelper.handleMenuItem first and reach the framework only if it
	 * returns false.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
		
		case  R.id.refresh: {
			 if (webView != null) {
				 webView.reload();
		     	}
			break;
		}
		
		default: { 
			result = ActionBarHelper.handleMenuItem(this, item);
			if (!result) {
				result = super.onOptionsItemSelected(item);
			}
		}
		}
		

		return result;
	}    	
	
	
	 @Override
		protected void onPrepareDialog(int id, Dialog dialog) {
			super.onPrepareDialog(id, dialog);
		}
	 
	 /**
	  * Id 0 builds the about dialog; other ids fall back to the framework, which returns null for
	  * ids it does not know.
	  */
	 protected Dialog onCreateDialog(int id) {
			Dialog dialog = null;
			switch (id) {

			case 0: {
				dialog = AboutDialogBuilder.createAboutDialog(this);
				break;
			}
			default: {
				dialog = super.onCreateDialog(id);
				break;
			}
			}

			return dialog;
		}

	 /**
	  * Re-applies the stored theme each time the activity becomes visible, using the index loaded
	  * in onCreate.
	  */
	 @Override
		protected void onStart() { 
			super.onStart();
			AppLifecycleManager.isFeatureEnabled();
			ActionBarHelper.refreshTheme(getSupportActionBar(), themeIndex);		
		} 	
	 @Override
		protected void onPause() {

			// AppLifecycleManager is notified before super.onPause; the WebView pause and cookie
			// sync stop follow it.
			AppLifecycleManager.init();
			AppLifecycleManager.onActivityDestroyedAll();		
			super.onPause(); 
						
			invokeWebViewMethod("onPause");
			// Stops cookie syncing until onResume starts it again.
			CookieSyncManager.getInstance().stopSync();
			
		}
	 
	 @Override
		protected void onDestroy() { 
			AppLifecycleManager.onActivityRestarted();		
			super.onDestroy();	 		
		}	
	 
	 @Override
		protected void onStop() { 
			super.onStop();
			AppLifecycleManager.onActivityStarted();		
		}	
	 
	 @Override
		protected void onResume() { 
			super.onResume();
			
			invokeWebViewMethod("onResume");
			CookieSyncManager.getInstance().startSync();
			AppLifecycleManager.onActivityResumed(this);
			
		}
	 
	 
	 public boolean onKeyDown(int keyCode, KeyEvent event) {			   
		    // The back key moves back in the WebView while it has history and is consumed; with no
		    // history it falls through to the default key handling.
		    if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) { 
		    	webView.goBack();
		    	return true; 
		    }
		    return super.onKeyDown(keyCode, event); 	   
		   } 
	 
	 
	 @Override
		protected void onSaveInstanceState(Bundle outState) {
			 // Writes the WebView history into the bundle that onCreate later passes to
			 // restoreState when no page extra is given.
			 webView.saveState(outState);
			 
		}  	
	 

	/**
	 * Shows the refresh spinner while a page loads and answers geolocation requests.
	 */
	private static final class Page176406ChromeClient extends WebChromeClient {
		final Custompage176406 owner;

		private Page176406ChromeClient(Custompage176406 owner) {
			this.owner = owner;
		}

		Page176406ChromeClient(Custompage176406 owner, byte unused) {
			this(owner);
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// Progress runs from 0 to 100: for a load reporting 10, 40 and 100, the 10 sets the
			// flag and shows the spinner, the 40 changes nothing, and the 100 hides it and clears
			// the flag for the next load.
			if (newProgress == 100) {
				owner.hideProgress();
				owner.nprogressOnMenu = false;
			} else if (!owner.nprogressOnMenu) {
				// The flag lets onCreateOptionsMenu show the spinner when the menu is built mid-load.
				owner.nprogressOnMenu = true;
				owner.showProgress();
			}
		}

		@Override
		public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
			// Answers with the flag's current value and false for retain, so the answer is not
			// remembered and later requests are asked again.
			callback.invoke(origin, owner.ngeolocationEnabled, false);
		}
	}

	/**
	 * Passes mivorio:// links to the deep-link handler; the WebView loads any other URL itself.
	 */
	private static final class Page176406WebViewClient extends WebViewClient {
		final Custompage176406 owner;

		private Page176406WebViewClient(Custompage176406 owner) {
			this.owner = owner;
		}

		Page176406WebViewClient(Custompage176406 owner, byte unused) {
			this(owner);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true stops the WebView from loading the URL; false lets the WebView load
			// it itself.
			return StoreUtils.handleDeepLink(owner, url);
		}
	}

	/**
	 * Hands every download to the app that views its URL.
	 */
	private static final class Page176406DownloadListener implements DownloadListener {
		final Activity owner;

		Page176406DownloadListener(Activity owner) {
			this.owner = owner;
		}

		@Override
		public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
			// Whatever the MIME type or size, the URL is opened with ACTION_VIEW; if no installed
			// app can handle it, the ActivityNotFoundException is swallowed and nothing happens.
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(url));
			try {
				owner.startActivity(intent);
			} catch (android.content.ActivityNotFoundException e) {
			}
		}
	}
}
