/*
 * Maps seven protocol type codes to new handler instances. register adds this factory to the
 * ObjectFactory registry under code 4000.
 */
package com.lanladex.obfuscated;

public class ProtocolMessageRegistry extends ObjectFactory {
  public static void register() {
    // Registers this factory under type 4000 so handlers for the message codes below can be
    // created.
    ObjectFactory.registerFactory(new ProtocolMessageRegistry(), (short) 4000);
  }

  @Override
  public BinaryObject createHandler(short type) {
    switch (type) {
      case (short) 4100:
        return new MachineDataRecord();
      case (short) 4110:
        return new MachineDescriptor();
      case (short) 4111:
        return new OnlineTimeLog();
      case (short) 4121:
        return new BandwidthUtilization();
      case (short) 4122:
        return new IntArrayRecord();
      case (short) 4133:
        return new BackupList();
      case (short) 4200:
        return new ErrorMessage();
      // Any other code falls through to null, so callers must check the result.
      default:
        break;
    }
    return null;
  }
}
