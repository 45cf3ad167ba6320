package com.lanladex.obfuscated;

import org.eclipse.swt.layout.GridData;

/**
 * One editor row of a settings section: layoutContents writes the control's value into its
 * property, refresh shows the property's value in the control again.
 */
public interface GridRefreshable {

	GridData getLayoutData();

	void layoutContents();

	void refresh();
}
