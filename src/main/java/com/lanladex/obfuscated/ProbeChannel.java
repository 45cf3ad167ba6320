/*
 * Runs a fixed request/response exchange over a SocketChannel, resuming where it left off on each
 * probe call. Each call writes what is left of the request, reads into the response buffer, and
 * returns true only once the full reply has arrived and matches the expected bytes. The first
 * IOException is stored, and every later call throws it again.
 */
package com.lanladex.obfuscated;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;
import java.util.Arrays;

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

  public boolean probe(SocketChannel channel)
    throws IOException
  {
    if (this.failure != null)
      throw this.failure;
    try
    {
      if (this.requestBuffer.hasRemaining())
        channel.write(this.requestBuffer);
      // Once a call has returned true the buffer is full, so later calls return false here without
      // reading.
      if (!this.responseBuffer.hasRemaining())
        return false;
      if (channel.read(this.responseBuffer) < 0)
        throw new IOException("Connection closed before full probe reply");
      // A partial read returns false; the caller is expected to call again when more data can be
      // read.
      if (this.responseBuffer.hasRemaining())
        return false;
      // Compares the whole backing array with the expected reply, which works because the buffer
      // is exactly that length.
      if (!ArrayUtils.equals(this.responseBuffer.array(), PROBE_RESPONSE))
        throw new IOException("Got invalid probe: " + Arrays.toString(this.responseBuffer.array()));
    }
    catch (IOException e)
    {
      this.failure = e;
      throw e;
    }
    return true;
  }

  static
  {
    // Both tables are 18 bytes long; any position not set stays zero.
    byte[] request = new byte[18];
    request[0] = -2;
    request[1] = 24;
    request[4] = -1;
    request[7] = -1;
    request[11] = 1;
    request[12] = 1;
    request[14] = 1;
    request[16] = 84;
    request[17] = -1;
    PROBE_REQUEST = request;
    byte[] response = new byte[18];
    response[0] = -2;
    response[1] = 8;
    response[4] = -1;
    response[7] = -2;
    response[11] = 1;
    response[13] = -1;
    response[15] = -1;
    response[16] = 69;
    response[17] = -2;
    PROBE_RESPONSE = response;
  }
}
