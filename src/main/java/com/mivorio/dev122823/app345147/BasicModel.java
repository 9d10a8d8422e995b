/*
 * Final subclass of ModelBase that declares no fields or methods.
 */
package com.mivorio.dev122823.app345147;

public final class BasicModel extends ModelBase {
}
