/*
 * Marker interface extending CellType with no members of its own.
 */
package com.mivorio.dev122823.app345147;

public interface ImageCellType extends CellType {

}
