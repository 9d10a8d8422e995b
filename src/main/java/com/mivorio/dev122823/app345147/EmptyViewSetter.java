/*
 * One empty view, two entry points: outside callers use setEmptyView, while the owner installs the
 * view on the list through applyEmptyView.
 */
package com.mivorio.dev122823.app345147;

import android.view.View;

/**
 * A list whose setEmptyView goes to its pull-to-refresh owner; applyEmptyView is the list's own.
 */
interface EmptyViewSetter {
    void applyEmptyView(View emptyView);

    void setEmptyView(View emptyView);
}
