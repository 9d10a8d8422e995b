/*
 * Declares a single mode, NONE, so a ContentMode holds NONE or null.
 */
package com.mivorio.dev122823.app345147;

enum ContentMode {
    NONE
}
