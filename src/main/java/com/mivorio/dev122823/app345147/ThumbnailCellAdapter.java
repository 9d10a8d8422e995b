/*
 * Builds dashboard cells for the inherited cell adapter. createView inflates the inherited layout
 * and caches the title, subtitle and icon views in a CellHolder stored as the view's tag. Once
 * setCellSize has given a nonzero size, it forces the icon and selector into a square of that
 * size.
 */
package com.mivorio.dev122823.app345147;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class ThumbnailCellAdapter extends BaseCellAdapter
{

    /**
     * Zero keeps the layout's own sizes; only views created after setCellSize see a new value.
     */
    private int cellSize = 0;

    public ThumbnailCellAdapter(Context context)
    {
        super(context);
    }

    public final void setCellSize (int size) { cellSize = size; }

    @Override
    public final View createView (ViewGroup parent) {
        final View view = inflater.inflate (layoutId, parent, false);
        if (view != null) {
            final CellHolder holder = new CellHolder ();
            holder.title = (TextView) view.findViewById (titleId);
            holder.subtitle = (TextView) view.findViewById (subtitleId);
            holder.icon = (ImageView) view.findViewById (iconId);

            if (cellSize != 0) {
                if (holder.icon != null) {
                    holder.icon.setLayoutParams (new FrameLayout.LayoutParams (cellSize, cellSize, Gravity.CENTER));
                    // With an icon present, the selector is treated as an ImageView centered in
                    // the same square.
                    final ImageView v = (ImageView) view.findViewById (R.id.dashboard_selector);
                    if (v != null)
                        v.setLayoutParams (new FrameLayout.LayoutParams (cellSize, cellSize, Gravity.CENTER));
                } else {
                    // Without an icon, the same id is cast to LinearLayout, so the layout must
                    // declare that view type.
                    final LinearLayout layout = (LinearLayout) view.findViewById (R.id.dashboard_selector);
                    if (layout != null)
                        layout.setLayoutParams (new LinearLayout.LayoutParams (cellSize, cellSize, 17.0f));
                }
            }

            view.setTag(holder);
        }
        return view;
    }

}
