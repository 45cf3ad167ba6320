/*
 * Exposes an ASN.1 input stream as an octet-stream provider and can read the whole stream into an
 * EnumerableValueSet.
 */
package com.lanladex.obfuscated;

import java.io.IOException;
import java.io.InputStream;

public class ContentSourceAdapter implements OctetStreamProvider {
    
        private AsnInputStream source;
    
        ContentSourceAdapter(AsnInputStream source) {
    	super();
    	this.source = source;
    }

    public InputStream getOctetStream() {
    	// Each call wraps the same underlying source in a new ChainedInputStream.
    	return new ChainedInputStream(source);
    }

    public Asn1Object getSource() {
    	try {
    		return new EnumerableValueSet(StreamUtils.readAll(getOctetStream()));
    	} catch (IOException e) {
    		throw new IllegalStateException("IOException converting stream to byte array: " + e.getMessage());
    	}
    }
}
