/*
 * Message of type 37 carrying an optional UploadPermission. After the parent's fields, it writes a
 * presence byte, 0 for null and 1 otherwise, followed by the permission's own bytes. Reading
 * follows the same order. process hands the permission to a context that must be an EventSink.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public class UploadPermissionMessage extends SequencedMessage {
	private UploadPermission uploadPermission;

	public UploadPermissionMessage(UploadPermission uploadPermission) {
		this.uploadPermission = uploadPermission;
	}
	
	public void process(Object context) {
		((EventSink)context).handle(uploadPermission);
	}

	public byte getType() {
		return 37;
	}
	
	public UploadPermissionMessage(ByteBuffer src) {
		// Parent fields are read first, matching the order toBytes writes them.
		super(src);

		assert src != null;
		// Only a zero byte means absent; any other value is read as present.
		boolean uploadpermission0IsNull = src.get() == 0;
		if (uploadpermission0IsNull)
			uploadPermission = null;
		else
			uploadPermission = UploadPermission.fromBytes(src);
	}

	public void toBytes(ByteBuffer dst) {
		// Parent fields are written first so the presence byte follows them.
		super.toBytes(dst);
		
		assert dst != null;
		if (uploadPermission == null) {
			dst.put((byte)0);
		} else {
			dst.put((byte)1);
			uploadPermission.toBytes(dst);
		}
	}

	public String toString(){
		String str = super.toString();
		str += "\t\tuploadpermission0: " + uploadPermission + "\n";
		return str;
	}

}
