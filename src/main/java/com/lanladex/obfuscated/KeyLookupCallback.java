/*
 * Receives a resolved partial key with its node, or an error, and exposes its record.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.data.NodeId;

public interface KeyLookupCallback {

	void onKeyResolved(PartialKey remoteKey, NodeId node);

	void onError(Exception e);

	public DataRecord3 getRecord();

}
