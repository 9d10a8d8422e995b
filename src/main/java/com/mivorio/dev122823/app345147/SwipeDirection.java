package com.mivorio.dev122823.app345147;

// Used to hold direction of a user swipe on a touch-screen device.
enum SwipeDirection {
    /**
     * NONE means no swipe, as distinct from LEFT and RIGHT.
     */
    NONE,
    LEFT,
    RIGHT
}
