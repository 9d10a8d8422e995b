/*
 * Stores each value it receives as the entry's thumbnail. FeedRules registers it for mrss
 * thumbnails nested in an mrss content element.
 */
package com.mivorio.dev122823.app345147;

import com.a.a.a.a;
import com.a.a.a.c;

final class NestedThumbnailRule extends a {

   final FeedRules owner;

    NestedThumbnailRule(FeedRules atomfeedrules, c c, String s, String... as)
    {
        super(c, s, as);
        owner = atomfeedrules;
    }

    @Override
    public final void a(int i, String s, Object obj)
    {
        FeedEntry entry = (FeedEntry)obj;
        entry.setField("thumb", s);
    }
}
