package com.lanladex.obfuscated;

/**
 * Collects for FileState.getEndpoints the fragments already placed: those on a storage node, and,
 * with includeServers, also those sent to the server.
 */
class ListenerFilter implements ItemSink {

	final FileState owner;
	private final boolean includeServers;
	private final EndpointSet endpoints;

	ListenerFilter(FileState owner, boolean includeServers, EndpointSet endpoints) {
		this.owner = owner;
		this.includeServers = includeServers;
		this.endpoints = endpoints;
	}

	public void accept(Object item) {
		FragmentTupel tuple = (FragmentTupel) item;
		if (tuple.hasStorageNode() || (includeServers && tuple.hasAddressFlag())) {
			endpoints.addEntry(tuple);
		}
	}
}
