/*
 * A single boolean query, isVisible, for callers to implement.
 */
package com.mivorio.dev122823.app345147;

/**
 * Asked by ShareIntentBuilder before a pick starts an app: true claims the pick, and then
 * nothing is started.
 */
public interface ProviderCallback {
	public abstract boolean isVisible();
}
