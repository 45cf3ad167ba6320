/*
 * Runs byte data through CryptoUtil with the RsaPublicKey held in the protected cipher field,
 * which both directions read through getCipher, and returns each result wrapped in a ByteBuffer.
 */
package com.lanladex.obfuscated;

import java.nio.ByteBuffer;

import org.bouncycastle.crypto.InvalidCipherTextException;

public class CipherWrapper
{
  protected RsaPublicKey cipher;

  protected RsaPublicKey getCipher()
  {
    return this.cipher;
  }

  public ByteBuffer decrypt(byte[] data)
    throws InvalidCipherTextException
  {
    // Unlike encrypt, a cipher failure here reaches the caller as the checked exception.
    return ByteBuffer.wrap(CryptoUtil.decrypt(getCipher(), data));
  }

  /**
   * Reads the buffer's remaining bytes; a cipher failure is rethrown unchecked.
   */
  public ByteBuffer encrypt(ByteBuffer buffer)
  {
    try
    {
      return ByteBuffer.wrap(CryptoUtil.encrypt(getCipher(), ByteCodecUtil.readRemaining(buffer)));
    }
    catch (InvalidCipherTextException e)
    {
      throw new RuntimeException(e);
    }
  }

  @Override
  public String toString()
  {
    return this.cipher.toString();
  }
}
