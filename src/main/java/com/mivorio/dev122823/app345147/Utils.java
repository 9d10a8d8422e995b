/*
 * Final class with no fields or methods, so it carries no behavior.
 */
package com.mivorio.dev122823.app345147;

public final class Utils {
}
