package com.lanladex.obfuscated;

/**
 * The further profile data of a ProfileRecord, beyond its name, address and phone fields. Type
 * 302, the free code among the account records; the client reads none of its fields: they are kept
 * as they arrived and written back unchanged, as Message2 does for every field.
 */
public class ProfileExtras extends Message2 {

	@Override
	public short getType() {
		return 302;
	}
}
