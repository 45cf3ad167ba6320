/*
 * Uploads a set of dropped file paths into the owner's entry and reports the outcome through a
 * callback. It decides whether the drop goes in as a subfolder, checks free space, hands the files
 * to the entry's drop handler and then waits for the sync service's current transaction; without
 * space it shows a purchase dialog instead. Each failure type maps to an error message, a silent
 * end or a cache-full dialog posted for the control, and the callback's done runs on every path.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.CacheFullException;
import com.lanladex.common.exception.FeedbackException;
import com.lanladex.common.tools.TaskAbortedException;
import com.lanladex.domain.meta.exception.QuotaExceededException;
import com.lanladex.domain.meta.storage.transaction.exception.TransactionExecutionException;
import com.lanladex.domain.meta.storage.transaction.exception.TransactionSilentAbortException;
import com.lanladex.service.model.ModelException;

import java.io.File;

import org.eclipse.swt.widgets.Control;

class FilesUploadTask implements Runnable {
	public void run() {
		// Example: two or more paths count as a subfolder, one path only if it is a directory, and
		// zero paths gives false.
		boolean asSubfolder = files.length > 1;
		if (files.length == 1) {
			asSubfolder = new File(files[0]).isDirectory();
		}
		InsertSupportTask insertSupport = new InsertSupportTask(this.callback,
				asSubfolder);
		try {
			// handleFiles throws QuotaExceededException undeclared; this lets it be caught
			if (false) {
				throw (QuotaExceededException) null;
			}
			DropHandler entry = (DropHandler) this.owner.getEntry();
			
	    	if (this.owner.hasSpaceFor(this.files)) {
	          entry.handleFiles(this.files, insertSupport, this.callback);
	          // Any transaction the sync service reports as current is awaited before run ends and
	          // done is called.
	          AbstractTransaction action = AppContext.getSession().getSyncService().getCurrentTransaction();
	          if (action != null) {
	        	  action.awaitExecution();
	          }
	    	} else {
	    		 this.showBuyStorageDialog();
	    		 
	    	}
	    } catch (ModelException ox) {
	    	this.callback.onError(new FeedbackException(LocalizedMessages.getString("Error.ViewItem.18"), ox));	    
	    } catch (TaskAbortedException ox) {
	    } catch (TransactionSilentAbortException ox) {
	    } catch (TransactionExecutionException ox) {
	    	// Task aborts and silent aborts above reach no error callback; a plain execution
	    	// failure gets the same message as a quota failure.
	    	this.callback.onError(new FeedbackException(LocalizedMessages.getString("Error.MParent.10"), ox));
	    } catch (CacheFullException ox) {
    		// An opener built from the exception is posted through asyncExecWidget with the
    		// control rather than opening the dialog here.
    		FacadeApplication.asyncExecWidget(this.control, new CacheFullDialogOpener(this, ox));
	    } catch (FeedbackException ex) {
	    	callback.onError(ex);
	    } catch (InterruptedException ex) {
	    	// Restores the interrupt flag; no error is reported to the callback.
	    	Thread.currentThread().interrupt();
	    } catch (QuotaExceededException ox) {
	    	this.callback.onError(new FeedbackException(LocalizedMessages.getString("Error.MParent.10"),ox));
	    } finally {
	    	// Being in finally, done runs after success, after any caught failure and before any
	    	// uncaught one leaves run.
	    	this.callback.done();
	    }
	}
	FilesUploadTask(ItemActions owner, String[] files,
			DialogParams callback, Control control) {
		this.owner = owner;
		this.files = files;
		this.callback = callback;
		this.control = control;
	}
	
    /**
     * The subtitle includes the owner's free space formatted as a byte size.
     */
    private void showBuyStorageDialog() {
    	FacadeApplication.getMainWindow().showDialog(null,
				new PurchaseInfoDialog(LocalizedMessages.getString("BuyTradeFacade.Title"), 
					LocalizedMessages.getString("BuyTradeFacade.FullStorage.Title"), 
	        		LocalizedMessages.getString("BuyTradeFacade.FullStorage.Subtitle", ByteFormat.formatByteSize(owner.getFreeSpace())), 
	        		LocalizedMessages.getString("BuyTradeDialog.GetMore.Intro")),
	        		true);
    }

	final ItemActions owner; 
	private final String[] files; 
	private final DialogParams callback; 
	
	private final Control control;
}
