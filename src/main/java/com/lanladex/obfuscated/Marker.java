/*
 * Declares an empty class with no members or behavior.
 */
package com.lanladex.obfuscated;

public class Marker {
	
}
