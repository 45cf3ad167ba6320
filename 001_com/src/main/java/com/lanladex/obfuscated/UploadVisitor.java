package com.lanladex.obfuscated;

/**
 * Callback that receives an uploads message when MachineUploadsVisitorMessage is processed.
 */
public interface UploadVisitor extends Callback4 {

    void visitUploads(UploadsMessage machineUploads);
}
