/*
 * Base for feed formats. A subclass gives the item element path and a field-to-path map, and the
 * shared methods add parse rules for thumbnails, links and mrss group data to a caller's list,
 * each path built from getItemPath. addRules is empty here, and Rss20Rules overrides it.
 */
package com.mivorio.dev122823.app345147;

import com.a.a.a.c;

import java.util.ArrayList;
import java.util.Map;

abstract class FeedRules {
    
  FeedRules() {
      
  }

  public abstract Map getPathMap();
  
  public void addRules(ArrayList list) {
  }

  /**
   * addGroupRules adds the group thumbnail rule, and addMediaContent adds MediaContentThumbRule
   * for mrss content url and type. Example: with item path /rss/channel/item, the first rule's
   * path is that item path followed by the bracketed mrss namespace and thumbnail.
   */
  public void addThumbnailRules(ArrayList list, boolean addGroupRules, boolean addMediaContent) {
      list.add(new MrssThumbnailRule(this, c.ATTRIBUTE, (new StringBuilder()).append(getItemPath()).append("/[http://search.yahoo.com/mrss/]thumbnail").toString(), new String[] {
          "url"
      }));
      // Registers the same thumbnail element as a separate path, with the namespace written
      // without its trailing slash, so either spelling has a rule.
      list.add(new BareThumbnailRule(this, c.ATTRIBUTE, (new StringBuilder()).append(getItemPath()).append("/[http://search.yahoo.com/mrss]thumbnail").toString(), new String[] {
          "url"
      }));
      list.add(new NestedThumbnailRule(this, c.ATTRIBUTE, (new StringBuilder()).append(getItemPath()).append("/[http://search.yahoo.com/mrss/]content/[http://search.yahoo.com/mrss/]thumbnail").toString(), new String[] {
          "url"
      }));
      list.add(new EnclosureRule(this, c.ATTRIBUTE, getItemPath() + "/enclosure", new String[] {
          "type", "url", "length"
      }));
       if (addMediaContent) {
              list.add(new MediaContentThumbRule(this, c.ATTRIBUTE, getItemPath() + "/[http://search.yahoo.com/mrss/]content", new String[] {
                      "url",
                      "type"
              }));
           }
        // ATOM rules...
        list.add(new AtomLinkRule(this, c.ATTRIBUTE, (new StringBuilder()).append(getItemPath()).append("/[http://www.w3.org/2005/Atom]link").toString(), new String[] {
          "type", "rel", "href"
        }));
        //atom END
        RuleHelper.addRule(list, "thumb", (new StringBuilder()).append(getItemPath()).append("/image/url").toString());
        // Together with the rule above, this maps thumb to both the image/url child and the image
        // element itself under an item.
        RuleHelper.addRule(list, "thumb", new StringBuilder().append(getItemPath()).append("/image").toString());
        if (addGroupRules) {
            list.add(new GroupThumbnailRule(this, c.ATTRIBUTE, (new StringBuilder()).append(getGroupPath()).append("/[http://search.yahoo.com/mrss/]thumbnail").toString(), new String[] {
                "url"
            }));
        }

    }
    
    /**
     * Adds four rules under the group path: the thumbnail url, the content url with its format
     * attribute for MediaFormatRule, the uploaded date as updated, and the group description as
     * description.
     */
    public void addGroupRules(ArrayList list) {
        list.add(new GroupMediaThumbRule(this, c.ATTRIBUTE, (new StringBuilder()).append(getGroupPath()).append("/[http://search.yahoo.com/mrss/]thumbnail").toString(), new String[] {
            "url"
        }));
        list.add(new MediaFormatRule(this, c.ATTRIBUTE, (new StringBuilder()).append(getGroupPath()).append("/[http://search.yahoo.com/mrss/]content").toString(), new String[] {
            "url", "[http://gdata.youtube.com/schemas/2007]format"
        }));
        RuleHelper.addRule(list, "updated", (new StringBuilder()).append(getGroupPath()).append("/[http://gdata.youtube.com/schemas/2007]uploaded").toString());
        RuleHelper.addRule(list, "description", getGroupPath() + "/[http://search.yahoo.com/mrss/]description");
    }

    /**
     * Appends the mrss group element to the item path, so the result follows whatever getItemPath
     * returns.
     */
    public String getGroupPath() {
        String s1 = (new StringBuilder()).append(getItemPath()).append("/[http://search.yahoo.com/mrss/]group").toString();
        return s1;
    }

    public abstract String getItemPath();
}
