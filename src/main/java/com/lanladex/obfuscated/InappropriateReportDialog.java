/*
 * Dialog for reporting content, with one radio button per report type and a lower block of
 * controls that depends on the chosen type. showFieldsFor disposes and rebuilds that block only
 * when the choice moves between DMCA and message mode, tracked by dmcaMode. Either block creates
 * anonymousCheckbox. On completion, the selected type, the message text (empty when that field is
 * gone) and the checkbox state go to the controller's submitReport. The info icon is loaded once,
 * reused across rebuilds and disposed with the dialog.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.ApplicationRuntimeException;
import com.lanladex.common.exception.FeedbackException;

import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class InappropriateReportDialog extends ShellWindow<InappropriateReport> {

	/**
	 * One slot per report type; slot 0 stays null when the controller has no user name, so readers
	 * must skip nulls.
	 */
	private Button[] ratioButtons;
	private Text messageText;
	private Text detailsText;
	Button anonymousCheckbox;
	private CountedImage infoIcon;
	/**
	 * Compared in showFieldsFor so that choosing another type in the same mode keeps the existing
	 * fields and text.
	 */
	private boolean dmcaMode;
	/**
	 * The controls below the radio buttons; showFieldsFor disposes and clears them on each
	 * rebuild.
	 */
	private ArrayList dynamicControls;

	/**
	 * @param parentShell
	 *          the parent shell
	 * @param controller
	 *          link to business model, providing logic for each window action
	 */

	public InappropriateReportDialog(Shell parentShell, InappropriateReport controller) {
		super(parentShell, controller);
	}

	@Override
	protected Shell createShell(Shell parent, InappropriateReport controller, int extraType) {
		Shell result = super.createShell(parent, controller, extraType);
		result.setMinimumSize(400, 420);
		return result;
	}

	@Override
	protected void populateContent(Composite parent, InappropriateReport controller) {
		parent.setLayout(new GridLayout(2, false));

		WidgetFactory.createLabelWithOptions(parent, LocalizedMessages.getString("Inappropriate.ratio.title"), 1, 2, false);
		// The clone is needed because types[0] may be overwritten with "privatedmca", which must
		// not alter the shared REPORT_TYPES array.
		String[] types = ReportSubmitter.REPORT_TYPES.clone();
		ratioButtons = new Button[types.length];

		if (controller.hasUserName()) {
			if (controller.getReportAnonymously()) {
				types[0] = "privatedmca"; // show that it's private
			}
			// With a user name, only this first radio is enabled; without one it is never created.
			ratioButtons[0] = createRadio(parent, types[0], Constants.getDmcaLabelArgument(), controller.resolveOwnerIndex() == 0);
		}

		for (int i = 1; i < types.length; i++) {
			ratioButtons[i] = createRadio(parent, types[i], null, controller.resolveOwnerIndex() == i);
			ratioButtons[i].setEnabled(!controller.hasUserName());
		}

		// Must exist before showFieldsFor runs; being empty forces the first build.
		dynamicControls = new ArrayList<Control>();
		showFieldsFor(parent, controller, types[controller.resolveOwnerIndex()]);
	}

	private void buildMessageFields(Composite parent, InappropriateReport controller) {
		Label infoLabel = WidgetFactory.createLabelWithOptions(parent, LocalizedMessages.getString("Inappropriate.message"), 1, 2, false);
		dynamicControls.add(infoLabel);
		((GridData) infoLabel.getLayoutData()).verticalIndent = 10;

		messageText = WidgetFactory.createText(parent, SWT.V_SCROLL | SWT.BORDER);
		dynamicControls.add(messageText);
		messageText.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));
		((GridData) messageText.getLayoutData()).horizontalIndent = 12;
		((GridData) messageText.getLayoutData()).heightHint = 40;

		// Replaces any earlier checkbox, so waitForCompletion always reads the one from the
		// current mode.
		anonymousCheckbox = WidgetFactory.createCheckButton(parent, controller.isAnonymous(), controller.getAnonymousText(), 1);
		dynamicControls.add(anonymousCheckbox);
		((GridData) anonymousCheckbox.getLayoutData()).verticalIndent = 8;
		((GridData) anonymousCheckbox.getLayoutData()).verticalAlignment = SWT.BEGINNING;

		// Loaded only on first use and kept across rebuilds, since widgetDisposed releases it
		// once.
		if (infoIcon == null) {
			infoIcon = new ImageLoader3("dialog/information.png").load();
		}

		Composite logComposite = WidgetFactory.createPaddedComposite(parent, 2, false, 0);
		dynamicControls.add(logComposite);
		logComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 2, 1));
		((GridData) logComposite.getLayoutData()).verticalIndent = 8;
		WidgetFactory.createImageLabel(logComposite, infoIcon.getImage());
		WidgetFactory.createFormLabel(logComposite, LocalizedMessages.getString("Inappropriate.log"));
	}

	private void buildDmcaFields(Composite parent, InappropriateReport controller) {
		anonymousCheckbox = WidgetFactory.createCheckButton(parent, false, "", 1);
		// In DMCA mode the checkbox is unlabelled and its selection listener drives the dialog.
		anonymousCheckbox.addSelectionListener(new ShowFieldsSelectionListener(this));
		((GridData) anonymousCheckbox.getLayoutData()).verticalIndent = 8;
		((GridData) anonymousCheckbox.getLayoutData()).verticalAlignment = SWT.BEGINNING;
		dynamicControls.add(anonymousCheckbox);

		// Read-only text showing the controller's confirmation text.
		detailsText = WidgetFactory.createTextField(parent, controller.getConfirmationText(), 1, SWT.READ_ONLY | SWT.WRAP | SWT.BORDER | SWT.V_SCROLL);
		((GridData) detailsText.getLayoutData()).verticalIndent = 8;
		((GridData) detailsText.getLayoutData()).widthHint = 400;
		((GridData) detailsText.getLayoutData()).heightHint = 100;
		dynamicControls.add(detailsText);

		if (infoIcon == null) {
			infoIcon = new ImageLoader3("dialog/information.png").load();
		}
		Composite logComposite = WidgetFactory.createPaddedComposite(parent, 2, false, 0);
		dynamicControls.add(logComposite);

		logComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 2, 1));
		((GridData) logComposite.getLayoutData()).verticalIndent = 5;
		WidgetFactory.createImageLabel(logComposite, infoIcon.getImage());
		WidgetFactory.createFormLabel(logComposite, LocalizedMessages.getString("Inappropriate.log"));
	}

	private Button createRadio(Composite parent, String type, String row, boolean selected) {

		String displayString = LocalizedMessages.getString("Inappropriate.radio." + type, row);
		Button result = WidgetFactory.createNamedButton(parent, displayString, SWT.RADIO);
		result.addSelectionListener(new ActionSelectionAdapter(this, type));

		result.setSelection(selected);
		// The type stored here is what getType returns for the selected button.
		result.setData(type);
		((GridData) result.getLayoutData()).horizontalIndent = 12;
		((GridData) result.getLayoutData()).horizontalSpan = 2;

		return result;
	}

	@Override
	public void waitForCompletion() throws FeedbackException {
		// messageText is null or disposed after a switch to DMCA fields, so an empty message is
		// sent; getType throws if no radio is selected.
		getController().submitReport(getControl(), getType(), (messageText == null || messageText.isDisposed()) ? "" : messageText.getText(), anonymousCheckbox.getSelection());
	}

	@Override
	public void widgetDisposed(DisposeEvent e) {
		if (infoIcon != null) {
			infoIcon.dispose();
		}
		super.widgetDisposed(e);
	}

	/**
	 * Returns the type of the first selected, non-null radio, e.g. "privatedmca";
	 * ApplicationRuntimeException if none is selected.
	 */
	private String getType() {
		for (Button ratioButton : ratioButtons) {
			if (ratioButton != null && ratioButton.getSelection()) {
				return (String) ratioButton.getData();
			}
		}
		throw new ApplicationRuntimeException();
	}

	void showFieldsFor(Composite parent, InappropriateReport controller, String selectedType) {
		if (selectedType != null) {
			// Both "dmca" and "privatedmca" select the DMCA fields; this local shadows the field
			// until it is stored below.
			boolean dmcaMode = selectedType.equals("dmca") || selectedType.equals("privatedmca");

			if (this.dmcaMode != dmcaMode || dynamicControls.isEmpty()) {
				for (Object dynamicControl : dynamicControls) {
					((Control) dynamicControl).dispose();
				}
				dynamicControls.clear();

				if (dmcaMode) {
					buildDmcaFields(parent, controller);
				} else {
					buildMessageFields(parent, controller);
				}

				// Without this re-layout the new controls would not get positions in the grid.
				parent.layout(); // layout all the controls
				this.dmcaMode = dmcaMode;
			}
		}

		if (this.dmcaMode) {
			// Queued on the display thread on every call while in DMCA mode, even when nothing was
			// rebuilt.
			parent.getDisplay().asyncExec(new SelectionSyncTask(this));
		}
	}
}
