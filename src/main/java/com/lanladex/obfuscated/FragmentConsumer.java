package com.lanladex.obfuscated;

/**
 * Receives the fragments of a FragmentArrayRecord reply.
 */
public interface FragmentConsumer extends RemoteErrorListener {
	void setFragments(FileState fragments);
}
