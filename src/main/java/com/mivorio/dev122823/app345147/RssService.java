/*
 * Each intent fetches one feed URL over HTTP on the IntentService worker thread, one intent at a
 * time. parse then stores every item in Storage through one FeedEntry reused for all items.
 * Whatever happens, the end is broadcast locally with the intent's source id, which
 * RSSActivityBase matches to reload its list. Network and parse failures each post a toast to the
 * main thread through handler before that broadcast.
 */
package com.mivorio.dev122823.app345147;

import android.app.IntentService;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.a.a.a.a;
import com.a.a.a.b;
import com.a.a.a.c;

import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Map;

/**
 * Fetches a feed off the main thread, stores its entries in Storage and reports the end with a
 * local broadcast; a failure shows a toast first.
 */
public final class RssService extends IntentService {
    static final String EXTRA_URL = "url";
    static final String EXTRA_SOURCE_ID = "source_id";
    static final String EXTRA_IMAGES = "images";
    static final String EXTRA_MEDIA = "media";
    /** Sent in the app when a fetch has ended, successful or not, with the feed's EXTRA_SOURCE_ID. */
    static final String ACTION_FETCH_ENDED = "com.mivorio.dev122823.app345147.FETCH_ENDED";

    /**
     * Created in onCreate so that toasts posted from the worker thread run on the main thread.
     */
    private Handler handler;

    public RssService() {
        super("RssService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String url = intent.getStringExtra(EXTRA_URL);
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // 15 s to connect and 15 s per read, so a stalled server ends the fetch with an
            // IOException.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            try {
                // Any status but 200, e.g. 304 or 404, counts as a loading failure.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
                }
                InputStream in = connection.getInputStream();
                // The entry carries the resolver, the source id and the image flag into parse and
                // store; images default to on when the extra is absent.
                FeedEntry entry = new FeedEntry(getContentResolver(), intent.getLongExtra(EXTRA_SOURCE_ID, 0),
                        intent.getBooleanExtra(EXTRA_IMAGES, true), false);
                parse(in, url, entry, intent.getBooleanExtra(EXTRA_MEDIA, true));
            } finally {
                // Runs after success and failure alike, so the connection is always released.
                connection.disconnect();
            }
        } catch (IOException e) {
            // Posted because the toast has to run on the main thread; the broadcast below still
            // goes out.
            handler.post(new ToastMessage(this, getString(R.string.rss_error_loading)));
        } catch (XmlPullParserException e) {
            handler.post(new ToastMessage(this, getString(R.string.rss_error_parsing)));
        }
        // Sent after success and failure alike, so a list's refresh indicator always stops.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(ACTION_FETCH_ENDED)
                .putExtra(EXTRA_SOURCE_ID, intent.getLongExtra(EXTRA_SOURCE_ID, 0)));
    }

    /**
     * Parses an RSS 2.0 feed and stores each item at its end tag through the entry's
     * ContentResolver. media adds the rules of media content links and of the YouTube media:group;
     * the entry's fetchImages adds media content images as thumbnails and the images in the text.
     */
    static void parse(InputStream in, String feedUrl, final FeedEntry entry, boolean media)
            throws IOException, XmlPullParserException {
        FeedRules rules = new Rss20Rules(media);
        // The map gives a path for each field name, plus the item element's path under the key
        // ITEM.
        Map paths = rules.getPathMap();
        ArrayList list = new ArrayList();
        for (Object field : paths.keySet()) {
            // ITEM is the item element itself, not a text field, so it gets its own callback below
            // instead of a text rule.
            if (!"ITEM".equals(field)) {
                RuleHelper.addRule(list, (String) field, (String) paths.get(field));
            }
        }
        rules.addRules(list);
        rules.addThumbnailRules(list, media, entry.fetchImages);
        if (media) {
            rules.addGroupRules(list);
        }
        // At the item's start tag the reused entry is reset, and at its end tag it is stored, so
        // each item is built on a freshly reset entry.
        list.add(new a(c.TAG, (String) paths.get("ITEM")) {
            @Override
            public void a(boolean isStartTag, Object user) {
                if (isStartTag) {
                    entry.reset();
                } else {
                    store(entry);
                }
            }
        });
        // xml:base of an item: FeedEntry joins it to the feed's base and the item's relative links.
        list.add(new a(c.ATTRIBUTE, rules.getItemPath(), "[http://www.w3.org/XML/1998/namespace]base") {
            @Override
            public void a(int index, String value, Object user) {
                // Only an attribute that is present is written into the entry.
                if (value != null) {
                    entry.setField("xmlbase", value);
                }
            }
        });
        // Set once before parsing, as the base for the items' relative links.
        entry.setField("feed_xmlbase", feedUrl);
        // The entry is passed as the user object that every callback receives, which is how
        // RuleHelper's text rules reach it.
        new b(list).parse(in, entry);
    }

    private static void store(FeedEntry entry) {
        if (!entry.enabled) {
            return;
        }
        if (entry.fetchImages) {
            // No thumbnail from the rules: the first image of the text, else the channel's image.
            if (!entry.findImageFromHtml(entry.description) && !entry.findImageFromHtml(entry.encoded)
                    && !entry.findImageFromHtml(entry.content) && (entry.thumb == null || entry.thumb.equals(""))) {
                entry.thumb = entry.channelImage;
            }
        }
        ContentValues values = new ContentValues();
        values.put("source_id", entry.entryId);
        values.put("title", entry.title);
        values.put("link", entry.link);
        values.put("description", entry.description);
        values.put("encoded", entry.encoded);
        values.put("content", entry.content);
        // A null thumbnail is stored as "", which RssAdapter treats as no image.
        values.put("thumb", entry.thumb == null ? "" : entry.thumb);
        values.put("media_link", entry.mediaLink);
        values.put("pubdate", entry.pubDate);
        values.put("updated", entry.updated);
        entry.resolver.insert(Storage.CONTENT_URI, values);
    }
}
