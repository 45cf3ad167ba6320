/*
 * Marker interface with no methods; implementing it is the whole contract.
 */
package com.lanladex.obfuscated;

public interface Tagged {

}
