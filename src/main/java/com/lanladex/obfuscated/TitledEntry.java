package com.lanladex.obfuscated;

import com.lanladex.common.exception.FeedbackException;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * One tab of the preferences dialog: its title, its icon, and the page it builds when first shown.
 */
interface TitledEntry {

	String getTitle();

	ImageLoader3 getIcon();

	Control createControl(Composite parent) throws FeedbackException;
}
