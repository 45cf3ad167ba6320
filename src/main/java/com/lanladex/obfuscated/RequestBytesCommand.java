package com.lanladex.obfuscated;

/**
 * Named entry "requestBytes" tied to its owning ContextMenuBuilder.
 */
final class RequestBytesCommand extends AbstractNamedEntry {
	final ContextMenuBuilder owner;

	RequestBytesCommand(ContextMenuBuilder builder) {
		super("requestBytes", builder.owner); //$NON-NLS-1$
		this.owner = builder;
	}
}
