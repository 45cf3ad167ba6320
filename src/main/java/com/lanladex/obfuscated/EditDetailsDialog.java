/*
 * Shows a dialog for editing an item's name, description, tags and thumbnail, plus a homepage for
 * group items, and saves the edits as a batch of transactions. The constructor registers the
 * dialog as a weak listener on the loaded item and calls update, which fills the fields from the
 * item and is scheduled again on the display thread whenever the item reports a general or
 * thumbnail change. Once every detail has loaded, update unregisters the dialog. A newly chosen
 * thumbnail lives in thumbnailBytes and thumbnailImage, and a removal in thumbnailRemoved.
 * waitForCompletion turns the field contents into transactions and waits for each one before
 * handing over to the superclass, and dispose releases both thumbnail images.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;
import com.lanladex.common.exception.InvalidFileNameException;
import com.lanladex.domain.meta.event.EEventType;
import com.lanladex.domain.meta.storage.transaction.exception.TransactionExecutionException;
import com.lanladex.service.model.ItemEmptyException;
import com.lanladex.service.model.NotLoggedInModelException;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class EditDetailsDialog extends ShellWindow implements MetaEventListener {
	final AbstractItem2 item;
	private Text descriptionField;
	private Text tagsField;
	private Text homepageField;
	private Label homepageLabel;
	Text nameField;
	private Label thumbnailLabel;
	/**
	 * Reference-counted image of the saved thumbnail, swapped through CountedImage.acquire on each
	 * update and disposed with the dialog.
	 */
	private CountedImage countedThumbnail;
	/**
	 * Package-visible; when non-null and thumbnailRemoved is false, waitForCompletion saves it as
	 * the item's new content.
	 */
	byte[][] thumbnailBytes;
	/**
	 * When true, update shows no thumbnail and waitForCompletion stores a null thumbnail,
	 * overriding any chosen image.
	 */
	boolean thumbnailRemoved = false;
	/**
	 * Makes the name field take focus and selection only on the first update in which the name is
	 * editable, so later refreshes don't disturb the user's own selection.
	 */
	private boolean nameFocused;
	/**
	 * Preview of an unsaved thumbnail; update shows it in place of the saved one, and it is
	 * disposed with the dialog.
	 */
	Image thumbnailImage;
	private Button removeThumbnailButton;

	public EditDetailsDialog(Shell parent, AbstractItem2 item) {
		super(parent, new EditDetailsPage());
		this.item = item;
		// Registering before update means a change that arrives while the item is still loading
		// schedules another update; update removes the registration once the details are complete.
		this.item.loadItem().getListeners().addWeak(this);
		nameFocused = false;
		update();
	}

	@Override
	protected Shell createShell(Shell parent, AbstractDialog dialog, int style) {
		Shell shell = super.createShell(parent, dialog, style);
		shell.setMinimumSize(400, 280);
		return shell;
	}
	
	@Override
	public int getStyle() {
		// For read-only item flags a fixed style value replaces the superclass style.
		if(FacadeApplication.getService(ItemFlagsProvider.class).isReadOnly()) { 
			return 67632;
		} else {	
			return super.getStyle();
		}
	}

	@Override
	protected void populateContent(Composite content, AbstractDialog dialog) {
		// Two columns: the left one holds label and field pairs and takes extra width, the right
		// one holds the thumbnail box and its buttons.
		GridLayout shellLayout = new GridLayout(2, false);
		shellLayout.marginWidth = 0;
		shellLayout.marginHeight = 0;
		shellLayout.horizontalSpacing = 10;
		content.setLayout(shellLayout);

		Composite left = new Composite(content, 0);
		left.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, false));
		GridLayout leftLayout = new GridLayout(2, false);
		leftLayout.marginWidth = 0;
		leftLayout.marginHeight = 0;
		left.setLayout(leftLayout);

		Composite right = new Composite(content, 0);
		right.setLayoutData(new GridData(GridData.FILL, GridData.FILL, false, false));
		GridLayout rightLayout = new GridLayout();
		rightLayout.marginWidth = 0;
		rightLayout.marginHeight = 0;
		rightLayout.marginBottom = 15;
		right.setLayout(rightLayout);

		Label l = WidgetFactory.createFormLabel(right, LocalizedMessages.getString("EditDetailsDialog.Thumbnail") + ":");
		l.setLayoutData(new GridData(GridData.FILL, GridData.FILL, false, false));

		Composite thumbnailBox = new Composite(right, 0);
		thumbnailBox.setBackground(getDisplay().getSystemColor(SWT.COLOR_WHITE));
		GridData thumbnailBoxGD = new GridData(GridData.FILL, GridData.FILL, false, false);
		// The box has a fixed size of 195 by 195 and a white background, with the thumbnail label
		// centred inside it.
		thumbnailBoxGD.widthHint = 195;
		thumbnailBoxGD.heightHint = 195;
		thumbnailBox.setLayoutData(thumbnailBoxGD);
		GridLayout tmbnailLayout = new GridLayout();
		tmbnailLayout.marginWidth = 0;
		tmbnailLayout.marginHeight = 0;
		thumbnailBox.setLayout(tmbnailLayout);

		thumbnailLabel = WidgetFactory.createPlainLabel(thumbnailBox, SWT.BORDER);
		GridData ld = new GridData(SWT.CENTER, SWT.CENTER, true, true);
		thumbnailLabel.setLayoutData(ld);
		thumbnailLabel.setFont(FontCache.getInstance().getBoldFont());

		Composite buttons = new Composite(right, 0);
		buttons.setLayoutData(new GridData(GridData.FILL, SWT.BOTTOM, false, true));
		GridLayout gl = new GridLayout(2, false);
		gl.marginWidth = 0;
		gl.marginHeight = 0;
		buttons.setLayout(gl);
		Button button = WidgetFactory.createStyledButton(buttons, SWT.PUSH);
		GridData d = new GridData(GridData.FILL, GridData.FILL, false, true);
		d.minimumWidth = 76;
		button.setLayoutData(d);
		button.setText(LocalizedMessages.getString("EditDetailsDialog.SetThumbnail"));
		button.addSelectionListener(new PictureChooserListener(this));
		removeThumbnailButton = WidgetFactory.createStyledButton(buttons, SWT.PUSH);
		d = new GridData(GridData.FILL, GridData.FILL, false, true);
		d.minimumWidth = 76;
		removeThumbnailButton.setLayoutData(d);
		removeThumbnailButton.setText(LocalizedMessages.getString("EditDetailsDialog.RemoveThumbnail"));
		// Starts disabled; update enables it only while the label shows an image.
		removeThumbnailButton.setEnabled(false);
		removeThumbnailButton.addSelectionListener(new ResetSelectionListener(this));
		l = WidgetFactory.createFormLabel(left, LocalizedMessages.getString("EditDetailsDialog.Name") + ":");
		l.setLayoutData(new GridData(GridData.FILL, SWT.CENTER, false, false));
		nameField = WidgetFactory.createText(left, SWT.BORDER);
		GridData nameData = new GridData(GridData.FILL, SWT.CENTER, true, false);
		nameData.widthHint = 300;
		nameField.setLayoutData(nameData);
		nameField.addModifyListener(new TextModifyListener4(this));
		l = WidgetFactory.createFormLabel(left, LocalizedMessages.getString("EditDetailsDialog.Description") + ":");
		l.setLayoutData(new GridData(GridData.FILL, SWT.CENTER, false, false));
		this.descriptionField = WidgetFactory.createText(left, SWT.BORDER);
		descriptionField.setLayoutData(new GridData(GridData.FILL, SWT.CENTER, true, false));

		l = WidgetFactory.createFormLabel(left, LocalizedMessages.getString("EditDetailsDialog.Tags") + ":");
		l.setLayoutData(new GridData(GridData.FILL, SWT.CENTER, false, false));
		tagsField = WidgetFactory.createText(left, SWT.BORDER);
		tagsField.setLayoutData(new GridData(GridData.FILL, SWT.CENTER, true, false));

		
		
		// The homepage row is created for every item, but update hides it and excludes it from the
		// layout unless the item is a GroupItem.
		homepageLabel = WidgetFactory.createFormLabel(left, LocalizedMessages.getString("EditDetailsDialog.Homepage") + ":");
		homepageLabel.setLayoutData(new GridData(GridData.FILL, SWT.CENTER, false, false));
		homepageField = WidgetFactory.createText(left, SWT.BORDER);
		homepageField.setLayoutData(new GridData(GridData.FILL, SWT.CENTER, true, false));
		
	}

	/**
	 * Rebuilds the fields from the current item state. It can run many times, from the constructor
	 * and again after item events, so it returns early once the dialog is disposed.
	 */
	final void update() {
		if (isDisposed()) {
			return;
		}

		if(!(item.loadItem() instanceof GroupItem)){
			homepageField.setVisible(false);
			homepageLabel.setVisible(false);
			((GridData)homepageField.getLayoutData()).exclude=true;
			((GridData)homepageLabel.getLayoutData()).exclude=true;
			
			// Because exclude is set, the hidden row takes no grid space; the relayout applies
			// that at once instead of leaving a gap until the next layout pass.
			homepageLabel.getParent().layout();
			
		}
		
		boolean detailsSet = false;
		try {
			// User containers show the stored user name rather than the display name; a null name
			// leaves the field unchanged.
			if (item.loadItem() instanceof UserContainer) {
				UserName2 userName = ((UserContainer) item.loadItem()).getUserName();
				if (userName != null) {
					nameField.setText(userName.getName());
				}
			} else {
				String name = item.getDisplayName(showExtensions());
				if (name != null) {
					nameField.setText(name);
				}
			}
			nameField.setEnabled(canEditName());
			// The selection covers the base name and leaves out the extension when extensions are
			// shown; for example "report.txt" with a four-character dot extension is selected from
			// 0 to 6, which selects "report".
			if (!nameFocused && canEditName()) {
				nameField.setFocus();
				int extLength = item.getProperties().getDotExtension().length();
				nameField.setSelection(0, nameField.getText().length()
						- (showExtensions() ? extLength : 0));
				nameFocused = true;
			}
			String descr = item.loadItem().getDescription();
			descriptionField.setEnabled(true);
			if (descr != null) {
				descriptionField.setText(descr);
			}
			String tags = item.loadItem().joinTags(", ");
			tagsField.setEnabled(true);
			if (tags != null) {
				tagsField.setText(tags);
			}
			
			
			
			if (item.loadItem() instanceof GroupItem) {
				GroupItem gi=((GroupItem)item.loadItem());
				
				
				String homepage = gi.getKeyString();

				if (homepage != null) {
					homepageField.setText(homepage);
				}
			}
			
			
			
			// Reached only when every detail read succeeded; this is what allows the listener to
			// be removed at the end.
			detailsSet = true;
		} catch (ItemEmptyException e) {
			descriptionField.setText("...");
			descriptionField.setEnabled(false);
			tagsField.setText("...");
			tagsField.setEnabled(false);
		}

		try {
			// Thumbnail precedence is a pending removal, then an unsaved chosen image, then the
			// saved thumbnail if the item is accessible, and otherwise no image.
			if (thumbnailRemoved) {
				// show none
				thumbnailLabel.setImage(null);
				thumbnailLabel.setText(LocalizedMessages.getString("EditDetailsDialog.NoThumbnail"));
			} else if (thumbnailImage != null) {
				// show unsaved
				thumbnailLabel.setText("");
				thumbnailLabel.setImage(thumbnailImage);
			} else if (item.loadItem().isAccessible()) {
				// show saved
				Sprite s = null;
				try {
					s = new ThumbnailImage(item.loadItem().getThumbnail((byte) 54));
				} catch (ItemEmptyException e) {
					// A thumbnail that is unavailable but not marked as nonexistent gets a
					// placeholder and keeps the listener for a retry; a nonexistent one leaves s
					// null.
					if (!e.doesNotExist()) {
						detailsSet = false;
						s = new EmptyThumbnail(192);
					}
				}
				// acquire receives the previous counted image together with the new sprite, and a
				// null result shows the no-thumbnail text instead of an image.
				countedThumbnail=CountedImage.acquire(countedThumbnail,s);
				if (countedThumbnail != null) {
					thumbnailLabel.setText("");
					thumbnailLabel.setImage(countedThumbnail.getImage());
				} else {
					thumbnailLabel.setImage(null);
					thumbnailLabel.setText(LocalizedMessages.getString("EditDetailsDialog.NoThumbnail"));
				}
			} else {
				// show none
				thumbnailLabel.setImage(null);
				thumbnailLabel.setText(LocalizedMessages.getString("EditDetailsDialog.NoThumbnail"));
			}
			thumbnailLabel.getParent().layout();
			// The remove button follows what is shown: it is enabled for a saved or unsaved image
			// and disabled while a removal is pending.
			removeThumbnailButton.setEnabled(thumbnailLabel.getImage() != null);
			if (detailsSet) {
				// Listening stops once everything, including the thumbnail, has been shown, so
				// later item changes no longer refresh the dialog.
				item.loadItem().getListeners().removeWeak(this);
			}
		} catch (ItemEmptyException e) {
			return;
		}
	}

	/**
	 * The refresh is posted with asyncExec so the widgets are touched on the display thread; only
	 * general and thumbnail-changed events trigger it.
	 */
	public void onEvent(ElementHolder source, EEventType eventType, Object payload) {
		if (eventType == EEventType.GENERAL || eventType == EEventType.THUMBNAIL_CHANGED) {
			if (!isDisposed()) {
				getDisplay().asyncExec(new UpdateRunnable(this));
			}
		}
	}

	/**
	 * The name is editable for hidden items, or for user containers owned by the current user.
	 */
	private boolean canEditName() throws ItemEmptyException {
		return item.isHidden()
				|| (item.loadItem() instanceof UserContainer && item.loadItem().isOwnedByMe());
	}

	/**
	 * Builds transactions for the description, tags, group homepage and thumbnail, plus a user
	 * container's name, and awaits each in turn. Any failure becomes a FeedbackException, and the
	 * superclass step then never runs.
	 */
	@Override
	protected void waitForCompletion() throws FeedbackException, InterruptedException {
		try {
			List<AbstractTransaction> transactions = new ArrayList<AbstractTransaction>();
			if (canEditName()) {
				if (item.loadItem() instanceof UserContainer) {
					// A blank name is sent as null; a non-blank one is trimmed and wrapped in
					// UserName2, and an InvalidFileNameException from that step is reported as
					// feedback without the extra flag.
					if (nameField.getText().trim().length() > 0) {
						try {
							transactions.add(((UserContainer) item.loadItem())
									.createFriendLink(new UserName2(nameField.getText().trim())));
						} catch (InvalidFileNameException e) {
							throw new FeedbackException(e, false);
						}
					} else {
						transactions.add(((UserContainer) item.loadItem())
								.createFriendLink((UserName2) null));
					}
				} else {
					// A blank name leaves the item's name as it is; otherwise the rename is
					// applied directly with setProperties rather than added as a transaction.
					if (nameField.getText().trim().length() > 0) {
						String nameString = nameField.getText().trim();
						FileName old = FileName.intern(item.getProperties().getName());
						FileName rawNew = FileName
								.intern(old.isPortable() ? nameString.trim() : nameString);
						// The new name must meet the same portability rule as the old one.
						if (old.isPortable()) {
							rawNew.requirePortable();
						}
						FileName toFix;
						if (showExtensions()) {
							if (item.loadItem() instanceof FilePreview) {
								// With extensions visible on a file preview, dropping or changing
								// an existing extension asks for confirmation; if the user
								// declines, the old dot extension is appended to the new name's
								// getName().
								if (!rawNew.getDotExtension().equals(old.getDotExtension()) && old.hasExtension()
										|| old.hasExtension() && !rawNew.hasExtension()) {
									// display a change of extension warning
									String title = LocalizedMessages.getString("NameFacade.NewExtension.Title");
									String msg = LocalizedMessages.getString("NameFacade.NewExtension.Question");
									if (!FacadeApplication.getMainWindow().confirm(getShell(), title, msg)) {
										toFix = FileName.intern(rawNew.getName()
												+ old.getDotExtension());
									} else {
										toFix = rawNew;
									}
								} else {
									toFix = FileName.intern(rawNew.getName());
								}
							} else {
								toFix = new SafeFileName(nameString);
							}
						} else {
							if (item.loadItem() instanceof FilePreview) {
								// extensions are hidden, so keep the original one
								toFix = FileName.intern(rawNew.getName() + old.getDotExtension());
							} else {
								toFix = new SafeFileName(nameString);
							}
						}
						item.setProperties(toFix);
					}
				}
			}

			// A description that is empty or only whitespace is sent as null, which clears it.
			if (descriptionField.getText().trim().length() > 0) {
				transactions
						.add(item.loadItem().updateDescription(descriptionField.getText().trim()));
			} else {
				transactions.add(item.loadItem().updateDescription(null));
			}

			// Tags are parsed from the untrimmed text; a blank field clears them with an empty
			// array.
			if (tagsField.getText().trim().length() > 0) {
				transactions.add(item.loadItem().updateTags(TagUtils.parseTags(tagsField.getText())));
			} else {
				transactions.add(item.loadItem().updateTags(new TimedName[] {}));
			}
			
			if (item.loadItem() instanceof GroupItem) {
				GroupItem gi=((GroupItem)item.loadItem());
				if (homepageField.getText().trim().length() > 0) {
					transactions.add(gi.createLinkTask(homepageField.getText().trim()));
				} else {
					transactions.add(gi.createLinkTask(null));
				}
			}

			// A removal is sent only for accessible items; for others nothing is written.
			if (thumbnailRemoved) {
				if (item.loadItem().isAccessible()) {
					// setting a null thumbnail
					transactions.add(item.loadItem().updateContent((byte[][]) null, new byte[] {}));
				}
			} else if (thumbnailBytes != null) {
				transactions.add(item.loadItem().updateContent(thumbnailBytes, new byte[] {}));
			}

			try {
				// The wait cursor is reset in finally, so it is restored even when a transaction
				// fails.
				getShell().setCursor(getDisplay().getSystemCursor(SWT.CURSOR_WAIT));
				for (AbstractTransaction t : transactions) {
					try {
						// Null transactions are skipped, and the first failure ends the loop, so
						// the transactions after it are not awaited.
						if (t != null) {
							t.awaitExecution();
						}
					} catch (TransactionExecutionException e) {
						throw new FeedbackException(e);
					}
				}
			} finally {
				getShell().setCursor(null);
			}
		} catch (ItemEmptyException e) {
			throw new FeedbackException(e);
		} catch (InvalidFileNameException e) {
			throw new FeedbackException(e, false);
		}

		// Reached only when every transaction succeeded.
		super.waitForCompletion();
	}

	@Override
	public void widgetDisposed(DisposeEvent disposeevent) {
		// The dialog owns both images, so they are freed here; the fields are nulled so that no
		// later code uses a disposed image.
		if (countedThumbnail != null) {
			countedThumbnail.dispose();
			countedThumbnail = null;
		}
		if (thumbnailImage != null) {
			thumbnailImage.dispose();
			thumbnailImage = null;
		}
		super.widgetDisposed(disposeevent);
	}

	private boolean showExtensions() {
		try {
			// Extensions are hidden when nobody is logged in.
			return ClientSession2.getLoggedInUser().getSettings().isShowExtensions();
		} catch (NotLoggedInModelException e) {
			return false;
		}
	}

}
