/*
 * Builds an invite panel with two options. The first is a read-only referral code with a copy
 * button and share links; the second is an email form with recipients, an optional message and a
 * language combo. While the layout is built, the controller returned by getController supplies the
 * referral code and the locale names. Afterwards, getRecipients, getMessage and getLanguageIndex
 * expose what was entered, and appendRecipients merges chosen contacts into the recipient field.
 * The clipboard and the icons are created in the constructor and released when the parent
 * composite is disposed.
 */
package com.lanladex.obfuscated;

import com.lanladex.application.resources.Messages$LinkType;

import java.util.HashSet;
import java.util.Iterator;

import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Text;

public class InviteWizardPage extends DefaultSizedPanel implements DisposeListener
{
	/**
	 * Assigned in buildLayout. Both attachListeners and appendRecipients read it, so they rely on
	 * buildLayout having run.
	 */
	protected Text recipientField;
	private Text messageField;
	private Combo languageCombo;
	
	/**
	 * Created from the parent's display and disposed in widgetDisposed.
	 */
	protected final Clipboard clipboard;
	private final CountedImage facebookIcon;
	private final CountedImage twitterIcon;
	private final CountedImage linkIcon;
	private final CountedImage emailIcon;

	public InviteWizardPage(Composite parent, InviteEditor controller) {
		super(parent, controller);

		// Clipboard used to copy the referral code
		clipboard = new Clipboard(parent.getDisplay());

		// Prepare the needed images
		facebookIcon = new ImageLoader3("favicons/facebook.ico").load();
		twitterIcon = new ImageLoader3("favicons/twitter.ico").load();
		linkIcon = new ImageLoader3("misc/link.png").load();
		emailIcon = new ImageLoader3("misc/email.png").load();
		
		// Runs only after every icon is loaded, because the option rows and the share row read
		// their images.
		buildLayout(parent);
		
		// The listener is registered on the parent, so the clipboard and the four icons are freed
		// when the parent is disposed.
		parent.addDisposeListener(this);
	}
	
	private void buildLayout(Composite parent) {
		// Both the parent and the inner page use one-column grids, and the page fills and grabs
		// all the available space.
		parent.setLayout(new GridLayout(1, false));
		
		Composite page = new Composite(parent, SWT.NONE);
		page.setLayout(new GridLayout(1, false));
		GridData pageLayoutData = new GridData(SWT.FILL, SWT.FILL, true, true);
		page.setLayoutData(pageLayoutData);
		
		// This is the option A heading with the link icon, set 10 pixels below the previous
		// content; the option B heading uses 20.
		addOptionRow(page, linkIcon.getImage(), LocalizedMessages.getString("Invitable.OptionA"), 10);

		Composite optionA = addSection(page);
		
		addCodeRow(optionA);
		addShareRow(optionA,  getController().getReferralCode());
		
		addOptionRow(page, emailIcon.getImage(), LocalizedMessages.getString("Invitable.OptionB"), 20);
		Composite optionB = addSection(page);
		
		// These fields are assigned before attachListeners runs, because it adds listeners to the
		// recipient and message fields.
		recipientField = addRecipientField(optionB);
		messageField = addMessageField(optionB);
		languageCombo = addLanguageCombo(optionB,  getController().getLocaleNames());

		attachListeners();
	}

	private void addOptionRow(Composite parent, Image img, String text, int verticalIndent) {
		// A two-column row holding the image label and then the emphasized heading text.
		Composite container = WidgetFactory.createPaddedComposite(parent, 2, false, 0);

		GridData containerLayoutData = new GridData();
		containerLayoutData.horizontalIndent = 0;
		containerLayoutData.verticalIndent = verticalIndent;
		container.setLayoutData(containerLayoutData);

		WidgetFactory.createImageLabel(container, img);
		WidgetFactory.createEmphasisLabel(container, text, true);
	}

	private void addCodeRow(Composite parent) {
		Composite container = new Composite(parent, SWT.NONE);
		container.setLayout(new GridLayout(2, false));

		// Add the text field which shows the referral code
		Text refCodeField = WidgetFactory.createTextField(container,  getController().getReferralCode(), 2, SWT.READ_ONLY);
		GridData refCodeFieldLayoutData = new GridData();
		refCodeFieldLayoutData.widthHint = 410;
		refCodeField.setLayoutData(refCodeFieldLayoutData);

		// Add the button used to trigger the copy
		Button copyBtn = WidgetFactory.createStyledButton(container,  SWT.PUSH);
		copyBtn.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false));
		copyBtn.setText(LocalizedMessages.getString("InviteWizardPageOnePane.CopyReferralCode"));
		// The button gets its preferred width, but never less than 76 pixels. For example, a label
		// that needs 60 pixels still gets 76.
		Point ext = copyBtn.computeSize(SWT.DEFAULT, SWT.DEFAULT, true);
		((GridData) copyBtn.getLayoutData()).widthHint = Math.max(ext.x, 76);
		// The listener receives this page, which owns the clipboard, and the read-only field
		// holding the code.
		copyBtn.addSelectionListener(new CopyTextListener2(this, refCodeField));
	}

	public void addShareRow(Composite parent,  final String refCode) {
		// Four columns hold one icon and its link for each of the two share targets.
		Composite shareRow = WidgetFactory.createPaddedComposite(parent, 4, false, 0);
		((GridLayout) shareRow.getLayout()).marginLeft = 4;

		//Facebook
		WidgetFactory.createImageLabel(shareRow, facebookIcon.getImage());
		Link facebookLink = WidgetFactory.createLinkWithText(shareRow, 
				LocalizedMessages.markExternalLinks(LocalizedMessages.getString("Invitable.ShareOnFacebook", LocalizedMessages.buildLinkTag(Messages$LinkType.EXTERNAL, "facabook")))
		);
		// Both share listeners receive this page, the referral code and the parent composite.
		facebookLink.addSelectionListener(new FacebookShareListener(this, refCode, parent));

		//Twitter
		WidgetFactory.createImageLabel(shareRow, twitterIcon.getImage());
		Link twitterLink = WidgetFactory.createLinkWithText(shareRow,
				LocalizedMessages.markExternalLinks(LocalizedMessages.getString("Invitable.ShareOnTwitter", LocalizedMessages.buildLinkTag(Messages$LinkType.EXTERNAL, "twitter")))
		);
		twitterLink.addSelectionListener(new ShareInviteListener(this,  refCode, parent));
	}

	/**
	 * Add a hint line for further services.
	 * 
	 * @param parent
	 */
	private void addEmailHint(Composite parent) {
		// The hint text wraps an internal link tag, and EmailLinkListener handles clicks on it
		// with this page and the parent.
		Link hint = WidgetFactory.createLink(parent, SWT.NONE);
		hint.setText(LocalizedMessages.markExternalLinks(LocalizedMessages.getString("Invitable.HintLine", LocalizedMessages.buildLinkTag(Messages$LinkType.INTERNAL, "email")))
					);
		hint.addSelectionListener(new EmailLinkListener(this,  parent));
	}


	private Text addRecipientField(Composite parent) {
		Composite container = WidgetFactory.createPaddedComposite(parent, 2, false, 0);
		((GridLayout) container.getLayout()).marginLeft = 3;
		WidgetFactory.createEmphasisLabel(container, LocalizedMessages.getString("Invitable.To"), true);
		addEmailHint(container);
		// The label and the hint share their own two-column row, but the text area is added to
		// parent directly, below that row, with 768 as its GridData style.
		return createTextArea(parent, 768);
	}

	private Text addMessageField(Composite parent) {
		Composite container = WidgetFactory.createPaddedComposite(parent, 1, false, 0);
		((GridLayout) container.getLayout()).marginLeft = 3;
		WidgetFactory.createEmphasisLabel(container, LocalizedMessages.getString("Invitable.Message") + " " + LocalizedMessages.getString("Invitable.optional") + ":", true);
		// As with the recipient field, the label sits in its own row and the area is added below
		// it in parent, here with 1808 as the GridData style.
		return createTextArea(parent,  1808);
	}

	private Text createTextArea(Composite parent,  int hAlign) {
		Text field = WidgetFactory.createText(parent, SWT.MULTI | SWT.WRAP | SWT.BORDER);
		GridData messageFieldLayoutData = new GridData(hAlign);
		// Both text areas get the same 400 by 40 pixel size hint.
		messageFieldLayoutData.heightHint = 40;
		messageFieldLayoutData.widthHint = 400;
		field.setLayoutData(messageFieldLayoutData);
		return field;
	}

	private Combo addLanguageCombo(Composite parent,  String[] languageOptions) {
		Composite container = WidgetFactory.createPaddedComposite(parent, 2, false, 0);
		((GridLayout) container.getLayout()).marginLeft = 3;
		WidgetFactory.createEmphasisLabel(container,  LocalizedMessages.getString("Invitable.Language") + ":", true);
		// The combo is filled with the controller's locale names.
		Combo combo = WidgetFactory.createComboWithItems(container,  languageOptions, 0, 1, 12);
		GridData comboLayoutData = ((GridData) combo.getLayoutData());
		// Overrides the alignment set by the factory so that the combo stays at the start of its
		// cell.
		comboLayoutData.horizontalAlignment = SWT.BEGINNING;
		return combo;
	}

	public void attachListeners() {
		// Only the recipient field gets the click listener. Each of the two text areas gets its
		// own ControlSizeListener.
		recipientField.addMouseListener(new CaretClickListener(this));

		recipientField.addControlListener(new ControlSizeListener());
		messageField.addControlListener(new ControlSizeListener());
	}

	/**
	 * Appends a HashSet of email addresses to the recipients field (maybe empty)
	 */
	public void appendRecipients(HashSet contacts) {
		// Builds the new text in one string and sets it once at the end.
		String emails = recipientField.getText();
		Iterator iter = contacts.iterator();
		while (iter.hasNext()) {
			Contact c = (Contact) iter.next();
			String recipientRaw = c.getIdentifier();
			// An address is skipped if it already appears anywhere in the text as a substring. The
			// check runs against the growing string, so duplicates inside the set are skipped too.
			if (!emails.contains(recipientRaw)) {
				String mailstrip = emails.trim();
				if (mailstrip.length() == 0)
					emails = recipientRaw;
				else if ((mailstrip.substring(mailstrip.length() - 1, mailstrip.length()).compareTo(",") == 0) || (mailstrip.substring(mailstrip.length() - 1, mailstrip.length()).compareTo(";") == 0))
					emails += recipientRaw;
				else
					emails += ", " + recipientRaw;
			}
		}
		// Sets the text once, after all contacts have been merged.
		recipientField.setText(emails);
	}
		
	public String getMessage() {
		String msg = messageField.getText();
		// Lone LF line breaks are turned into CRLF only when the text has no CR at all. For
		// example, "hi\nyou" becomes "hi\r\nyou", while text that already holds any \r is returned
		// unchanged.
		if (msg.indexOf('\n') >= 0) {
			if (msg.indexOf('\r') == -1) {
				msg = msg.replace("\n", "\r\n");
			}
		}
		
		return msg;
	}

	public String getRecipients() {
		return recipientField.getText();
	}
	
	public int getLanguageIndex() {
		// SWT returns -1 when no item is selected.
		return languageCombo.getSelectionIndex();
	}
	
	private Composite addSection(Composite parent) {
		// Each option section is a padded one-column composite with a 10-pixel top margin,
		// indented 17 pixels from the left.
		Composite section = WidgetFactory.createPaddedComposite(parent, 1, false, 0);
		((GridLayout) section.getLayout()).marginTop = 10;
		GridData layoutData = new GridData();
		layoutData.horizontalIndent = 17;
		section.setLayoutData(layoutData);
		return section;
	}

	@Override
	public void widgetDisposed(DisposeEvent e) {
		// Frees everything created in the constructor: the clipboard and the four loaded icons.
		clipboard.dispose();
		facebookIcon.dispose();
		twitterIcon.dispose();
		linkIcon.dispose();
		emailIcon.dispose();
	}
	
	public InviteEditor getController() {
		// The model given to the superclass is the InviteEditor passed to the constructor, so this
		// cast matches it.
		return (InviteEditor) super.getModel();
	}

	@Override
	public int getMinWidth() {
		// Reports a minimum width of 1 and SWT.DEFAULT as the minimum height.
		return 1;
	}

	@Override
	public int getMinHeight() {
		return SWT.DEFAULT;
	}

}
