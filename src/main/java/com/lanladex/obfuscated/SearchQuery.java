/*
 * Interface pairing a query string getter with a reset call.
 */
package com.lanladex.obfuscated;

public interface SearchQuery {

    String getQuery();

    void reset();

}
