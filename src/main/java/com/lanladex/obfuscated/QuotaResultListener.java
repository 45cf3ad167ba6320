/*
 * Callback that receives quota information, pending lists and machine information together.
 */
package com.lanladex.obfuscated;

public interface QuotaResultListener extends RemoteErrorListener {
	void handleResult(QuotaInfo quotaInfo, PendingList[] pendingList, MachineInfoMessage2 machineInfo);
}
