package com.lanladex.obfuscated;

import java.io.IOException;

/**
 * Send window of a transfer exposing completion, unacknowledged sends and the send tick; nextMessage may throw IOException.
 */
public interface PacketWindow {
  public void acknowledge(JumpInstruction2 acknowledgeCallback);

  public void update(ArrivalRecord errorHandler);

  public TimedMessage nextMessage(NetworkAddress localAddress, TimeStamp serverTime)
      throws IOException;

  public boolean isDone();

  public boolean hasUnacked();

  public int getTick();
}
