/*
 * Stores each value it gets as the entry's thumbnail. FeedRules.addThumbnailRules registers it on
 * the mrss group thumbnail url when asked for group rules.
 */
package com.mivorio.dev122823.app345147;

import com.a.a.a.a;
import com.a.a.a.c;

final class GroupThumbnailRule extends a {

   final FeedRules owner;

    GroupThumbnailRule(FeedRules youtubefeedrules, c c, String s, String... as)
    {
        super(c, s, as);
        owner = youtubefeedrules;
    }

    @Override
    public final void a(int i, String s, Object obj)
    {
        FeedEntry entry = (FeedEntry)obj;
        entry.setField("thumb", s);
    }
}
