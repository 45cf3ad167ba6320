/*
 * An Identity whose only own data is a string id, returned as its prefix, identifier and name. It
 * reports itself as non-persistent and serialises the id after the superclass fields.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public class CorkdIdentity extends Identity {
	
	private String id;

	public CorkdIdentity( String id ) {
		this.id = id;
	}

	public CorkdIdentity( ByteBuffer buf ) {
		super( buf );
		// Reads the id after the superclass data, the same order toBytes writes it, so the two
		// must change together.
		id = BinaryCodec.readUtf16String( buf );
	}
	
	@Override
	public String getPrefix() {
		return id;
	}

	@Override
	public String getDescription() {
		return "Cork'd";
	}

	@Override
	public String getSuffix() {
		return "http://corkd.com/people/YOUR_ID";
	}

	@Override
	public String getExtra() {
		return "YOUR_ID";
	}

	@Override
	public String getIdentifier() {
		return id;
	}

	@Override
	public String getName()
    {
		return id;
    }

	@Override
	public byte getType() {
		return 10;
	}

	@Override
	public boolean isPersistent() {
		return false;
	}

	@Override
	public String getHint() {
		return "http://corkd.com";
	}

	@Override
	public void toBytes( ByteBuffer buf ) {
		super.toBytes( buf );
		BinaryCodec.writeUtf16String( id, buf );
	}
}
