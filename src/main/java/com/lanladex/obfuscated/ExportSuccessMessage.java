/*
 * Feedback model shown for an export, keeping the export and labelling its OK button from a
 * localised message key.
 */
package com.lanladex.obfuscated;

class ExportSuccessMessage extends FeedbackModel {
	
	final ExportShell export;
	
	ExportSuccessMessage(ExportShell export) {
		super();
		this.export = export;
	}

	@Override
	public String getOkLabel() {
		return LocalizedMessages.getString("CloudBox.Export.OK");
	}
	
}
