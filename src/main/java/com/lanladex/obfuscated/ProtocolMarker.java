/*
 * Empty marker interface with no members.
 */
package com.lanladex.obfuscated;

public abstract interface ProtocolMarker
{
}
