/*
 * Marker interface that adds no members to AvnProvider.
 */
package com.lanladex.obfuscated;

public abstract interface ProbeAware extends AvnProvider
{
}
