package com.lanladex.obfuscated;

/**
 * Names the operation "transferDevice" and keeps the device owner it acts for.
 */
final class TransferDeviceOperation extends NamedItem
{
  final DeviceOwner owner;

  TransferDeviceOperation(DeviceOwner paramCloudOwner)
  {
    super("transferDevice");
    this.owner = paramCloudOwner;
  }
}
