/*
 * Keeps one builder per history file name in a static map, holding the intent to share and an
 * optional callback. targets asks the package manager for matching activities on each call.
 * intentFor turns a sub-menu item id back into an explicit intent for that app.
 */
package com.mivorio.dev122823.app345147;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The apps that take a share intent. There is one builder per history file name, so the
 * provider that fills the sub-menu and the listener that handles a pick reach the same one.
 */
final class ShareIntentBuilder {

	/**
	 * Accessed only inside synchronized blocks on itself; entries are never removed, so each
	 * builder lives as long as the process.
	 */
	private static final Map<String, ShareIntentBuilder> builders = new HashMap<String, ShareIntentBuilder>();

	private final Context context;

	/** The intent to share; null lists no app. */
	Intent intent;

	/** Asked before each pick; may be null. */
	ProviderCallback callback;

	private ShareIntentBuilder(Context context) {
		this.context = context;
	}

	static ShareIntentBuilder create(Context context, String historyFileName) {
		synchronized (builders) {
			ShareIntentBuilder builder = builders.get(historyFileName);
			if (builder == null) {
				// The application context, so a stored builder keeps no activity alive.
				builder = new ShareIntentBuilder(context.getApplicationContext());
				builders.put(historyFileName, builder);
			}
			return builder;
		}
	}

	/**
	 * The apps that take the intent, in the package manager's order. A sub-menu item's id is its
	 * app's index here.
	 */
	List<ResolveInfo> targets() {
		if (intent == null) {
			return Collections.emptyList();
		}
		// Queried anew on every call rather than cached.
		return context.getPackageManager().queryIntentActivities(intent, 0);
	}

	/**
	 * The intent aimed at the app with index itemId; null when there is no such app or the
	 * callback claims the pick.
	 */
	Intent intentFor(int itemId) {
		List<ResolveInfo> targets = targets();
		// An id outside the list, e.g. 4 when 3 apps match, gives null.
		if (itemId < 0 || itemId >= targets.size()) {
			return null;
		}
		if (callback != null && callback.isVisible()) {
			return null;
		}
		ActivityInfo target = targets.get(itemId).activityInfo;
		// A copy, so the shared intent is left unchanged, aimed at the chosen activity by package
		// and class name.
		return new Intent(intent).setComponent(new ComponentName(target.packageName, target.name));
	}
}
