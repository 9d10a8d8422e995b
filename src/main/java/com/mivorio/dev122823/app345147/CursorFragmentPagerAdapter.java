/*
 * Adapts a cursor to a pager of fragments. getItem moves the shared cursor to the requested row
 * and hands it to getFragment, which must read that row before returning, because the next getItem
 * call repositions the same cursor.
 */
package com.mivorio.dev122823.app345147;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

/**
 * One page per row of the cursor; getFragment builds the page from the row the cursor is on.
 */
public abstract class CursorFragmentPagerAdapter extends FragmentStatePagerAdapter {
    private final Cursor cursor;

    public CursorFragmentPagerAdapter(Context context, FragmentManager fragmentManager, Cursor cursor) {
        super(fragmentManager);
        this.cursor = cursor;
    }

    public abstract Fragment getFragment(Cursor cursor);

    @Override
    public Fragment getItem(int position) {
        cursor.moveToPosition(position);
        return getFragment(cursor);
    }

    @Override
    public int getCount() {
        // A null cursor yields an empty pager instead of failing.
        return cursor == null ? 0 : cursor.getCount();
    }
}
