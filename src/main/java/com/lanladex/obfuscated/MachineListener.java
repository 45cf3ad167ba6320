/*
 * Callback that receives a machine's private and public key with its identifier, plus the remote
 * error reporting it inherits.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.data.MachineId;

public abstract interface MachineListener extends RemoteErrorListener
{
  public abstract void handleMachine(EncryptedKey privateKey, VerifyingKey publicKey, MachineId machineId);
}
