/*
 * load restores the saved instance or starts one at 0.5, binds it and schedules it on the shared
 * scheduler; each run samples the connection only while the manager reports online, folds the
 * sample into the average, saves periodically, and always reschedules itself 30 seconds later. The
 * value is persisted as one tagged double entry.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

/**
 * Keeps a sliding average of how often the connection is reported as disconnected
 * while online, and stores it as a property.
 */
public class BandwidthUtilization extends SerializableMessage implements Runnable {

  private double utilization;
  
  private ConnectionManager connectionManager;
  
  private int tickCount = 0;
  
  private PropertyStore store;

  public void run() {
    if (connectionManager.isOnline()) {
      boolean online = connectionManager.getConnection().isConnected();
      updateUtilization(online);
      if (tickCount++ > 20) {// save roughly every 22 online ticks
        tickCount = 0;
        save();
      }
    }
    schedule();
  }

  private void schedule() {
    TaskScheduler.instance.scheduleTask(30000L, this);
  }

  private void save() {
    store.setProperty("BandwidthUtilization", this);
  }

  private void updateUtilization(boolean online) {
    double imputation = 1. - (online ? 1. : 0.);
    // Weights the old value 31/32 and the new sample 1/32, a disconnected sample counting 1: from
    // 0.5 a disconnect gives 0.515625 and a connected sample 0.484375.
    utilization = ((32. * utilization) - utilization + imputation) / 32;
  }

  private void bind(PropertyStore store, ConnectionManager connectionManager) {
    this.store = store;
    this.connectionManager = connectionManager;
  }

  /**
   * Returns a value between {@code 0} and {@code 1}, where
   * {@code 0} means: always connected,
   * and {@code 1} means: always disconnected.
   */
  public double getUtilization() {
    return utilization;
  }

  public static synchronized BandwidthUtilization load(PropertyStore store, ConnectionManager connectionManager) {
    BandwidthUtilization property = (BandwidthUtilization)store.getProperty("BandwidthUtilization");
    if (property == null) {
      property = new BandwidthUtilization();
      property.utilization = 0.5;
    }

    property.bind(store, connectionManager);
    property.schedule();
    return property;
  }

  @Override
  public short getType() {
    return 4121;
  }

  @Override
  public int readBody(ByteBuffer buffer) {
    // Reads a count byte, then per entry an encoded length, an int id and the body; the
    // utilization id reads a double, other ids go to addEntry, and checkReadLength checks each
    // entry against its length.
    int offset = super.readBody(buffer);
    int entries = buffer.get();
    for (int i = 0; i < entries; i++) {
      int relOffset = BinaryCodec.readEncodedShort(buffer);
      int id = buffer.getInt();
      int posAfterId = buffer.position();
      switch (id) {
      case -385339870:
        utilization = BinaryCodec.readDouble(buffer);
        break;
      default:
        addEntry(buffer, relOffset, id, offset);
        break;
      }
      checkReadLength(buffer, posAfterId, relOffset, id);
    }
    return offset + 1;
  }

  @Override
  public int writeBody(ByteBuffer buffer) {
    int offset = super.writeBody(buffer);
    byte num = 0;
    // Reserves the count byte, writes the single utilization entry with its length patched in
    // afterwards, and passes num 1 and the reserved position to writeEntries.
    int pos = reserveByte(buffer);
    num++;
    int startUtilization = reserveLength(buffer, -385339870);
      BinaryCodec.writeDouble(utilization, buffer);
      patchLength(buffer, startUtilization);
    writeEntries(buffer, num, pos, offset);
    return offset + 1;
  }

}
