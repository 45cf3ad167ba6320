package com.lanladex.obfuscated;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import org.junit.Test;

/** The packed integers and strings that the protocol's messages are written with. */
public class WireEncodingTest {

	@Test
	public void packedIntegersReadBackAcrossTheirByteBoundaries() {
		int[] values = { 0, 63, 64, -64, -65, 8191, 8192, -1048576, Integer.MAX_VALUE, Integer.MIN_VALUE };
		int[] sizes = { 1, 1, 2, 1, 2, 2, 3, 3, 5, 5 };
		for (int i = 0; i < values.length; i++) {
			ByteBuffer buffer = ByteBuffer.allocate(8);
			BinaryCodec.writePackedInt(values[i], buffer);
			assertEquals("size of " + values[i], sizes[i], buffer.position());
			buffer.flip();
			assertEquals(values[i], BinaryCodec.readPackedInt(buffer));
		}
	}

	@Test
	public void stringsAndTheMissingStringReadBack() {
		ByteBuffer buffer = ByteBuffer.allocate(BinaryCodec.utf16StringSize("Grüße") + BinaryCodec.utf16StringSize(null));
		BinaryCodec.writeUtf16String("Grüße", buffer);
		BinaryCodec.writeUtf16String(null, buffer);
		buffer.flip();
		assertEquals("Grüße", BinaryCodec.readUtf16String(buffer));
		assertNull(BinaryCodec.readUtf16String(buffer));
	}

	@Test(expected = BufferUnderflowException.class)
	public void stringLongerThanTheMessageIsRejected() {
		ByteBuffer buffer = ByteBuffer.allocate(8);
		buffer.putInt(1000).putChar('a').flip();
		BinaryCodec.readUtf16String(buffer);
	}

	@Test
	public void oldMusicRecordReadsBackAfterItIsWrittenOut() {
		// a music record of the old type 3, which keeps its track as text
		ByteBuffer old = ByteBuffer.allocate(128);
		old.put((byte) 3);
		BinaryCodec.writeUtf16String("Album", old);
		BinaryCodec.writeUtf16String("Artist", old);
		BinaryCodec.writeInt(1999, old);
		BinaryCodec.writeUtf16String(null, old);
		BinaryCodec.writeUtf16String(null, old);
		BinaryCodec.writeLong(180, old);
		BinaryCodec.writeUtf16String("Jazz", old);
		BinaryCodec.writeInt(1, old);
		BinaryCodec.writeUtf16String("Title", old);
		BinaryCodec.writeUtf16String("7", old);
		old.flip();
		ByteBuffer buffer = ByteBuffer.allocate(128);
		Extras.readExtras(old).toBytes(buffer);
		buffer.flip();
		assertEquals("Album Artist null null Jazz Title 7", Extras.readExtras(buffer).getTypeName());
		assertEquals(0, buffer.remaining());
	}
}
