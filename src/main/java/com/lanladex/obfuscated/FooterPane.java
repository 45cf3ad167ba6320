/*
 * Builds a dialog footer from a FeedbackModel: a help area on the left, a stretching spacer, and
 * OK and cancel buttons on a four-column grid whose button order depends on the application mode.
 * Buttons exist only for labels the model supplies, and updateButtons later re-reads the model to
 * show, label, enable and size them. runAction validates the model through executeAndClose and
 * closes the shell, turning a FeedbackException into an error dialog. onCancel tells the model to
 * cancel only if that close did not already happen, then frees the help image.
 */
package com.lanladex.obfuscated;

import com.lanladex.application.resources.Messages$LinkType;
import com.lanladex.common.exception.FeedbackException;
import com.lanladex.common.tools.TaskAbortedException;
import com.lanladex.domain.identity.users.PromocodeException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;

public class FooterPane extends Composite {

	private final FeedbackModel model;
	private Button okButton;
	private Button cancel;

	private Label helpLabel;

	private Link moreInfoLink;
	private Link extraLink;
	private CountedImage helpImage;
	/**
	 * Set by executeAndClose after a successful validation; onCancel reads it to skip model.cancel
	 * on a normal close.
	 */
	private boolean closed = false;

	public FooterPane(Composite parent, FeedbackModel model) {
		super(parent, SWT.NONE);
		this.model = model;
		GridLayout layout = new GridLayout(4, false);
		layout.marginHeight = 12;
		layout.marginRight = 5;
		setLayout(layout);
		layoutButtons(this, model);
		updateButtons();
	}

	public FeedbackModel getModel() {
		return model;
	}

	public Button getOkButton() {
		return okButton;
	}

	public Button getCancelButton() {
		return cancel;
	}

	protected void layoutButtons(Composite footer, FeedbackModel model) {
		GridData ispace = new GridData(SWT.FILL, SWT.CENTER, true, false);
		ispace.horizontalSpan = 1;
		// Mode 1 places cancel before OK; every other mode places OK first. Each add method
		// returns 1 when it makes no button, and that count is added to the spacer's span so the
		// row still fills all four columns, e.g. no cancel label gives the spacer a span of 2.
		switch (FacadeApplication
				.getService(ItemFlagsProvider.class).getMode()) {
		case 1:
			addHelpLink(footer, model);
			WidgetFactory.createPlainLabel(footer, SWT.NONE).setLayoutData(
					ispace);
			ispace.horizontalSpan += addCancelButton(footer, model);
			ispace.horizontalSpan += addOkButton(footer, model);
			break;
		default:
			addHelpLink(footer, model);
			WidgetFactory.createPlainLabel(footer, SWT.NONE).setLayoutData(
					ispace);
			ispace.horizontalSpan += addOkButton(footer, model);
			ispace.horizontalSpan += addCancelButton(footer, model);
		}
		// always add ok button as default action on enter
		if (footer.getShell().getDefaultButton() == null) {
			footer.getShell().setDefaultButton(okButton);
		}
	}

	protected int addCancelButton(Composite footer, FeedbackModel model) {
		// Without a cancel label no button is made and cancel stays null, which updateButtons
		// checks before touching it.
		if (model.getDetail() == null) {
			return 1;
		}
		cancel = WidgetFactory.createActionButton(footer, model.getDetail(),
				new FeedbackSelectionAdapter(this, footer));
		return 0;
	}

	protected void closeIfCancelable() throws FeedbackException {
		// Closes only when the model reports itself visible, the same flag that enables the cancel
		// button.
		if(getModel().isVisible()) {
			getShell().close();
		}
	}

	protected int addOkButton(Composite footer, FeedbackModel model) {
		String ok = model.getOkLabel();
		if (ok == null) {
			return 1;
		}
		okButton = WidgetFactory.createActionButton(footer, ok,
				new ActionButtonListener(this));
		// always add ok button as default action on enter
		if (footer.getShell().getDefaultButton() == null) {
			footer.getShell().setDefaultButton(okButton);
		}
		return 0;
	}

	protected void addHelpLink(Composite footer, FeedbackModel model) {
		// Three cases fill the first column: a hint yields an icon and link panel, else a help URL
		// yields a link shown only while the model is busy, else an empty label keeps the column
		// occupied.
		if (model.hasHint()) {
			Composite helpPanel = new Composite(footer, SWT.NONE);
			GridLayout pl = new GridLayout(2, false);
			pl.horizontalSpacing = 0;
			pl.marginWidth = 0;
			helpPanel.setLayout(pl);
			helpImage = new ImageLoader3("help.png").load();
			helpLabel = WidgetFactory.createImageLabel(helpPanel,
					helpImage.getImage());
			helpLabel.getParent().setLayoutData(
					new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
			moreInfoLink = WidgetFactory.createLink(helpPanel, SWT.MULTI | SWT.WRAP);
			GridData data = new GridData(SWT.LEFT, SWT.CENTER, true, false,
					1, 1);
			moreInfoLink.setLayoutData(data);
			((GridData) moreInfoLink.getLayoutData()).horizontalIndent = 3;
			moreInfoLink.setText(LocalizedMessages
					.markExternalLinks(LocalizedMessages.getString(
							"FooterPane.moreinfo", LocalizedMessages
									.buildLinkTag(Messages$LinkType.EXTERNAL,
											model.getHint()))));
			moreInfoLink
					.addSelectionListener(new SelectionCallbackAdapter(this));
		} else if (model.getHelpUrl() != null) {
			extraLink = WidgetFactory.createLink(footer, SWT.MULTI | SWT.WRAP);
			GridData data = new GridData(SWT.LEFT, SWT.CENTER, true, false,
					1, 1);
			extraLink.setLayoutData(data);
			((GridData) extraLink.getLayoutData()).horizontalIndent = 13;
			String link = model.getHelpUrl();

			extraLink.setText(link);
			extraLink.addSelectionListener(new ExtraLinkListener(this));
			if (!model.isBusy()) {
				extraLink.setVisible(false);
			}
		} else {
			Label empty = WidgetFactory.createEmptyLabel(footer);
			empty.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		}
	}

	protected void setInfo(String info) {
	}

	public void showHelp() {
		FacadeApplication.getService(IconCache.class)
				.loadImage(getDisplay(), model.getHint(), false);
	}

	/**
	 * Needs the hint branch of addHelpLink to have run, since helpLabel and moreInfoLink are
	 * created only there; a null hint hides the icon panel and the link.
	 */
	public void setMessage(String hint) {
		model.setHint(hint);
		helpLabel.setEnabled(hint != null);
		helpLabel.getParent().setVisible(hint != null);
		moreInfoLink.setVisible(hint != null);
	}

	public void runAction() {
		try {
			// Does nothing while the model is disabled, matching the OK button's enabled state.
			if (getModel().isEnabled()) {
				executeAndClose();
			}
		} catch (TaskAbortedException e) {
			// do nothing
		} catch (FeedbackException e) {
			// display an error dialog
			if (e.getCause() instanceof PromocodeException) {
				new PromocodeFeedbackDialog(getShell(), e, 34848).open();
			} else {
				new FeedbackDialog(getShell(), new ExceptionBase(e), 34848)
						.open();
			}
		} catch (InterruptedException e) {
			// restore interruption
			Thread.currentThread().interrupt();
		}

	}

	public void executeAndClose() throws FeedbackException,
			InterruptedException {
		// If validation throws, closed stays false and the shell stays open so runAction can
		// report the error.
		model.validate();
		closed = true;
		if (!isDisposed()) {
			getShell().close();
		}
	}

	public boolean isClosed() {
		return closed;
	}

	public void updateButtons() {
		if (!isDisposed()) {
			if (okButton != null) {
				// An empty label hides the button and zeroes its width hint so the grid collapses
				// its column instead of leaving a gap.
				boolean vis = !model.getOkLabel().equals("");
				okButton.setVisible(vis);
				okButton.setText(model.getOkLabel());
				okButton.setEnabled(model.isEnabled());
				if (vis) {
					WidgetFactory.sizeButtonToText(okButton);
				} else {
					((GridData) okButton.getLayoutData()).widthHint = 0;
				}
			}
			if (cancel != null) {
				boolean vis = !model.getDetail().equals("");
				cancel.setVisible(vis);
				cancel.setText(model.getDetail());
				cancel.setEnabled(model.isVisible());
				if (vis) {
					WidgetFactory.sizeButtonToText(cancel);
				} else {
					((GridData) cancel.getLayoutData()).widthHint = 0;
				}
			}
			if (extraLink != null) {
				if (model.isBusy()) {
					extraLink.setVisible(true);
				} else {
					extraLink.setVisible(false);
				}
			}
			layout();
		}
	}

	public void onCancel() {
		if (!closed) {
			model.cancel();
		}
		disposeHelp();
	}

	/**
	 * The label is disposed together with the image it shows; both exist only when the pane was
	 * built with a hint.
	 */
	public void disposeHelp() {
		if (helpImage != null) {
			helpImage.dispose();
			helpLabel.dispose();
		}
	}

}
