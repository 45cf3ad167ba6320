package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.rmi.exception.ConnectionException;
import com.lanladex.rmi.exception.SerializableException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import quickbase.exception.DatabaseClosedDatabaseException;
import quickbase.exception.PartialPutException;

/**
 * Receives the quota server's answer to the storage report NodeManager.processFile sends: the
 * fragments this storage node may drop, the storage change booked for it (kept in the online time
 * log) and the accounts that trade storage on this machine. A report lost to a connection error
 * is sent again after 30 s, with the same node, load and machine.
 */
class RetryHandler implements FragmentTarget {
	static final Logger log = LoggerFactory.getLogger(RetryHandler.class);

	final NodeManager frontend;
	private final ElementSink target;
	private final double amount;
	private final MachineDescriptor callback;

	RetryHandler(NodeManager frontend, ElementSink target, double amount, MachineDescriptor callback) {
		this.frontend = frontend;
		this.target = target;
		this.amount = amount;
		this.callback = callback;
	}

	/**
	 * A null array leaves that part as it is.
	 */
	public void onChunks(PartialKey[] parts, long first, long second, ElementKey[] keys) {
		if (parts != null) {
			try {
				for (PartialKey part : parts) {
					target.remove(part);
				}
			} catch (DatabaseClosedDatabaseException e) {
				// the store reopens later; the server names the fragments again
			} catch (PartialPutException e) {
				log.warn("Could not drop a fragment", e);
			}
		}
		OnlineTimeLog onlineTimeLog = frontend.getOnlineTimeLog();
		onlineTimeLog.recordChange(frontend.getApplication(), first, second);
		if (keys != null) {
			onlineTimeLog.setElementKeys(frontend.getApplication(), keys);
		}
	}

	public void onConnectionError(ConnectionException e) {
		TaskScheduler.instance.scheduleTask(30000L, new DispatchTask(this, target, amount, callback));
	}

	public void onSerializableError(SerializableException e) {
		// Serialization errors are only logged, and no retry is scheduled.
		log.error("", e);
	}
}
