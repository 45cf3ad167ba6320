/*
 * Builds a property group with a localized title and adds two bordered setting entries, both bound
 * to the same user preferences object passed in.
 */
package com.lanladex.obfuscated;

import org.eclipse.swt.SWT;

public class AdsPropertiesFacade extends PropertyGroup {

	public AdsPropertiesFacade(UserPreferences dp) {
		super(LocalizedMessages.getString("AdsPropertiesFacade.0")); //$NON-NLS-1$
		addProperty(new BooleanSettingBinding3(this, LocalizedMessages.getString("FilterProperty.FileFilter"), SWT.BORDER, dp)); //$NON-NLS-1$
		addProperty(new BooleanSettingField(this, LocalizedMessages.getString("ShowDialogPropertiesFacade.4"), SWT.BORDER, dp)); //$NON-NLS-1$
	}

}
