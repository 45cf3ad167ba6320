/*
 * Callback that receives a progress value as a double together with an int size.
 */
package com.lanladex.obfuscated;

public interface ProgressCallback
{
	public void report(double progress, int size);

}
