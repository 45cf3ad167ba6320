package com.lanladex.obfuscated;

/**
 * A message digest: feed bytes with update, then doFinal writes the digest and resets.
 */
public interface Digest
{
    String getAlgorithmName();

    int getDigestSize();

    void update(byte[] in, int inOff, int len);

    int doFinal(byte[] out, int outOff);

    void reset();
}
