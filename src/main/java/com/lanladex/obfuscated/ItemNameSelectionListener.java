/*
 * When selected, opens an access-control dialog for the name typed in the parent dialog and blocks
 * until it closes. The resulting password then becomes the target's folder selection, the parent
 * refreshes, and the caret in privateSecretlinkText moves to the end of its text. An invalid file
 * name is reported through parent.showError. An aborted task is ignored and leaves the target
 * unchanged.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;
import com.lanladex.common.exception.InvalidFileNameException;
import com.lanladex.common.tools.TaskAbortedException;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ItemNameSelectionListener extends SelectionAdapter {

	private final CreateGroupDialogFacade target;

	final GroupVisibilityDialog parent;

	ItemNameSelectionListener(GroupVisibilityDialog parent, final CreateGroupDialogFacade target) {
		this.parent = parent;
		this.target = target;
	}

	@Override
	public void widgetSelected(SelectionEvent e) {
		try {
			Password pw = askFileName(target);
			target.setFolderSelection(pw);
			parent.refresh();
			parent.privateSecretlinkText.setSelection(parent.privateSecretlinkText.getText().length());

		} catch (InvalidFileNameException t) {
			parent.showError(new FeedbackException(t));
		} catch (TaskAbortedException e1) {
		}
	}

	private Password askFileName(CreateGroupDialogFacade group) throws TaskAbortedException, InvalidFileNameException {
		NamePath namePath = new NamePath(parent.nameText.getText());
		// The prompt starts from the target's current folder selection, and the dialog writes its
		// answer into it.
		PasswordPromptFacade prompt = new PasswordPromptFacade(namePath, group.getFolderSelection());
		AccessControlDialog dialog = new AccessControlDialog(parent.getShell(), prompt);

		dialog.open();

		/*
		 * Wait for a result of the dialog.
		 */
		dialog.waitForClose();
		// Read only after waitForClose returns, so the dialog has finished with the prompt.
		return prompt.getPassword();
	}

}
