package com.lanladex.obfuscated;

import java.math.BigInteger;

/**
 * Generates RSA key pairs: two primes of about half the modulus size each, both giving p - 1 and
 * q - 1 coprime to the public exponent, with a modulus of exactly the requested size.
 */
public class RsaKeyPairGenerator {

    private static final BigInteger ONE = BigInteger.valueOf(1);

    private RsaKeyGenParameters param;

    public void init(RsaKeyGenParameters param) {
        this.param = param;
    }

    public RsaKeyPair generateKeyPair() {
        int strength = param.getStrength();
        int pbitlength = (strength + 1) / 2;
        int qbitlength = strength - pbitlength;
        int mindiffbits = strength / 3;
        BigInteger e = param.getPublicExponent();

        BigInteger p = choosePrime(pbitlength, e);
        BigInteger q;
        BigInteger n;
        while (true) {
            q = choosePrime(qbitlength, e);
            // p and q must not be too close together, or the modulus is easy to factor
            if (q.subtract(p).abs().bitLength() < mindiffbits) {
                continue;
            }
            n = p.multiply(q);
            if (n.bitLength() == strength) {
                break;
            }
            // the modulus came out one bit short; try again with a larger p
            p = p.max(q);
        }

        if (p.compareTo(q) < 0) {
            BigInteger t = p;
            p = q;
            q = t;
        }

        BigInteger pSub1 = p.subtract(ONE);
        BigInteger qSub1 = q.subtract(ONE);
        BigInteger phi = pSub1.multiply(qSub1);
        BigInteger d = e.modInverse(phi);
        BigInteger dP = d.remainder(pSub1);
        BigInteger dQ = d.remainder(qSub1);
        BigInteger qInv = q.modInverse(p);

        return new RsaKeyPair(new RsaPublicKey(false, n, e), new RsaPrivateCrtKey(n, e, d, p, q, dP, dQ, qInv));
    }

    private BigInteger choosePrime(int bitlength, BigInteger e) {
        while (true) {
            BigInteger p = new BigInteger(bitlength, 1, param.getRandom());
            if (p.mod(e).equals(ONE)) {
                continue;
            }
            if (!p.isProbablePrime(param.getCertainty())) {
                continue;
            }
            if (!e.gcd(p.subtract(ONE)).equals(ONE)) {
                continue;
            }
            return p;
        }
    }
}
