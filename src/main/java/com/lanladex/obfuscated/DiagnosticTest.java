package com.lanladex.obfuscated;

/**
 * A set of checks on a drive integration: one label per check, and its outcome by the same index.
 */
public interface DiagnosticTest {

	String[] getLabels();

	boolean getResult(int index);
}
