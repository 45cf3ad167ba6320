/*
 * Named entry "listDownloads" built under the menu builder's owner, keeping a reference to the
 * builder itself.
 */
package com.lanladex.obfuscated;

final class ListDownloadsAction extends AbstractNamedEntry {
	final ContextMenuBuilder owner;

	ListDownloadsAction(ContextMenuBuilder mc) {
		super("listDownloads", mc.owner);
		owner = mc;
	}
}
