package com.lanladex.obfuscated;

/**
 * Visited with each block, by its id.
 */
public interface BlockVisitor {

	void visit(int blockId);
}
