/*
 * Message of type 35 that carries one UploadPermission, which may be null. The buffer constructor
 * reads what toBytes writes, and process hands the permission to the dispatcher, which must be an
 * ItemHandler3.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public class UploadPermissionMessage4 extends SequencedMessage {
	private UploadPermission uploadPermission;

	public UploadPermissionMessage4(final UploadPermission p) {
		uploadPermission = p;
	}

	@Override
	public void process(final Object dispatcher) {
		// Any other dispatcher type throws ClassCastException; a null permission is passed on as
		// is.
		final ItemHandler3 actor = (ItemHandler3) dispatcher;
		actor.handleItem(uploadPermission);
	}

	public byte getType() {
		return 35;
	}

	/**
	 * Layout after the superclass fields: one presence byte (0 means null), then the permission
	 * bytes. This must mirror toBytes.
	 */
	public UploadPermissionMessage4(final ByteBuffer buf) {
		super(buf);
		assert buf != null;
		byte notNull = buf.get();
		this.uploadPermission = notNull == 0 ? null : UploadPermission.fromBytes(buf);
	}

	public void toBytes(final ByteBuffer buf) {
		super.toBytes(buf);
		assert buf != null;
		if (this.uploadPermission == null) {
			buf.put((byte) 0);
		} else {
			buf.put((byte) 1);
			this.uploadPermission.toBytes(buf);
		}
	}

	public String toString() {
		return super.toString() + "\t\tuploadpermission0: " + this.uploadPermission + "\n";
	}

}
