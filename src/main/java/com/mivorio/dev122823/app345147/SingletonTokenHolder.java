/*
 * Holds one shared SingletonToken, created when this class is initialised.
 */
package com.mivorio.dev122823.app345147;

final class SingletonTokenHolder {
    public static final SingletonToken instance = new SingletonToken((byte) 0);
}
