/*
 * Runnable that, when run, gets a shell for the parent control from the host and opens a
 * BuyTradeDialog with the stored data and modality, so the opening can be scheduled for later.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.widgets.Control;

class DialogLauncher implements Runnable {
	
	
	final DialogHolder host;
	private final Control parentControl;
	private final PurchaseInfoDialog dialogData;
	private final boolean modal;

	
	DialogLauncher(DialogHolder host, Control parentControl, PurchaseInfoDialog dialogData, boolean modal) {
		this.host = host; 
		this.parentControl = parentControl ;
		this.dialogData = dialogData ;
		this.modal = modal ;
	}


	public void run() {
		new BuyTradeDialog(host.getShell(parentControl), dialogData, modal).open() ;
	}

}
