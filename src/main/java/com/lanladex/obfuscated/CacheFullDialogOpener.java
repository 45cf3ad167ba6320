/*
 * Runnable that wraps a cache-full exception in feedback and shows it through the main window,
 * parented to the shell of the upload task owner's control.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.CacheFullException;

class CacheFullDialogOpener implements Runnable {
		
	    private final CacheFullException e;
        final FilesUploadTask owner;

        CacheFullDialogOpener(FilesUploadTask owner, CacheFullException e) {
            this.owner = owner;
			this.e = e;
		}

		public void run() {
			final CacheFullFeedback f = new CacheFullFeedback(e);
	
			final UiActionHandler mainApplication = FacadeApplication.getMainWindow();
			
			mainApplication.showFeedback(owner.owner.getParentControl().getShell(), f);
		}
	}
