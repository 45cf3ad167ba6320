/*
 * Pairs a SecureRandom with the key size given at construction, exposed as getStrength; no method
 * changes either field.
 */
package com.lanladex.obfuscated;

import java.security.SecureRandom;

public class RandomSource {
    private SecureRandom random;
    private int strength;

    public RandomSource(SecureRandom secureRandom, int keySize) {
        this.random = secureRandom;
        this.strength = keySize;
    }

    public SecureRandom getRandom() {
        return random;
    }

    public int getStrength() {
        return strength;
    }
}
