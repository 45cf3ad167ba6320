/*
 * A ControlHolder with one no-argument callback, onUpdate.
 */
package com.lanladex.obfuscated;

public interface UpdateListener extends ControlHolder {
	public void onUpdate();
}
