/*
 * Wire message of type 17 that carries an optional array of DataRecord2 entries and passes them to
 * a receiver. The ByteBuffer constructor and toBytes use the same layout after the superclass
 * part: a presence byte, then a packed count, then each record in order. toString prints the same
 * entries, one per line.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;
import java.util.ArrayList;

public class ActionList extends SequencedMessage {

	/**
	 * Null means absent and is written as a single 0 byte, which is different from an empty array
	 * with a count of 0.
	 */
	private DataRecord2 actions[];

	public ActionList(DataRecord2 action[]) {
		actions = action;
	}

	/**
	 * The argument is cast, so the receiver must be an ElementRecordMarker.
	 */
	@Override
	public void process(Object obj) {
		((ElementRecordMarker) obj).onFiles(actions);
	}

	@Override
	public byte getType() {
		return 17;
	}

	public ActionList(ByteBuffer bytebuffer) {
		super(bytebuffer);
		assert bytebuffer != null;
		// A non-zero presence byte means a count and that many records follow.
		boolean present = bytebuffer.get() != 0;
		if (present) {
			int i = BinaryCodec.readPackedInt(bytebuffer);
			if (i < 0)
				throw new IllegalArgumentException(
						(new StringBuilder(
								"Bad action count: ")).append(i).toString());
			// Capping the starting capacity by the bytes left stops a large declared count from
			// reserving space up front; for example, a count of 1,000,000 with 40 bytes left
			// reserves 40 slots.
			ArrayList<DataRecord2> list = new ArrayList<DataRecord2>(
					Math.min(i, bytebuffer.remaining()));
			for (int j = 0; j < i; j++) {
				DataRecord2 action = DataRecord2.read(bytebuffer);
				list.add(action);
			}
			actions = list.toArray(new DataRecord2[list.size()]);

		} else {
			actions = null;
		}
	}

	@Override
	public void toBytes(ByteBuffer bytebuffer) {
		super.toBytes(bytebuffer);
		assert bytebuffer != null;
		if (actions != null) {
			bytebuffer.put((byte) 1);
			BinaryCodec.writePackedInt(actions.length, bytebuffer);
			DataRecord2 aaction[];
			int j = (aaction = actions).length;
			for (int i = 0; i < j; i++) {
				DataRecord2 action = aaction[i];
				action.toBytes(bytebuffer);
			}

		} else {
			bytebuffer.put((byte) 0);
		}
	}

	@Override
	public String toString() {
		String s = super.toString();
		if (actions != null) {
			s = (new StringBuilder(
					String.valueOf(s))).append("\t\tAction[").append(
					actions.length).append("]:\n").toString();
			DataRecord2 aaction[];
			int j = (aaction = actions).length;
			for (int i = 0; i < j; i++) {
				DataRecord2 action = aaction[i];
				s = (new StringBuilder(
						String.valueOf(s))).append("\t\t\tvar2: ").append(action)
						.append("\n").toString();
			}

		}
		return s;
	}
}
