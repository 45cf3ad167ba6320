package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;
import com.lanladex.common.tools.TaskAbortedException;
import com.lanladex.service.model.ItemEmptyException;
import com.lanladex.service.model.PartialGroupAccessItemException;

import org.eclipse.swt.widgets.Shell;

/**
 * The browser's message for a group it may not read (PartialGroupAccessItemException): its
 * "apply" link asks to join the group as JoinGroupAction does; the "password" link, shown for a
 * group shared by password, asks for that password and opens the group with it.
 */
class GroupJoinMessage extends ViewMessage {

	final BrowserFacade browser;

	private final GroupItem group;

	GroupJoinMessage(BrowserFacade browser, String message, boolean fatal, PartialGroupAccessItemException problem) {
		super(message, fatal);
		this.browser = browser;
		this.group = problem.getInaccessibleGroup();
	}

	@Override
	public void setHint(String link) {
		if ("password".equals(link)) {
			openWithPassword();
		} else if ("apply".equals(link)) {
			new JoinGroupAction().initFacade(browser.getMainFacade(), null).execute();
		}
	}

	/**
	 * A cancelled prompt leaves the view as it is; a wrong password or an unreadable group is
	 * shown as an error.
	 */
	private void openWithPassword() {
		Shell shell = browser.getListener().getControl().getShell();
		try {
			PasswordPromptFacade prompt = new PasswordPromptFacade(group.getLocation(), null);
			AccessControlDialog dialog = new AccessControlDialog(shell, prompt);
			dialog.open();
			dialog.waitForClose();
			ElementFacade.getInstance().fetchElementWithPassword(group.getLocation(), prompt.getPassword(), false, false);
			browser.refresh();
		} catch (TaskAbortedException e) {
		} catch (TaskFailedException e) {
			FacadeApplication.getMainWindow().showError(new FeedbackException(e));
		} catch (ItemEmptyException e) {
			FacadeApplication.getMainWindow().showError(new FeedbackException(e));
		}
	}
}
