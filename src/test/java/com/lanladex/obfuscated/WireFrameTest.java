package com.lanladex.obfuscated;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Random;

import org.junit.Test;

import com.lanladex.common.data.HashKey;
import com.lanladex.rmi.protocol.InvalidChecksumException;

/**
 * A request framed as Session writes it (a 17-byte PacketHeader, then the body), read back as
 * SocketMessageReader reads it and decoded by its server's factory.
 */
public class WireFrameTest {

	private static byte[] body(TaggedRecord2 message) {
		ByteBuffer buffer = ByteBuffer.allocate(200);
		message.toBytes(buffer);
		return Arrays.copyOf(buffer.array(), buffer.position());
	}

	private static ByteBuffer frame(RmiMessage request) {
		ByteBuffer body = ByteBuffer.wrap(body(request));
		PacketHeader header = new PacketHeader(request, (short) 42, true, false, false, body);
		ByteBuffer frame = ByteBuffer.allocate(17 + body.remaining());
		header.toBytes(frame);
		frame.put(body).flip();
		return frame;
	}

	private static HashKeyPacket request() {
		byte[] hash = new byte[20];
		for (int i = 0; i < hash.length; i++) {
			hash[i] = (byte) (i * 13 + 5);
		}
		return new HashKeyPacket(new HashKey(hash), new FiveByteKey(new byte[] { 1, 2, 3, 4, 5 }), null);
	}

	@Test
	public void requestIsReadBackThroughItsServersFactory() throws Exception {
		HashKeyPacket request = request();
		ByteBuffer frame = frame(request);

		PacketHeader header = new PacketHeader(frame);
		assertEquals(17, frame.position());
		assertEquals(frame.remaining(), header.getLength());
		assertEquals(42, header.getSeqNum());
		assertTrue(header.isFinal());
		ByteBuffer payload = frame.slice();
		header.verifyChecksum(payload);

		TaggedRecord2 read = FragmentMessageFactory.readMessage(payload);
		assertTrue(String.valueOf(read), read instanceof HashKeyPacket);
		assertEquals(0, payload.remaining());
		assertArrayEquals(body(request), body(read));
	}

	@Test
	public void corruptedHeaderOrBodyIsRejected() throws Exception {
		ByteBuffer frame = frame(request());
		frame.put(3, (byte) (frame.get(3) ^ 1)); // the sequence number
		try {
			new PacketHeader(frame);
			fail("header with a changed byte accepted");
		} catch (InvalidChecksumException expected) {
			// the header's xor byte no longer fits
		}

		frame = frame(request());
		PacketHeader header = new PacketHeader(frame);
		frame.put(30, (byte) (frame.get(30) ^ 0x40)); // a byte of the hash key
		try {
			header.verifyChecksum(frame.slice());
			fail("body with a changed byte accepted");
		} catch (InvalidChecksumException expected) {
			// Adler-32 of the body differs
		}
	}

	@Test
	public void chunkOfAFileSentAgainCarriesTheSameBytes() {
		byte[] file = new byte[3000];
		new Random(3).nextBytes(file);
		DataChunk chunk = new ByteArraySource(file).readPacket(1, new MessageHeader(7), 0);
		for (int send = 0; send < 2; send++) { // the second is a resend after a lost packet
			ByteBuffer buffer = ByteBuffer.allocate(3200);
			chunk.toBytes(buffer);
			buffer.flip();
			ByteBuffer payload = new DataChunk(buffer).getData();
			byte[] bytes = new byte[payload.remaining()];
			payload.get(bytes);
			assertArrayEquals(Arrays.copyOfRange(file, 1024, 2048), bytes);
		}
	}

	@Test
	public void pongToAnAnswerPortStillReportsThePingersOwnPort() throws Exception {
		ConnectionAnswer ping = new ConnectionAnswer(new SimpleAddress("127.0.0.1", 5000));
		ping.setSource(new InetSocketAddress("127.0.0.1", 40000));
		ping.setAnswerTargetPort(40001);
		PingMessage pong = new PingMessage(ByteBuffer.wrap(body(new PingMessage(ping))));
		assertEquals(40000, pong.getPingSource().getPort());
		assertEquals(40001, pong.getPongTarget().getPort());
	}
}
