/*
 * One queued icon lookup: the list position to load and the callback to notify once it is found.
 */
package com.mivorio.dev122823.app345147;

final class IconRequest {
    final IconLoader owner;
    public int position;
    public DrawableCallback callback;

    private IconRequest(IconLoader owner) {
        this.owner = owner;
    }

    IconRequest(IconLoader owner, byte b) {
        this(owner);
    }
}
