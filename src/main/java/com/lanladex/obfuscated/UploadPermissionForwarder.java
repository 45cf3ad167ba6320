/*
 * Completes its future result from either upload-permission callback in the same way: with the
 * certificate when one is given, otherwise with the permission, which may itself be null.
 */
package com.lanladex.obfuscated;

class UploadPermissionForwarder extends FutureResult implements
        UploadPermissionListener, UploadPermissionEventListener {
    public void onUploadPermission(PermissionCertificate certificate,
            UploadPermission permission) {
        if (certificate != null) {
            super.complete(certificate);
        } else {
            super.complete(permission);
        }

    }

    public void onUploadPermissionEvent(PermissionCertificate certificate,
            UploadPermission permission) {
        if (certificate != null) {
            super.complete(certificate);
        } else {
            super.complete(permission);
        }

    }
}
