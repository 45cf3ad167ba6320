/*
 * Each getSource call reads the stream with readAll into a new DerSequence. An IOException becomes
 * an IllegalStateException carrying only its message.
 */
package com.lanladex.obfuscated;

import java.io.IOException;

public class StreamSupplier implements Tagged3 {
	private AsnInputStream source;
	
	StreamSupplier(AsnInputStream stream) {
		this.source = stream;
	}

	public Asn1Object getSource() {
		try {
			return new DerSequence(source.readAll());
		} catch (IOException e) {
			throw new IllegalStateException(e.getMessage());
		} 
	}
}
