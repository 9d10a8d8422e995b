/*
 * Reads an mrss content element's url and type. An image type makes the url the entry's media link
 * and, if no thumbnail is known yet, its thumbnail; FeedRules adds this rule when addMediaContent
 * is true.
 */
package com.mivorio.dev122823.app345147;

import com.a.a.a.a;
import com.a.a.a.c;

final class MediaContentThumbRule extends a {

   final FeedRules owner;
    private String mediaLink = "";
    private String mediaType = "";

    MediaContentThumbRule(FeedRules rss20rules, c c, String s, String... as)
    {
        super(c, s, as);
        owner = rss20rules;
    }

    @Override
    public final void a(int i, String s, Object obj)
    {
        FeedEntry entry = (FeedEntry)obj;       
        switch (i)
        {
        case 0:
              mediaLink = s;
              break;

        case 1:
            // The url used below comes from the preceding case-0 call.
            mediaType = s;
            if (mediaType != null && mediaType.indexOf("image") != -1) {
                // keep an already known thumbnail
                if ("".equals(entry.thumb)) {
                entry.setField("thumb", mediaLink);
                }
                entry.setField("media_link", mediaLink);
            }
       break;
        }
    }
}
