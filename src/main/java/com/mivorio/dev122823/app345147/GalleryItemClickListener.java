/*
 * Opens the fullscreen viewer when a grid item is clicked: the viewer activity class is looked up
 * by name and started with the clicked position as the "index_position" extra.
 */
package com.mivorio.dev122823.app345147;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/**
 * Handles item click event for the gallery and starts a new photo viewer
 */
final class GalleryItemClickListener implements AdapterView.OnItemClickListener {

    final Gallery40259 gallery;

    GalleryItemClickListener (Gallery40259 gallery) {
        this.gallery   = gallery;
    }

    @Override
    public final void onItemClick (AdapterView parent, View view, int position, long id) {
        try {
            final Class contentActivity = Class.forName ("com.mivorio.dev122823.app345147.Gallery40259_Content");
            final Intent i = new Intent (gallery, contentActivity);
            // CLEAR_TOP closes any activities above an existing viewer in the task instead of
            // stacking a second one.
            i.addFlags (Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.putExtra ("index_position", position);
            gallery.startActivity (i);
        } catch (ClassNotFoundException e) {
        }
    }
}
