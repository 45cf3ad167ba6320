package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;

import java.nio.ByteBuffer;

/**
 * Message 235: connects a user to a socket (Element3.connect): the socket's key ring gives the
 * user its power key, encrypted to the public key of the key pair the user made for it.
 */
public class ElementUpdate extends AbstractTransaction {

	private ElementKey user;
	private VerifyingKey publicKey;

	public ElementUpdate(KeyedElement7 socket, ElementKey user, VerifyingKey publicKey) {
		// The socket is the transaction's first argument, which runSteps reads back.
		super(socket);
		this.user = user;
		this.publicKey = publicKey;
	}

	@Override
	protected void runSteps(ElementBranch plan) {
		((KeyedElement7) plan.getArguments()[0]).getContext().grantUser(user, publicKey);
	}

	@Override
	public short getType() {
		return 235;
	}

	public ElementUpdate() {
	}

	@Override
	public int readBody(ByteBuffer in) {
		int depth = super.readBody(in);
		byte count = in.get();
		for (int i = 0; i < count; i++) {
			int length = BinaryCodec.readEncodedShort(in);
			int tag = in.getInt();
			int start = in.position();
			switch (tag) {
			case 3599307:
				user = ElementKey.createFromData(in);
				break;
			case 1446899510:
				publicKey = VerifyingKey.readVerifyingKey(in);
				break;
			default:
				addEntry(in, length, tag, depth);
			}
			checkReadLength(in, start, length, tag);
		}
		return depth + 1;
	}

	@Override
	public int writeBody(ByteBuffer out) {
		int depth = super.writeBody(out);
		byte count = 0;
		int position = reserveByte(out);
		if (user != null) {
			count++;
			int lengthPosition = reserveLength(out, 3599307);
			user.toBytes(out);
			patchLength(out, lengthPosition);
		}
		if (publicKey != null) {
			count++;
			int lengthPosition = reserveLength(out, 1446899510);
			publicKey.toBytes(out);
			patchLength(out, lengthPosition);
		}
		writeEntries(out, count, position, depth);
		return depth + 1;
	}
}
