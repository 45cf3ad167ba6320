package com.lanladex.obfuscated;

import com.lanladex.common.domain.ElementKey;

/**
 * Requests to the notification server about elements and subscriptions; each reply goes to the
 * listener passed with the request.
 */
public interface ElementVisitor3 {

	void applyMove(FileArrayListener source, ElementKey key, ElementKey newKey, int updateTimestamp, byte type);

	void applyRename(ItemHandler2 source, int updateTimestamp, Signature token);

	void applyDelete(ItemsListener source, Signature token);

	void applyCopyFile(SizeListener source, Subscription2 sub, Signature token);

	void applyCopyFolder(Refreshable6 source, Subscription2 sub, Signature token);

	void applyBatch(ChangeListener3 source, Subscription2[] sub, Signature token);

	void applyKeyChange(FileArrayReceiver source, ElementKey key, int[] versions);
}
