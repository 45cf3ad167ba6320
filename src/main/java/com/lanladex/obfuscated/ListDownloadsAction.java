package com.lanladex.obfuscated;

/**
 * Menu entry named listDownloads. It keeps the builder that created it.
 */
final class ListDownloadsAction extends AbstractNamedEntry {
	final ContextMenuBuilder owner42;

	ListDownloadsAction(ContextMenuBuilder mc) {
		super("listDownloads", mc.owner);
		owner42 = mc;
	}
}
