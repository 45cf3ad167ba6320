package com.lanladex.obfuscated;

import com.lanladex.common.persistence.serialization.GeneralSerializer;

import java.nio.ByteBuffer;

public class KeyBundleInfo extends SequencedMessage {

	private ElementKeyBundle2 keyBundle;

	public KeyBundleInfo(final ElementKeyBundle2 keyBundle) {
		this.keyBundle = keyBundle;
	}

	@Override
	public void process(final Object h) {
		((KeyBundleListener) h).onKeyBundle(keyBundle);
	}

	public byte getType() {
		return 107;
	}

	public KeyBundleInfo(final ByteBuffer in) {
		super(in);
		assert in != null;
		// A flag byte comes first: 0 means no keyBundle, anything else means a serialized
		// ElementKeyBundle2 follows. toBytes must write the same order.
		final byte b = in.get();
		if (b == 0) {
			keyBundle = null;
		} else {
			keyBundle = (ElementKeyBundle2) GeneralSerializer.INSTANCE
					.getLanladexSerializer().deserialize(in);
		}
	}

	public void toBytes(final ByteBuffer out) {
		super.toBytes(out);
		assert out != null;
		if (keyBundle == null) {
			out.put((byte) 0);
		} else {
			out.put((byte) 1);
			keyBundle.toBytes(out);
		}
	}

	public String toString() {
		String result = super.toString();
		return result + "\t\tkeyBundle0: " + keyBundle + "\n";
	}
}
