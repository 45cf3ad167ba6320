// Base of the paged dialogs (InvitableWizard, InvitableDialog, ActivePanel) and the Waiter of their state: one page shown at a time, built when first reached.
package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;

import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

public abstract class AbstractPagedComposite extends ShellWindow<AbstractNavigationState> implements Waiter {

	// Set in populateContent, which the super constructor calls; so no initializers here.
	private Composite pageArea;

	private StackLayout stack;

	private ArrayList pages;

	private int limit;

	public AbstractPagedComposite(Shell shell, AbstractNavigationState state) {
		super(shell, state);
	}

	/**
	 * Page 0, made from the state's navigator; the pages after it come from createPageFor.
	 */
	protected abstract ControlHolder2 createPage(Composite parent, RecoveryPage page);

	protected abstract ControlHolder2 createPageFor(AbstractNavigationState state, Composite parent, int index)
			throws FeedbackException;

	protected void populateContent(Composite content, AbstractNavigationState state) {
		pageArea = content;
		stack = new StackLayout();
		pageArea.setLayout(stack);
		pages = new ArrayList();
		// The footer asks the state for the page shown while it is built, before ShellWindow registers the window.
		state.setListener(this);
		ControlHolder2 first = createPage(createPageComposite(), state.getNavigator());
		pages.add(first);
		limit = 0;
		state.attach(first.getModel());
		stack.topControl = first.getControl();
	}

	protected FooterPane createMainPanel(Shell shell, FeedbackModel model) {
		FooterPane footer = new CloseBeforeRunTask(this, shell, (WizardNavigator) model);
		footer.setLayoutData(new GridData(SWT.FILL, SWT.END, true, false));
		return footer;
	}

	protected void initialize() {
		getShell().setMinimumSize(getMinWidth(), getMinHeight());
	}

	protected int getMinWidth() {
		return 0;
	}

	protected int getMinHeight() {
		return 0;
	}

	private Composite createPageComposite() {
		Composite composite = new Composite(pageArea, SWT.NONE);
		composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		return composite;
	}

	/**
	 * The page at the index, null if it was not built yet.
	 */
	public ControlHolder2 getPage(int index) {
		return index < pages.size() ? (ControlHolder2) pages.get(index) : null;
	}

	/**
	 * The index of the page shown.
	 */
	public int getLimit() {
		return limit;
	}

	/**
	 * Shows the page at the index, building it first if it was not reached before.
	 */
	public void setLimit(int index) throws FeedbackException {
		ControlHolder2 page = getPage(index);
		if (page == null) {
			page = createPageFor(getController(), createPageComposite(), index);
			while (pages.size() <= index) {
				pages.add(null);
			}
			pages.set(index, page);
		}
		limit = index;
		getController().attach(page.getModel());
		stack.topControl = page.getControl();
		pageArea.layout();
		if (getMainPanel() != null) {
			getMainPanel().updateButtons();
		}
	}

	/**
	 * The last page was committed: runs the dialog's OK action.
	 */
	public void waitForCompletion() throws FeedbackException, InterruptedException {
		super.waitForCompletion();
	}

	public void close() {
		if (!getShell().isDisposed()) {
			getShell().close();
		}
	}
}
