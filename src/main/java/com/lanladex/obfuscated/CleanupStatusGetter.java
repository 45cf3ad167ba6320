/*
 * Named entry "getCleanupStatus" bound to a MainTabsFacade and sharing that facade's context.
 */
package com.lanladex.obfuscated;

final class CleanupStatusGetter extends AbstractNamedEntry {
	final MainTabsFacade target;

	CleanupStatusGetter(MainTabsFacade xrefvalue) {
		super("getCleanupStatus", xrefvalue.context);
		target = xrefvalue;
	}
}
