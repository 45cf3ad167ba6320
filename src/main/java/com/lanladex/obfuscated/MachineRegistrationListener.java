/*
 * Callback that receives a client private key, the server's verifying key and a machine id, and
 * inherits remote error handling from RemoteErrorListener.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.data.MachineId;

public interface MachineRegistrationListener extends RemoteErrorListener {

    void registerMachine(VersionedPrivateKey clientKey,
            VerifyingKey serverVerifyingKey, MachineId machineId);

}
