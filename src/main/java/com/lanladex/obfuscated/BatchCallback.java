/*
 * Callback handed a quota, pending lists and machine info in one call.
 */
package com.lanladex.obfuscated;

public interface BatchCallback extends RemoteErrorListener
{
    void handleBatch(UserQuota quota, PendingList[] lists, MachineInfoMessage2 machineInfo);
}
