/*
 * Sequenced message carrying one int. toBytes writes the int after the base fields, and the
 * ByteBuffer constructor reads them back in the same order. process hands the value to onProgress
 * and requires a ProgressListener5, or the cast fails.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public class IntEntry extends SequencedMessage {

  @Override
  public void process(Object listener) {
    ((ProgressListener5)listener).onProgress(value);
  }

  private int value;

  public IntEntry(int value) {
    this.value = value;
  }

  public byte getType() {
    return 65;
  }

  public IntEntry(ByteBuffer readBuffer) {
    super(readBuffer);
    assert readBuffer != null;
    value = BinaryCodec.readIntPlain(readBuffer);
  }
  
  public void toBytes(ByteBuffer writeBuffer) {
    super.toBytes(writeBuffer);
    assert writeBuffer != null;
    BinaryCodec.writeInt(value, writeBuffer);
  }
  
  public String toString() {
    String superString = super.toString();
    return superString + "\t\t" + "int0" + ": " + value + "\n";
  }
}
