/*
 * Holds one UDP channel shared by two users and opens it on demand. getChannel binds a new channel
 * whenever none is open, retrying while the application runs, and tells the listener the port.
 * release counts the users down and closes the channel on the second call. onChannelError closes
 * it only if the failing channel is the current one, so the next getChannel reopens it.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.ApplicationRuntimeException;

import java.io.IOException;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.nio.channels.DatagramChannel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UdpSocketHolder {
	private static final Logger log = LoggerFactory
			.getLogger(UdpSocketHolder.class);
	/**
	 * Starts at 2, so the channel closes on the second release.
	 */
	private byte refCount = 2;
	private DatagramChannel channel;
	private ConnectionAnalyzer listener;
	private final ConnectionSettings config;
	private int port;
	private String address;
	private final boolean throwOnBindFailure;
	/**
	 * Earliest time a bind attempt may run; set at construction so the first attempt runs at once.
	 */
	private long nextRetryTime;

	public UdpSocketHolder(ConnectionSettings config, boolean throwOnBindFailure) {
		this.config = config;
		this.port = config.getLocalPort();
		this.address = config.getBindAddress(); 
		this.throwOnBindFailure = throwOnBindFailure;
		this.nextRetryTime = Clock.now();
	}

	public InetSocketAddress getLocalAddress() {
		DatagramChannel channel = this.channel;
		if (channel == null)
			return null;

		return (InetSocketAddress) channel.socket().getLocalSocketAddress();
	}

	public synchronized DatagramChannel getChannel() throws InterruptedException {
		if (channel == null || !channel.isOpen()) {
			channel = openChannel();
			if (listener != null)
				listener.open(port);
		}
		return channel;
	}

	private DatagramChannel openChannel() throws InterruptedException {
		// A port of -1 means any port: a start between 7100 and 7599 is taken from the clock, then
		// counted upward after each bind failure.
		final boolean listenOnAnyPort = (port == -1);

		if (listenOnAnyPort)
			port = 7100 + Math.abs((int) System.nanoTime() % 500);

		while (true) {
			if (!AppState.getInstance().isRunning()) {
				throw new InterruptedException();
			}

			final long now = Clock.now();
			// Attempts are spaced at least 10000 apart on Clock.now's scale, polled every second,
			// and the loop ends with InterruptedException once the application stops running.
			if (now < nextRetryTime) {
				Thread.sleep(1000);
				continue;
			}

			nextRetryTime = now + 10000;
			try {
				final DatagramChannel ch = bindChannel(address, port);
				if (listenOnAnyPort) {
					// Stores the port that worked in the settings.
					config.setLocalPort(port);
				}
				log.info("UDP socket listening on {}:{}", address, port);
				return ch;
			} catch (BindException e) {
				log.info("Could not bind to {}:{}", address, port);
				if (throwOnBindFailure) {
					throw new ApplicationRuntimeException(e);
				}

				this.address = null; // fall back to wildcard bind
				try {
					config.setBindAddress(null);
				} catch (UnknownHostException ignore) {
				}

				if (listenOnAnyPort) {
					// Wraps past 60000 by subtracting 55000, e.g. 60001 becomes 5001.
					port++;
					if (port > 60000) {
						port -= 55000;
					}
				} else {
					// A fixed port is retried after this pause plus the spacing between attempts.
					Thread.sleep(2000);
				}
			} catch (IOException e) {
			}
		}
	}

	private DatagramChannel bindChannel(String bindAddress, int bindPort)
			throws IOException {
		final DatagramChannel ch = DatagramChannel.open();
		try {
			ch.configureBlocking(true);
			// With no address, port 0 gives a null address; otherwise a wildcard address with the
			// port, or the named host with the port, is used.
			final InetSocketAddress address = (bindAddress == null ? (bindPort == 0 ? null
					: new InetSocketAddress(bindPort))
					: new InetSocketAddress(bindAddress, bindPort));
			// a null address binds to an ephemeral port
			if (address != null && address.isUnresolved()) {
				// An unresolved host becomes a BindException, so openChannel falls back to the
				// wildcard address.
				throw new BindException("unresolved");
			}
			ch.socket().bind(address);
			// Raises the receive buffer to five times and the send buffer to twice the current
			// size; the OS may cap both.
			ch.socket().setReceiveBufferSize(5 * ch.socket().getReceiveBufferSize());
			ch.socket().setSendBufferSize(2 * ch.socket().getSendBufferSize());
			// In test mode the empty datagram stays on this machine, as every server address does.
			ch.send(ByteBuffer.allocate(0), new InetSocketAddress(AppFlags.hasTestFlag() ? "127.0.0.1" : "203.0.113.10", 54454));
			return ch;
		} catch (IOException e) {
			// On any failure the new channel is closed before the error is passed on.
			ch.close();
			throw e;
		}
	}

	public synchronized void release() {
		if(--refCount == 0) {
			close();
		}
	}

	private void close() {
		try {
			if (channel != null) {
				if (listener != null) {
					listener.close();
				}
				channel.close();
			}
		} catch (IOException e) {
		}
		// Cleared even when closing fails, so getChannel opens a fresh channel next time.
		channel = null;
	}

	public synchronized void onChannelError(IOException e, DatagramChannel c) {
		if (channel == c) {
			close();
		}
	}

	/**
	 * If a channel is already open, the new listener is told its port at once; otherwise
	 * getChannel tells it on the next open.
	 */
	public void setListener(ConnectionAnalyzer listener) {
		this.listener = listener;
		if (channel != null) {
			listener.open(port);
		}
	}

	public boolean hasChannel() {
		return channel!=null;
	}

	@Override
	public String toString() {
		return "Channel on port " + port + " " + hasChannel();
	}

	public int getPort() {
		return port;
	}
}
