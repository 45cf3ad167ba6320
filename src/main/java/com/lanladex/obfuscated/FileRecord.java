/*
 * Stores one key and value pair as a versioned record in a file stream. writeTo emits a version
 * byte of 1, the key as four bytes, the serialized value's length as four bytes and then the
 * serialized bytes; the stream constructor reads the same nine-byte header, checks the version and
 * deserializes the value. An end of stream before any header byte is reported as EOFException,
 * separate from a damaged record.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.persistence.serialization.GeneralSerializer;
import com.lanladex.common.persistence.trivial.FileCorruptedExcepion;

import java.io.EOFException;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileRecord {

	public FileRecord(int key, Object value) {
		this.key = key;
		this.value = value;
	}

	public FileRecord(FileInputStream in) throws IOException {
		byte[] fileHeader = new byte[1 /* version */+ 4 /* key */
				+ 4 /* length */];
		int numReadBytes = 0;
		int numBytesPerRead;
		// A single read may return fewer bytes than asked, so the loop repeats until all nine
		// header bytes arrive or the stream ends.
		while (numReadBytes < fileHeader.length && (numBytesPerRead = in.read(fileHeader, numReadBytes, 
				fileHeader.length - numReadBytes)) != -1) {
			numReadBytes += numBytesPerRead;
		}
		// Zero bytes means the stream ended between records; one to eight bytes means a cut header
		// and is treated as corruption.
		if (numReadBytes == 0) {
			assert in.read() == -1;
			throw new EOFException();
		}
		else if (numReadBytes < fileHeader.length) {
			// file is corrupted
			throw new FileCorruptedExcepion();
		}
		byte version = fileHeader[0];
		if (version == 1) {
			try {
				// Bytes 1 to 4 hold the key and bytes 5 to 8 the content length, in the order
				// writeTo writes them.
				key = BinaryCodec.toInt(fileHeader, 1, 4);
				byte[] content = new byte[BinaryCodec.toInt(fileHeader, 5, 4)];
				if (in.read(content) < content.length) {
					assert in.read() == -1;
					throw new EOFException();
				}
				value = GeneralSerializer.INSTANCE.deserialize(content);
			}
			catch (IllegalArgumentException e) {
				// An IllegalArgumentException raised in this block is reported as corruption, with
				// the original as cause.
				throw new FileCorruptedExcepion(e);
			}
		}
		else {
			// Any version other than 1 is rejected, with a hex dump of the header in the
			// exception.
			throw new FileCorruptedExcepion(ByteFormat.toHexDump(fileHeader));
		}
	}

	public int getKey() {
		return key;
	}
	
	public Object getValue() {
		return value;
	}
	
	public void writeTo(FileOutputStream out) throws IOException {
		out.write(1); // version
		out.write(BinaryCodec.intToBytes(key));
		byte[] content = GeneralSerializer.INSTANCE.serialize(value);
		out.write(BinaryCodec.intToBytes(content.length));
		out.write(content);
	}

	private int key;
	private Object value;	
}
