/*
 * Adds no members of its own to AvnProvider.
 */
package com.lanladex.obfuscated;

public interface ReadProvider extends AvnProvider
{
}
