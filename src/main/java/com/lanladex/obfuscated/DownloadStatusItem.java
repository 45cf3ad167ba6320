/*
 * Named entry called downloadStatus, built on the ContextMenuBuilder's own owner.
 */
package com.lanladex.obfuscated;

final class DownloadStatusItem extends AbstractNamedEntry {
	final ContextMenuBuilder owner;

	DownloadStatusItem(ContextMenuBuilder handler) {
		super("downloadStatus", handler.owner);
		owner = handler;
	}
}
