package com.lanladex.obfuscated;

class UploadPermissionForwarder extends FutureResult implements
        UploadPermissionListener, UploadPermissionEventListener {
    public void onUploadPermission(PermissionCertificate certificate,
            UploadPermission permission) {
        if (certificate != null) {
            super.setResult(certificate);
        } else {
            super.setResult(permission);
        }

    }

    public void onUploadPermissionEvent(PermissionCertificate certificate,
            UploadPermission permission) {
        if (certificate != null) {
            super.setResult(certificate);
        } else {
            super.setResult(permission);
        }

    }
}
