/*
 * A message of type 5 that declares no fields of its own: reading from and writing to a buffer and
 * its text form all defer to SequencedMessage, and handling it only asks the sink to refresh.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

public class BufferPacket extends SequencedMessage
{
  public BufferPacket()
  {
  }

  /**
   * The sink must be a Refreshable12; any other type throws ClassCastException.
   */
  @Override
  public void process(Object sink)
  {
    ((Refreshable12)sink).refresh();
  }

  @Override
  public byte getType()
  {
    return 5;
  }

  public BufferPacket(ByteBuffer buffer) {
    super(buffer);
    assert (buffer != null);
  }

  @Override
  public void toBytes(ByteBuffer buffer) {
    super.toBytes(buffer);
    assert (buffer != null);
  }

  @Override
  public String toString() {
    return super.toString();
  }
}
