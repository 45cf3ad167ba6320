package com.lanladex.obfuscated;

import java.util.LinkedList;
import java.util.logging.Formatter;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

/**
 * Keeps the last log records in memory, formatted, so they can be shown in a diagnosis.
 */
public class MemoryLogHandler extends Handler {

	private final int capacity;
	private final LinkedList records = new LinkedList();

	/**
	 * @param capacity the number of records kept; older ones are dropped.
	 */
	public MemoryLogHandler(Formatter formatter, int capacity) {
		this.capacity = capacity;
		setFormatter(formatter);
	}

	@Override
	public synchronized void publish(LogRecord record) {
		if (!isLoggable(record)) {
			return;
		}
		records.addLast(getFormatter().format(record));
		while (records.size() > capacity) {
			records.removeFirst();
		}
	}

	/**
	 * The kept records, oldest first.
	 */
	public synchronized String getLogText() {
		StringBuilder text = new StringBuilder();
		for (Object record : records) {
			text.append(record);
		}
		return text.toString();
	}

	@Override
	public void flush() {
	}

	@Override
	public void close() {
	}
}
