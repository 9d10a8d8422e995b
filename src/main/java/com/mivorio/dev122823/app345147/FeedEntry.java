/*
 * Accumulates one parsed feed item. Parse rules call setField with a field name and value, and
 * setField resolves links against a base path built from feed_xmlbase and xmlbase values, joins
 * repeated descriptions and content, and normalizes dates. reset clears item fields between items
 * but keeps the feed-level base and channel image. findImageFromHtml fills an empty thumbnail from
 * the first img in some HTML.
 */
package com.mivorio.dev122823.app345147;

import android.content.ContentResolver;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public final class FeedEntry {
    boolean enabled;
    String title;
    String link;
    String thumb;
    String description;
    String pubDate;
    String updated;
    String encoded;
    String content;
    boolean hasDate;
    String defaultDate;
    private String xmlBase;
    boolean fullText = false;
    boolean fetchImages;
    ContentResolver resolver;
    long entryId;
    String mediaLink;
    private String feedXmlBase;
    String channelImage;

    /**
     * defaultDate is captured once here, so every reset gives pubDate this same fallback until a
     * pubdate field arrives.
     */
    FeedEntry(ContentResolver contentresolver, long entryId, boolean fetchImages, boolean fullText) {
        this.fetchImages = fetchImages;
        resolver = contentresolver;
        this.entryId = entryId;
        this.fullText = fullText;
        defaultDate = "";
        defaultDate = DateUtils.now();
        reset();
        feedXmlBase = "";
        channelImage = "";
    }

    /**
     * Leaves feedXmlBase, channelImage and defaultDate alone, so feed-level values carry over from
     * one item to the next.
     */
    public final void reset() {
        title = "";
        link = "";
        mediaLink = "";
        thumb = "";
        description = "";
        content = "";
        pubDate = defaultDate;
        updated = "";
        encoded = "";
        xmlBase = "";
        enabled = true;
        hasDate = false;
    }

    /**
     * Names are compared with ==, so a name matches only when the caller passes the same string
     * literal, since literals are interned. An equal string built at runtime falls through every
     * branch and nothing changes.
     */
    public final void setField(String fieldName, String fieldValue) {
        if (fieldName == "title") {
        	title = fieldValue;
        }
        else if (fieldName == "link") {
        	if (fieldValue != null && fieldValue.startsWith("/")) {
        		fieldValue = fieldValue.substring(1);
        	}
        	 
        	String firstStripe = fieldValue;
        	if (firstStripe != null) {
        		if (!xmlBase.equals("") && firstStripe.indexOf("http://") == -1 && firstStripe.indexOf("https://") == -1)
                    link = (new StringBuilder()).append(xmlBase).append("/").append(firstStripe).toString();
                else
                    link = firstStripe;        		
        	}
            // Runs even when the value was null, in which case it cleans the previous link. NUL
            // characters are removed and, unlike media_link, whitespace is trimmed.
            link = link.replaceAll("\0", "");
            link = link.trim();

        } else if (fieldName == "media_link") {
            if (fieldValue != null && fieldValue.startsWith("/")) {
                fieldValue = fieldValue.substring(1);
            }

            String firstStripe = fieldValue;
            if (firstStripe != null) {
                if (!xmlBase.equals("") && firstStripe.indexOf("http://") == -1 && firstStripe.indexOf("https://") == -1)
                    mediaLink = (new StringBuilder()).append(xmlBase).append("/").append(firstStripe).toString();
                else
                    mediaLink = firstStripe;                
            }
            mediaLink = mediaLink.replaceAll("\0", "");
        }
        else if (fieldName == "description") {
        	// Repeated values are joined with one space: Hi then there gives Hi there.
        	if (!description.equals(""))
                description = (new StringBuilder()).append(description).append(" ").toString();
            description = (new StringBuilder()).append(description).append(fieldValue).toString();
        } else if (fieldName == "content") {
            if (!content.equals(""))
                content = (new StringBuilder()).append(content).append(" ").toString();
            content = (new StringBuilder()).append(content).append(fieldValue).toString();
        } else if (fieldName == "pubdate") {
        	// Both date fields set hasDate, which reset clears again.
        	hasDate = true;
        	pubDate = DateUtils.normalize(fieldValue);
        }
        else if (fieldName == "updated") {
        	hasDate = true;
            updated = DateUtils.normalize(fieldValue);
        } else if (fieldName == "thumb") {
        	thumb = fieldValue;
        } else if (fieldName == "encoded") {
        	encoded = fieldValue;
        } else if (fieldName == "xmlbase") {
            String childXmlBase = fieldValue;
            if (childXmlBase.startsWith("/"))
                childXmlBase = childXmlBase.substring(1);
            
            if (childXmlBase.endsWith("/"))
                childXmlBase = childXmlBase.substring(0, childXmlBase.length() - 1);
            // Example: feedXmlBase h/feeds and value /a/ give xmlBase h/feeds/a; a second xmlbase
            // b then gives h/feeds/a/b.
            if (xmlBase.equals("")) {
                if (!feedXmlBase.equals(""))
                    xmlBase = (new StringBuilder()).append(feedXmlBase).append("/").append(childXmlBase).toString();
                else
                    xmlBase = childXmlBase;
            } else {
            xmlBase = (new StringBuilder()).append(xmlBase).append("/").append(childXmlBase).toString();
            }
        } else if (fieldName == "feed_xmlbase") {
            String feedBase = fieldValue;
            // drop a trailing file name from the feed address
            int baseFormatIndex = feedBase.lastIndexOf("/");
            // Example: h/x/feed.xml loses /feed.xml and becomes h/x; h/x/ has no dot after its
            // last slash and only loses the trailing slash.
            if (baseFormatIndex != -1 && feedBase.indexOf(".", baseFormatIndex) != -1)
                feedBase = feedBase.substring(0, baseFormatIndex);
            if (feedBase.endsWith("/"))
                feedBase = feedBase.substring(0, feedBase.length() - 1);
            feedXmlBase = feedBase;
        } else if (fieldName == "channel_image") {
            channelImage = fieldValue;
        }
    	
	}
        
    /**
     * Returns true only when the thumbnail was empty on entry and this call filled it from the
     * first img src. An already set thumbnail returns false without parsing.
     */
    final boolean findImageFromHtml(String s){
        if (thumb == null || thumb.equals("")) {
            Document doc = Jsoup.parse(s);
            if (doc == null)
            doc = Jsoup.parseBodyFragment(s);
            if (doc != null){
              Element image = doc.select("img").first();
              if (image != null)
               thumb = image.attr("src");
            }
        if (thumb != null && !thumb.equals(""))
            return true;
         else
            return false;
       } else {
        return false;
       }
    }
}
