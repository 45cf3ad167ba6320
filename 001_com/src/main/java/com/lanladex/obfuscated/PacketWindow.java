package com.lanladex.obfuscated;

import java.io.IOException;

/**
 * Transfer state exposing completion, cancellation and progress; process may throw IOException.
 */
public interface PacketWindow {
  public void setCallback(JumpInstruction2 acknowledgeCallback);

  public void setErrorHandler(ArrivalRecord errorHandler);

  public TimedMessage process(NetworkAddress localAddress, TimeStamp serverTime)
      throws IOException;

  public boolean isDone();

  public boolean isCancelled();

  public int getProgress();
}
