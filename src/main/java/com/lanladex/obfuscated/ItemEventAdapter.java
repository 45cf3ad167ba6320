package com.lanladex.obfuscated;

import com.lanladex.common.persistence.serialization.GeneralSerializer;

import java.nio.ByteBuffer;

/**
 * Reply of type 33 to an ElementEntry: hands the changed items to the ResultCallback2 it is
 * processed on.
 */
public class ItemEventAdapter extends SequencedMessage {
	private ItemArrayMessage item;

	public ItemEventAdapter(ItemArrayMessage item) {
		this.item = item;
	}

	/**
	 * The handler must be a ResultCallback2, otherwise the cast throws ClassCastException.
	 */
	@Override
	public void process(Object handler) {
		((ResultCallback2) handler).onNodeChanged(item);
	}

	@Override
	public byte getType() {
		return 33;
	}

	/**
	 * Read order mirrors toBytes: the superclass header, then a presence byte of 0 or 1, then the
	 * items only when present.
	 */
	public ItemEventAdapter(ByteBuffer bytes) {
		super(bytes);
		assert (bytes != null);
		if (bytes.get() == 0) {
			item = null;
		} else {
			item = (ItemArrayMessage) GeneralSerializer.INSTANCE.getLanladexSerializer().deserialize(bytes);
		}
	}

	@Override
	public void toBytes(ByteBuffer bytes) {
		super.toBytes(bytes);
		assert (bytes != null);
		if (item == null) {
			bytes.put((byte) 0);
		} else {
			bytes.put((byte) 1);
			item.toBytes(bytes);
		}
	}

	@Override
	public String toString() {
		return super.toString() + "\t\titem0: " + item + "\n";
	}
}
