/*
 * Names an item "transferDevice" and keeps a reference to the registry that owns it.
 */
package com.lanladex.obfuscated;

final class TransferDeviceOperation extends NamedItem
{
  final TabRegistry owner;

  TransferDeviceOperation(TabRegistry registry)
  {
    super("transferDevice");
    this.owner = registry;
  }
}
