package com.lanladex.obfuscated;

import java.math.BigInteger;
import java.security.SecureRandom;

/**
 * What an RSA key pair is generated from: the public exponent, the random source, the modulus
 * size in bits, and the certainty of the prime tests (error below 2^-certainty).
 */
public class RsaKeyGenParameters {

    private final BigInteger publicExponent;
    private final SecureRandom random;
    private final int strength;
    private final int certainty;

    public RsaKeyGenParameters(BigInteger publicExponent, SecureRandom random, int strength, int certainty) {
        this.publicExponent = publicExponent;
        this.random = random;
        this.strength = strength;
        this.certainty = certainty;
    }

    public BigInteger getPublicExponent() {
        return publicExponent;
    }

    public SecureRandom getRandom() {
        return random;
    }

    public int getStrength() {
        return strength;
    }

    public int getCertainty() {
        return certainty;
    }
}
