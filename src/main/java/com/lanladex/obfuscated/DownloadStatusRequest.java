/*
 * Named entry with the fixed name "getDownloadStatus", tied to the given builder and to that
 * builder's owner.
 */
package com.lanladex.obfuscated;

final class DownloadStatusRequest extends AbstractNamedEntry {
	final ContextMenuBuilder owner;
	DownloadStatusRequest(ContextMenuBuilder builder) {
		super("getDownloadStatus", builder.owner);
		owner = builder;
	}
}
