/*
 * A NullValue that writes itself as tag 5 with a zero-length body. EMPTY is a shared instance.
 */
package com.lanladex.obfuscated;

import java.io.IOException;

public class EmptyPayloadSerializer extends NullValue {
    
    public static final EmptyPayloadSerializer EMPTY = new EmptyPayloadSerializer();
    
    // byte array of zero length
    byte[] zeroBytes = new byte[0];
    
    @Override
    void writeTo(DEROutputStream out) throws IOException {
        out.writeTaggedBytes(5, zeroBytes);
    }
}
