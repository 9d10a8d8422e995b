/*
 * Renders one web page in a WebView inside an ActionBarSherlock activity, with the refresh menu
 * item also acting as a load spinner. onCreate attaches the chrome client, the navigation client
 * and the download listener to the WebView. It then picks the content: an asset path from the
 * intent extra, otherwise the saved WebView state, otherwise the URL in a string resource. The
 * chrome client starts and stops the spinner through the shared showProgressOnMenu flag, which
 * onCreateOptionsMenu also checks. Lifecycle callbacks report to AppLifecycleManager and pause or
 * resume the WebView and cookie syncing together.
 */
package com.mivorio.dev122823.app345147;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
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

public class Custompage176048 extends SherlockActivity  
{
 /**
  * Shared by every instance of this activity; onCreate calls it only for the icon named "gallery".
  */
 private static IconProvider helper=new IconProvider();
 
 /**
  * Assigned in onCreateOptionsMenu and null until then, which is why showProgress and hideProgress
  * test it before use.
  */
 private MenuItem refreshItem;
 
 
 /**
  * -1 marks no theme chosen; onCreate then gets one from ActionBarHelper, and onStart reapplies
  * the stored value.
  */
 int actionBarTheme=-1;
 private int pendingTheme=-1;
 

 WebView webView;
 boolean visible=true;
 
 
 /**
  * True from the first progress report below 100 until the report of 100, so a menu built while
  * loading can still start the spinner.
  */
 boolean showProgressOnMenu=false;
 /**
  * Shows the indeterminate progress layout in place of the refresh icon; a no-op before the menu
  * is built.
  */
 protected final void showProgress(){
	 if (refreshItem!=null)
	 {
		 refreshItem.setActionView(R.layout.actionbar_indeterminate_progress);
	 }
 }
 /**
  * Clearing the action view brings back the item's normal icon.
  */
 protected final void hideProgress(){
	 if (refreshItem!=null)
	 {
		 refreshItem.setActionView(null);
	 }
 }
 
 // Calls a no-argument WebView method by name, ignoring it when unavailable
 private void invokeWebViewMethod(String method)
 {
	 // Skipped until onCreate assigns the WebView; an exception thrown by the called method is
	 // swallowed as well, since InvocationTargetException is caught.
	 if (webView!=null)
	 {
		 try {
			    WebView.class.getMethod(method).invoke(webView);
			} catch (NoSuchMethodException e) {
			} catch (IllegalAccessException e) {
			} catch (InvocationTargetException e) {
			}
	 }
 }

 
@Override
public void onBackPressed() {
   // The manager is informed ahead of the default handling, which may finish the activity.
   AppLifecycleManager.onBackPressed(this);
	super.onBackPressed();
}

/**
 * Read by onCreate to enable geolocation and by the chrome client to answer permission prompts;
 * left at false, every prompt is refused.
 */
boolean geolocationEnabled=false;

/**
 * One flag drives all four zoom and viewport settings in onCreate.
 */
private boolean zoomEnabled=true;

public void onCreate(Bundle savedInstanceState) {
	
	super.onCreate(savedInstanceState);
	
	 setContentView(R.layout.custompage176048);
	 
	 
	 // A theme is fetched only when none is set, so a value assigned before onCreate is kept.
	 if (this.actionBarTheme==-1)
	 {
	 
		 this.actionBarTheme = ActionBarHelper.getActionBarTheme(this);
	 }
	
	 ActionBar actionBar = getSupportActionBar();
	 if (actionBar!=null){
    	  ActionBarHelper.configureActionBar(actionBar,false,helper.getIcon(this,"gallery"));       
          ActionBarHelper.applyTheme(actionBar, this.actionBarTheme);
     } 	
	 
	 
	 // The instance must exist before onResume and onPause call CookieSyncManager.getInstance.
	 CookieSyncManager.createInstance(this);
	 
	   
	 webView = (WebView)findViewById(R.id.webView1);
	 
     // The byte argument only selects the package-visible constructor; its value is never read.
     webView.setWebChromeClient(new Custompage176048ChromeClient(this, (byte) 0));
     
     if (geolocationEnabled)
     {
    	 webView.getSettings().setGeolocationEnabled(true);
     }
     
	 webView.setWebViewClient(new Custompage176048WebViewClient(this, (byte) 0));
     webView.getSettings().setJavaScriptEnabled(true);
     webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

     webView.getSettings().setLightTouchEnabled(true);  

     webView.getSettings().setDatabaseEnabled(true);  
     
     // Databases are placed under the app's private directory, e.g.
     // /data/data/<package>/databases/.
     webView.getSettings()
     .setDatabasePath("/data/data/" + getPackageName() + "/databases/");
         
     webView.getSettings()
     .setDomStorageEnabled(true);
     
     
     // Plugin state is set only on API level 8 and above.
     if (android.os.Build.VERSION.SDK_INT > 7) {
     	webView.getSettings().setPluginState(WebSettings.PluginState.ON);
     }
     
     
    //zoom
   
    	 webView.getSettings().setBuiltInZoomControls(zoomEnabled);
    	 webView.getSettings().setSupportZoom(zoomEnabled);
    	 webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
    	 webView.getSettings().setUseWideViewPort(zoomEnabled);
    
       
     webView.setDownloadListener(new Custompage176048DownloadListener(this));
 	 
     // Starts empty so that a missing intent reaches the restore-or-default branch.
     String navigation_page="";
	 Intent intent= getIntent();
	 if (intent!=null)
	 {
		 navigation_page=intent.getStringExtra("com.mivorio.dev122823.app345147.NAVIGATION_PAGE");
	 }
    
	 if ((navigation_page!=null)  && (!navigation_page.equals("")))
	 {
	    webView.loadUrl("file:///android_asset/Custompage176048"+navigation_page);
	 }
	 else
	 {
	  // A requested page beats saved state; otherwise a recreated activity restores its history
	  // rather than loading the default URL again.
	  if (savedInstanceState!=null)
	  {
		  webView.restoreState(savedInstanceState );
	  }
	  else
	  {
		  webView.loadUrl(getString(R.string.Custompage176048_webview_content));
	  }
	 }
	 

	 findViewById(R.id.contentLayout);
	 
	 LoadState loadState=LoadState.NONE;
	 
	 AppLifecycleManager.setState(false);
	StartupHelper.onCreateActivity(this);	
	
}

@Override
protected Dialog onCreateDialog(int id) {
	Dialog dialog;
	// Id 0 builds the about dialog; any other id is passed to the default implementation.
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
protected void onPrepareDialog(int id, Dialog dialog) {

	super.onPrepareDialog(id, dialog);
	 
}
	
	
	@Override	
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		// Both menu resources are inflated into one menu, WebView items first. If a load is in
		// progress, the freshly found refresh item gets the spinner at once.
		MenuInflater mi = this.getSupportMenuInflater(); 
		mi.inflate(R.menu.webview_options_menu, menu);
		mi.inflate(R.menu.default_options_menu, menu);
		refreshItem = menu.findItem(R.id.refresh);
		 if (showProgressOnMenu)
		 {
			 showProgress();
		 }
		return super.onCreateOptionsMenu(menu);
	}
	

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Saves the WebView history that onCreate passes to restoreState when no page is
		// requested.
		webView.saveState(outState);
	}
	

  @Override
protected void onDestroy() {
	AppLifecycleManager.onActivityRestarted();
	super.onDestroy();
 }

 
  @Override
protected void onResume() {
	super.onResume();
	// Mirrors onPause: the WebView is resumed and cookie syncing started again.
	invokeWebViewMethod("onResume");
	CookieSyncManager.getInstance().startSync();
	AppLifecycleManager.onActivityResumed(this);	
	
 }
  
 
  @Override
protected void onStart() {
	super.onStart();
    AppLifecycleManager.isFeatureEnabled();
   ActionBarHelper.refreshTheme(getSupportActionBar(), actionBarTheme);
	
  }
  
  
  @Override
protected void onStop() {
	  super.onStop();
	  AppLifecycleManager.onActivityStarted();
	  
  }

@Override
  protected void onPause() {
	// The manager is notified before super.onPause; the WebView is paused and cookie syncing
	// stopped after it.
	AppLifecycleManager.init();
	AppLifecycleManager.onActivityDestroyedAll();
	super.onPause();
	invokeWebViewMethod("onPause");
	CookieSyncManager.getInstance().stopSync();
	
  }
  
  
@Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Handle item selection
	  boolean result;
	  // Refresh reloads the current page and is always counted as handled. Other items go to
	  // ActionBarHelper first, and reach the superclass only if the helper returns false.
	  switch (item.getItemId()) {
	  case R.id.refresh:
	    if (webView!=null)
	    {
		   
	    	webView.reload();
		   
	    }
	  
	    result = true;
	    break;
	  default:
		  result=true;
		  if (!ActionBarHelper.handleMenuItem(this, item))
		  {
			  result = super.onOptionsItemSelected(item); 
		  }
	  }
	  return result;
  }
 
	 
 @Override
 public boolean onKeyDown(int keyCode, KeyEvent event)
 {
     boolean result;
	 // Back steps through the WebView history while entries remain; when none are left, the key
	 // gets the default handling.
	 if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack())
     {
		 webView.goBack();
		 result = true;
     }
     else
     {
    	 result=super.onKeyDown(keyCode, event);
     }
     return result;
 }	  
	

	/**
	 * Shows the refresh spinner while a page loads and answers geolocation requests.
	 */
	private static final class Custompage176048ChromeClient extends WebChromeClient {
		/**
		 * The static nested class keeps the activity in this field rather than through an implicit
		 * outer reference.
		 */
		final Custompage176048 owner;

		private Custompage176048ChromeClient(Custompage176048 owner) {
			this.owner = owner;
		}

		Custompage176048ChromeClient(Custompage176048 owner, byte unused) {
			this(owner);
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// At 100 the spinner is removed and the flag reset so the next load can start it
			// again; within a load only the first report below 100 shows it.
			if (newProgress == 100) {
				owner.hideProgress();
				owner.showProgressOnMenu = false;
			} else if (!owner.showProgressOnMenu) {
				// The flag lets onCreateOptionsMenu show the spinner when the menu is built mid-load.
				owner.showProgressOnMenu = true;
				owner.showProgress();
			}
		}

		@Override
		public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
			// The false third argument stops the answer from being kept, so each later request is
			// decided again from geolocationEnabled.
			callback.invoke(origin, owner.geolocationEnabled, false);
		}
	}

	/**
	 * Passes mivorio:// links to the deep-link handler; the WebView loads any other URL itself.
	 */
	private static final class Custompage176048WebViewClient extends WebViewClient {
		final Custompage176048 owner;

		private Custompage176048WebViewClient(Custompage176048 owner) {
			this.owner = owner;
		}

		Custompage176048WebViewClient(Custompage176048 owner, byte unused) {
			this(owner);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true keeps the WebView from loading the URL, so whether a link opens in
			// the page depends entirely on StoreUtils.handleDeepLink.
			return StoreUtils.handleDeepLink(owner, url);
		}
	}

	/**
	 * Hands every download to the app that views its URL.
	 */
	private static final class Custompage176048DownloadListener implements DownloadListener {
		/**
		 * Held as a plain Activity, since only startActivity is called.
		 */
		final Activity owner;

		Custompage176048DownloadListener(Activity owner) {
			this.owner = owner;
		}

		@Override
		public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
			// The URL is wrapped in an ACTION_VIEW intent so another app such as a browser fetches
			// the file; the user agent, disposition, MIME type and length are ignored.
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
