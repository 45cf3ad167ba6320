package com.lanladex.obfuscated;

import java.nio.ByteBuffer;
import com.lanladex.domain.meta.exception.ElementNeverExistedException;

/**
 * Message type 151, written for UserContainer.setPermissions and SessionManager: publishes on a
 * user element those contacts of its friend info whose types are given (as SyncRecord does with
 * the types the user element already shows).
 */
public class ImportElementTransaction extends AbstractTransaction {

	private byte[] types;

	public ImportElementTransaction(UserElement user, byte[] types) throws ElementNeverExistedException {
		super(user.getKey(), user.getKey(), user.getFriendInfoKey().getElem());
		this.types = types;
	}

	public ImportElementTransaction() {
		super();
	}

	@Override
	protected void runSteps(ElementBranch branch) {
		final Element2[] data = branch.getArguments();
		// Argument 0 is the user element, argument 1 its friend info with the full contact set.
		((UserElement) data[0]).setKeyInfo(((KeyedElement2) data[1]).getContactKey().filter(types));
	}

	@Override
	public short getType() {
		return 151;
	}

	@Override
	public int readBody(ByteBuffer in) {
		int l = super.readBody(in);
		byte count = in.get();
		for (int i = 0; i < count; i++) {
			int length = BinaryCodec.readEncodedShort(in);
			int id = in.getInt();
			int start = in.position();
			switch (id) {
			case 110844025:
				types = new byte[BinaryCodec.readPackedInt(in)];
				in.get(types);
				break;
			default:
				addEntry(in, length, id, l);
			}
			checkReadLength(in, start, length, id);
		}
		return l + 1;
	}

	@Override
	public int writeBody(ByteBuffer out) {
		int l = super.writeBody(out);
		byte count = 0;
		int countPos = reserveByte(out);
		if (types != null) {
			count++;
			int start = reserveLength(out, 110844025);
			BinaryCodec.writePackedInt(types.length, out);
			out.put(types);
			patchLength(out, start);
		}
		writeEntries(out, count, countPos, l);
		return l + 1;
	}
}
