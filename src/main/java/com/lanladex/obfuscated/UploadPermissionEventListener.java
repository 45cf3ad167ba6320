/*
 * Callback for an upload-permission event carrying a certificate and a permission, with remote
 * error handling inherited from its parent interface.
 */
package com.lanladex.obfuscated;

public interface UploadPermissionEventListener extends RemoteErrorListener {
    void onUploadPermissionEvent(PermissionCertificate certificate,
            UploadPermission permission);
}
