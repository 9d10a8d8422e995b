/*
 * Turns an Atom link's type, rel and href attribute values into entry fields. Image enclosures
 * become the media link and the thumbnail, and text/html self or alternate links become the entry
 * link.
 */
package com.mivorio.dev122823.app345147;

import com.a.a.a.a;
import com.a.a.a.c;

final class AtomLinkRule extends a {

   final FeedRules owner;
    /**
     * These values are kept between calls, because case 2 reads the type and rel stored by earlier
     * calls.
     */
    private String contentType = "";
    private String relation = "";
    private String href = "";


    AtomLinkRule(FeedRules rss10rules, c c, String s, String... as)
    {
        super(c, s, as);
        owner = rss10rules;
      
    }

    @Override
    public final void a(int i, String s, Object obj)
    {
        FeedEntry entry = (FeedEntry)obj;       
        switch (i)
        {
        case 0:
              contentType = s;
              break;
        case 1:
              relation = s;
              break;
        case 2:
        	href = s;
            if (contentType != null && contentType.indexOf("image") != -1) {
              if (relation != null && relation.equals("enclosure")) {
            	  entry.setField("media_link", href);
            	  entry.setField("thumb", href);
              }
            }
        	// contentType starts empty, so a link whose type has not been seen yet stops here.
        	// Example: image/png with rel enclosure sets thumb and media_link, then breaks before
        	// link is set.
        	if (contentType != null && !contentType.equals("text/html")) {
        	  break;
            }
            // Only rel self or alternate, or a null rel, reaches the link assignment; s here is
            // the same value as href.
            if (relation != null && !relation.equals("self") && !relation.equals("alternate")) {
              break; 
            }
            
        	entry.setField("link", s);
            break;


        }
    }
}
