/*
 * Empty marker interface that declares no members for its implementers.
 */
package com.lanladex.obfuscated;

public interface TypeTag
{
}
