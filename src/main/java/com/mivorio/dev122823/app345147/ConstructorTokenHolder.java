/*
 * Holds one shared ConstructorToken, created when this class is initialised.
 */
package com.mivorio.dev122823.app345147;

final class ConstructorTokenHolder {
    public static final ConstructorToken instance = new ConstructorToken((byte) 0);
}
