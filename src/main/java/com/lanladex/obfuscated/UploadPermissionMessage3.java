/*
 * Message of type 1 carrying an optional UploadPermission, which process passes to a
 * PermissionVisitor via setKeyHolder. On the wire a flag byte follows the base fields: 0 means no
 * permission, 1 is followed by the permission's own bytes.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public class UploadPermissionMessage3 extends SequencedMessage {

	private UploadPermission uploadPermission;

	/**
	 * Creates a new UploadPermissionMessage3 instance
	 * 
	 * @param permission
	 */

	public UploadPermissionMessage3(UploadPermission permission) {
		uploadPermission = permission;
	}

	@Override
	public void process(Object permissionHandler) {
		((PermissionVisitor) permissionHandler).setKeyHolder(uploadPermission);
	}

	@Override
	public byte getType() {
		return 1;
	}

	public UploadPermissionMessage3(ByteBuffer from) {
		super(from);
		assert from != null;
		byte mode = from.get();

		// Any nonzero flag is read as a present permission.
		if (mode == 0) {
			uploadPermission = null;
		} else {
			uploadPermission = UploadPermission.fromBytes(from);
		}
	}

	@Override
	public void toBytes(ByteBuffer to) {
		// The base fields come first so that the order matches the reading constructor.
		super.toBytes(to);
		assert to != null;
		if (uploadPermission == null) {
			to.put((byte) 0);
		} else {
			to.put((byte) 1);
			uploadPermission.toBytes(to);
		}
	}

	@Override
	public String toString() {
		String result = super.toString();
		result += "\t\tuploadpermission0: " + uploadPermission + "\n";
		return result;
	}
}
