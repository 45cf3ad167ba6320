/*
 * Empty interface: implementing it adds only the type, no methods.
 */
package com.lanladex.obfuscated;

public interface TagMarker {
}
