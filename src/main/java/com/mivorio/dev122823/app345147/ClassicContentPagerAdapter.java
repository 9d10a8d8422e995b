/*
 * Builds one content fragment for each cursor row of a fragment pager. It reads the title, link
 * and pubdate columns, gets the content through the activity's static helper, and passes along the
 * owning activity's sourceId.
 */
package com.mivorio.dev122823.app345147;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.Date;

public final class ClassicContentPagerAdapter extends CursorFragmentPagerAdapter {
    final RSSClassicContentActivity activity;

    public ClassicContentPagerAdapter(RSSClassicContentActivity activity, Context context, FragmentManager fragmentManager, Cursor cursor) {
        super(context, fragmentManager, cursor);
        this.activity = activity;
    }

    @Override
    public final Fragment getFragment(Cursor cursor) {
        // A missing column throws IllegalArgumentException through getColumnIndexOrThrow.
        String title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
        String link = cursor.getString(cursor.getColumnIndexOrThrow("link"));
        String content = RSSClassicContentActivity.getContent(cursor);
        // The relative date stays empty when pubdate is null, empty or unparseable; otherwise it
        // is formatted against the current time at the moment the fragment is created.
        String relativeDate = "";
        String pubDate = cursor.getString(cursor.getColumnIndexOrThrow("pubdate"));
        if(pubDate != null && !pubDate.equals("")) {
            Date date = DateUtils.parse(pubDate);
            Date now = new Date();
            relativeDate = date != null?DateUtils.formatRelative(date, now):"";
        }

        return RSSContentFragment.newInstance(title, link, content, relativeDate, this.activity.sourceId);
    }
}
