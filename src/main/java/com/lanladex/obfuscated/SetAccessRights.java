package com.lanladex.obfuscated;

import com.lanladex.domain.meta.exception.NotLoggedInException;

import java.nio.ByteBuffer;

/**
 * Transaction that sets a folder's link key, the password of its secret link, on the folder's key
 * ring (FolderKeyRing.setPasswordKey); ShareableItem.createLinkAction submits it. The body holds the
 * key as one field, tagged with its name's hash like the sibling transactions' fields.
 */
public class SetAccessRights extends AbstractTransaction {

	/* the new link key */
	private Password key;

	/**
	 * Building the transaction reads the session's user key, so it fails when logged out.
	 */
	public SetAccessRights(FolderNode folder, Password key) throws NotLoggedInException {
		// The folder is the transaction's first argument, which runSteps reads back.
		super(folder);
		this.key = key;
	}

	@Override
	protected void runSteps(ElementBranch plan) {
		FolderNode folder = (FolderNode) plan.getArguments()[0];
		folder.getContext().setPasswordKey(key);
	}

	@Override
	public short getType() {
		return 192;
	}

	/**
	 * Empty constructor; the fields are filled in by {@link #readBody(ByteBuffer)}.
	 */
	public SetAccessRights() {}

	@Override
	public int readBody(ByteBuffer in) {
		int version = super.readBody(in);
		byte nfields = in.get();
		for (int i = 0; i < nfields; i++) {
			int ftype = BinaryCodec.readEncodedShort(in);
			int tag = in.getInt();
			int fieldStart = in.position();
			switch (tag) {
				case 106079: // "key"
					this.key = Password.fromByteBuffer(in);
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
		if (this.key != null) {
			nfields++;
			int lengthPos = reserveLength(out, 106079);
			this.key.toBytes(out);
			patchLength(out, lengthPos);
		}
		writeEntries(out, nfields, countPos, version);
		return 1 + version;
	}
}
