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
		int pos0 = super.readBody(in);
		byte nfields = in.get();
		for (int i = 0; i < nfields; i++) {
			int ftype = BinaryCodec.readEncodedShort(in);
			int tag = in.getInt();
			int pos1 = in.position();
			switch (tag) {
				case 106079: // "key"
					this.key = Password.fromByteBuffer(in);
					break;
				default:
					addEntry(in, ftype, tag, pos0);
			}
			checkReadLength(in, pos1, ftype, tag);
		}
		return 1 + pos0;
	}

	@Override
	public int writeBody(ByteBuffer out) {
		int pos0 = super.writeBody(out);
		byte nfields = 0;
		int pos = reserveByte(out);
		if (this.key != null) {
			nfields++;
			int pos1 = reserveLength(out, 106079);
			this.key.toBytes(out);
			patchLength(out, pos1);
		}
		writeEntries(out, nfields, pos, pos0);
		return 1 + pos0;
	}
}
