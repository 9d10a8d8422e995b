package com.mivorio.dev122823.app345147;

/**
 * Placeholder type: only the type of always-null fields and locals in ConfigHolder and
 * ConfigRegistry. Nothing creates or calls it.
 */
public final class BillingHelper {
}
