package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public class UploadPermissionMessage extends SequencedMessage {
	private UploadPermission uploadpermission0;

	public UploadPermissionMessage(UploadPermission uploadpermission0) {
		this.uploadpermission0 = uploadpermission0;
	}
	
	public void process(Object context) {
		((EventSink)context).handle(uploadpermission0);
	}

	public byte getType() {
		return 37;
	}
	
	public UploadPermissionMessage(ByteBuffer src) {
		super(src);

		assert src != null;
		// The nullable field is encoded as one flag byte: 0 means null, anything else means a
		// serialized UploadPermission follows. This must stay in step with toBytes.
		boolean uploadpermission0IsNull = src.get() == 0;
		if (uploadpermission0IsNull)
			uploadpermission0 = null;
		else
			uploadpermission0 = UploadPermission.fromBytes(src);
	}

	public void toBytes(ByteBuffer dst) {
		super.toBytes(dst);
		
		assert dst != null;
		// Writes the null flag after the superclass fields, in the same order the ByteBuffer
		// constructor reads them.
		if (uploadpermission0 == null) {
			dst.put((byte)0);
		} else {
			dst.put((byte)1);
			uploadpermission0.toBytes(dst);
		}
	}

	public String toString(){
		String str = super.toString();
		str += "\t\tuploadpermission0: " + uploadpermission0 + "\n";
		return str;
	}

}
