package com.lanladex.obfuscated;

import com.lanladex.common.domain.EWriteAccessType;
import com.lanladex.domain.meta.storage.transaction.exception.TransactionExecutionException;

import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * Message 158: gives a folder and every element below it the same restriction (the flag bits 8
 * and 16 setRestriction replaces); the FlagMatchFilter step brings in only the elements whose
 * restriction differs.
 */
public class ElementGroup extends AbstractTransaction {

	byte flags;

	public ElementGroup(BaseElement folder, byte flags) {
		super(folder);
		this.flags = flags;
	}

	@Override
	protected void addSteps(ArrayList steps) {
		super.addSteps(steps);
		steps.add(new FlagMatchFilter(this, getElementKey(), true, ElementTypeCodes.CHILD_ELEMENTS));
	}

	@Override
	protected EWriteAccessType[] collectAccessTypes(Element2[] elements) {
		return new EWriteAccessType[] { EWriteAccessType.MANAGE_ACCESS_RIGHTS };
	}

	@Override
	protected void runSteps(ElementBranch branch) throws TransactionExecutionException {
		for (Element2 element : branch.getArguments()) {
			((BaseElement) element).setRestriction(flags);
		}
	}

	@Override
	public short getType() {
		return 158;
	}

	public ElementGroup() {
	}

	@Override
	public int readBody(ByteBuffer bb) {
		int depth = super.readBody(bb);
		byte count = bb.get();
		for (int i = 0; i < count; i++) {
			int length = BinaryCodec.readEncodedShort(bb);
			int tag = bb.getInt();
			int start = bb.position();
			switch (tag) {
			case 97513095:
				flags = BinaryCodec.readByte(bb);
				break;
			default:
				addEntry(bb, length, tag, depth);
			}
			checkReadLength(bb, start, length, tag);
		}
		return depth + 1;
	}

	@Override
	public int writeBody(ByteBuffer bb) {
		int depth = super.writeBody(bb);
		byte count = 0;
		int position = reserveByte(bb);
		count++;
		int lengthPosition = reserveLength(bb, 97513095);
		BinaryCodec.writeByte(flags, bb);
		patchLength(bb, lengthPosition);
		writeEntries(bb, count, position, depth);
		return depth + 1;
	}
}
