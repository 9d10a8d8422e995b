/*
 * Offers the app's share sub-menu. The constructor sets the share intent and a callback on the
 * shared ShareIntentBuilder for historyFileName. onPrepareSubMenu lists that builder's targets
 * each time the menu opens. Item ids are target indexes, which the click listener maps back
 * through the same builder.
 */
package com.mivorio.dev122823.app345147;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.View;

import com.actionbarsherlock.view.ActionProvider;
import com.actionbarsherlock.view.SubMenu;

import java.util.List;

/**
 * The "share the app" item of default_options_menu (android:actionProviderClass). Its sub-menu
 * lists the apps that take the store text of StoreUtils.createShareIntent; a pick starts that
 * app through ShareItemClickListener.
 */
public class ShareActionProvider extends ActionProvider {

	final Context context;

	/** Names the ShareIntentBuilder that this provider and its listener share. */
	String historyFileName = "share_history.xml";

	/** When set and true, a pick is claimed and starts nothing. */
	VisibilityCheck visibilityCheck;

	public ShareActionProvider(Context context) {
		super(context);
		this.context = context;
		// The builder is shared per file name, so setting intent and callback here affects every
		// provider using that name, and the last one constructed wins.
		ShareIntentBuilder builder = ShareIntentBuilder.create(context, historyFileName);
		builder.intent = StoreUtils.createShareIntent(context);
		builder.callback = new ShareVisibilityAdapter(this, (byte) 0);
	}

	/**
	 * No view of its own: the item shows as a plain item whose sub-menu holds the apps.
	 */
	@Override
	public View onCreateActionView() {
		return null;
	}

	@Override
	public boolean hasSubMenu() {
		return true;
	}

	@Override
	public void onPrepareSubMenu(SubMenu subMenu) {
		// Cleared and rebuilt on every opening, so the listed apps follow what is currently
		// installed.
		subMenu.clear();
		subMenu.setHeaderTitle(R.string.share_using);
		PackageManager pm = context.getPackageManager();
		List<ResolveInfo> targets = ShareIntentBuilder.create(context, historyFileName).targets();
		ShareItemClickListener listener = new ShareItemClickListener(this, (byte) 0);
		for (int i = 0; i < targets.size(); i++) {
			ResolveInfo target = targets.get(i);
			// Both id and order are the index i, which ShareIntentBuilder.intentFor takes back as
			// itemId.
			subMenu.add(0, i, i, target.loadLabel(pm))
					.setIcon(target.loadIcon(pm))
					.setOnMenuItemClickListener(listener);
		}
	}
}
