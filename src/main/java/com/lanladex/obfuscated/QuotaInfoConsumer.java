package com.lanladex.obfuscated;

/**
 * Receives the quota of a UserQuotaMessage2 reply.
 */
public interface QuotaInfoConsumer extends RemoteErrorListener {
	void setSource(QuotaInfo quota);
}
