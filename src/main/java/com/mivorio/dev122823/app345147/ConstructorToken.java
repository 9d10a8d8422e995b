/*
 * An empty class that can be constructed only within this package, through the byte-taking
 * constructor.
 */
package com.mivorio.dev122823.app345147;

public final class ConstructorToken {
    private ConstructorToken() {

    }

    ConstructorToken(byte b) {
        this();
    }
}
