/*
 * Empty interface with no members, so implementing it only adds the type.
 */
package com.lanladex.obfuscated;

public interface ExtensionMarker
{
}
