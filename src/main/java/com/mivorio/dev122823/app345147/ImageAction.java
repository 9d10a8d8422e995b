/*
 * Names five image actions; no behavior is attached to them here.
 */
package com.mivorio.dev122823.app345147;

public enum ImageAction {
        Center,
        Move,
        Zoom,
        Layout,
        Reset
    }
