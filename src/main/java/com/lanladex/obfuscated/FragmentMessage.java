/*
 * Carries a fragment state, an index and a flag to a TransferListener. An instance is either built
 * from the three values or read back from a ByteBuffer. The superclass part of the buffer comes
 * first on both read and write, with this class's fields after it. process passes the three values
 * unchanged to onProgress.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public class FragmentMessage extends SequencedMessage {
	
	private FileState fragment;
	private int index;
	private boolean enabled;
    
	public FragmentMessage(final FileState fragment, final int index, final boolean enabled) {
		super();
		this.fragment = fragment;
		this.index = index;
		this.enabled = enabled;
	}

	/**
	 * The argument is cast to TransferListener, so any other object throws ClassCastException.
	 */
	@Override
	public void process(final Object object) {
		((TransferListener) object).onProgress(this.fragment, this.index, this.enabled);
	}

	public byte getType() {
		return 71;
	}

	public FragmentMessage(final ByteBuffer buffer) {
		super(buffer);
		// Field order is flag, presence byte and fragment, then index; toBytes must write the same
		// order.
		assert buffer != null;this.enabled = BinaryCodec.readBoolean(buffer);
		// A zero byte means no fragment, and null is delivered to the listener.
		if (buffer.get() == 0) {this.fragment = null;} else {this.fragment = FileState.fromBuffer(buffer);}
		this.index = BinaryCodec.readIntPlain(buffer);
	}

	/**
	 * A present fragment is preceded by 1, and the reading constructor accepts any non-zero byte
	 * as present.
	 */
	public void toBytes(final ByteBuffer buffer) {
		super.toBytes(buffer);
		assert buffer != null;BinaryCodec.writeBoolean(this.enabled, buffer);
		if (this.fragment == null) {buffer.put((byte)0);} else {buffer.put((byte)1);this.fragment.toBytes(buffer);}
		BinaryCodec.writeInt(this.index, buffer);
	}

	/**
	 * Appends one tab-indented line for each field to the superclass text.
	 */
	public String toString() {
		String text;
		text = super.toString();
		text = String.valueOf(text) + "\t\tboolean2: " + this.enabled + "\n";
		text = String.valueOf(text) + "\t\tfragmentarray0: " + this.fragment + "\n";
		text = String.valueOf(text) + "\t\tint1: " + this.index + "\n";
		return text;
	}
	
}
