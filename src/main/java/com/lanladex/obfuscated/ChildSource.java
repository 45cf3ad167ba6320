/*
 * Marker interface that adds no members to AvnProvider.
 */
package com.lanladex.obfuscated;

public interface ChildSource extends AvnProvider{

}
