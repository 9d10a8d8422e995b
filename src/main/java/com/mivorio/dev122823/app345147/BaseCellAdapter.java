/*
 * Supplies dashboard grid cells from parallel sources indexed by position: the title and subtitle
 * string arrays and an IconLoader. A subclass only inflates a cell in createView and must tag it
 * with a CellHolder. getView reuses recycled cells and refills every present field, so a reused
 * cell never keeps its old text.
 */
package com.mivorio.dev122823.app345147;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * One cell per dashboard entry: titles and subtitles come from resource arrays, icons through an
 * IconLoader from activity_000_icons at the same position.
 */
public abstract class BaseCellAdapter extends BaseAdapter {
    final LayoutInflater inflater;
    int layoutId = R.layout.dashboard_cell;
    int titleId = R.id.cell_title;
    int subtitleId = R.id.cell_subtitle;
    int iconId = R.id.cell_icon;
    private final String[] titles;
    private final String[] subtitles;
    private final IconLoader iconLoader;

    public BaseCellAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        Resources res = context.getResources();
        titles = res.getStringArray(R.array.dashboard_titles);
        // The subtitle array must be at least as long as the title array, because getCount uses
        // titles.length and getView indexes both arrays with the same position.
        subtitles = res.getStringArray(R.array.dashboard_subtitles);
        iconLoader = IconLoader.create(context);
    }

    public abstract View createView(ViewGroup parent);

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public Object getItem(int position) {
        return titles[position];
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids run from 0 to getCount() - 1.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : createView(parent);
        // createView must set a CellHolder as the view's tag; without one, holder is null and the
        // next line throws.
        CellHolder holder = (CellHolder) view.getTag();
        if (holder.title != null) holder.title.setText(titles[position]);
        if (holder.subtitle != null) holder.subtitle.setText(subtitles[position]);
        if (holder.icon != null) {
            // ImageViewCallback only sets the icon while the view still carries this position.
            holder.icon.setTag(Integer.valueOf(position));
            holder.icon.setImageDrawable(iconLoader.loadIcon(position, new ImageViewCallback(holder.icon, position)));
        }
        return view;
    }
}
