package com.lanladex.obfuscated;

import java.util.Map;

public interface ContactSource {

    public void completeAuthorization (String url);

    public String getAuthorizationUrl ();

    /**
     * fetchContacts is the only member declaring a checked exception.
     */
    public Map fetchContacts () throws AccessException;

    public void fetchRequestToken ();

}
