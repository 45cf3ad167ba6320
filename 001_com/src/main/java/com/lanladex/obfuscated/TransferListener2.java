package com.lanladex.obfuscated;

public interface TransferListener2 extends RemoteErrorListener {
  
  /**
   * Reports a transfer for a request; up tells the direction.
   */
  void onTransfer(PacketHeader reqHeader, PartitioningKey nodeId, boolean up);
  
  void onPaused(boolean p);
  
}
