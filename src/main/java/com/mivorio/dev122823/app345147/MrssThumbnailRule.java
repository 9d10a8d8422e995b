/*
 * Stores each value it receives as the entry's thumbnail. FeedRules registers it for url
 * attributes of mrss thumbnails directly under an item.
 */
package com.mivorio.dev122823.app345147;

import com.a.a.a.a;
import com.a.a.a.c;

final class MrssThumbnailRule extends a {

   final FeedRules owner;

    MrssThumbnailRule(FeedRules rss10rules, c c, String s, String... as)
    {
        super(c, s, as);
        owner = rss10rules;
    }

    @Override
    public final void a(int i, String s, Object obj)
    {
        FeedEntry entry = (FeedEntry)obj;
        entry.setField("thumb", s);
    }
}
