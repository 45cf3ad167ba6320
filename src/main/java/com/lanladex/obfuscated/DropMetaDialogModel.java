/*
 * Model for a dialog that offers resize and do-not-resize buttons for a dropped file, keeping the
 * file name for the title and a resize flag.
 */
package com.lanladex.obfuscated;

public class DropMetaDialogModel extends AbstractDialog {

	private final String fileName;
	private final boolean resize;

	public DropMetaDialogModel(String filename, boolean resize) {		
		super(new FeedbackModel(LocalizedMessages.getString("DropMetaDialog.ButtonResize") , LocalizedMessages.getString("DropMetaDialog.ButtonDoNotResize"))); //$NON-NLS-1$ //$NON-NLS-2$
		this.fileName = filename;
		this.resize = resize;
	}
	
	@Override
	public DialogDescription getHeader() {
		return new DialogDescription(LocalizedMessages.getString("DropMetaDialog.Title"), LocalizedMessages.getString("DropMetaDialog.SubTitle")); //$NON-NLS-1$ //$NON-NLS-2$
	}
	
	@Override
	public String getTitle() {
		// Inserts the file name into the localized shell title template.
		return LocalizedMessages.getString("DropMetaDialog.ShellTitle", fileName); //$NON-NLS-1$
	}

	public String getFileName() {
		return this.fileName;
	}
	
	public boolean isResize() {
		return this.resize;
	}

}
