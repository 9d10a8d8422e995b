package com.mivorio.dev122823.app345147;

/**
 * Placeholder type that CellEntry and ImageCellType extend.
 */
public interface CellType {
}
