/*
 * Shows feedback exceptions in one dialog per reporter: reportResult hands each non-null exception
 * to the display through a FeedbackDisplayTask built with this reporter. mergeIntoDialog opens a
 * dialog when none is live or merges into the open one. closeDialog closes that dialog and returns
 * the exception its controller holds.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class FeedbackReporter implements Account {

	private Shell parent;
	private Display display;
	private FeedbackDialog dialog;
	private int style = 0;

	public FeedbackReporter(Shell parent) {
		this.parent = parent;
		// Without a parent the current thread's display is used, which SWT returns as null off the
		// UI thread.
		this.display = (parent == null) ? Display.getCurrent() : parent
				.getDisplay();
	}

	public FeedbackReporter(Shell parent, int style) {
		this(parent);
		this.style = style;
	}

	public void reportResult(FeedbackException exc) {
		try {
			if (exc != null) {
				FacadeApplication.runOnDisplay(display, new FeedbackDisplayTask(this, exc));
			}
		} catch (SWTException e) {
			// Errors for an already disposed display or widget are dropped; any other SWT error
			// propagates.
			if (e.code == SWT.ERROR_DEVICE_DISPOSED
					|| e.code == SWT.ERROR_WIDGET_DISPOSED) {
				// Ignore if display or widget was already disposed
			} else {
				throw e;
			}
		}
	}

    void mergeIntoDialog(FeedbackException newException) {
        if (dialog == null || dialog.isDisposed()) {
            // A disposed parent means no dialog is opened, while a null parent is still allowed.
            if(parent == null || !parent.isDisposed()) {
                // Create feedback dialog.
                dialog = new FeedbackDialog(parent, new ExceptionBase(newException), style);
                dialog.open();
            }
        } else {
            dialog.getController()
                    .merge(newException);
        }
    }

	public FeedbackException closeDialog() {
		if (dialog != null && !dialog.isDisposed()) {
			dialog.getControl().getShell().close();
			return dialog.getController()
					.getException();
		}
		return null;
	}

	public FeedbackDialog getDialog() {
		if (dialog == null || dialog.isDisposed()) {
			return null;
		}
		return dialog;
	}
}
