package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;

/**
 * Receives the parts, the two counters and the keys of a FragmentSet reply.
 */
public interface FragmentTarget extends RemoteErrorListener {
	void onChunks(PartialKey[] parts, long first, long second, ElementKey[] keys);
}
