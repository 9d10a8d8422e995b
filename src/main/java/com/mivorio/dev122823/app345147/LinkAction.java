/*
 * Enum of three link-handling choices; it declares no fields of its own.
 */
package com.mivorio.dev122823.app345147;

public enum LinkAction {
    SHOW_RSS_CONTENT,
    OPEN_LINK_IN_APP,
    OPEN_LINK_IN_BROWSER;

}
