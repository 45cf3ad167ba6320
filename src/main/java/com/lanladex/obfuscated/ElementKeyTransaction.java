package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;

import java.nio.ByteBuffer;

/**
 * Transaction that drops one key's entries from a folder: its access entry, its pending entries
 * and its wrapped key. RootFolder.newDeleteOperation and
 * KeyedElement7 (a wrapped key that cannot be decrypted) submit it. The body holds the key as one
 * field, tagged with its name's hash like the sibling transactions' fields.
 */
public class ElementKeyTransaction extends AbstractTransaction {

	/* the key whose entries are removed */
	private ElementKey key;

	public ElementKeyTransaction(FolderElement folder, ElementKey key) {
		// The folder is the transaction's first argument, which runSteps reads back.
		super(folder);
		this.key = key;
	}

	@Override
	protected void runSteps(ElementBranch plan) {
		FolderElement folder = (FolderElement) plan.getArguments()[0];
		folder.removeAccessEntry(key);
		folder.removeEntriesFor(key);
		// hasWrappedKey removes the wrapped key as it checks.
		folder.hasWrappedKey(key);
	}

	@Override
	public short getType() {
		return 237;
	}

	/**
	 * Empty constructor; the fields are filled in by {@link #readBody(ByteBuffer)}.
	 */
	public ElementKeyTransaction() {}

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
