package com.lanladex.standin;

import com.lanladex.obfuscated.CipherKey;
import com.lanladex.obfuscated.PacketHeader;
import com.lanladex.obfuscated.TaggedRecord2;
import com.lanladex.rmi.exception.SerializableException;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;
import java.util.zip.Adler32;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Stand-in for the client's servers (not the real service): one client connection to the
 * stand-in. It reads the client's frames (a start byte, -3 for a keepalive, else the 17-byte
 * PacketHeader and the body), takes the session key from the handshake (PayloadMessage, RSA under
 * the stand-in's key), decrypts bodies with flag 2 (under the sequence number's IV) and hands each request to the handler of the
 * header's server type. Replies go back with the request's sequence number, encrypted under the
 * session key when the request was; a request without flag 16 has no handler waiting on the
 * client (DispatchJob), so it gets no reply.
 */
public class StandInConnection extends Thread {

	private static final Logger log = LoggerFactory.getLogger(StandInConnection.class);

	private final StandInServer server;
	private final Socket socket;
	private final OutputStream out;
	private CipherKey sessionKey;
	private boolean encrypted;
	private Object user;

	StandInConnection(StandInServer server, Socket socket) throws IOException {
		super("stand-in " + socket.getRemoteSocketAddress());
		setDaemon(true);
		this.server = server;
		this.socket = socket;
		this.out = socket.getOutputStream();
	}

	StandInServer getServer() {
		return server;
	}

	public StandInState getStandIn() {
		return server.getState();
	}

	/** The address the client reached the stand-in at. */
	public String getLocalHost() {
		return socket.getLocalAddress().getHostAddress();
	}

	/** What a handler keeps for this connection (the account signed in on it). */
	public Object getUser() {
		return user;
	}

	public void setUser(Object user) {
		this.user = user;
	}

	@Override
	public void run() {
		try {
			DataInputStream in = new DataInputStream(socket.getInputStream());
			while (true) {
				byte start = in.readByte();
				if (start == -3) {
					continue;
				}
				byte[] head = new byte[17];
				head[0] = start;
				in.readFully(head, 1, 16);
				PacketHeader header = new PacketHeader(ByteBuffer.wrap(head));
				byte serverType = head[4];
				byte[] body = new byte[header.getLength()];
				in.readFully(body);
				ByteBuffer buf = ByteBuffer.wrap(body);
				header.verifyChecksum(buf.slice());
				if (header.getMessageType() == -8) {
					handshake(buf);
					continue;
				}
				encrypted = header.isRetransmit();
				if (encrypted) {
					buf = sessionKey.decrypt(buf, header.getSeqNum());
				}
				dispatch(serverType, header, buf);
			}
		} catch (EOFException e) {
			// the client closed the connection
		} catch (Exception e) {
			log.info("Stand-in connection " + getName() + " ended", e);
		} finally {
			try {
				socket.close();
			} catch (IOException ign) {
				// closed
			}
		}
	}

	/**
	 * The handshake's plaintext: a random key, the session key, a 16-byte marker and the optional
	 * machine id.
	 */
	private void handshake(ByteBuffer buf) throws Exception {
		buf.get();
		byte[] sealed = new byte[buf.remaining()];
		buf.get(sealed);
		ByteBuffer clear = StandInKeys.PRIVATE_KEY.decrypt(sealed);
		CipherKey.deserialize(clear);
		sessionKey = CipherKey.deserialize(clear);
	}

	private void dispatch(byte serverType, PacketHeader header, ByteBuffer body) throws IOException {
		ServerHandler handler = server.getHandler(serverType);
		Exchange exchange = null;
		try {
			if (handler == null) {
				throw new SerializableException("The stand-in has no server of type " + serverType);
			}
			TaggedRecord2 request = handler.decode(body);
			log.debug("server type {} request {}", serverType, request.getType());
			exchange = new Exchange(this, serverType, header.getSeqNum(), request, header.isFinal());
			handler.handle(exchange);
		} catch (SerializableException e) {
			log.info("server type {} message {} refused: {}", serverType, header.getMessageType(), e.getMessage());
			if (header.isFinal()) {
				sendError(serverType, header.getSeqNum(), e);
			}
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			log.warn("server type " + serverType + " message " + header.getMessageType() + " failed", e);
			if (header.isFinal()) {
				sendError(serverType, header.getSeqNum(), new SerializableException(e.toString()));
			}
		}
	}

	void sendReply(byte serverType, short sequence, TaggedRecord2 reply, boolean last) throws IOException {
		ByteBuffer body = serialize(reply);
		send(serverType, sequence, reply.getType(), body, last);
	}

	void sendError(byte serverType, short sequence, SerializableException error) throws IOException {
		ByteBuffer body = ByteBuffer.allocate(100000);
		error.toBytes(body);
		body.flip();
		send(serverType, sequence, (byte) -7, body, true);
	}

	private static ByteBuffer serialize(TaggedRecord2 reply) {
		int size = 4096;
		while (true) {
			try {
				ByteBuffer body = ByteBuffer.allocate(size);
				reply.toBytes(body);
				body.flip();
				return body;
			} catch (BufferOverflowException e) {
				size *= 4;
			}
		}
	}

	/** Writes one frame: the header (flags 16 last part, 8 zero partition, 2 encrypted) and body. */
	private synchronized void send(byte serverType, short sequence, byte messageType, ByteBuffer body, boolean last) throws IOException {
		if (encrypted) {
			body = sessionKey.encrypt(body, sequence);
		}
		byte[] data = new byte[body.remaining()];
		body.get(data);
		Adler32 adler = new Adler32();
		adler.update(data);
		ByteBuffer frame = ByteBuffer.allocate(17 + data.length);
		frame.put((byte) -2);
		frame.put((byte) ((last ? 16 : 0) | 8 | (encrypted ? 2 : 0)));
		frame.putShort(sequence);
		frame.put(serverType);
		frame.putShort((short) 0);
		frame.put(messageType);
		frame.putInt(data.length);
		frame.putInt((int) adler.getValue());
		byte xor = (byte) 0xb3;
		for (int i = 0; i < 16; i++) {
			xor ^= frame.get(i);
		}
		frame.put(xor);
		frame.put(data);
		out.write(frame.array());
		out.flush();
	}

	void close() {
		try {
			socket.close();
		} catch (IOException ign) {
			// closed
		}
	}
}
