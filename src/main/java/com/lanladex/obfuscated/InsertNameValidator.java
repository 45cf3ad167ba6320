/*
 * Checks a name typed into a dialog: format returns null when the name parses as a portable
 * FileName, and a localized error text otherwise.
 */
package com.lanladex.obfuscated;

import com.lanladex.common.exception.InvalidFileNameException;

class InsertNameValidator extends MessageDialogModel {

    final InsertSupportTask task;
    
    
    InsertNameValidator(InsertSupportTask task, String title, String text, String hint) {
        super(title, text, hint);
        this.task = task;
    }

	@Override
	public String format(String hint) {
		try {
			FileName place = new FileName(hint);
			return place.isPortable() ? null : LocalizedMessages.getString("InsertSupport.0.false"); //$NON-NLS-1$
		} catch (InvalidFileNameException e) {
			// A name that can't be parsed gets the same message as one that isn't portable.
			return LocalizedMessages.getString("InsertSupport.0.false"); //$NON-NLS-1$
		}
	}
}
