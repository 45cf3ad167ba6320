package com.lanladex.obfuscated;

/**
 * The payment details of a storage purchase (StoragePurchase's payment info), type 316 beside
 * Message314 and ProfileRecord. The client reads none of its fields: they are kept as the server
 * sent them and written back unchanged, as Message2 does for every field.
 */
public class Message316 extends Message2 {

	@Override
	public short getType() {
		return 316;
	}
}
