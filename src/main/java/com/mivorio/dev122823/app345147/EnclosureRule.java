/*
 * Sets the entry thumbnail to an RSS enclosure's url when its type contains image. FeedRules lists
 * the names type, url and length for it.
 */
package com.mivorio.dev122823.app345147;

import com.a.a.a.a;
import com.a.a.a.c;

final class EnclosureRule extends a {

   final FeedRules owner;
   private String linkType = "";
   private String enclosureUrl = "";


    EnclosureRule(FeedRules rss30rules, c c, String s, String... as)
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
        case 0:
              linkType = s;
              break;

        case 1:
              enclosureUrl = s;
              // Relies on the type from an earlier case-0 call; with none yet, linkType is empty
              // and nothing is set.
              if (linkType != null && linkType.indexOf("image") != -1) {
                  entry.setField("thumb", enclosureUrl);
              }
              break;
        }
    }
}
