package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;

import java.nio.ByteBuffer;

/**
 * Transaction that stores a key's wrapped private key in a folder (FolderElement.putWrappedKey);
 * RootFolder.newOperation submits it, as newDeleteOperation submits ElementKeyTransaction. The body
 * holds the key and the wrapped key as fields tagged with their names' hashes, like the sibling
 * transactions' fields.
 */
public class ElementKeyUpdate2 extends AbstractTransaction {

	/* the key the wrapped key is stored under */
	private ElementKey key;

	/* the wrapped private key */
	private VersionedPrivateKey wrappedKey;

	public ElementKeyUpdate2(FolderElement folder, ElementKey key, VersionedPrivateKey wrappedKey) {
		// The folder is the transaction's first argument, which runSteps reads back.
		super(folder);
		this.key = key;
		this.wrappedKey = wrappedKey;
	}

	@Override
	protected void runSteps(ElementBranch plan) {
		FolderElement folder = (FolderElement) plan.getArguments()[0];
		folder.putWrappedKey(key, wrappedKey);
	}

	@Override
	public short getType() {
		return 236;
	}

	/**
	 * Empty constructor; the fields are filled in by {@link #readBody(ByteBuffer)}.
	 */
	public ElementKeyUpdate2() {}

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
					this.key = ElementKey.createFromData(in);
					break;
				case -628779110: // "wrappedKey"
					this.wrappedKey = VersionedPrivateKey.fromBuffer(in);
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
		if (this.wrappedKey != null) {
			nfields++;
			int lengthPos = reserveLength(out, -628779110);
			this.wrappedKey.toBytes(out);
			patchLength(out, lengthPos);
		}
		writeEntries(out, nfields, countPos, version);
		return 1 + version;
	}
}
