package com.lanladex.obfuscated;

/**
 * Receives the upload permission that came with a message.
 */
public interface PermissionVisitor {

	void setKeyHolder(UploadPermission permission);
}
