package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public class SchuelerVzService extends Identity {

	private String id;

	public SchuelerVzService(String id) {
		this.id = id;
	}

	public SchuelerVzService(ByteBuffer data) {
		super(data);
		// Reads the id after the superclass fields, in the same order toBytes writes them.
		id = BinaryCodec.readUtf16String(data);
	}

	@Override
	public String getServiceName() {
		return "SchuelerVZ";
	}

	@Override
	public String getIdentifier() {
		return id;
	}

	@Override
	public String getAccountId() {
		return id;
	}

	@Override
	public String getHomepageUrl() {
		return "http://www.schuelervz.net";
	}

	@Override
	public String getProfileUrlTemplate() {
		// The placeholder in this template must equal getIdPlaceholder().
		return "http://www.schuelervz.net/Profile/YOUR_ID_NUMBER";
	}

	@Override
	public String getIdPlaceholder() {
		return "YOUR_ID_NUMBER";
	}

	@Override
	public String getName() {
		return id;
	}

	@Override
	public byte getType() {
		// Type code used on serialization; must stay unique among identities.
		return 35;
	}

	@Override
	public boolean isFlagged() {
		return false;
	}

	@Override
	public void toBytes(ByteBuffer data) {
		super.toBytes(data);
		BinaryCodec.writeUtf16String(id, data);
	}
}
