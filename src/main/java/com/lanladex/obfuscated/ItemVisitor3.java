package com.lanladex.obfuscated;

/**
 * Receives the uploads of a MachineUploadsMessage2 reply.
 */
public interface ItemVisitor3 extends RemoteErrorListener {
	void visit(UploadsMessage uploads);
}
