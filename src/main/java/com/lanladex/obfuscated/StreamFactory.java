/*
 * Builds an indefinite-length sequence from everything read out of the wrapped input stream. An
 * IOException becomes an IllegalStateException that carries only its message.
 */
package com.lanladex.obfuscated;

import java.io.IOException;

public class StreamFactory implements Tagged3 {
	private AsnInputStream source;

	StreamFactory(final AsnInputStream sp) {
		super();
		this.source = sp;
	}

	public Asn1Object getSource() {
		try {
			return new IndefiniteLengthSequence(this.source.readAll());
		} catch (final IOException e) {
			throw new IllegalStateException(e.getMessage());
		}
	}
}
