/*
 * On each selection, opens a TrialDialogWindow for a new TrialDialog model on the owner panel's
 * shell.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ShowAboutListener extends SelectionAdapter {
	
	final ProPromoPanel owner ;
	
	ShowAboutListener(ProPromoPanel chat) {
		owner = chat ;
	}
	
	@Override
	@SuppressWarnings("synthetic-access")
	public void widgetSelected(SelectionEvent event) 
	{
	    com.lanladex.obfuscated.TrialDialog dialog = new TrialDialog() ;
	    new TrialDialogWindow(owner.getShell(), dialog).open() ;	
	}


}
