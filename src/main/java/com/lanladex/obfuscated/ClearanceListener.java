package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;
import com.lanladex.common.domain.KeyKey;

// Sink of a ClearanceContext (ElementBatchTask): told of each key decrypted on a climb and of the climb's end.
public interface ClearanceListener {

	void onKeyDecrypted(ElementKey directory, KeyKey key, ElementKey parent, ElementKey child, CipherKey decryptionKey);

	void onClimbFinished(ClearanceContext context, ElementKey key);
}
