/*
 * A callback that receives a QuotaInfo, along with whatever RemoteErrorListener declares.
 */
package com.lanladex.obfuscated;

public interface ElementListener4 extends RemoteErrorListener {
	void handle(QuotaInfo quotaInfo);
}
