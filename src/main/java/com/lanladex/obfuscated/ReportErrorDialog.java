package com.lanladex.obfuscated;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Dialog that lets the user describe an error and send an error report.
 */
public class ReportErrorDialog implements DisposeListener {

	//~ Instance fields
	// ----------------------------------------------------------------------------------------------------------------

	/** Our model. */
	ErrorReportModel model;

	/** The shell of the dialog. */
	Shell shell;

	/** The report panel. */
	private FooterPane reportPanel;

	/** The description field of the dialog. */
	Text descriptionText;

	/** The bold font. */
	private Font boldFont;
	

	//~ Constructors
	// ---------------------------------------------------------------------------------------------------------------

  public ReportErrorDialog(Shell parentShell, ErrorReportModel model) {
		// The model is stored first because building the content reads its message and building
		// the report panel reads its feedback model.
		this.model = model;

		// create shell
		shell = createShell(parentShell, getStyle());
		ShellIconLoader.applyShellIcons(shell);

		// dialog content
		createContentComposite(shell);

		// bottom separator
		WidgetFactory.createFullWidthSeparator(shell);

		// bottom part:
		reportPanel = createReportPanel(shell, model.getDialogInfo());
  }

  //~ Methods
  // ----------------------------------------------------------------------------------------------------------------

	/**
	 * Returns the style of the shell. May be overridden by subclasses.
	 *
	 * @return The style of the shell.
	 */
	protected int getStyle() {
		// The dialog can be closed, has a title bar and border, and can be resized. A subclass can
		// change this by overriding the method, because the constructor calls it.
		return SWT.CLOSE | SWT.TITLE | SWT.BORDER | SWT.RESIZE;
	}



	/**
	 * Dispose all widgets.
	 *
	 * @param  e The event.
	 *
	 * @see org.eclipse.swt.events.DisposeListener#widgetDisposed(org.eclipse.swt.events.DisposeEvent)
	 */
	public void widgetDisposed(DisposeEvent e) {

		// This is registered on the content composite, so it runs when the dialog's content is
		// disposed. The report panel is cancelled first, then the model's images and the shared
		// bold font are released.
		reportPanel.onCancel();

		// model:
		getModel().disposeImages();

		// fonts
		boldFont.dispose();

	}



	/**
	 * Creates the shell.
	 *
	 * @param  parentShell The parent shell.
	 * @param  style the style bits to use.
	 *
	 * @return The shell.
	 */
	private Shell createShell(Shell parentShell, int style) {

		shell = new Shell(parentShell, style);

		// Zero margins and spacing let the separator and the report panel run edge to edge. The
		// content composite adds its own 14-pixel margins.
		GridLayout shellLayout = new GridLayout(1, false);
		shellLayout.marginHeight = 0;
		shellLayout.marginWidth = 0;
		shellLayout.verticalSpacing = 0;
		shell.setLayout(shellLayout);

		shell.setText(LocalizedMessages.getString("ReportErrorDialog.Report")); //$NON-NLS-1$

		return shell;
	}



	/**
	 * Creates the composite presenting the content of the dialog.
	 *
	 * @param  parent The parent composite.
	 *
	 * @return The content composite.
	 */
	private Composite createContentComposite(Shell parent) {

		// create main content
		Composite content = new Composite(parent, SWT.NONE);
		// The 450-pixel width hint gives pack() a width, so the wrapping labels break into lines
		// instead of widening the dialog.
		content.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		((GridData) content.getLayoutData()).widthHint = 450;
		// This must run before the casts below, because buildContent installs the GridLayout they
		// modify.
		buildContent(content);
		((GridLayout) content.getLayout()).marginTop = 14;
		((GridLayout) content.getLayout()).marginWidth = 14;

		return content;
	}

    /**
     * Creates the panel at the bottom of the dialog.
     *
     * @param content The shell to add the panel to.
     * @param model The feedback model of the panel.
     * @return The report panel.
     */
    protected FooterPane createReportPanel(Shell content, FeedbackModel model) {
        // The report panel does not grab extra space, so when the dialog is resized the additional
        // height goes to the content area.
        FooterPane reportPanel = new RenamePage(this, content, model);
        reportPanel.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));
        return reportPanel;
    }
	

	/**
	 * Centers the dialog on the parent shell and opens it.
	 */
	public void open() {

        // The shell is packed before centering, so centering uses its final size.
        shell.pack();

        WidgetFactory.centerShell(shell);

        shell.open();

	}

	/**
	 * Returns the model.
	 *
	 * @return Returns the model.
	 */
	protected ErrorReportModel getModel() {
		return model;
	}

	/**
	 * Builds the labels and text fields of the dialog content.
	 *
	 * @param  content The content composite.
	 *
	 */
  //TODO set focus to description field
	private void buildContent(Composite content) {
		content.setLayout(new GridLayout(1,false));
		
		final Label headerLabel = WidgetFactory.createFormLabel(content, LocalizedMessages.getString("ReportErrorDialog.SendReport")); //$NON-NLS-1$
		// A single derived bold font is shared by three labels and is disposed only in
		// widgetDisposed.
		boldFont = WidgetFactory.deriveFont(headerLabel, SWT.NORMAL, SWT.BOLD);
		headerLabel.setFont(boldFont);
		
		// Registering here ties the font disposal and the panel cancel to the lifetime of the
		// content.
		content.addDisposeListener(this);

		addSpacer(content);
		
        Label description = WidgetFactory.createPlainLabel(content, SWT.WRAP);
        // In verbose mode the application name is inserted into the message text.
        if (AppFlags.verbose) {
            description.setText(LocalizedMessages.getString("ReportErrorDialog.ReportError.App",LocalizedMessages.getString("CloudBox.About.AppName"))); //$NON-NLS-1$ //$NON-NLS-2$
        } else {
            description.setText(LocalizedMessages.getString("ReportErrorDialog.ReportError")); //$NON-NLS-1$
        }
        description.setLayoutData(createFillGridData());
        
        addSpacer(content);
        
        final Label descriptionLabel = WidgetFactory.createFormLabel(content, LocalizedMessages.getString("ReportErrorDialog.Description")); //$NON-NLS-1$
        descriptionLabel.setFont(boldFont);
        
        descriptionText = WidgetFactory.createText(content, SWT.BORDER | SWT.V_SCROLL
                | SWT.WRAP | SWT.MULTI);
        GridData descriptionTextGridData = createFillGridData();
        // The field is three lines tall; with a line height of 15 pixels this is 45 pixels.
        descriptionTextGridData.heightHint = descriptionText.getLineHeight() * 3;
        descriptionText.setLayoutData(descriptionTextGridData);

        addSpacer(content);
        
        final Label detailsLabel = WidgetFactory.createFormLabel(content, LocalizedMessages.getString("ReportErrorDialog.ReportDetails")); //$NON-NLS-1$
        detailsLabel.setFont(boldFont);
        
        final Text detailsText = WidgetFactory.createText(content, SWT.BORDER | SWT.V_SCROLL
                | SWT.WRAP | SWT.READ_ONLY | SWT.MULTI);
        // Unlike the other rows, the details field also grabs vertical space, so it is the part
        // that grows when the dialog is enlarged.
        GridData detailsTextGridData = new GridData(SWT.FILL, SWT.FILL, true, true);
        detailsTextGridData.heightHint = detailsText.getLineHeight() * 6;
        detailsText.setLayoutData(detailsTextGridData);
        
        // SWT's Text.setText rejects null, so getMessage must return a non-null string.
        detailsText.setText(getModel().getMessage());

	}

    /**
     * @return Layout data filling the available width.
     */
    private GridData createFillGridData() {
        // This fills the row and grabs horizontal space only.
        return new GridData(SWT.FILL, SWT.FILL, true, false);
    }
	
    /**
     * Adds a small vertical gap.
     *
     * @param content The parent composite.
     * @return The spacer label.
     */
    private Label addSpacer(Composite content) {
        // A 3-pixel spacer label serves as the vertical gap between rows.
        Label spacer = WidgetFactory.createFillLabel(content, false);
        ((GridData) spacer.getLayoutData()).heightHint = 3;
        return spacer;
    }
}
