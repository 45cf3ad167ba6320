/*
 * Error handler built on DelegatingErrorHandler whose handleAbandonedFile override ignores
 * DataFileAbandonedException reports.
 */
package com.lanladex.obfuscated;

import quickbase.internal.files.DataFileAbandonedException;

class AbandonedFileListener extends DelegatingErrorHandler {

	AbandonedFileListener(DatabaseErrorHandler delegate){
		super(delegate);
	}
	
	@Override
	public void handleAbandonedFile(DataFileAbandonedException e){
		// Currently, do nothing.
	}

}
