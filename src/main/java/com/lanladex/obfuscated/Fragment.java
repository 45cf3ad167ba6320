/*
 * Holds one fragment of a file: its id, its key within the file's DataRecord3, and the ByteSource
 * that holds its bytes. The fragment's data is looked up in the file record by key on each call.
 * dispose closes the byte source and then deletes it.
 */
package com.lanladex.obfuscated;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Fragment {

	private static final Logger log = LoggerFactory.getLogger(Fragment.class);

	private final short fragmentId;
	private final ByteSource fragmentFile;
	private final DataRecord3 fileRecord;
	private final FiveByteKey fragmentKey;
	
	public Fragment(DataRecord3 filerec, short fragId, FiveByteKey fragmentKey, ByteSource file, int estimatedSize) {
		this.fileRecord = filerec;
		this.fragmentId = fragId;
		this.fragmentFile = file;
		this.fragmentKey = fragmentKey;
		assert fragmentKey != null;
		assert fileRecord.contains(this.fragmentKey);
		// These checks run only when assertions are enabled; the key must be in the file record
		// and the size must match the estimate.
		assert file.getSize() == estimatedSize:"Expected len: "+estimatedSize+", found: "+file.getSize();
	}

	public short getFragmentId() {
		return fragmentId;
	}

	public FiveByteKey getFragmentKey() {
		return fragmentKey;
	}
	
	public NetworkAddress getFragmentData() {
		return fileRecord.find(fragmentKey);
	}

	public ByteSource getFragmentFile() {
		return fragmentFile;
	}

	public DataRecord3 getFileRecord() {
		return fileRecord;
	}

	public boolean dispose() {
		try {
			fragmentFile.close();
		} catch (IOException e) {
			log.error("dispose", e);
		}
		// The delete is tried even if close failed, and its result is what dispose returns.
		return fragmentFile.delete();
	}

	public String toString() {
		return "Frag " + fragmentId +" with key "+fragmentKey+" of file " + fileRecord.getHashKey();
	}
}
