/*
 * Empty interface that declares no methods at all.
 */
package com.mivorio.dev122823.app345147;

public interface ImageLoadable {
}
