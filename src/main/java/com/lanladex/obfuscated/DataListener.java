package com.lanladex.obfuscated;

public interface DataListener extends RemoteErrorListener {
	
	/**
	 * called at time to time to indicate data progress
	 * @param content is null if not no request
	 */
	void receiveChunk(int progress, byte[][] content, boolean last);

}
