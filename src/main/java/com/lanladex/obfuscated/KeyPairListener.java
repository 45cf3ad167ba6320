package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;

/**
 * Receives the two key lists of an ElementKeyPairMessage4 reply (sent for a KeyIntMessage request).
 */
public interface KeyPairListener extends RemoteErrorListener {

	void onKeyPairs(ElementKey[] sourceKeys, ElementKey[] targetKeys);
}
