package com.lanladex.obfuscated;

/**
 * Tells a traversal how to continue after visiting a node.
 */
public enum TraversalResult {
	CONTINUE,
	/**
	 * Skips this node's children but keeps visiting siblings.
	 */
	DONT_GO_DEEPER,
	// stops visiting any other nodes
	STOP
}
