/*
 * Feeds built from small XML strings go through RssService.parse into Storage under source key 7,
 * and the test reads one column back with Storage.entries. Every item in a test has its own link
 * and date. The stored order, newest first, therefore matches the order in which the items are
 * written.
 */
package com.mivorio.dev122823.app345147;

import android.content.ContentResolver;
import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The parse rules as RssService runs them: each feed is parsed into Storage and read back.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedParseTest {
    /**
     * Declares the media, yt and atom namespaces that the prefixed elements in the items belong
     * to.
     */
    private static final String HEAD = "<rss version=\"2.0\" xmlns:media=\"http://search.yahoo.com/mrss/\""
            + " xmlns:yt=\"http://gdata.youtube.com/schemas/2007\" xmlns:atom=\"http://www.w3.org/2005/Atom\"><channel>";

    /** Parses the items as RssService does and returns the stored column of each entry, newest first. */
    private static List<String> parse(String items, String column) throws Exception {
        // The feed address is also the base that relative links are joined to; entries are stored
        // under source key 7, the key that stored reads back.
        RssService.parse(new ByteArrayInputStream((HEAD + items + "</channel></rss>").getBytes("UTF-8")),
                "http://feeds.test/videos/feed.xml", new FeedEntry(resolver(), 7, true, false), true);
        return stored(column);
    }

    private static List<String> stored(String column) {
        List<String> values = new ArrayList<String>();
        Cursor cursor = Storage.entries(resolver(), 7);
        while (cursor.moveToNext()) {
            values.add(cursor.getString(cursor.getColumnIndexOrThrow(column)));
        }
        cursor.close();
        return values;
    }

    private static ContentResolver resolver() {
        return RuntimeEnvironment.getApplication().getContentResolver();
    }

    private static String item(String date, String body) {
        // The date doubles as the link's path, so no two items share a link and replace each
        // other; "05" makes a pubDate of 05 May 2024, newer than "04".
        return "<item><link>http://v.test/" + date + "</link><pubDate>" + date + " May 2024 10:00:00 +0000</pubDate>" + body + "</item>";
    }

    @Test
    public void thumbnails() throws Exception {
        // Expected thumbnails run from item 05 down to 01. They are the second of two thumbnails
        // in a media:group, then an image url with its surrounding whitespace gone, then the image
        // enclosure rather than the audio one. Next comes an img src inside the description's
        // HTML, and for an empty media:thumbnail the channel's image.
        assertEquals(Arrays.asList("http://i.test/group-large.png", "http://i.test/image.png", "http://i.test/enclosure.jpg",
                "http://i.test/in-text.png", "http://i.test/channel.png"), parse(
                "<image><url>http://i.test/channel.png</url></image>"
                + item("05", "<media:group><media:thumbnail url=\"http://i.test/group-small.png\"/>"
                        + "<media:thumbnail url=\"http://i.test/group-large.png\"/></media:group>")
                + item("04", "<image>\n  <url>http://i.test/image.png</url>\n</image>")
                + item("03", "<enclosure type=\"audio/mpeg\" url=\"http://i.test/a.mp3\"/><enclosure type=\"image/jpeg\" url=\"http://i.test/enclosure.jpg\"/>")
                + item("02", "<description><![CDATA[<p>Look <img src=\"http://i.test/in-text.png\"></p>]]></description>")
                + item("01", "<media:thumbnail/>"), "thumb"));
    }

    @Test
    public void mediaLinks() throws Exception {
        String items = item("04", "<media:group><media:content url=\"http://m.test/1.3gp\" yt:format=\"1\"/>"
                        + "<media:content url=\"http://m.test/5.swf\" yt:format=\"5\"/></media:group>")
                + item("03", "<atom:link rel=\"enclosure\" type=\"image/png\" href=\"http://m.test/atom.png\"/>")
                + item("02", "<atom:link rel=\"self\"/><media:content url=\"http://m.test/photo.jpg\" type=\"image/jpeg\"/>")
                + item("01", "<media:content url=\"http://m.test/clip.mp4\" type=\"video/mp4\"/>");
        // The yt:format 5 content wins over the first one, an atom enclosure gives its href, and
        // an image media:content gives its url. A video media:content leaves an empty string
        // rather than null. Parsing again stores the same links, so the rows are replaced, not
        // doubled.
        assertEquals(Arrays.asList("http://m.test/5.swf", "http://m.test/atom.png", "http://m.test/photo.jpg", ""), parse(items, "media_link"));
        // an Atom link without href leaves the item's own link
        assertEquals("http://v.test/02", parse(items, "link").get(2));
    }

    @Test
    public void xmlBaseJoinsRelativeLinksToTheFeedAddress() throws Exception {
        assertEquals(Arrays.asList("http://feeds.test/videos/clips/watch/1", "https://other.test/4", "https://other.test/2", "watch/3"), parse(
                "<item xml:base=\"/clips/\"><link>/watch/1</link><pubDate>04 May 2024 10:00:00 GMT</pubDate></item>"
                + "<item xml:base=\"/clips/\"><link>https://other.test/4</link><media:content url=\"https://m.test/4.jpg\" type=\"image/jpeg\"/>"
                + "<pubDate>03 May 2024 10:00:00 GMT</pubDate></item>"
                + "<item><link>https://other.test/2</link><pubDate>02 May 2024 10:00:00 GMT</pubDate></item>"
                + "<item><link>watch/3</link><pubDate>01 May 2024 10:00:00 GMT</pubDate></item>", "link"));
        // an absolute link keeps its address under an xml:base, whatever its scheme
        assertEquals("https://m.test/4.jpg", stored("media_link").get(1));
    }

    @Test
    public void datesAreStoredSortableAndReadBack() throws Exception {
        String noon = "2012-03-01T12:00:00Z";
        // All six name 12:00 UTC: 07:00 EST is five hours behind, while 13:00 at +0100 and 14:00
        // at +02:00 lie one and two hours ahead. Surrounding spaces and milliseconds are dropped.
        for (String raw : new String[] {"Thu, 01 Mar 2012 12:00:00 +0000", " Thu, 1 Mar 2012 07:00:00 EST ", "01 Mar 2012 13:00:00 +0100",
                "2012-03-01T12:00:00Z", "2012-03-01T12:00:00.000Z", "2012-03-01T14:00:00+02:00"}) {
            assertEquals(raw, noon, DateUtils.normalize(raw));
        }
        // Text that is no date is kept, trimmed, and parse gives null for it.
        assertEquals("yesterday-ish", DateUtils.normalize("  yesterday-ish "));
        // 1330603200 seconds is 2012-03-01 00:00 UTC, which is 1330560000, plus twelve hours.
        assertEquals(1330603200000L, DateUtils.parse(noon).getTime());
        assertEquals(null, DateUtils.parse("yesterday-ish"));

        // Cut to whole seconds, since the stored form has no milliseconds and the parse time of an
        // undated entry could otherwise read as earlier.
        long before = System.currentTimeMillis() / 1000 * 1000;
        // The undated item is stamped with the time of parsing, so it is newest and comes first;
        // its yt:uploaded goes to the updated column, not to pubdate.
        List<String> dates = parse(item("01", "") + "<item><link>http://v.test/undated</link>"
                + "<media:group><yt:uploaded>2024-05-20T08:00:00.000Z</yt:uploaded></media:group></item>", "pubdate");
        assertTrue(DateUtils.parse(dates.get(0)).getTime() >= before);
        assertEquals("2024-05-01T10:00:00Z", dates.get(1));
        assertEquals("2024-05-20T08:00:00Z", stored("updated").get(0));
    }
}
