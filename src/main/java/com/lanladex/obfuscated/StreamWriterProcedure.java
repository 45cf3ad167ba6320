package com.lanladex.obfuscated;

import gnu.trove.TIntLongProcedure;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A procedure that writes each int key and long value to the specified data
 * output stream; on failure it stores the IOException in the first element
 * of the given array and stops.
 */
class StreamWriterProcedure implements TIntLongProcedure {

	private final DataOutputStream dataOutputStream;

	private final IOException[] outArray;

	final IndexFileReader writer;

	StreamWriterProcedure(IndexFileReader streamWriter, DataOutputStream datastream, IOException errors[]) {
		super();
		writer = streamWriter;
		dataOutputStream = datastream;
		outArray = errors;
	}

	/**
	 * Returning false stops the iteration. The caller has to check outArray[0] to tell a failure
	 * apart from a completed run.
	 */
	public boolean execute(int i, long l) {
		try {
			dataOutputStream.writeInt(i);
			dataOutputStream.writeLong(l);
			return true;
		} catch (IOException e) {
			outArray[0] = e;
			return false;
		}
	}

}
