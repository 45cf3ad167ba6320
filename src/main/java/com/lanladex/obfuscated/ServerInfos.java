/*
 * Keeps one server info entry per EServerType in a single shared instance and refreshes the
 * entries from a management connection. addListener and connect start a request through
 * openConnection when none is running and the last check is at least one timeout old. handleItems
 * stores the reply, runs queued listeners, keeps the message and wakes threads blocked in connect.
 * On errors the failure is recorded, waiters are woken and a refresh task is scheduled.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.addresses.EServerType;
import com.lanladex.rmi.exception.ConnectionException;
import com.lanladex.rmi.exception.SerializableException;

import java.io.IOException;
import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Server infos contain addresses of active servers. Access is asynchronous.
 */
public class ServerInfos implements ItemsHandler {
	private static final Logger log = LoggerFactory.getLogger(ServerInfos.class);
	private static final ServerInfos instance = new ServerInfos(60000);
	private Answer[] infos;
	private long lastCheck;
	private int timeout;
	private String message;
	private boolean retryOnFailure;
	private IOException failure;
	private boolean connecting;
	private ArrayList listeners;
	ManagementPanel connection;

	private ServerInfos(int timeout) {
		this.timeout = timeout;
		this.infos = ServerInfos.createDefaultInfos();
		this.connecting = false;
		// Backdating lastCheck by one timeout makes the first addListener or connect call find the
		// data stale and open a connection at once.
		this.lastCheck = Clock.now() - timeout;
		this.listeners = new ArrayList();
	}

	public static Answer[] createDefaultInfos() {
		Answer[] infos = new Answer[EServerType.values().length];
		for (EServerType type : EServerType.values()) {
			if (type == EServerType.MANAGEMENT) {
				// The default management entry gets status 3, so getReadyServerInfo does not
				// connect for it by default.
				infos[type.ordinal()] = new Answer(type, (byte) 3, EServerType.getManagementServerAddress());
			} else {
				infos[type.ordinal()] = type.getDefaultServerInfo();
			}
		}
		return infos;
	}

	public Answer getServerInfo(EServerType type) {
		Answer info = this.infos[type.ordinal()];
		return (info != null) ? info : type.getDefaultServerInfo();
	}

	public Answer getReadyServerInfo(EServerType type) {
		Answer info = getServerInfo(type);
		// A status of 0 triggers a blocking connect and a fresh lookup; the result is returned
		// even if it is still 0.
		if (info.getStatus() == 0) {
			assert (type != EServerType.MANAGEMENT);
			connect();
			info = getServerInfo(type);
		}
		return info;
	}

	public synchronized void setServerInfos(Answer[] infos) {
		if (infos != null) {
			// A null array is ignored and leaves queued listeners waiting; otherwise the listeners
			// run once on this thread while the lock is held, then are dropped.
			this.infos = indexByType(infos);
			for (Runnable listener : (ArrayList<Runnable>) this.listeners) {
				listener.run();
			}
			this.listeners.clear();
		}
	}

	public static Answer[] indexByType(Answer[] infos) {
		Answer[] infoByType = new Answer[EServerType.values().length];
		for (Answer t : infos) {
			// Later entries of the same type overwrite earlier ones, and types absent from the
			// reply become null, which getServerInfo answers with the type's default.
			infoByType[t.getServerType().ordinal()] = t;
		}
		return infoByType;
	}

	public void update(String message) {
		this.message = message;
		if (this.message != null) {
			if (this.message.endsWith("\n")) {
				this.message = this.message.substring(0, this.message.length() - 1);
			}
			TaskScheduler task = TaskScheduler.instance;
			task.scheduleTask(10 * 60 * 1000, new SelectionClearTask(this));
		}
	}

	public synchronized void connect() {
		try {
			addListener(null);
			while (this.connecting) {
				if (this.failure != null) {
					throw this.failure; //no more connection
				}
				// wait releases the lock so the reply handlers can call onConnected or onFailed,
				// whose notifyAll ends the wait once connecting is false.
				this.wait();
			}
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	public String getMessage() {
		return this.message;
	}

	public synchronized void addListener(Runnable listener) {
		if (this.connecting) {
			queueListener(listener);
		} else if (Clock.now() - this.lastCheck >= this.timeout) {
			queueListener(listener);
			openConnection();
		}
	}

	private void queueListener(Runnable listener) {
		if (listener != null) {
			this.listeners.add(listener);
		}
	}

	synchronized void openConnection() {
		if (this.connection == null) {
			if (AppFlags.strictMode) {
				Endpoint endpoint = new Endpoint(EServerType.getManagementServer(), 50555);
				this.connection = new ManagementPanel(endpoint);
			} else {
				this.connection = new ManagementPanel(SharedProxy.getInstance());
			}
		}
		this.lastCheck = Clock.now();
		this.failure = null;
		this.connecting = true;
		// connecting is set before the dispatch, so concurrent callers queue instead of opening a
		// second request; this object is passed as the handler.
		this.connection.dispatchAction(this, EServerType.values().length);
	}

	private synchronized void onConnected() {
		this.failure = null;
		this.connecting = false;
		if (this.retryOnFailure) {
			TaskScheduler task = TaskScheduler.instance;
			task.scheduleTask(10 * this.timeout, new RefreshTask2(this));
		}
		this.notifyAll();
	}

	private synchronized void onFailed(IOException ioE) {
		this.failure = ioE;
		this.connecting = false;
		this.notifyAll();
	}

	@Override
	public String toString() {
		String result = "ServerInfos:";
		for (Answer info : this.infos) {
			if (info != null) {
				result += "\n" + info.toString();
			}
		}
		return result;
	}

	public static ServerInfos getInstance() {
		return ServerInfos.instance;
	}

	/**
	 * {@inheritDoc}
	 */
	public void handleItems(Answer[] si, String message) {
		applyAndNotify(si, message);
	}

	/**
	 * The infos are stored before onConnected clears connecting, so threads woken in connect read
	 * the new entries.
	 */
	private void applyAndNotify(Answer[] si, String message) {
		// set server infos
		setServerInfos(si);
		// pass message on
		update(message);
		// connect advice
		onConnected();
	}

	/**
	 * {@inheritDoc}
	 */
	public void onConnectionError(ConnectionException e) {
		onFailed(e);
		TaskScheduler task = TaskScheduler.instance;
		task.scheduleTask(20 * 1000, new RefreshTask2(this));
	}

	public void onSerializableError(SerializableException e) {
		ServerInfos.log.error("", e);
		// Wraps the error as the cause of an IOException for onFailed and retries after 150 * 1000
		// with RefreshTask.
		onFailed((IOException) new IOException().initCause(e));
		TaskScheduler task = TaskScheduler.instance;
		task.scheduleTask(150 * 1000, new RefreshTask(this));
	}

	// rethrows checked exceptions without declaring them
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
