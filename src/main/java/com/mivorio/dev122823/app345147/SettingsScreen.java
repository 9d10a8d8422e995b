/*
 * An empty final subclass of BaseApplication; every member it has comes from that base.
 */
package com.mivorio.dev122823.app345147;

public final class SettingsScreen
        extends BaseApplication {
}
