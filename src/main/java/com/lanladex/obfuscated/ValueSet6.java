/*
 * Read-only view of six int values.
 */
package com.lanladex.obfuscated;

public interface ValueSet6 {
    int getFirstValue();

    int getSecondValue();

    int getThirdValue();

    int getFourthValue();

    int getFifthValue();

    int getSixthValue();
}
