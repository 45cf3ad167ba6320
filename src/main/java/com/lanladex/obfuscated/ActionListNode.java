/*
 * Message of type 21 carrying an optional array of DataRecord2 actions, serialized after the
 * superclass fields as a presence byte, a packed count and each action in order; process hands the
 * array to a SizedRecord.
 */
package com.lanladex.obfuscated;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class ActionListNode extends SequencedMessage {
	

	public ActionListNode(DataRecord2[] actions) {
		super();
		this.actions = actions;
	}

    public void process(final Object task) {
        ((SizedRecord) task).handleItems(this.actions);
	}

	@Override
    public byte getType() {
		return TYPE;
	}

	public ActionListNode(final ByteBuffer buffer) {
		super(buffer);
		assert buffer != null;
		// A zero byte means no array, so null and an empty array stay distinct: null writes 0,
		// while an empty array writes 1 followed by count 0.
		boolean actions2 = buffer.get() != 0;
		if (actions2) {
			final int nActions = BinaryCodec.readPackedInt(buffer);
			// A negative count, or one larger than the bytes left, is rejected before the array is
			// allocated.
			if (nActions < 0 || nActions > buffer.remaining()) {
				throw new BufferUnderflowException();
			}
			this.actions = new DataRecord2[nActions];
			for (int i = 0; i < nActions; i++) {
				DataRecord2 action = DataRecord2.read(buffer);
				this.actions[i] = action;
			}
		} else {
			this.actions = null;
		}
	}

	public void toBytes(ByteBuffer buffer) {
		super.toBytes(buffer);
		assert buffer != null;
		if (this.actions != null) {
			buffer.put((byte) 1);
			BinaryCodec.writePackedInt(this.actions.length, buffer);
			for (DataRecord2 action : this.actions) {
				action.toBytes(buffer);
			}
		} else {
			buffer.put((byte) 0);
		}
	}

    public String toString() {
        String s = super.toString();
        if (this.actions != null) {
            s += "\t\tAction[" + this.actions.length + "]:\n";
            for (DataRecord2 action : this.actions) {
                s += "\t\t\tvar2: " + action + "\n";
            }
		}
		return s;
	}

	private DataRecord2[] actions;

	private static final byte TYPE = (byte) 21;
}
