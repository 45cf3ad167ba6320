/*
 * Decodes a message by peeking its type byte. Type 4 becomes a MetaServerPacket, type 5 a
 * PublicKeyMessage, and any other type is handed to MessageFactory6.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public class MessageFactory2 {
	
    public static TaggedRecord2 readMessage(ByteBuffer b) {
        switch(TaggedRecord2.peekType(b)) {
	        case 4:
	        	return new MetaServerPacket(b);
            case 5:
                return new PublicKeyMessage(b);
	        default:
	        	return MessageFactory6.parseMessage(b);
        }
    }
}
