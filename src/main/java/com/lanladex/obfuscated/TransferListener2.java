/*
 * Remote error listener told when a packet starts, with its header, key and up flag, and when it
 * ends.
 */
package com.lanladex.obfuscated;

public interface TransferListener2 extends RemoteErrorListener {
  
  void onPacketStart(PacketHeader reqHeader, PartitioningKey key, boolean up);
  
  void onPacketEnd(boolean p);
  
}
