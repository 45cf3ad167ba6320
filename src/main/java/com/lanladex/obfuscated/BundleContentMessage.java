// Reply of type 15 to an ElementKeyBundle, as MessageDecoder reads it: carries the bundle's content; processing hands it to the BundleHolder it is given. Layout of our own: a presence byte, then the content.
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public class BundleContentMessage extends SequencedMessage {

	private BundleContent content;

	public BundleContentMessage(BundleContent content) {
		this.content = content;
	}

	public BundleContentMessage(ByteBuffer buffer) {
		super(buffer);
		assert buffer != null;
		if (buffer.get() == 0) {
			content = null;
		} else {
			content = BundleContent.read(buffer);
		}
	}

	@Override
	public void toBytes(ByteBuffer buffer) {
		super.toBytes(buffer);
		assert buffer != null;
		if (content == null) {
			buffer.put((byte) 0);
		} else {
			buffer.put((byte) 1);
			content.write(buffer);
		}
	}

	public BundleContent getContent() {
		return content;
	}

	/**
	 * The target must be a BundleHolder, otherwise the cast throws ClassCastException.
	 */
	@Override
	public void process(Object target) {
		((BundleHolder) target).setBundleData(content);
	}

	@Override
	public byte getType() {
		return 15;
	}

	@Override
	public String toString() {
		return super.toString() + "\t\tcontent: " + content + "\n";
	}
}
