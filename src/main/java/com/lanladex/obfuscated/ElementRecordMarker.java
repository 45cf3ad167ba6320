package com.lanladex.obfuscated;

/**
 * Listener that receives lists of file records.
 * 
 */
public interface ElementRecordMarker extends RemoteErrorListener {
	/**
	 * A list of directory listings
	 * 
	 * @param filerecords
	 *            the received file records
	 */
	public void onFiles(DataRecord2[] filerecords);
}
