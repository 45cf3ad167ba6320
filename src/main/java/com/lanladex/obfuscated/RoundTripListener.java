package com.lanladex.obfuscated;

/**
 * Told how long a request of a server type took.
 */
public interface RoundTripListener {

	/**
	 * @param type the server type; negative types are not counted
	 * @param index the request kind within the type
	 * @param elapsedTime the time the request took, in ms
	 * @param size the second measure of the request (DispatchJob gives the time spent handling it,
	 *            without the time queued)
	 */
	void onUpdate(byte type, byte index, int elapsedTime, int size);
}
