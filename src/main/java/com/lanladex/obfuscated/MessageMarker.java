/*
 * Empty marker interface: it declares no methods and only gives a type to implement.
 */
package com.lanladex.obfuscated;

public interface MessageMarker {
}
