package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

/**
 * Two-step password recovery wizard: page 0 takes the user name and the answer text, page 1 sends
 * the request and says it went out.
 */
public class PasswordRecoveryWizard extends AbstractPagedComposite {

	public PasswordRecoveryWizard(Shell shell, PasswordRecoveryPage3 recovery) {
		super(shell, recovery);
	}

	@Override
	protected int getStyle() {
		// SWT style bits passed to the shell, as the other wizards use.
		return 2160;
	}

	@Override
	protected ControlHolder2 createPage(Composite parent, RecoveryPage page) {
		return new TwoFieldPanel(parent, (PasswordRecoveryPage2) page);
	}

	/**
	 * Page 1 is built only when reached, so the request is sent with the inputs of page 0 at that
	 * moment. Any other index raises a localized error.
	 */
	@Override
	protected ControlHolder2 createPageFor(AbstractNavigationState state, Composite parent, int index)
			throws FeedbackException {
		switch (index) {
		case 1:
			PasswordRecoveryPage3 recovery = (PasswordRecoveryPage3) state;
			recovery.submit();
			return new WideLabelRow(parent, recovery.getSentPage());
		default:
			throw new FeedbackException(LocalizedMessages.getString("Error.Invitable.NoPage", Integer.valueOf(index)));
		}
	}
}
