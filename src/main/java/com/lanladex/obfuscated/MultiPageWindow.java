/*
 * Builds a modal, resizable dialog shell that shows pages from a share dialog model. In normal
 * mode, a header panel takes the first of two grid columns and a stack layout holds up to four
 * pages. These are built on first use by showPage and cached by index. In share mode there is no
 * header, a fill layout is used, and open builds page 4 directly. The window listens to the model,
 * and on its own disposal it tells the model which page was current. A FeedbackException while
 * showing a page opens an error dialog and closes the shell.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.ApplicationRuntimeException;
import com.lanladex.common.exception.FeedbackException;
import com.lanladex.service.model.ItemEmptyException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public class MultiPageWindow implements ViewListener, DisposeListener {

	private ShareDialogModel presenter;

	private Shell shell;
	private Composite contentArea;
	/**
	 * Null in share mode; every use is guarded by the same share-mode check.
	 */
	ItemStatusPanel header;

	/**
	 * -1 means no page has been shown yet; otherwise this is an index into pages.
	 */
	int currentPage = -1;	
	/**
	 * Cache of built pages for indexes 0 to 3. A null slot means that page has not been built yet.
	 */
	ShareDialogPanel[] pages;
	private Shell parentShell;
	
	public MultiPageWindow(Shell parentShell, ShareDialogModel sharePresent) {
		this.parentShell = parentShell;
		assert parentShell != null;		
		this.presenter = sharePresent;
		pages = new ShareDialogPanel[4];
					
		shell = new Shell(parentShell, SWT.DIALOG_TRIM | SWT.RESIZE
				| SWT.APPLICATION_MODAL);
		sharePresent.addListener(this);
		
		shell.setText(sharePresent.getTitle());		
		shell.addDisposeListener(this);
				
		ItemFlagsProvider mode = FacadeApplication.getService(ItemFlagsProvider.class);

		// Outside mode 1, centerShell applies the shell icons; it does not position the shell.
		if (mode.getMode() != 1) {
			centerShell();
		}
						
		GridLayout gl = new GridLayout(2, false);
		gl.marginWidth = 0;
		gl.marginHeight = 0;		
		shell.setLayout(gl);
		
		// The header created here is required by the selectCell call at the end of the
		// constructor, which uses the same check.
		if (!ShareFileAction.isShareMode()) {
			header = createHeader(shell, sharePresent);			
		}					
		contentArea = WidgetFactory.createPaddedComposite(shell, 1, true, 0);
		GridData d = new GridData(SWT.FILL, SWT.FILL, true, true);		
		contentArea.setLayoutData(d);

		if (!ShareFileAction.isShareMode()) {
			contentArea.setLayout(new StackLayout());
		} else {
			contentArea.setLayout(new FillLayout());
		}		
		if (!ShareFileAction.isShareMode()) {
			header.selectCell(sharePresent.getAccessLevel());
		}
	}

	/**
	 * Grows the shell to its preferred size without ever shrinking it, with a floor of 550 by 400.
	 * On the first call the current size is ignored, so a preferred size of 600x300 gives 600x400.
	 */
	private void resizeToFit(boolean firstTime) {		
		Point cs;
		if(firstTime) {
			cs = new Point(0, 0);
		} else {
			cs = shell.getSize();
		}
		Point s = shell.computeSize(SWT.DEFAULT, SWT.DEFAULT);		
		int x = Math.max(cs.x, s.x);
		int y = Math.max(cs.y, s.y);
		
		shell.setSize(Math.max(x, 550), Math.max(y, 400));		
	}
	
	
	private ItemStatusPanel createHeader(Composite parent, ShareDialogModel sharePresenter) {
		ItemStatusPanel p = new ItemStatusPanel(parent, this, sharePresenter.newSharePanel());
		GridData d = new GridData(SWT.FILL, SWT.FILL, false, true, 1, 1);
		p.setLayoutData(d);
		return p;
	}

	public void open() {
		if (!shell.isDisposed()) {
			// The page is built before pack so that pack sizes the shell to it. showPage may close
			// the shell on failure, which is why disposal is checked a second time.
			if (ShareFileAction.isShareMode()) {
								
				showPage(-1);
				if (!shell.isDisposed()) {
				  shell.pack();
				  WidgetFactory.centerShell(shell);
				  shell.open();				  
				}
			} else {
				// In normal mode, open itself shows no page.
				resizeToFit(true);
				WidgetFactory.centerShell(shell);
				shell.open();				
			}
		}
	}
	
	/**
	 * In normal mode, this hides the current page, then either builds the requested page on first
	 * use or refreshes the cached one, shows it and regrows the shell. Asking for the page already
	 * shown does nothing. In share mode the argument is ignored and page 4 is built but not stored
	 * in pages. A FeedbackException shows a dialog on the parent shell and closes this one, while
	 * an interrupt restores the thread's interrupt flag.
	 */
	public void showPage(int page) {
		try {
			if (!ShareFileAction.isShareMode()) {

				if (currentPage != page) {
					if (currentPage != -1) {
						if (pages[currentPage] != null) {
							pages[currentPage].setVisible(false);
						}
					}
					currentPage = page;
					// page must be 0 to 3 here, because pages has four slots.
					if (pages[currentPage] == null) {
						try {
							pages[currentPage] = createPage(page);
						} catch (ItemEmptyException e) {
							throw new FeedbackException(e);
						}
					} else {
						pages[currentPage].refresh();
					}
					pages[currentPage].setVisible(true);
					resizeToFit(false);
				}
			} else {
				try {
					createPage(4);
				} catch (ItemEmptyException e) {
					throw new FeedbackException(e);
				}
			}
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		} catch (FeedbackException feedback) {									
			new FeedbackDialog(parentShell, feedback).open();
			shell.close();
		}		
	}

	/**
	 * Each index maps to one panel type built on a fresh page area, and an index outside 0 to 4
	 * throws ApplicationRuntimeException. If building throws a NullPointerException, it is shown
	 * in a dialog and an AccessControlPage is built instead.
	 */
	private ShareDialogPanel createPage(int page) throws FeedbackException, ItemEmptyException, InterruptedException {
		ShareDialogPanel content = null;		
		try {
			switch (page) {
			case 0:
				content = new AccessControlPage(this,
						createPageArea(), presenter.createShareSession());
				break;
			case 1:
				content = new ShareDialog2(this, createPageArea(), presenter
						.newActionsPanel());
				break;
			case 2:
				content = new ShareDialog(this, createPageArea(), presenter.newInvitePanel());
				break;
			case 3:
				content = new SharePanel(this, createPageArea(), presenter
						.newTaskPanel());
				break;
			case 4:
				content = new SharePermissionsPanel(this, createPageArea()
						, presenter.createShareSession());
				break;
			default:
				throw new ApplicationRuntimeException(page);
			}	
		} catch (NullPointerException e) {
			new FeedbackDialog(getControl().getShell(), new FeedbackException(e)).open();
			content = new AccessControlPage(this,
					createPageArea(), presenter.createShareSession());
		}
		
		return content;
	}

	/**
	 * Page areas are children of contentArea, so its stack or fill layout decides what is shown.
	 */
	private Composite createPageArea() {
		Composite c = new Composite(contentArea, SWT.NONE);
		GridLayout gl = new GridLayout(4, false);
		gl.marginTop = 7;
		gl.marginWidth = 10;
		gl.marginBottom = 10;
		c.setLayout(gl);
		return c;
	}
	
	public void refreshContent() {
		
	}

	public boolean isDisposed() {
		return shell.isDisposed();
	}

	/**
	 * Passes the current page, or -1 if none was shown, to the model. This is skipped in share
	 * mode.
	 */
	public void widgetDisposed(DisposeEvent e) {
		if(!ShareFileAction.isShareMode()) {
		  presenter.dispose(currentPage);
		}
	}

	private void centerShell() {
		ShellIconLoader.applyShellIcons(shell);
	}

	public Control getControl() {
		return shell;
	}
	
	public void refreshHeader() {
		if(!ShareFileAction.isShareMode()) { 
		  header.refresh();
		}
	}
}
