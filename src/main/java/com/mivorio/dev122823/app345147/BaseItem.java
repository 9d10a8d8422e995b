/*
 * Empty abstract base type; ImageItem and TextItem extend it without adding members.
 */
package com.mivorio.dev122823.app345147;

public abstract class BaseItem {
}
