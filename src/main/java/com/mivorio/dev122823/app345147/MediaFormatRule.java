/*
 * Sets the entry's media link to an mrss content url when its format attribute is exactly the
 * string 5. FeedRules.addGroupRules registers it with the names url and the format attribute.
 */
package com.mivorio.dev122823.app345147;

import com.a.a.a.a;
import com.a.a.a.c;

final class MediaFormatRule extends a {

   final FeedRules owner;
    private String mediaLink = "";
    private String mediaType = "";

    MediaFormatRule(FeedRules rss30rules, c c, String s, String... as)
    {
        super(c, s, as);
        owner = rss30rules;
    }

    @Override
    public final void a(int i, String s, Object obj)
    {
        FeedEntry entry = (FeedEntry)obj;
        switch (i)
        {
        default:
            break;

        case 0:
            mediaLink = s;
            break;

        case 1:
            mediaType = s;
            // Compared with equals, so a format such as 05 or 5.0 does not match.
            if (mediaType != null && mediaType.equals("5")) {
                entry.setField("media_link", mediaLink);
            }
              break;
        }
    }
}
