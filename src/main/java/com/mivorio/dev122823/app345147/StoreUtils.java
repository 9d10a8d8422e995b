/*
 * Store and link helpers built around a store choice fixed at class load, plus a device check.
 * They build share intents and store deep links, rewrite store URLs between formats, and open
 * market links with a browser fallback. They also dispatch app-scheme links to an Activity or to a
 * class with a runIntent method. Browser opening tries two named browser activities before a
 * generic browsable intent, catching launch failures at each level.
 */
package com.mivorio.dev122823.app345147;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class StoreUtils {
    /**
     * Evaluated once when the class loads; isAmazonStore and isSamsungStore compare against it.
     */
    public static final StoreType STORE = StoreType.current();

    /**
     * Returns null for a null context. Otherwise it returns a text/plain ACTION_SEND whose text
     * fills the store-specific share string with the app name and a store page URL ending in this
     * package name. The Amazon branch is tested first, so it wins when the Samsung check also
     * holds.
     */
    public static Intent createShareIntent(Context context) {
        Intent intent = null;
        if (context != null) {
            intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            if (isAmazonStore()) {
                intent.putExtra(Intent.EXTRA_TEXT, String.format(context.getString(R.string.share_app_amazon), context.getString(R.string.app_name), "http://www.amazon.com/gp/mas/dl/android?p=" + context.getPackageName()));
            } else if (isSamsungStore()) {
                intent.putExtra(Intent.EXTRA_TEXT, String.format(context.getString(R.string.share_app_samsung), context.getString(R.string.app_name), "http://www.samsungapps.com/appquery/appDetail.as?appId=" + context.getPackageName()));
            } else {
                intent.putExtra(Intent.EXTRA_TEXT, String.format(context.getString(R.string.share_app_google), context.getString(R.string.app_name), "https://play.google.com/store/apps/details?id=" + context.getPackageName()));
            }
        }
        return intent;
    }

    private static String buildSamsungUrl(String uri) {
        return uri != null ? "samsungapps://ProductDetail/" + uri : "";
    }

    /**
     * Defaults to a Samsung product URL for this app's package, or to an empty string when context
     * is null. A non-empty uri with an id query parameter replaces the default; for example,
     * id=a.b yields the product prefix followed by a.b.
     */
    public static String resolveSamsungDeeplink(Context context, String uri) {
        String samsungUrl = context != null ? buildSamsungUrl(context.getPackageName()) : "";
        // A null or empty uri, or one without an id parameter, keeps the package-based default.
        if (uri != null && !uri.equals("")) {
            Uri myUri = Uri.parse(uri);
            if (myUri != null) {
                String id = myUri.getQueryParameter("id");
                if (id != null) {
                    samsungUrl = buildSamsungUrl(id);
                }
            } else {
                int pos = uri.indexOf("details?id=");
                if (pos >= 0) {
                    samsungUrl = buildSamsungUrl(uri.substring(pos + "details?id=".length()));
                }
            }
        }
        return samsungUrl;
    }

    public static boolean isSamsungStore() {
        return STORE == StoreType.SAMSUNG_APP_STORE;
    }

    /**
     * True only for a non-empty uri whose scheme is exactly "mivorio"; the comparison is
     * case-sensitive.
     */
    public static boolean isMivorioLink(String uri) {
        boolean isLink = false;
        if (!(uri == null || uri.equals(""))) {
            Uri myUri = Uri.parse(uri);
            String scheme = null;
            if (myUri != null) {
                scheme = myUri.getScheme();
            }
            if (scheme != null && scheme.equals("mivorio")) {
                isLink = true;
            }
        }
        return isLink;
    }

    /**
     * Rewrites a store URL by testing markers in a fixed order and keeping what follows the first
     * match. details?id= gives android?p=; developer?id=, ?q=pub: and ?q= give android?s=; ?asin=
     * is kept with its own prefix; /gp/product/ gives android?asin=. Null or unmatched input
     * returns an empty string.
     */
    public static String buildStoreQuery(String uri) {
        if (uri != null) {
            int pos = uri.indexOf("details?id=");
            if (pos >= 0) {
                // Everything after the marker is kept, including further parameters:
                // details?id=a.b&hl=x gives android?p=a.b&hl=x.
                return "android?p=" + uri.substring("details?id=".length() + pos);
            }
            pos = uri.indexOf("developer?id=");
            if (pos >= 0) {
                return "android?s=" + uri.substring("developer?id=".length() + pos);
            }
            // Checked before ?q= because that shorter marker also matches and would keep the pub:
            // prefix; ?q=pub:Name gives android?s=Name, not android?s=pub:Name.
            pos = uri.indexOf("?q=pub:");
            if (pos >= 0) {
                return "android?s=" + uri.substring("?q=pub:".length() + pos);
            }
            pos = uri.indexOf("?q=");
            if (pos >= 0) {
                return "android?s=" + uri.substring("?q=".length() + pos);
            }
            pos = uri.indexOf("?asin=");
            if (pos >= 0) {
                return "android" + uri.substring(pos);
            }
            pos = uri.indexOf("/gp/product/");
            if (pos >= 0) {
                return "android?asin=" + uri.substring("/gp/product/".length() + pos);
            }
        }
        return "";
    }

    /**
     * Tries ACTION_VIEW on playUri first. If no activity handles it, amazonUri goes to
     * openInBrowser, and a toast appears only if that call throws ActivityNotFoundException.
     */
    public static void openMarketLink(Context context, String playUri, String amazonUri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(playUri));
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            try {
                StoreUtils.openInBrowser(context, amazonUri);
            } catch (ActivityNotFoundException e2) {
                // Amazon and Samsung builds share the market-link message; every other store uses
                // the Play message.
                if (isAmazonStore()) {
                    Toast.makeText(context, R.string.no_app_found_to_open_market_link, Toast.LENGTH_SHORT).show();
                } else if (isSamsungStore()) {
                    Toast.makeText(context, R.string.no_app_found_to_open_market_link, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, R.string.no_app_found_to_open_play_link, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Acts only on links whose scheme is mivorio. The host selects the target class and the path
     * is passed as a page value. An Activity target is started with CLEAR_TOP and, when the path
     * is non-empty, a NAVIGATION_PAGE extra. Any other class is built with its no-argument
     * constructor, and each declared method named runIntent is invoked with the context.
     */
    public static boolean handleDeepLink(Context context, String linkUri) {
        boolean handled = false;

        if (isMivorioLink(linkUri) && linkUri != null && !linkUri.equals("")) {
            Uri uri = Uri.parse(linkUri);
            if (uri != null && uri.getHost() != null) {
                String linkAction = uri.getHost();
                String linkValue = uri.getPath();
                Class<?> actionClass = null;

                String className = "";
                // The host is compared case-insensitively; dashboard maps to the launcher activity
                // name from resources, prefixed with the package name.
                if (linkAction.equalsIgnoreCase("dashboard")) {
                    className = context.getResources().getString(R.string.activity_launcher_name);
                    // An empty resource name stays empty, so no class is loaded and the method
                    // returns false.
                    if (!className.equals("")) {
                        className = context.getPackageName() + "." + className;
                    }
                } else {
                    className = ActionBarHelper.resolveActivityName(context, linkAction);
                }
                if (!className.equals("")) {
                    try {
                        // Failures to find, instantiate or access the class are caught below and
                        // leave handled false.
                        actionClass = Class.forName(className);
                        if (Activity.class.isAssignableFrom(actionClass)) {
                            Intent activityIntent = new Intent(context, actionClass);
                            activityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            if (linkValue != null && !linkValue.equals("")) {
                                activityIntent.putExtra("com.mivorio.dev122823.app345147.NAVIGATION_PAGE", linkValue);
                            }
                            context.startActivity(activityIntent);
                            handled = true;
                        } else {
                            // Non-activity targets are run through their "runIntent" method
                            Object actionInstance = actionClass.newInstance();
                            Method[] methods = actionClass.getDeclaredMethods();
                            int count = methods.length;

                            // handled ends as the outcome of the last runIntent call, so a later
                            // InvocationTargetException clears an earlier success; a class with no
                            // runIntent returns false.
                            for (int i = 0; i < count; ++i) {
                                Method method = methods[i];
                                if (method.getName().equals("runIntent")) {
                                    try {
                                        method.invoke(actionInstance, context);
                                        handled = true;
                                    } catch (InvocationTargetException e) {
                                        handled = false;
                                    }
                                }
                            }
                        }
                    } catch (ClassNotFoundException ignored) {

                    } catch (InstantiationException ignored) {

                    } catch (IllegalAccessException ignored) {

                    }
                }
            }
        }

        return handled;
    }

    /**
     * Sends url to one named activity under the given category and does nothing for a null or
     * empty url. Launch failures propagate to the caller.
     */
    private static void launchBrowsable(Context context, String url, String category, String packageName, String activityName) throws ActivityNotFoundException, SecurityException {
        Intent intent = new Intent(Intent.ACTION_VIEW);

        if (url != null && !url.equals("")) {
            intent.setData(Uri.parse(url));
            intent.addCategory(category);
            intent.setClassName(packageName, activityName);
            context.startActivity(intent);
        }
    }

    /**
     * True for an Amazon build, or on a detected Amazon device whatever STORE is; so on such a
     * device both the Amazon and Samsung checks can be true.
     */
    public static boolean isAmazonStore() {
        return STORE == StoreType.AMAZON_APP_STORE || isAmazonDevice();
    }

    /**
     * Tries the com.android.browser activity, then the com.google.android.browser one, then any
     * browsable handler. On the not-found path, an ActivityNotFoundException from the generic
     * attempt propagates to the caller. After a SecurityException on the first attempt, any
     * failure of the generic attempt is swallowed.
     */
    public static void openInBrowser(Context context, String uri) {
        try {
            launchBrowsable(context, uri, Intent.CATEGORY_BROWSABLE, "com.android.browser", "com.android.browser.BrowserActivity");
        } catch (ActivityNotFoundException e) {
            try {
                launchBrowsable(context, uri, Intent.CATEGORY_BROWSABLE, "com.google.android.browser", "com.google.android.browser.BrowserActivity");
            } catch (ActivityNotFoundException | SecurityException ignored) {
                openBrowsableSimple(context, uri);
            }
        } catch (SecurityException e) {
            try {
                openBrowsableSimple(context, uri);
            } catch (ActivityNotFoundException | SecurityException ignored) {

            }
        }

    }

    private static void openBrowsableSimple(Context context, String url) throws ActivityNotFoundException, SecurityException {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (url != null && !url.equals("")) {
            intent.setData(Uri.parse(url));
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            context.startActivity(intent);
        }
    }

    /**
     * Both build fields are matched case-sensitively: the manufacturer exactly, and the model
     * equal to the long literal or starting with KF.
     */
    public static boolean isAmazonDevice() {
        return Build.MANUFACTURER.equals("Amazon") && (Build.MODEL.equals("Kindle Fire") || Build.MODEL.startsWith("KF"));
    }
}
