package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;

import java.nio.ByteBuffer;

/**
 * Transaction type 102, written for RootFolder.setPassword: sets the login name and password that
 * protect a folder element (FolderElement.setCredentials). Only the owner key is persisted with
 * the transaction, never the password.
 */
public class LoginCommand extends AbstractTransaction {

	/** The owner the command acts for; ElementKeyHolder2 hands it on as a KeyedElement5. */
	ElementKey key;

	private String name;

	private String password;

	public LoginCommand(FolderElement element, String name, String password) {
		super(element, true);
		this.key = element.getOwnerKey();
		this.name = name;
		this.password = password;
	}

	public LoginCommand() {
		super();
	}

	@Override
	protected void runSteps(ElementBranch branch) {
		FolderElement element = (FolderElement) branch.getArguments()[0];
		element.setCredentials(name, password);
	}

	@Override
	public short getType() {
		return 102;
	}

	@Override
	public int readBody(ByteBuffer buffer) {
		int start = super.readBody(buffer);
		byte count = buffer.get();
		for (int i = 0; i < count; i++) {
			int length = BinaryCodec.readEncodedShort(buffer);
			int id = buffer.getInt();
			int position = buffer.position();
			switch (id) {
			case 106079:
				key = ElementKey.createFromData(buffer);
				break;
			default:
				addEntry(buffer, length, id, start);
			}
			checkReadLength(buffer, position, length, id);
		}
		return start + 1;
	}

	@Override
	public int writeBody(ByteBuffer buffer) {
		int start = super.writeBody(buffer);
		byte count = 0;
		int countPosition = reserveByte(buffer);
		if (key != null) {
			count++;
			int position = reserveLength(buffer, 106079);
			key.toBytes(buffer);
			patchLength(buffer, position);
		}
		writeEntries(buffer, count, countPosition, start);
		return start + 1;
	}
}
