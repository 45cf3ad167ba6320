package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

public class ElementKeyArray extends SequencedMessage {
	private ElementKey[] elements;

	public ElementKeyArray(ElementKey[] elements) {
		super();
		this.elements = elements;
	}

	@Override
	public void process(Object listener) {

		((ElementKeysHandler) listener).acceptElementKeys(elements);
	}

	@Override
	public byte getType() {
		return 11;
	}

	public ElementKeyArray(ByteBuffer buf) {
		super(buf);
		assert buf != null;
		// Layout: a presence byte, then a packed count and that many keys; a zero byte means a
		// null array.
		boolean different = buf.get() != 0;
		if (different) {
			int length = BinaryCodec.readPackedInt(buf);
			if (length < 0) {
				throw new IllegalArgumentException("negative element count: " + length);
			}
			// every serialized key occupies at least one byte
			if (length > buf.remaining()) {
				throw new BufferUnderflowException();
			}
			elements = new ElementKey[length];
			for (int i = 0; i < length; i++) {
				ElementKey k = ElementKey.createFromData(buf);
				elements[i] = k;
			}
		} else {
			elements = null;
		}
	}

	@Override
	public void toBytes(ByteBuffer buf) {
		super.toBytes(buf);
		assert buf != null;
		// Must mirror the ByteBuffer constructor byte for byte; a null array is written as a
		// single zero byte.
		if (elements != null) {
			buf.put((byte) 1);
			BinaryCodec.writePackedInt(elements.length, buf);
			for (ElementKey b : elements)
				b.toBytes(buf);
		} else {
			buf.put((byte) 0);
		}
	}

	@Override
	public String toString() {
		String s = super.toString();
		if (this.elements != null) {
			s += "\t\tElementKey[" + elements.length + "]:" + "\n";
			for (ElementKey b : elements)
				s += "\t\t\tvar2: " + b + "\n";
		}
		return s;
	}

}
