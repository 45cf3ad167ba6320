package com.lanladex.obfuscated;

import java.math.BigInteger;
import java.util.Enumeration;

/**
 * RSA private key as a DER sequence: version, modulus, public and private exponent, two primes,
 * two CRT exponents, coefficient, and optional extra info.
 */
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
  private IndexedValueList otherInfo = null;

  /**
   * Keys built from values always get version 0 and no extra info.
   */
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

  /**
   * Reads the fields in fixed order from the sequence. Only versions 0 and 1 are accepted. A
   * missing element or a wrong element type fails with the enumeration's or the cast's exception.
   */
  public RsaPrivateKey(IndexedValueList paramASN1Sequence)
  {
    Enumeration localEnumeration = paramASN1Sequence.elements();
    EncodedInteger localEncodedInteger = (EncodedInteger)localEnumeration.nextElement();
    BigInteger localBigInteger = localEncodedInteger.getValue();
    if ((localBigInteger.intValue() != 0) && (localBigInteger.intValue() != 1))
      throw new IllegalArgumentException("wrong version for RSA private key");
    this.version = localBigInteger.intValue();
    this.modulus = ((EncodedInteger)localEnumeration.nextElement()).getValue();
    this.publicExponent = ((EncodedInteger)localEnumeration.nextElement()).getValue();
    this.privateExponent = ((EncodedInteger)localEnumeration.nextElement()).getValue();
    this.prime1 = ((EncodedInteger)localEnumeration.nextElement()).getValue();
    this.prime2 = ((EncodedInteger)localEnumeration.nextElement()).getValue();
    this.exponent1 = ((EncodedInteger)localEnumeration.nextElement()).getValue();
    this.exponent2 = ((EncodedInteger)localEnumeration.nextElement()).getValue();
    this.coefficient = ((EncodedInteger)localEnumeration.nextElement()).getValue();
    // Any trailing element is kept as extra info and written back out by toAsn1Object.
    if (localEnumeration.hasMoreElements())
      this.otherInfo = ((IndexedValueList)localEnumeration.nextElement());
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

  /**
   * Writes the fields in the same order the sequence constructor reads them, so parsing and
   * encoding round-trip.
   */
  @Override
  public Asn1Object toAsn1Object()
  {
    EmptyBaseRecord localASN1EncodableVector = new EmptyBaseRecord();
    localASN1EncodableVector.add(new EncodedInteger(this.version));
    localASN1EncodableVector.add(new EncodedInteger(getModulus()));
    localASN1EncodableVector.add(new EncodedInteger(getPublicExponent()));
    localASN1EncodableVector.add(new EncodedInteger(getPrivateExponent()));
    localASN1EncodableVector.add(new EncodedInteger(getPrime1()));
    localASN1EncodableVector.add(new EncodedInteger(getPrime2()));
    localASN1EncodableVector.add(new EncodedInteger(getExponent1()));
    localASN1EncodableVector.add(new EncodedInteger(getExponent2()));
    localASN1EncodableVector.add(new EncodedInteger(getCoefficient()));
    if (this.otherInfo != null)
      localASN1EncodableVector.add(this.otherInfo);
    return new DerSequence(localASN1EncodableVector);
  }
}
