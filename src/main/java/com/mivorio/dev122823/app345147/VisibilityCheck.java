/*
 * A one-method interface reporting visibility; ShareVisibilityAdapter consults it through the
 * provider.
 */
package com.mivorio.dev122823.app345147;

public interface VisibilityCheck {
	public abstract boolean isVisible();
}
