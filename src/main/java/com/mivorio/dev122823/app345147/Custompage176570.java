/*
 * Shows one WebView screen whose content is a bundled asset page, a restored history or a URL from
 * a string resource, with the action bar's refresh item doubling as a load spinner. onCreate
 * configures the WebView and attaches three nested helpers: a chrome client that toggles the
 * spinner through progressVisible and refreshItem, a view client that lets
 * StoreUtils.handleDeepLink claim navigations, and a download listener that passes downloads to
 * another app. Lifecycle callbacks report to AppLifecycleManager and pause and resume the WebView
 * and cookie syncing in step with the activity.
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

public class Custompage176570 extends SherlockActivity {
    /**
     * Assigned from the layout in onCreate; onKeyDown and onSaveInstanceState use it without a
     * null check, so they rely on onCreate having run.
     */
    WebView webView;
    private MenuItem refreshItem;
    /**
     * -1 marks the style as not yet read; onCreate fills it from ActionBarHelper and onStart
     * reapplies it.
     */
    int actionBarStyle = -1;
    private static IconProvider galleryHelper = new IconProvider();
    private int pageIndex = -1;
    boolean keepAlive = true;
    boolean progressVisible = false;
    boolean geolocationEnabled = false;
    private boolean zoomEnabled = true;

    // Calls a no-argument WebView method by name; silently skipped if it is unavailable
	private void invokeWebViewMethod(String name) {
        if(webView == null) {
        	return;
        }
		try {
			// getMethod sees only public methods, inherited ones included; the three caught
			// exceptions, among them anything the WebView method itself throws, are dropped so the
			// lifecycle callback carries on.
			Method f = WebView.class.getMethod(name);
			f.invoke(webView);
		} catch (NoSuchMethodException e) {
		} catch (IllegalAccessException e) {
		} catch (InvocationTargetException e) {
		}
    }
    protected final void showActionProgress() {
    	// Puts the indeterminate progress layout in place of the refresh icon; while refreshItem
    	// is still null this does nothing, and onCreateOptionsMenu replays it from
    	// progressVisible.
    	if(this.refreshItem != null) {
    		this.refreshItem.setActionView(R.layout.actionbar_indeterminate_progress);
    	}
    }
    protected final void hideActionProgress() {
    	if(this.refreshItem != null) {
    		this.refreshItem.setActionView(null);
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
        
        setContentView(R.layout.custompage176570);
        if(actionBarStyle == -1) {
            actionBarStyle = ActionBarHelper.getActionBarStyle(this);
        }

        ActionBar ab = getSupportActionBar();
        if(ab != null) {
            ActionBarHelper.setupActionBar(ab, false, galleryHelper.getIcon(this, "gallery")); 
            ActionBarHelper.setActionBarStyle(ab, actionBarStyle);
        }
        
        // Has to precede onResume and onPause, whose CookieSyncManager.getInstance calls throw
        // IllegalStateException when no instance was created.
        CookieSyncManager.createInstance(this);

        webView = (WebView)findViewById(R.id.webView1);
        webView.setWebChromeClient(new ChromeClient176570(this, (byte) 0));
        // The WebView setting is switched on only if the flag is already true here; nothing in
        // this class sets it to true, and the chrome client reads it again on every prompt.
        if(this.geolocationEnabled) {
        	webView.getSettings().setGeolocationEnabled(true);
        }
        webView.setWebViewClient(new ViewClient176570(this, (byte) 0));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setLightTouchEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setDatabasePath("/data/data/" + this.getPackageName() + "/databases/");
        webView.getSettings().setDomStorageEnabled(true);
        // PluginState exists from API 8, the first level above ECLAIR_MR1, so older devices skip
        // the call.
        if(android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
            webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        }
        webView.getSettings().setBuiltInZoomControls(this.zoomEnabled);
        webView.getSettings().setSupportZoom(this.zoomEnabled);
        webView.getSettings().setLoadWithOverviewMode(this.zoomEnabled);
        webView.getSettings().setUseWideViewPort(this.zoomEnabled);
        webView.setDownloadListener(new DownloadListener176570(this));

        // getStringExtra returns null when the extra is missing, so both null and an empty string
        // mean no page was asked for.
        String page = "";
        Intent intent = getIntent();
        if(intent != null) {
            page = intent.getStringExtra("com.mivorio.dev122823.app345147.NAVIGATION_PAGE");
        }

        if((page != null) && !page.equals("")) {
            String pageUrl = "file:///android_asset/Custompage176570" + page;
            webView.loadUrl(pageUrl);
        } else {   
            if(savedInstanceState != null) {
                webView.restoreState(savedInstanceState);
            } else {
                webView.loadUrl(getString(R.string.Custompage176570_webview_content));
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
        // Id 0 builds the about dialog; other ids go to the default, which returns null for ids
        // the activity does not know.
        switch(id) {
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
        // Both menus inflate into the same menu; refreshItem is looked up afterwards and stays
        // null if neither defines R.id.refresh.
        inflater.inflate(R.menu.webview_options_menu, menu);
        inflater.inflate(R.menu.default_options_menu, menu);
        this.refreshItem = menu.findItem(R.id.refresh);
        if(this.progressVisible) {
        	showActionProgress();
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
        // Back steps through the WebView's history and consumes the key; only when there is no
        // earlier page does the key reach the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Refresh reloads the page and counts as handled even when webView is null; other items go
        // to ActionBarHelper.handleMenuItem, and only those it declines reach the superclass.
        switch (item.getItemId()) {
        case R.id.refresh: {
        		if(webView != null) {
                    webView.reload();
        		}
            }
            break;
        default:
            if (!ActionBarHelper.handleMenuItem(this, item)) {
                return super.onOptionsItemSelected(item);
            }
            return true;
        }
        return true;
    }

    @Override
    protected void onPause() {
        AppLifecycleManager.init();
        AppLifecycleManager.onActivityDestroyedAll();

        super.onPause();

        // The WebView pauses after the activity, through reflection so a platform without
        // WebView.onPause just skips it; cookie syncing stops last, and onResume undoes both in
        // the same order after its super call.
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
        // Saves the WebView's back/forward history into the bundle that onCreate hands to
        // restoreState when no page extra is given.
        webView.saveState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();

        AppLifecycleManager.isFeatureEnabled();
        ActionBarHelper.applyActionBarStyle(getSupportActionBar(), actionBarStyle); 
    }

    @Override
    protected void onStop() {
        super.onStop();

        AppLifecycleManager.onActivityStarted();
    }

    /**
     * Shows the refresh spinner while a page loads and answers geolocation prompts.
     */
    static final class ChromeClient176570 extends WebChromeClient {
        final Custompage176570 owner;

        private ChromeClient176570(Custompage176570 owner) {
            this.owner = owner;
        }

        ChromeClient176570(Custompage176570 owner, byte unused) {
            this(owner);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Only the edges touch the menu: reports of 10, 40 and 70 show the spinner once, at
            // 10; 100 hides it and clears the flag so the next load shows it again.
            if (newProgress == 100) {
                owner.progressVisible = false;
                owner.hideActionProgress();
            } else if (!owner.progressVisible) {
                // Kept in progressVisible so that a menu built mid-load shows the spinner too.
                owner.progressVisible = true;
                owner.showActionProgress();
            }
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            // Grants or refuses the origin by geolocationEnabled; false for retain means the
            // answer is not kept, so the WebView may ask again.
            callback.invoke(origin, owner.geolocationEnabled, false);
        }
    }

    /**
     * Passes app links to the deep-link handler.
     */
    static final class ViewClient176570 extends WebViewClient {
        final Custompage176570 owner;

        private ViewClient176570(Custompage176570 owner) {
            this.owner = owner;
        }

        ViewClient176570(Custompage176570 owner, byte unused) {
            this(owner);
        }

        /**
         * The result of StoreUtils.handleDeepLink is returned as is: true keeps the WebView from
         * loading url itself, false lets the load go ahead.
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
    static final class DownloadListener176570 implements DownloadListener {
        final Custompage176570 owner;

        DownloadListener176570(Custompage176570 owner) {
            this.owner = owner;
        }

        /**
         * Only the URL is used: user agent, content disposition, MIME type and length are ignored,
         * and the system picks the app that opens it.
         */
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
            try {
                owner.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (ActivityNotFoundException e) {
                // No installed app can view this download.
            }
        }
    }
}
