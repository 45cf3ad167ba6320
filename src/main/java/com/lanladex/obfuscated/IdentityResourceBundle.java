/*
 * Resource bundle whose lookup returns the requested key itself as the value; listing the keys
 * throws.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.NotImplementedExceptio2;

import java.util.Enumeration;
import java.util.ResourceBundle;

public class IdentityResourceBundle extends ResourceBundle {
    @Override
    public Enumeration getKeys() {
        throw new NotImplementedExceptio2();
    }

    @Override
    protected Object handleGetObject(String key) {
        return key;
    }
}
