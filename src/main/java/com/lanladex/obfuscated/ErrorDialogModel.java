package com.lanladex.obfuscated;

import com.lanladex.rmi.exception.LocalConnectionException;

import java.net.InetAddress;
import java.nio.ByteBuffer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Client side of one RMI connection to the endpoints of an {@link EndpointSource}. Messages are
 * queued in a {@link Session}, sent by this thread, and every reply is handed to the handler that
 * was submitted with its message, matched by sequence number.
 */
public class ErrorDialogModel extends Thread implements MessageHandler {

	private static final Logger log = LoggerFactory.getLogger(ErrorDialogModel.class);

	private final EndpointSource source;

	private final ProxyConnectionManager connection;

	private final SocketMessageReader reader;

	/** Jobs with a handler that still wait for their reply. */
	private final DispatchJobQueue pending = new DispatchJobQueue();

	private Session session;

	private boolean running = true;

	private boolean online;

	public ErrorDialogModel(EndpointSource source, String name) {
		this(source, name, true);
	}

	/**
	 * Starts the thread through {@link #initialize()}; a subclass that needs its own fields first
	 * overrides initialize and calls super.initialize() when it is ready.
	 */
	public ErrorDialogModel(EndpointSource source, String name, boolean online) {
		super(name);
		setDaemon(true);
		this.source = source;
		this.connection = new ProxyConnectionManager(source, online);
		this.reader = new SocketMessageReader(this);
		this.session = new Session(this);
		initialize();
	}

	protected void initialize() {
		start();
	}

	/**
	 * Queues the message; the handler (may be null) receives the reply or the connection error.
	 */
	public void send(RmiMessage message, RemoteErrorListener handler) {
		LocalConnectionException problem = connection.getLastError();
		DispatchJob job;
		synchronized (this) {
			if (problem == null && !running) {
				problem = new LocalConnectionException("Connection disposed");
			}
			job = new DispatchJob(message, handler, pending.nextSequence());
			if (problem == null) {
				if (handler != null) {
					pending.enqueue(job);
				}
				session.enqueue(job);
				notifyAll();
			}
		}
		if (problem != null) {
			job.onLocalFailure(problem);
		} else {
			connection.flush();
		}
	}

	/**
	 * Called by the session before it writes a legacy message, which needs the handshake key.
	 */
	public void onLegacyMessage() {
		connection.bind(session, reader);
	}

	public boolean hasOutput() {
		return session.shouldSend();
	}

	/**
	 * Hands one incoming reply to the job with its sequence number; the last part of a reply
	 * removes the job from the pending queue.
	 */
	public void handleMessage(PacketHeader header, ByteBuffer message, InetAddress sender) {
		DispatchJob job;
		synchronized (this) {
			job = pending.take(header.getSeqNum(), header.isFinal());
			if (header.isFinal()) {
				session.releasePing();
				notifyAll();
			}
		}
		job.dispatch(header, message, sender);
	}

	private synchronized boolean hasWork() {
		return !pending.isEmpty() || session.hasMoreData();
	}

	@Override
	public void run() {
		try {
			while (running) {
				synchronized (this) {
					while (running && pending.isEmpty() && !session.hasMoreData()) {
						wait(connection.getIdleMillisLeft());
						if (pending.isEmpty() && !session.hasMoreData()) {
							connection.closeIfIdle();
						}
					}
				}
				if (!running) {
					break;
				}
				try {
					connection.connect(session, reader);
					connection.touch();
					if (!online) {
						online = true;
						onOnline();
					}
				} catch (Exception e) {
					// connect and touch throw their checked exceptions undeclared
					if (e instanceof InterruptedException) {
						throw (InterruptedException) e;
					}
					if (!(e instanceof LocalConnectionException)) {
						throw e;
					}
					online = false;
					onConnectionLost((LocalConnectionException) e);
				}
			}
		} catch (InterruptedException e) {
			// closed
		} catch (RuntimeException e) {
			log.warn("Connection thread " + getName() + " failed", e);
		} finally {
			running = false;
			failAll(new LocalConnectionException("Connection disposed"));
		}
	}

	/**
	 * Closes the channel, drops everything not yet sent and fails every job waiting for a reply.
	 */
	private void failAll(LocalConnectionException e) {
		DispatchJob[] jobs;
		synchronized (this) {
			jobs = pending.toArray();
			for (int i = 0; i < jobs.length; i++) {
				pending.take(jobs[i].getSequenceNumber(), true);
			}
			session = new Session(this);
			notifyAll();
		}
		connection.close();
		for (int i = 0; i < jobs.length; i++) {
			jobs[i].onLocalFailure(e);
		}
	}

	protected void onConnectionLost(LocalConnectionException e) {
		log.info("Connection " + getName() + " to " + source.getTargetName() + " lost: " + e.getMessage());
		failAll(e);
	}

	protected void onOnline() {
		log.debug("Connection {} online", getName());
	}

	/**
	 * Drops the current connection and its requests; the next message connects anew.
	 */
	public void resetState() {
		failAll(new LocalConnectionException("Connection reset"));
		connection.run();
	}

	/**
	 * Waits until every queued message is sent and answered, at most the given milliseconds.
	 */
	public synchronized void awaitClose(int millis) throws InterruptedException {
		long end = Clock.now() + millis;
		while (running && hasWork()) {
			long left = end - Clock.now();
			if (left <= 0) {
				return;
			}
			wait(left);
		}
	}

	/**
	 * Stops the thread; requests still waiting fail with "Connection disposed".
	 */
	public void close() {
		synchronized (this) {
			running = false;
			notifyAll();
		}
		interrupt();
	}

	@Override
	public String toString() {
		return getName() + "[" + connection + ", " + pending + "]";
	}
}
