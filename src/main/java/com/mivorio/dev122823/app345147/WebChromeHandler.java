/*
 * Handles web view chrome callbacks for its owner. Database quota requests are granted at twice
 * the estimated size, so 5 MB estimated yields 10 MB. Geolocation prompts follow the owner's
 * geolocationEnabled flag.
 */
package com.mivorio.dev122823.app345147;

import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;

// Event handler for the web view events
final class WebChromeHandler extends WebChromeClient {
    final Facebook38956 owner;

    private WebChromeHandler (Facebook38956 owner) {
        this.owner = owner;
    }

    WebChromeHandler (Facebook38956 owner, byte unused) {
        this (owner);
    }

    @Override
    public final void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
        quotaUpdater.updateQuota (2 * estimatedSize);
    }

    @Override
    public final void onGeolocationPermissionsShowPrompt (String origin, GeolocationPermissions.Callback callback) {
        // When disabled, the callback is not invoked; when enabled, access is granted but not
        // retained.
        if (owner.geolocationEnabled)
            callback.invoke (origin, true, false);
    }
}
