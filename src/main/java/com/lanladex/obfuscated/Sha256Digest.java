/*
 * Computes a SHA-256 digest on top of DigestBase. processBlock takes one big-endian 32-bit word at
 * the given offset, processLength stores the message bit count, and processFinal compresses a full
 * block. Words gather in w until 16 are held; processFinal then expands them to 64, runs the
 * rounds and adds the result into h0 to h7. doFinal writes those eight words as 32 big-endian
 * bytes and resets, so one instance can hash message after message.
 */
package com.lanladex.obfuscated;

public class Sha256Digest
  extends DigestBase
{
  private int h0;
  private int h1;
  private int h2;
  private int h3;
  private int h4;
  private int h5;
  private int h6;
  private int h7;
  /**
   * Message schedule: slots 0 to 15 hold the current block's words, and slots 16 to 63 are derived
   * in processFinal.
   */
  private int[] w = new int[64];
  /**
   * Number of words already placed in w for the current block, from 0 to 16.
   */
  private int xBufOff;

  public Sha256Digest()
  {
    reset();
  }

  public String getAlgorithmName()
  {
    return "SHA-256";
  }

  public int getDigestSize()
  {
    return 32;
  }

  @Override
  protected void processBlock(byte[] in, int offset)
  {
    // Four bytes become one word, most significant first: bytes 01 02 03 04 give 0x01020304.
    this.w[(this.xBufOff++)] = ((in[offset] & 0xFF) << 24 | (in[(offset + 1)] & 0xFF) << 16 | (in[(offset + 2)] & 0xFF) << 8 | in[(offset + 3)] & 0xFF);
    if (this.xBufOff == 16) {
      processFinal();
    }
  }

  private void putInt(int value, byte[] out, int offset)
  {
    out[offset] = (byte)(value >>> 24);
    out[(offset + 1)] = (byte)(value >>> 16);
    out[(offset + 2)] = (byte)(value >>> 8);
    out[(offset + 3)] = (byte)value;
  }

  @Override
  protected void processLength(long bitLength)
  {
    // The length needs slots 14 and 15; with 15 words already held there is no room, so that block
    // is compressed first and the length goes into a zeroed block.
    if (this.xBufOff > 14) {
      processFinal();
    }
    this.w[14] = (int)(bitLength >>> 32);
    this.w[15] = (int)(0xFFFFFFFF & bitLength);
  }

  public int doFinal(byte[] out, int offset)
  {
    finish();
    putInt(this.h0, out, offset);
    putInt(this.h1, out, offset + 4);
    putInt(this.h2, out, offset + 8);
    putInt(this.h3, out, offset + 12);
    putInt(this.h4, out, offset + 16);
    putInt(this.h5, out, offset + 20);
    putInt(this.h6, out, offset + 24);
    putInt(this.h7, out, offset + 28);
    reset();
    return 32;
  }

  @Override
  public void reset()
  {
    super.reset();
    this.h0 = 1779033703;
    this.h1 = -1150833019;
    this.h2 = 1013904242;
    this.h3 = -1521486534;
    this.h4 = 1359893119;
    this.h5 = -1694144372;
    this.h6 = 528734635;
    this.h7 = 1541459225;
    this.xBufOff = 0;
    for (int i = 0; i != this.w.length; i++)
      this.w[i] = 0;
  }

  @Override
  protected void processFinal()
  {
    // Each derived word mixes four earlier ones; w[16] uses w[14], w[9], w[1] and w[0].
    for (int i = 16; i <= 63; i++)
      this.w[i] = (smallSigma1(this.w[(i - 2)]) + this.w[(i - 7)] + smallSigma0(this.w[(i - 15)]) + this.w[(i - 16)]);
    int a = this.h0;
    int b = this.h1;
    int c = this.h2;
    int d = this.h3;
    int e = this.h4;
    int f = this.h5;
    int g = this.h6;
    int h = this.h7;
    int t = 0;
    // eight rounds per pass, 64 rounds in total
    for (int i = 0; i < 8; i++)
    {
      // Each group of three lines is one round; rather than shifting the eight working variables,
      // their roles rotate, so they line up again after eight rounds.
      h += (bigSigma1(e) + ch(e, f, g) + K[t] + this.w[t++]);
      d += h;
      h += (bigSigma0(a) + maj(a, b, c));
      g += (bigSigma1(d) + ch(d, e, f) + K[t] + this.w[t++]);
      c += g;
      g += (bigSigma0(h) + maj(h, a, b));
      f += (bigSigma1(c) + ch(c, d, e) + K[t] + this.w[t++]);
      b += f;
      f += (bigSigma0(g) + maj(g, h, a));
      e += (bigSigma1(b) + ch(b, c, d) + K[t] + this.w[t++]);
      a += e;
      e += (bigSigma0(f) + maj(f, g, h));
      d += (bigSigma1(a) + ch(a, b, c) + K[t] + this.w[t++]);
      h += d;
      d += (bigSigma0(e) + maj(e, f, g));
      c += (bigSigma1(h) + ch(h, a, b) + K[t] + this.w[t++]);
      g += c;
      c += (bigSigma0(d) + maj(d, e, f));
      b += (bigSigma1(g) + ch(g, h, a) + K[t] + this.w[t++]);
      f += b;
      b += (bigSigma0(c) + maj(c, d, e));
      a += (bigSigma1(f) + ch(f, g, h) + K[t] + this.w[t++]);
      e += a;
      a += (bigSigma0(b) + maj(b, c, d));
    }
    this.h0 += a;
    this.h1 += b;
    this.h2 += c;
    this.h3 += d;
    this.h4 += e;
    this.h5 += f;
    this.h6 += g;
    this.h7 += h;
    // Only slots 0 to 15 are cleared, since processFinal rewrites slots 16 to 63 before reading
    // them.
    this.xBufOff = 0;
    for (int i = 0; i < 16; i++)
      this.w[i] = 0;
  }

  private int ch(int x, int y, int z)
  {
    // For each bit, picks y where x is 1 and z where x is 0; x ^ 0xFFFFFFFF is the bitwise
    // complement of x.
    return x & y ^ (x ^ 0xFFFFFFFF) & z;
  }

  private int maj(int x, int y, int z)
  {
    return x & y ^ x & z ^ y & z;
  }

  private int bigSigma0(int x)
  {
    // Each pair, such as x >>> 2 | x << 30, is a right rotation, here by 2; the small sigmas below
    // end in a plain shift instead.
    return (x >>> 2 | x << 30) ^ (x >>> 13 | x << 19) ^ (x >>> 22 | x << 10);
  }

  private int bigSigma1(int x)
  {
    return (x >>> 6 | x << 26) ^ (x >>> 11 | x << 21) ^ (x >>> 25 | x << 7);
  }

  private int smallSigma0(int x)
  {
    return (x >>> 7 | x << 25) ^ (x >>> 18 | x << 14) ^ x >>> 3;
  }

  private int smallSigma1(int x)
  {
    return (x >>> 17 | x << 15) ^ (x >>> 19 | x << 13) ^ x >>> 10;
  }

  static final int[] K = { 1116352408, 1899447441, -1245643825, -373957723, 961987163, 1508970993, -1841331548, -1424204075, -670586216, 310598401, 607225278, 1426881987, 1925078388, -2132889090, -1680079193, -1046744716, -459576895, -272742522, 264347078, 604807628, 770255983, 1249150122, 1555081692, 1996064986, -1740746414, -1473132947, -1341970488, -1084653625, -958395405, -710438585, 113926993, 338241895, 666307205, 773529912, 1294757372, 1396182291, 1695183700, 1986661051, -2117940946, -1838011259, -1564481375, -1474664885, -1035236496, -949202525, -778901479, -694614492, -200395387, 275423344, 430227734, 506948616, 659060556, 883997877, 958139571, 1322822218, 1537002063, 1747873779, 1955562222, 2024104815, -2067236844, -1933114872, -1866530822, -1538233109, -1090935817, -965641998 };
}
