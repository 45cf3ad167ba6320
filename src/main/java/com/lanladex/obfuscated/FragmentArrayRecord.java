/*
 * Carries an optional fragment state as sequenced message type 53 and hands it to a
 * FragmentConsumer when processed. After the base message fields, the parsing constructor and
 * toBytes mirror each other, so their order must stay in step.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

/**
 * Message type 53. The wire form is a presence byte, then the fragment state only when that byte
 * is nonzero.
 */
public class FragmentArrayRecord extends SequencedMessage {
	public FragmentArrayRecord(FileState fragments) {
		this.fragments = fragments;
	}

	@Override
	public void process(Object target) {
		((FragmentConsumer) target).setFragments(this.fragments);
	}

	@Override
	public byte getType() {
		return 53;
	}

	public FragmentArrayRecord(ByteBuffer input) {
		super(input);
		assert input != null;

		if (input.get() == 0) {
			this.fragments = null;
		} else {
			this.fragments = FileState.fromBuffer(input);
		}
	}

	@Override
	public void toBytes(ByteBuffer output) {
		super.toBytes(output);
		assert output != null;

		if (this.fragments == null) {
			output.put((byte) 0);
		} else {
			output.put((byte) 1);
			this.fragments.toBytes(output);
		}
	}

	@Override
	public String toString() {
		String result = super.toString();
		return new StringBuilder(String.valueOf(result)).append(
				"\t\tfragmentarray0: ").append(this.fragments).append("\n")
				.toString();
	}

	/**
	 * A null state survives the round trip as null, and process then passes that null on to the
	 * consumer.
	 */
	private FileState fragments;
}
