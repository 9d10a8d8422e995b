/*
 * Single-callback interface; implementers receive onRefresh with no arguments and return nothing.
 */
package com.mivorio.dev122823.app345147;

public interface RefreshListener {
    void onRefresh();
}
