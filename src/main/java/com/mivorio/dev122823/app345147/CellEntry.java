/*
 * Interface that extends CellType and declares no members of its own.
 */
package com.mivorio.dev122823.app345147;

public interface CellEntry extends CellType {
}
