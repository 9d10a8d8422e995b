/*
 * Builds the text callbacks that RssService.parse adds to its list; each one copies the text found
 * at one path into a FeedEntry field.
 */
package com.mivorio.dev122823.app345147;

import com.a.a.a.a;
import com.a.a.a.c;

import java.util.ArrayList;

/**
 * Text rules for the feed parser.
 */
final class RuleHelper {
    private RuleHelper() {
    }

    /**
     * Adds a rule that sets the field of the FeedEntry to the text of the element at path. The
     * field is compared by identity in FeedEntry.setField, so it must be a string literal.
     */
    static void addRule(ArrayList list, final String field, String path) {
        // The entry arrives as the parser's user object and is cast, so the parse must be handed a
        // FeedEntry.
        list.add(new a(c.CHARACTER, path) {
            @Override
            public void a(String text, Object entry) {
                ((FeedEntry) entry).setField(field, text);
            }
        });
    }
}
