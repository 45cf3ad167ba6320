/*
 * Contract for objects that can supply a text label.
 */
package com.lanladex.obfuscated;

public interface Labeled
{
	String getLabel();
}
