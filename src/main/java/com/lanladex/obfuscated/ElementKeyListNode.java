/*
 * A silent transaction that runs without locking and collects the element keys of one
 * GroupElement2. It does this at most once per group, using flag 64 on the group as the marker. A
 * KeyCollector step is added to the inherited steps, and the collected keys come back in an
 * ElementKeyListMessage2. On the wire the body is a count byte followed by tagged fields. The
 * element-keys field holds a packed count and then that many ElementKey records; readBody hands
 * any other field type to addEntry.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.domain.meta.storage.transaction.exception.TransactionSilentAbortException;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;

public class ElementKeyListNode extends AbstractTransaction {

	ArrayList elementKeys;

	public ElementKeyListNode(GroupElement2 client) {
		super(client);
		this.elementKeys = new ArrayList();
	}

	@Override
	protected boolean isLockingEnabled() {
		return false;
	}

	@Override
	protected boolean isSilent() {
		return true;
	}

	@Override
	protected void addSteps(ArrayList steps) {
		// The inherited steps are kept, and KeyCollector is appended after them.
		super.addSteps(steps);
		steps.add(new KeyCollector(this));
	}

	@Override
	protected void runSteps(ElementBranch execCtx)
			throws TransactionSilentAbortException {
		GroupElement2 group = (GroupElement2) execCtx.getArguments()[0];
		if (Utils.hasFlags(group.getFlags(), (byte) 64)) {
			// keys were already looked up - don't look up again!
			throw new TransactionSilentAbortException();
		}
		// The flag is set on the first run, so any later run for the same group stops at the check
		// above with a silent abort.
		group.setFlag((byte) 64, true);
	}

	@Override
	public short getType() {
		return 199;
	}

	@Override
	protected FriendAffect getReport() {
		return new ElementKeyListMessage2(elementKeys, true);

	}

	/**
	 * elementKeys stays null here. readBody fills it only when the keys field is present, and
	 * while it is null writeBody omits the field.
	 */
	public ElementKeyListNode() {

	}

	@Override
	public int readBody(ByteBuffer buf) {
		int version = super.readBody(buf);
		// The field count is one signed byte; a count of zero or less reads no fields.
		byte pos = buf.get();
		for (int i = 0; i < pos; i++) {
			int size = BinaryCodec.readEncodedShort(buf);
			int type = buf.getInt();
			// endPos is taken just after the size and type, so checkReadLength can compare how far
			// the body read against the declared size.
			int endPos = buf.position();
			switch (type) {
			case -1422235900: // element keys field
				int length = BinaryCodec.readPackedInt(buf);
				this.elementKeys = new ArrayList();
				for (int j = 0; j < length; j++) {
					ElementKey ek = ElementKey.createFromData(buf);
					this.elementKeys.add(ek);
				}
				break;


			// Field types this class does not know are handed to addEntry with their size and the
			// stream version, rather than skipped here.
			default:
				addEntry(buf, size, type, version);
				break;
			}
			checkReadLength(buf, endPos, size, type);
		}
		// Returns version + 1, matching the start + 1 that writeBody returns.
		return (version + 1);
	}

	@Override
	public int writeBody(ByteBuffer buff) {
		int start = super.writeBody(buff);
		byte len = 0;
		// The byte reserved at mark is later given the field count len through writeEntries.
		int mark = reserveByte(buff);

		if (this.elementKeys != null) {
			len = (byte) (len + 1);

			// posMark is handed to patchLength once the keys are written, so the field's length
			// can be filled in after its body.
			int posMark = reserveLength(buff, -1422235900);
			int size = this.elementKeys.size();
			BinaryCodec.writePackedInt(size, buff);
			for (Iterator it = this.elementKeys.iterator(); it.hasNext();) {
				ElementKey entry = (ElementKey) it.next();
				entry.toBytes(buff);
				// size counts down once per key written, so the assert checks that the iterator
				// yielded exactly the count written before it.
				size--;
			}
			assert (size == 0);
			patchLength(buff, posMark);
		}

		writeEntries(buff, len, mark, start);
		return (start + 1);
	}

}
