package com.mivorio.dev122823.app345147;

/**
 * Placeholder base of SimpleModel, DefaultModel, BasicModel and PlainModel.
 */
public class ModelBase {
}
