/*
 * Feed rules for RSS 2.0. Items live at /rss/channel/item, the path map sends item children to
 * FeedEntry field names, and addRules adds a channel image rule plus, when asked,
 * MediaContentRule.
 */
package com.mivorio.dev122823.app345147;

import com.a.a.a.c;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class Rss20Rules extends FeedRules {
    private boolean addExtraRules = false;
    
    public Rss20Rules(boolean addExtraRules) {
        this.addExtraRules = addExtraRules;
    }

	@Override
	public final Map getPathMap() {
		// Builds a new map on each call. Keys such as pubdate match the literals
		// FeedEntry.setField compares by reference, and ITEM maps to the item element itself.
		HashMap result = new HashMap();
		result.put("title", "/rss/channel/item/title");
		result.put("link", "/rss/channel/item/link");
		result.put("description", "/rss/channel/item/description");
		result.put("pubdate", "/rss/channel/item/pubDate");
		result.put("encoded", "/rss/channel/item/[http://purl.org/rss/1.0/modules/content/]encoded");
		result.put("ITEM", "/rss/channel/item");
		return result;
	}

	@Override
	public final void addRules(ArrayList list) {
        RuleHelper.addRule(list, "channel_image", "/rss/channel/image/url");
        if (addExtraRules) {
		list.add(new MediaContentRule(this, c.ATTRIBUTE, "/rss/channel/item/[http://search.yahoo.com/mrss/]content", new String[] {
                "url",
                "type"
        }));
        }
	}

	@Override
	public final String getItemPath() {
		return "/rss/channel/item";
	}

}
