/*
 * Visibility kinds, each with a byte code of 0, 1 or 2 and a localized display string.
 */
package com.lanladex.common.domain;

import com.lanladex.common.exception.ApplicationRuntimeException;
import com.lanladex.obfuscated.LocalizedMessages;

public enum EVisibility {
    PRIVATE(0), SHARED(1), PUBLIC(2),
    SHARED_SUBS(0), PUBLIC_SUBS(0), SHARED_AND_PUBLIC_SUBS(0),
    SHARED_WITH_PUBLIC_SUBS(1),
    SHARED_BY_PASSWORD(1),
    SHARED_BY_PASSWORD_WITH_PUBLIC_SUBS(1);

    private byte code = -1;

    private EVisibility(int code) {
        this.code = (byte) code;
    }

    @Override
    public String toString(){
        switch(this){
            case PRIVATE:
                return LocalizedMessages.getString("EVisibility.0");
            case SHARED:
            case SHARED_WITH_PUBLIC_SUBS:
            case SHARED_BY_PASSWORD:
            case SHARED_BY_PASSWORD_WITH_PUBLIC_SUBS:
                return LocalizedMessages.getString("EVisibility.1");
            case PUBLIC:
                return LocalizedMessages.getString("EVisibility.2");
            case SHARED_SUBS:
            case PUBLIC_SUBS:
            case SHARED_AND_PUBLIC_SUBS:
                return LocalizedMessages.getString("EVisibility.0");
        }
        // Reached only if a constant is added without a case above.
        throw new ApplicationRuntimeException();
    }
}
