/*
 * Package-private two-value enum for paging to the previous or next item.
 */
package com.mivorio.dev122823.app345147;

enum PageDirection {
    TO_PREVIOUS,
    TO_NEXT;

    private PageDirection() {
    }
}
