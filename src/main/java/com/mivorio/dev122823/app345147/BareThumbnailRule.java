/*
 * Copies each value it receives into the entry's thumbnail. FeedRules registers it for mrss
 * thumbnail url attributes written under the namespace without a trailing slash.
 */
package com.mivorio.dev122823.app345147;

import com.a.a.a.a;
import com.a.a.a.c;

final class BareThumbnailRule extends a {

   final FeedRules owner;

    BareThumbnailRule(FeedRules fixedfeedrules, c c, String s, String... as)
    {
        super(c, s, as);
        owner = fixedfeedrules;
    }

    @Override
    public final void a(int i, String s, Object obj)
    {
        FeedEntry entry = (FeedEntry)obj;
        entry.setField("thumb", s);
    }
}
