package com.lanladex.obfuscated;

/**
 * Callback that receives a QuotaInfo through handle.
 */
public interface ElementListener4 extends Callback4 {
	void handle(QuotaInfo quotaInfo);
}
