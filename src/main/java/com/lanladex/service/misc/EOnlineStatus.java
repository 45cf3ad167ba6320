package com.lanladex.service.misc;

/**
 * An enum defining the various states in which the service can be
 * 
 * CONNECTING: the service is trying to get in contact with its surroundings
 * OFFLINE: the service has no connection to the network whatsoever
 * SERVER_ONLY: the service has a network connection but was not yet able to transmit data from or to another peer
 * ONLINE: the peer has an established and working connection to at least one other peer
 */
public enum EOnlineStatus {
	/**
	 * The label returned by toString is shown to the user, so SERVER_ONLY and ONLINE both print
	 * "Online" and cannot be told apart by their text.
	 */
	CONNECTING("Connecting"), 
	OFFLINE("Offline"), 
	SERVER_ONLY("Online"), 
	ONLINE("Online");
	
	private String label;
	
	private EOnlineStatus(String label) {
		this.label = label;
	}
	
	@Override
	public String toString() {
		return label;
	}
}
