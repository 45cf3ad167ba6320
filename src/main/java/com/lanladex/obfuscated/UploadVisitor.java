/*
 * Callback that receives an uploads message and also listens for remote errors.
 */
package com.lanladex.obfuscated;

public interface UploadVisitor extends RemoteErrorListener {

    void visitUploads(UploadsMessage machineUploads);
}
