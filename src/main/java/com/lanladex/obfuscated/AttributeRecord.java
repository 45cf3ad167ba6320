/*
 * Record of type 2926 that adds three optional UTF-16 strings to the fields of FlaggedRecord. On
 * the wire each string is an entry made of a length, a four-byte tag and the text. Tags it does
 * not know are kept through addEntry and written back by writeEntries.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public class AttributeRecord extends FlaggedRecord {
	private String value;
	private String name;
	private String key;

    @Override
	public short getType() {
        return 2926;
    }

	@Override
	public int readBody(ByteBuffer src) {
		int read = super.readBody(src);
		// The entry count is read as a single signed byte.
		byte count = src.get();
		for (int i = 0; i < count; i++) {
			int len = BinaryCodec.readEncodedShort(src);
			int type = src.getInt();
			int pos = src.position();
			switch (type) {
			case 0x932ad91d:
				 name = BinaryCodec.readUtf16String(src);
				break;
			case 0xf5b9e331:
				 value = BinaryCodec.readUtf16String(src);
				break;
			case 0x13a49162:
				 key = BinaryCodec.readUtf16String(src);
				break;
			default:
				addEntry(src,len,type,read);
				break;
			}
			checkReadLength(src, pos, len, type);
		}
		return read + 1;
	}

	@Override
	public int writeBody(ByteBuffer dst) {
		int written = super.writeBody(dst);
		byte count = 0;
		// Reserves the count byte now, since the count is known only after the optional strings
		// are written; writeEntries gets both count and pos.
		int pos = reserveByte(dst);
		
		if(key!=null) {
			count++;
			// The length is patched after the string is written, because its encoded size is not
			// known beforehand.
			int framingPointer = reserveLength(dst,0x13a49162);
				BinaryCodec.writeUtf16String(key, dst);
			patchLength(dst, framingPointer);
		}
		if(value!=null) {
			count++;
			int framingPointer = reserveLength(dst,0xf5b9e331);
				BinaryCodec.writeUtf16String(value, dst);
			patchLength(dst, framingPointer);
		}
		if(name!=null) {
			count++;
			int framingPointer = reserveLength(dst,0x932ad91d);
				BinaryCodec.writeUtf16String(name, dst);
			patchLength(dst, framingPointer);
		}
		
		writeEntries(dst,count,pos,written);
		return written +1;	
		
	}
		
}
