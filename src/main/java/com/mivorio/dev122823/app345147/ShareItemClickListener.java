/*
 * Handles a share menu click by asking ShareIntentBuilder, with the provider's context and history
 * file name, for an intent matching the item id, and starts that intent when one exists. It
 * returns true in every case, so the click counts as handled even when no intent is found.
 */
package com.mivorio.dev122823.app345147;

import android.content.Intent;

import com.actionbarsherlock.view.MenuItem;

final class ShareItemClickListener implements MenuItem.OnMenuItemClickListener {

	@Override
	public final boolean onMenuItemClick(MenuItem item) {
		Intent i =  ShareIntentBuilder.create(provider.context, provider.historyFileName).intentFor(item.getItemId());
        if (i != null) {
        	provider.context.startActivity(i);
        }
		return true;
	}

	private ShareItemClickListener(ShareActionProvider shareactionprovider) {
		provider = shareactionprovider;
	}

	ShareItemClickListener(ShareActionProvider shareactionprovider, byte byte0) {
		this(shareactionprovider);
	}

	final ShareActionProvider provider;
}
