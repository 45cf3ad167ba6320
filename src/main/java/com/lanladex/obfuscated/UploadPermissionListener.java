/*
 * Callback receiving an upload permission together with its certificate, with remote error
 * handling inherited from its parent interface.
 */
package com.lanladex.obfuscated;

public interface UploadPermissionListener extends RemoteErrorListener {
    void onUploadPermission(PermissionCertificate certificate, UploadPermission permission);
}
