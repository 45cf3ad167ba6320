package com.lanladex.obfuscated;

import java.util.Map;

public interface ContactSource {

    public void setCode (String code);

    public String getToken ();

    /**
     * getParams is the only member declaring a checked exception.
     */
    public Map getParams () throws AccessException;

    public void authenticate ();

}
