package com.lanladex.obfuscated;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;
import java.util.Arrays;

/**
 * Sends a fixed 18-byte request once, then reads until a full 18-byte reply is in and compares it
 * to the expected bytes.
 */
class ProbeChannel
{
  private static final byte[] PROBE_REQUEST;
  private static final byte[] PROBE_RESPONSE;
  private ByteBuffer requestBuffer = ByteBuffer.wrap(PROBE_REQUEST);
  private ByteBuffer responseBuffer = ByteBuffer.allocate(PROBE_RESPONSE.length);
  private IOException failure;

  public ProbeChannel()
  {
  }

  /**
   * Non-blocking step: returns false while the request or reply is still incomplete, and true once
   * the reply has fully arrived and matches. The first failure is kept and rethrown on every later
   * call, so a failed channel never probes again.
   */
  public boolean probe(SocketChannel paramSocketChannel)
    throws IOException
  {
    if (this.failure != null)
      throw this.failure;
    try
    {
      if (this.requestBuffer.hasRemaining())
        paramSocketChannel.write(this.requestBuffer);
      // A reply buffer already full here means an earlier call consumed it, so this returns false
      // instead of reading again.
      if (!this.responseBuffer.hasRemaining())
        return false;
      if (paramSocketChannel.read(this.responseBuffer) < 0)
        throw new IOException("Connection closed before full probe reply");
      // A partial read is not an error; the caller retries until all 18 bytes have arrived.
      if (this.responseBuffer.hasRemaining())
        return false;
      if (!ArrayUtils.equals(this.responseBuffer.array(), PROBE_RESPONSE))
        throw new IOException("Got invalid probe: " + Arrays.toString(this.responseBuffer.array()));
    }
    catch (IOException localIOException)
    {
      this.failure = localIOException;
      throw localIOException;
    }
    return true;
  }

  static
  {
    byte[] arrayOfByte1 = new byte[18];
    arrayOfByte1[0] = -2;
    arrayOfByte1[1] = 24;
    arrayOfByte1[4] = -1;
    arrayOfByte1[7] = -1;
    arrayOfByte1[11] = 1;
    arrayOfByte1[12] = 1;
    arrayOfByte1[14] = 1;
    arrayOfByte1[16] = 84;
    arrayOfByte1[17] = -1;
    PROBE_REQUEST = arrayOfByte1;
    byte[] arrayOfByte2 = new byte[18];
    arrayOfByte2[0] = -2;
    arrayOfByte2[1] = 8;
    arrayOfByte2[4] = -1;
    arrayOfByte2[7] = -2;
    arrayOfByte2[11] = 1;
    arrayOfByte2[13] = -1;
    arrayOfByte2[15] = -1;
    arrayOfByte2[16] = 69;
    arrayOfByte2[17] = -2;
    PROBE_RESPONSE = arrayOfByte2;
  }
}
