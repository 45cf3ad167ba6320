/*
 * Marker interface that adds no members to AvnProvider.
 */
package com.lanladex.obfuscated;

public interface Tagged3 extends AvnProvider
{
}
