/*
 * Builds one viewer page from its Bundle arguments: title and caption texts, the caption panel's
 * start state, and the photo. The photo gets the pager's controller and a tap listener that
 * toggles captions through the host activity. The bitmap comes from the activity's loader, either
 * at once from its cache or later through a TaggedBitmapCallback. showCaption is how the activity
 * moves the panel afterwards.
 */
package com.mivorio.dev122823.app345147;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * One page of the photo viewer: the zoomable photo, and its title and caption in a sliding
 * panel. Its arguments are kept in a Bundle, since pages are re-created by class name.
 */
public class PhotoViewerFragment extends Fragment {
    PhotoPagerImageView image;
    SlidingPanel panel;

    public PhotoViewerFragment() {
    }

    /**
     * Pages must be made here: with the empty constructor alone, getArguments returns null and
     * onCreateView throws a NullPointerException.
     */
    public static PhotoViewerFragment newInstance(String assetPath, String title, String caption, boolean visible, boolean showCaptions) {
        final PhotoViewerFragment fragment = new PhotoViewerFragment();
        final Bundle args = new Bundle();
        args.putString("assetPath", assetPath);
        args.putString("title", title);
        args.putString("caption", caption);
        args.putBoolean("visible", visible);
        args.putBoolean("showCaptions", showCaptions);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final Bundle args = getArguments();
        final View view = inflater.inflate(R.layout.photo_viewer_page, container, false);
        ((TextView) view.findViewById(R.id.photo_title)).setText(args.getString("title"));
        ((TextView) view.findViewById(R.id.photo_caption)).setText(args.getString("caption"));
        panel = (SlidingPanel) view.findViewById(R.id.caption_panel);
        // The panel starts visible only when both flags are true; otherwise it is GONE.
        panel.setVisibility(args.getBoolean("visible") && args.getBoolean("showCaptions") ? View.VISIBLE : View.GONE);

        image = (PhotoPagerImageView) view.findViewById(R.id.photo);
        // The controller is set only under a PhotoViewPager; otherwise it stays null and the photo
        // never asks for pages.
        if (container instanceof PhotoViewPager) {
            image.controller = ((PhotoViewPager) container).controller;
        }
        // A tap on the photo shows or hides the captions of all pages.
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Gallery40259_Content) getActivity()).toggleCaptions();
            }
        });

        final String assetPath = args.getString("assetPath");
        // The tag holds the path this view is waiting for; it is cleared below when the cache
        // answers at once.
        image.setTag(assetPath);
        final BitmapDrawable cached = ((Gallery40259_Content) getActivity()).loader.loadBitmap(assetPath, new TaggedBitmapCallback(image, assetPath));
        // A non-null result is a cache hit, shown at once with zoom reset; on null the photo is
        // left to the callback.
        if (cached != null) {
            image.setImageBitmapReset(cached.getBitmap());
            image.setTag(null);
        }
        return view;
    }

    /**
     * Slides this page's caption panel in or out.
     */
    void showCaption(boolean show) {
        // panel is null until onCreateView has run, and the call then does nothing.
        if (panel != null) {
            if (show) {
                panel.slideIn();
            } else {
                panel.slideOut();
            }
        }
    }
}
