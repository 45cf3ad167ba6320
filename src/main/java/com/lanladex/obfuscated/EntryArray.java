/*
 * Message carrying an array of Subscription2 entries, which process hands to an EntryHolder
 * listener. After the base fields the wire form holds a flag byte: 0 means a null array; otherwise
 * a packed count follows and then each entry. The ByteBuffer constructor and toBytes must keep
 * this order in step.
 */
package com.lanladex.obfuscated;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class EntryArray extends SequencedMessage {

	private Subscription2[] subscriptions;

	public EntryArray(Subscription2[] subscriptions) {
		super();
		this.subscriptions = subscriptions;
	}

	@Override
	public void process(Object listener) {
		((EntryHolder) listener).onItems(subscriptions);
	}

	@Override
	public byte getType() {
		return 13;
	}

	public EntryArray(ByteBuffer buf) {
		super(buf);
		assert buf != null;
		// Any nonzero flag counts as present, though toBytes writes only 1.
		if (buf.get() != 0x0) {
			int count = BinaryCodec.readPackedInt(buf);
			// Rejects a negative count or one above the bytes left before allocating: count 1000
			// with 40 bytes remaining throws BufferUnderflowException.
			if (count < 0 || count > buf.remaining())
				throw new BufferUnderflowException();
			this.subscriptions = new Subscription2[count];
			for (int i = 0; i < count; ++i) {
				Subscription2 sub = Subscription2.fromBytes(buf);
				this.subscriptions[i] = sub;
			}
		} else {
			this.subscriptions = null;
		}
	}

	@Override
	public void toBytes(ByteBuffer buf) {
		super.toBytes(buf);
		assert buf != null;
		// Null and empty stay distinct on the wire: null writes 0, an empty array writes 1 and
		// then a count of 0.
		if (subscriptions != null) {
			buf.put((byte) 0x1);
			BinaryCodec.writePackedInt(subscriptions.length, buf);
			Subscription2[] items = subscriptions;
			int length = items.length;
			for (int i = 0; i < length; ++i) {
				Subscription2 name = items[i];
				name.toBytes(buf);
			}
		} else {
			buf.put((byte) 0x0);
		}
	}

	@Override
	public String toString() {
		String text = super.toString();
		if (subscriptions != null) {
			text = text + "\t\tSubscription[" + subscriptions.length + "]:\n";
			Subscription2[] items = subscriptions;
			int length = items.length;
				for (int i = 0; i < length; ++i) {
					Subscription2 sub = items[i];
					text = text + "\t\t\tvar2: " + sub + "\n";
				}
			return text;
		} else {
			return text;
		}
	}

}
