/*
 * Empty interface with no methods; implementing it adds no behavior.
 */
package com.mivorio.dev122823.app345147;

public interface Marker {
}
