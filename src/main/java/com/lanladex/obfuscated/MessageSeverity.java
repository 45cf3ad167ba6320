/*
 * The two severity levels a message can carry: error and warning.
 */
package com.lanladex.obfuscated;

public enum MessageSeverity {
	ERROR, WARNING
}
