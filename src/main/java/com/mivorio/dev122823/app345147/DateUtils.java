/*
 * Converts feed dates into one stored text form, back into a Date, and into relative display text.
 * normalize tries each known feed form in turn and re-emits the first one that parses in the
 * stored UTC form. Every formatter is built fresh per call with the US locale and UTC, so no
 * SimpleDateFormat instance is shared between calls.
 */
package com.mivorio.dev122823.app345147;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Feed dates. They are stored in one sortable form, "yyyy-MM-dd'T'HH:mm:ss'Z'" in UTC, so the
 * newest entries come first when sorted by that text.
 */
final class DateUtils {
    private static final String STORED = "yyyy-MM-dd'T'HH:mm:ss'Z'";
    /** RFC 822 (RSS) forms, and ISO 8601 (Atom) forms once their zone is written as +hhmm. */
    private static final String[] FEED_FORMATS = {
        "EEE, d MMM yyyy HH:mm:ss Z", "d MMM yyyy HH:mm:ss Z", "EEE, d MMM yyyy HH:mm Z",
        "yyyy-MM-dd'T'HH:mm:ss.SSSZ", "yyyy-MM-dd'T'HH:mm:ssZ", "yyyy-MM-dd'T'HH:mmZ"
    };

    private DateUtils() {
    }

    private static SimpleDateFormat format(String pattern) {
        // Locale.US keeps English day and month names such as "Mon" and "Jan" parseable whatever
        // the device language.
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        // UTC makes the stored form's literal 'Z' true; when parsing patterns that end in Z, the
        // offset in the text decides the instant instead.
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }

    /** The current time in the stored form. */
    static String now() {
        return format(STORED).format(new Date());
    }

    /**
     * A feed's date in the stored form; a value in none of the known forms comes back trimmed.
     */
    static String normalize(String raw) {
        String value = raw.trim();
        // ISO 8601 zones "Z" and "+01:00" become "+0000" and "+0100".
        String iso = value.replaceFirst("Z$", "+0000").replaceFirst("([+-]\\d\\d):(\\d\\d)$", "$1$2");
        for (String pattern : FEED_FORMATS) {
            try {
                // The first pattern that parses wins, so order matters; the RSS forms see the
                // untouched value and only the 'T' forms see the rewritten one.
                return format(STORED).format(format(pattern).parse(pattern.contains("'T'") ? iso : value));
            } catch (ParseException e) {
                // try the next form
            }
        }
        return value;
    }

    /** The stored date, or null when it is not in the stored form. */
    static Date parse(String stored) {
        try {
            return format(STORED).parse(stored);
        } catch (ParseException e) {
            // Null lets callers tell unparsable text, such as a value normalize returned
            // unchanged, apart from a real date.
            return null;
        }
    }

    /** e.g. "5 minutes ago", "Yesterday", or the date itself when it is long ago. */
    static String formatRelative(Date date, Date now) {
        return android.text.format.DateUtils.getRelativeTimeSpanString(date.getTime(), now.getTime(),
                android.text.format.DateUtils.MINUTE_IN_MILLIS).toString();
    }
}
