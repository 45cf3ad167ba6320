/*
 * Adapts an RsaEngine to the CipherEngine2 interface. The engine is created lazily on the first
 * init and reused on later calls, and each block is converted to a big integer, processed and
 * converted back. init must be called before any other method.
 */
package com.lanladex.obfuscated;

public class RsaCipher implements CipherEngine2 {
  private RsaEngine rsaEngine;

  public void init(boolean encrypting, CipherParameters params) {
    if (this.rsaEngine == null) {
      this.rsaEngine = new RsaEngine();
    }
    this.rsaEngine.init(encrypting, params);
  }

  public int getInputBlockSize() {
    return this.rsaEngine.getInputBlockSize();
  }

  public int getOutputBlockSize() {
    return this.rsaEngine.getOutputBlockSize();
  }

  public byte[] processBlock(byte[] in, int inOff, int inLen) {
    if (this.rsaEngine == null) {
      // Calling processBlock before init is rejected with IllegalStateException.
      throw new IllegalStateException("RSA engine not initialised");
    }
    return rsaEngine.fromBigInteger(this.rsaEngine.rsaProcess(this.rsaEngine.toBigInteger(in, inOff, inLen)));
  }

}
