/*
 * Store targets with integer codes. current picks the first constant whose code is 0, which with
 * these codes is GOOGLE_PLAY.
 */
package com.mivorio.dev122823.app345147;

public enum StoreType {
    GOOGLE_PLAY(0),
    AMAZON_APP_STORE(1),
    SAMSUNG_APP_STORE(2);
    private final int code;

    private StoreType(int code) {
        this.code = code;
    }

    public static StoreType current() {
        return GOOGLE_PLAY.code == 0 ? GOOGLE_PLAY : (AMAZON_APP_STORE.code == 0 ? AMAZON_APP_STORE : (SAMSUNG_APP_STORE.code == 0 ? SAMSUNG_APP_STORE : GOOGLE_PLAY));
    }
}
