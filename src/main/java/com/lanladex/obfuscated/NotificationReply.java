package com.lanladex.obfuscated;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

/**
 * Reply of type 19 to an ElementIndexData; processing hands the files to the FileArrayReceiver of
 * the call.
 */
public class NotificationReply extends SequencedMessage {

	private DataRecord2[] files;

	public NotificationReply(DataRecord2[] files) {
		this.files = files;
	}

	@Override
	public void process(Object receiver) {
		((FileArrayReceiver) receiver).onFilesAdded(files);
	}

	@Override
	public byte getType() {
		return 19;
	}

	/**
	 * A presence byte, then the packed count and the records; must match toBytes.
	 */
	public NotificationReply(ByteBuffer buf) {
		super(buf);
		assert buf != null;
		if (buf.get() == 0) {
			this.files = null;
		} else {
			int length = BinaryCodec.readPackedInt(buf);
			// Each record takes at least one byte, so a count above the bytes remaining is
			// rejected before the array is allocated.
			if (length < 0 || length > buf.remaining()) {
				throw new BufferUnderflowException();
			}
			this.files = new DataRecord2[length];
			for (int i = 0; i < length; i++) {
				this.files[i] = DataRecord2.read(buf);
			}
		}
	}

	@Override
	public void toBytes(ByteBuffer buf) {
		super.toBytes(buf);
		assert buf != null;
		if (files == null) {
			buf.put((byte) 0);
		} else {
			buf.put((byte) 1);
			BinaryCodec.writePackedInt(files.length, buf);
			for (DataRecord2 file : files) {
				file.toBytes(buf);
			}
		}
	}

	@Override
	public String toString() {
		String result = super.toString();
		if (files == null) {
			return result;
		}
		result += "\t\tDataRecord2[" + files.length + "]:\n";
		for (DataRecord2 file : files) {
			result += "\t\t\tvar: " + file + "\n";
		}
		return result;
	}
}
