/*
 * Sets the entry's media link from an mrss content element's url when its type contains image.
 * Rss20Rules registers it with the names url and type.
 */
package com.mivorio.dev122823.app345147;

import com.a.a.a.a;
import com.a.a.a.c;

final class MediaContentRule extends a {

   final Rss20Rules owner;
    private String mediaLink = "";
    private String mediaType = "";


    MediaContentRule(Rss20Rules rss20rules, c c, String s, String... as)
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
            // Uses the url stored by the case-0 call before it. Example: a url, then type
            // image/jpeg, sets media_link to that url.
            mediaType = s;
            // only image content is taken as the media link
            if (mediaType != null && mediaType.indexOf("image") != -1) {
                entry.setField("media_link", mediaLink);
            }
            break;
        }
    }
}
