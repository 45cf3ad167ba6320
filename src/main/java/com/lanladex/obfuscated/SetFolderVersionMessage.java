package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

/**
 * Transaction that sets an element's revision, its modification time
 * (BaseElement.setModificationTime, read back by AbstractItem.getRevision); AbstractItem.setRevision
 * submits it. The body holds the revision as one field, tagged with the field name's hash like the
 * sibling transactions'.
 */
public class SetFolderVersionMessage extends AbstractTransaction {

	/* the new revision */
	private long revision;

	public SetFolderVersionMessage(BaseElement element, long revision) {
		// The element is the transaction's first argument, which runSteps reads back.
		super(element);
		this.revision = revision;
	}

	@Override
	protected void runSteps(ElementBranch plan) {
		((BaseElement) plan.getArguments()[0]).setModificationTime(revision);
	}

	@Override
	public short getType() {
		return 111;
	}

	/**
	 * Empty constructor; the fields are filled in by {@link #readBody(ByteBuffer)}.
	 */
	public SetFolderVersionMessage() {}

	@Override
	public int readBody(ByteBuffer in) {
		int version = super.readBody(in);
		byte nfields = in.get();
		for (int i = 0; i < nfields; i++) {
			int ftype = BinaryCodec.readEncodedShort(in);
			int tag = in.getInt();
			int fieldStart = in.position();
			switch (tag) {
				case -260786213: // "revision"
					this.revision = BinaryCodec.readLong(in);
					break;
				default:
					addEntry(in, ftype, tag, version);
			}
			checkReadLength(in, fieldStart, ftype, tag);
		}
		return 1 + version;
	}

	@Override
	public int writeBody(ByteBuffer out) {
		int version = super.writeBody(out);
		byte nfields = 0;
		int countPos = reserveByte(out);
		nfields++;
		int lengthPos = reserveLength(out, -260786213);
		BinaryCodec.writeLong(this.revision, out);
		patchLength(out, lengthPos);
		writeEntries(out, nfields, countPos, version);
		return 1 + version;
	}
}
