/*
 * SWT selection adapter that overrides nothing and only holds its DialogController.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.events.SelectionAdapter;

class SelectionHandler3 extends SelectionAdapter {
	
	final DialogController target;
	
	SelectionHandler3(DialogController target) {
		this.target = target;
	}

}
