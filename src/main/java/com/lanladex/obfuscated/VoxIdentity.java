/*
 * An Identity holding a single id string, with type 48, and never persistent. It serializes as the
 * base Identity data followed by the id as UTF-16, which the ByteBuffer constructor reads back in
 * the same order.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public class VoxIdentity extends Identity {
	private String id;

	public VoxIdentity(String id) {
		super();
		this.id = id;
	}

	public VoxIdentity(ByteBuffer buf) {
		super(buf);
		this.id = BinaryCodec.readUtf16String(buf);
	}

	@Override
	public String getDescription() {
		return "Vox";
	}

	@Override
	public String getIdentifier() {
		return id;
	}

	@Override
	public String getHint() {
		return "http://www.vox.de";
	}

	@Override
	public String getExtra() {
		return "YOUR_ID";
	}

	@Override
	public String getName() {
		return this.id;
	}

	@Override
	public byte getType() {
		return 48;
	}

	@Override
	public boolean isPersistent() {
		return false;
	}

	@Override
	public void toBytes(ByteBuffer buf) {
		super.toBytes(buf);
		BinaryCodec.writeUtf16String(id, buf);
	}
	
	

}
