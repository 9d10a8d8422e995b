/*
 * Two public counters starting at zero and an isSupported check that returns false.
 */
package com.mivorio.dev122823.app345147;

public final class DebugFlags {
	public static int visibleCount = 0;
	public static int totalCount = 0;

	public static boolean isSupported() {
		return false;
	}
}
