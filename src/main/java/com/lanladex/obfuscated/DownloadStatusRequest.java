package com.lanladex.obfuscated;

/**
 * Named entry "getDownloadStatus" registered with the builder's owner.
 */
final class DownloadStatusRequest extends AbstractNamedEntry {
	final ContextMenuBuilder owner27;
	DownloadStatusRequest(ContextMenuBuilder builder) {
		super("getDownloadStatus", builder.owner);
		owner27 = builder;
	}
}
