package com.lanladex.obfuscated;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class HexEncoder {

  private static final Encoder hexCodec = new HexEncoder2();

  /**
   * encodes the given binary data as hex
   * 
   * @param data
   *          binary data to encode
   * @return the hex-encoded data
   */
  public static byte[] encode(byte[] data) {
    return encodeRange(data, 0, data.length);
  }

  /**
   * Encodes length bytes starting at off. The output holds two hex characters per input byte, so 3
   * bytes give 6.
   */
  public static byte[] encodeRange(byte[] data, int off, int length) {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    try {
      hexCodec.encode(data, off, length, out);
    } catch (IOException e) {
      // can't happen, we're using byte arrays here
      throw new RuntimeException("exception encoding Hex string: " + e);
    }
    return out.toByteArray();
  }
}
