package com.lanladex.obfuscated;

import java.util.HashMap;
import java.util.Map;

/**
 * The backend all command groups share: it keeps, for each request id of the local command API,
 * the command that handles it.
 */
public class CommandSet {
	private final Map<Integer, NamedItem> requests = new HashMap<Integer, NamedItem>();

	public synchronized void register(Integer requestId, NamedItem command) {
		requests.put(requestId, command);
	}
}
