/*
 * Checked exception whose message puts the two given keys' string forms side by side.
 */
package com.lanladex.common.data;

import com.lanladex.obfuscated.FiveByteKey;

public class IntegrityCheckFailedException extends Exception {
    public IntegrityCheckFailedException(FiveByteKey eKey, FiveByteKey key) {
        super(eKey +" does not match "+ key);
    }
}
