/*
 * Holds the components of an RSA private key and converts them to and from an ASN.1 sequence of
 * integers. The sequence constructor reads version, modulus, public and private exponents, two
 * primes, two exponents and coefficient in that fixed order, then an optional trailing sequence.
 * toAsn1Object writes them back in the same order, so a parsed key re-encodes with its version and
 * extra sequence kept. The component constructor sets version 0 and leaves the extra sequence
 * unset.
 */
package com.lanladex.obfuscated;

import java.math.BigInteger;
import java.util.Enumeration;

public class RsaPrivateKey extends DerEncodedObject
{
  private int version;
  private BigInteger modulus;
  private BigInteger publicExponent;
  private BigInteger privateExponent;
  private BigInteger prime1;
  private BigInteger prime2;
  private BigInteger exponent1;
  private BigInteger exponent2;
  private BigInteger coefficient;
  /**
   * Set only when an element follows the coefficient in the parsed sequence.
   */
  private IndexedValueList otherInfo = null;

  public RsaPrivateKey(BigInteger modulus, BigInteger publicExponent, BigInteger privateExponent, BigInteger prime1, BigInteger prime2, BigInteger exponent1, BigInteger exponent2, BigInteger coefficient)
  {
    this.version = 0;
    this.modulus = modulus;
    this.publicExponent = publicExponent;
    this.privateExponent = privateExponent;
    this.prime1 = prime1;
    this.prime2 = prime2;
    this.exponent1 = exponent1;
    this.exponent2 = exponent2;
    this.coefficient = coefficient;
  }

  public RsaPrivateKey(IndexedValueList sequence)
  {
    Enumeration elements = sequence.elements();
    // Too few elements, or an element of the wrong type, fails with NoSuchElementException or
    // ClassCastException.
    EncodedInteger encodedVersion = (EncodedInteger)elements.nextElement();
    BigInteger versionNumber = encodedVersion.getValue();
    // Only versions 0 and 1 are accepted; for example, version 2 throws.
    if ((versionNumber.intValue() != 0) && (versionNumber.intValue() != 1))
      throw new IllegalArgumentException("wrong version for RSA private key");
    this.version = versionNumber.intValue();
    this.modulus = ((EncodedInteger)elements.nextElement()).getValue();
    this.publicExponent = ((EncodedInteger)elements.nextElement()).getValue();
    this.privateExponent = ((EncodedInteger)elements.nextElement()).getValue();
    this.prime1 = ((EncodedInteger)elements.nextElement()).getValue();
    this.prime2 = ((EncodedInteger)elements.nextElement()).getValue();
    this.exponent1 = ((EncodedInteger)elements.nextElement()).getValue();
    this.exponent2 = ((EncodedInteger)elements.nextElement()).getValue();
    this.coefficient = ((EncodedInteger)elements.nextElement()).getValue();
    // At most one extra element is read; anything after it is ignored.
    if (elements.hasMoreElements())
      this.otherInfo = ((IndexedValueList)elements.nextElement());
  }

  public BigInteger getModulus()
  {
    return this.modulus;
  }

  public BigInteger getPublicExponent()
  {
    return this.publicExponent;
  }

  public BigInteger getPrivateExponent()
  {
    return this.privateExponent;
  }

  public BigInteger getPrime1()
  {
    return this.prime1;
  }

  public BigInteger getPrime2()
  {
    return this.prime2;
  }

  public BigInteger getExponent1()
  {
    return this.exponent1;
  }

  public BigInteger getExponent2()
  {
    return this.exponent2;
  }

  public BigInteger getCoefficient()
  {
    return this.coefficient;
  }

  @Override
  public Asn1Object toAsn1Object()
  {
    EmptyBaseRecord elements = new EmptyBaseRecord();
    // Writes the stored version, so a parsed version-1 key is encoded as version 1 again.
    elements.add(new EncodedInteger(this.version));
    elements.add(new EncodedInteger(getModulus()));
    elements.add(new EncodedInteger(getPublicExponent()));
    elements.add(new EncodedInteger(getPrivateExponent()));
    elements.add(new EncodedInteger(getPrime1()));
    elements.add(new EncodedInteger(getPrime2()));
    elements.add(new EncodedInteger(getExponent1()));
    elements.add(new EncodedInteger(getExponent2()));
    elements.add(new EncodedInteger(getCoefficient()));
    // Appended only when present; otherwise the sequence holds exactly nine integers.
    if (this.otherInfo != null)
      elements.add(this.otherInfo);
    return new DerSequence(elements);
  }
}
