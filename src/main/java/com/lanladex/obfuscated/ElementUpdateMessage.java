// Reply of type 1 to a KeyInvitation (ElementFactory): carries element changes; processing hands them to the ElementsReceiver it is given. Layout of our own: a presence byte, a packed count, then each change through the general serializer.
package com.lanladex.obfuscated;

import com.lanladex.common.persistence.serialization.GeneralSerializer;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class ElementUpdateMessage extends SequencedMessage {

	private ChangeEvent[] elements;

	public ElementUpdateMessage(ChangeEvent[] elements) {
		this.elements = elements;
	}

	public ElementUpdateMessage(ByteBuffer buffer) {
		super(buffer);
		assert buffer != null;
		if (buffer.get() != 0) {
			int count = BinaryCodec.readPackedInt(buffer);
			// A count larger than the bytes left must be corrupt; checked before allocating.
			if (count < 0 || count > buffer.remaining()) {
				throw new BufferUnderflowException();
			}
			elements = new ChangeEvent[count];
			for (int i = 0; i < count; i++) {
				elements[i] = (ChangeEvent) GeneralSerializer.INSTANCE.getLanladexSerializer().deserialize(buffer);
			}
		} else {
			elements = null;
		}
	}

	@Override
	public void toBytes(ByteBuffer buffer) {
		super.toBytes(buffer);
		assert buffer != null;
		if (elements != null) {
			buffer.put((byte) 1);
			BinaryCodec.writePackedInt(elements.length, buffer);
			for (ChangeEvent element : elements) {
				element.toBytes(buffer);
			}
		} else {
			buffer.put((byte) 0);
		}
	}

	/**
	 * The target must be an ElementsReceiver, otherwise the cast throws ClassCastException.
	 */
	@Override
	public void process(Object target) {
		((ElementsReceiver) target).onElementsReceived(elements);
	}

	@Override
	public byte getType() {
		return 1;
	}

	@Override
	public String toString() {
		return super.toString() + "\t\telements: " + (elements == null ? "null" : Integer.toString(elements.length)) + "\n";
	}
}
