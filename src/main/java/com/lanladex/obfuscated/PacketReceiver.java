/*
 * Daemon thread that reads UDP datagrams from a socket holder's channel, counts their bytes as
 * incoming traffic and passes a private copy of each to a message dispatcher. Channel errors are
 * reported to the holder and the loop then fetches its channel again; an interrupt ends the
 * thread, and the socket is released on every exit. Slow dispatches are logged, and exceptions
 * from dispatching one packet are logged with its bytes without stopping the loop.
 */
package com.lanladex.obfuscated;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.ClosedByInterruptException;
import java.nio.channels.DatagramChannel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Listens for incoming packets and dispatches them.
 */
public class PacketReceiver extends Thread {

	private static final Logger log = LoggerFactory.getLogger(PacketReceiver.class);

	public PacketReceiver(final Network services, final UdpSocketHolder socket) {
		super("Receiver");
		setPriority(Thread.NORM_PRIORITY + 2);
		setDaemon(true);
		timer = new DispatchTimer();
		ingress = services.getStatistics().getTrafficMonitor();
		this.channelSource = socket;
		this.packetHandler = new MessageDispatcher2(services);
	}

	public void startReceiving() {
		this.start();
	}

	public void run() {

		try {
			// One buffer is reused for every packet; DatagramChannel discards any part of a
			// datagram beyond these 1200 bytes.
			final ByteBuffer buffer = ByteBuffer.allocate(1200);
			while (true) {
				DatagramChannel currentChannel = channelSource.getChannel();
				this.setName("Receiver " + this.channelSource.toString()); //$NON-NLS-1$
				try {
					while (true) {
						buffer.clear();
						timer.checkLimits();
						InetSocketAddress source = (InetSocketAddress) currentChannel
								.receive(buffer);

						lastPacketTime = System.currentTimeMillis();
						timer.markEvent();
						dispatchPacket(buffer, source);
					}
				} catch (final ClosedByInterruptException e) {
					// ClosedByInterruptException is an IOException, so it is caught and rethrown
					// first to end the thread quietly instead of reaching onChannelError.
					throw e;
				} catch (final IOException e) {
					channelSource.onChannelError(e, currentChannel);
				}
			}
		} catch (final ClosedByInterruptException e) {
		} // stop receiving
		catch (	final InterruptedException e) {
		} // stop receiving
		catch (final Error e) {
			log.error("", e);
			throw e;
		} catch (final RuntimeException e) {
			log.error("", e);
			throw e;
		} finally {
			channelSource.release();
		}
	}

	private void dispatchPacket(final ByteBuffer buffer, final InetSocketAddress source) {
		int readBytes = buffer.position();
		ingress.addReceived(readBytes);
		buffer.flip();
		// A copy sized to the received bytes gives the dispatcher a buffer of its own, since the
		// shared receive buffer is cleared for the next packet.
		ByteBuffer slice = ByteBuffer.allocate(buffer.remaining());
		slice.put(buffer);
		slice.rewind();

		try {
			this.dispatchStart = System.nanoTime();
			long gap = dispatchStart - receiveEnd;
			dispatchWindow += gap;
			byte[] dispatch = packetHandler.dispatch(source, slice);

			this.receiveEnd = System.nanoTime();
			long diff = receiveEnd - dispatchStart;
			this.dispatchTotal += diff;
			// 20,000,000 ns is 20 ms; a slower dispatch is logged with the content type bytes the
			// dispatcher returned.
			if (diff > 20000000) {
				String contentTypes = "";
				if (dispatch != null) {
					for (byte t : dispatch) {
						contentTypes += " " + t;
					}
				}
				log.warn("Dispatching a packet of types " + contentTypes + " took " + ByteFormat.formatNanoTime(diff));
			}
			// The check uses the count before incrementing, so both totals reset on the first
			// packet and then on every 200th.
			if (packetCount++ % 200 == 0) {
				dispatchTotal = 0;
				dispatchWindow = 0;
			}
		} catch (final OutOfMemoryError e) {
			logInvalidContent(source, readBytes, slice, e);
		} catch (final AssertionError e) {
			logInvalidContent(source, readBytes, slice, e);
		} catch (final RuntimeException e) {
			logInvalidContent(source, readBytes, slice, e);
		}
	}

	private void logInvalidContent(final InetSocketAddress source, int readBytes, final ByteBuffer slice,
			final Throwable e) {
		slice.position(0);
		String content = "";
		while (slice.hasRemaining()) {
			byte b = slice.get();
			content += b + " ";
		}
		String msg = "Read invalid content: " + content + ", (len: " + readBytes + ", source: " + source + ")";
		if (invalidCount++ % 1000 == 0) {// don't log too much
			log.error(msg, e);
		} else {
			log.warn(msg, e);
		}

	};

	private long dispatchTotal = 0;
	private long dispatchWindow = 0;
	private int packetCount = 0;

	/**
	 * Relies on the thread names set in the constructor and in run, which both start with
	 * "Receiver".
	 */
	public static boolean isReceiverThread() {
		String name = Thread.currentThread().getName();
		return name.startsWith("Receiver");
	}

	private UdpSocketHolder channelSource;
	private long lastPacketTime = 0;
	private TrafficMonitor ingress;
	private MessageDispatcher2 packetHandler;
	private DispatchTimer timer;
	private long dispatchStart = System.nanoTime();
	private long receiveEnd = System.nanoTime();
	private int invalidCount;

	public String toString() {
		long time = System.currentTimeMillis();
		// Before any packet arrives lastPacketTime is 0, so this reports milliseconds since the
		// epoch.
		long totalMs = time - lastPacketTime;
		return super.toString() + " (last packet: " + totalMs + "ms ago)";
	}
}
