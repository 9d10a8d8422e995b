/*
 * Answers isVisible by asking the provider's visibilityCheck, and answers false while the provider
 * has none set. The byte constructor only delegates.
 */
package com.mivorio.dev122823.app345147;

final class ShareVisibilityAdapter implements ProviderCallback {

	@Override
	public final boolean isVisible() {
		boolean flag;
		if (provider.visibilityCheck != null)
			flag = provider.visibilityCheck.isVisible();
		else
			flag = false;
		return flag;
	}

	private ShareVisibilityAdapter(ShareActionProvider shareactionprovider) {
		provider = shareactionprovider;
	}

	ShareVisibilityAdapter(ShareActionProvider shareactionprovider, byte byte0) {
		this(shareactionprovider);
	}

	final ShareActionProvider provider;
}
