/*
 * Receives the app-wide lifecycle events its methods are named for; every body is empty, so calls
 * in any order have no effect.
 */
package com.mivorio.dev122823.app345147;

/**
 * Stand-in for the event analytics service that AppLifecycleManager notifies. No analytics
 * service is part of this build, so every call does nothing.
 */
final class EventTracker {
    void onResumed() {
    }

    void onStopped() {
    }

    void onRestarted() {
    }

    void onPaused() {
    }

    void onDestroyedAll() {
    }

    void onBackPressed() {
    }
}
