/*
 * Panel holder that reports zero as its minimum width and height and otherwise behaves as
 * ControlHolder2.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.widgets.Composite;

public class DefaultSizedPanel extends ControlHolder2 {

	public DefaultSizedPanel(Composite parent, RecoveryPage parentHolder) {
		super(parent, parentHolder);
	}

	public int getMinWidth() {
		return 0;
	};
	
	public int getMinHeight() {
		return 0;
	};

}
