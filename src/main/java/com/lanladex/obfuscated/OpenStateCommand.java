/*
 * Transaction that sets write access on a group element's key tree, using that element's admin
 * read key, to the stored open flag. readBody and writeBody each handle one field after the
 * superclass's fields and return the superclass count plus one.
 */
package com.lanladex.obfuscated;

import com.lanladex.domain.meta.exception.ElementUndecryptableException;
import com.lanladex.domain.meta.exception.NullKeyElementException;

import java.nio.ByteBuffer;

public class OpenStateCommand extends AbstractTransaction {

	private boolean open;

	public OpenStateCommand(GroupElement2 element, boolean open) {
		super(element);
		this.open = open;
	}

	@Override
	protected void runSteps(ElementBranch context) throws ElementUndecryptableException, NullKeyElementException {

		// The element comes from the branch arguments, not the constructor, and index 0 must be a
		// GroupElement2 or the cast fails.
		GroupElement2 element = (GroupElement2) context.getArguments()[0];
		element.getKeyTree().setWriteAccess(element.getAdminReadKey(), open);
	}

	@Override
	public short getType() {
		return 143;
	}

	public OpenStateCommand() {
	}

	@Override
	public int readBody(ByteBuffer bb) {

		int fieldCount = super.readBody(bb);
		byte entryCount = bb.get();

		int p;
		// entryCount is a signed byte, so a stored value of 128 or more reads as negative and the
		// loop runs zero times.
		for (int i = 0; i < entryCount; ++i) {
			int id = BinaryCodec.readEncodedShort(bb);
			p = bb.getInt();
			int start = bb.position();
			this.addEntry(bb, id, p, fieldCount);
			this.checkReadLength(bb, start, id, p);
		}

		return fieldCount + 1;
	}

	@Override
	public int writeBody(ByteBuffer bb) {

		int fieldCount = super.writeBody(bb);
		int marker = this.reserveByte(bb);

		this.writeEntries(bb, (byte) 0, marker, fieldCount);
		return fieldCount + 1;
	}
}
