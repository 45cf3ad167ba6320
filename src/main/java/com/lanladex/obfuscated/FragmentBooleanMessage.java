/*
 * Sequenced message of type 33 that delivers an optional FileState and a boolean to an
 * ItemSelectionListener4 through process. On the wire the base fields come first, then the
 * boolean, then a presence byte (0 for null, 1 otherwise) and the FileState when it is present.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public class FragmentBooleanMessage extends SequencedMessage {
	private FileState fragments;
	private boolean verbose;
	public FragmentBooleanMessage(FileState fragments, boolean verbose) {
		this.fragments = fragments;
		this.verbose = verbose;
	}
	public void process(Object obs) {
		((ItemSelectionListener4) obs).onChanged(fragments, verbose);
	}
	
	public byte getType() {
		return 33;
	}
	
	public FragmentBooleanMessage(ByteBuffer buffer) {
		super(buffer);
		assert buffer != null;
		this.verbose = BinaryCodec.readBoolean(buffer);
		// Any nonzero presence byte is read as present, though toBytes only ever writes 1.
		if (buffer.get() == 0) {
			this.fragments = null;
		} else {
			this.fragments = FileState.fromBuffer(buffer);
		}
	}

	public void toBytes(ByteBuffer buffer) {
		super.toBytes(buffer);
		assert buffer != null;
		BinaryCodec.writeBoolean(verbose, buffer);
		if (fragments == null) {
			buffer.put((byte) 0);
		} else {
			buffer.put((byte) 0x01);
			fragments.toBytes(buffer);
		}
	}

	public String toString() {
		String result = super.toString();
		result += "\t\tboolean1: " + verbose + "\n";
		result += "\t\tfragmentarray0: " + fragments + "\n";
		return result;
	}
}
