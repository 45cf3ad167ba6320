package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

/**
 * The rights granted to an account, each a byte (SessionManager.applyProfile grants right 10
 * through ItemCreationTransaction once the account lacks it). Written as a packed count and the
 * right bytes.
 */
public class Permissions implements Cloneable {

	private byte[] rights = new byte[0];

	public boolean has(byte right) {
		for (int i = 0; i < rights.length; i++) {
			if (rights[i] == right) {
				return true;
			}
		}
		return false;
	}

	public void add(byte right) {
		if (!has(right)) {
			byte[] grown = new byte[rights.length + 1];
			System.arraycopy(rights, 0, grown, 0, rights.length);
			grown[rights.length] = right;
			rights = grown;
		}
	}

	public boolean isEmpty() {
		return rights.length == 0;
	}

	public void toBytes(ByteBuffer out) {
		BinaryCodec.writePackedInt(rights.length, out);
		out.put(rights);
	}

	public static Permissions read(ByteBuffer in) {
		Permissions permissions = new Permissions();
		permissions.rights = new byte[BinaryCodec.readPackedInt(in)];
		in.get(permissions.rights);
		return permissions;
	}

	@Override
	public Permissions clone() {
		Permissions copy = new Permissions();
		copy.rights = rights.clone();
		return copy;
	}
}
